/*
 * Binds SavedItemsActivity's view fields by id and releases them again. The one-argument
 * constructor searches from the window's decor view, while the two-argument one accepts any root
 * view. Each lookup is required, so a missing view or a view of the wrong type makes construction
 * fail with an error naming the field. unbind nulls the fields and the stored target, so it may
 * run only once.
 */
package com.zenranix.example.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ahmed.screenshot.R;

public class SavedItemsActivity_ViewBinding implements Unbinder {
  private SavedItemsActivity target;

  @UiThread
  public SavedItemsActivity_ViewBinding(SavedItemsActivity target) {
    // Delegates with the decor view, the root of the whole window, so ids anywhere in the
    // activity's layout are found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SavedItemsActivity_ViewBinding(SavedItemsActivity target, View source) {
    this.target = target;

    target.gvSavedItems = Utils.findRequiredViewAsType(source, R.id.gvSavedItems, "field 'gvSavedItems'", GridView.class);
    target.btnMultiSelection = Utils.findRequiredViewAsType(source, R.id.btnMultiSelection, "field 'btnMultiSelection'", Button.class);
    target.btnEditSavedImages = Utils.findRequiredViewAsType(source, R.id.btnEdit, "field 'btnEditSavedImages'", Button.class);
    target.ivShareSelectedImages = Utils.findRequiredViewAsType(source, R.id.ivShareImages, "field 'ivShareSelectedImages'", ImageView.class);
    target.ivDeleteSelectedImages = Utils.findRequiredViewAsType(source, R.id.ivDeleteSelectedImages, "field 'ivDeleteSelectedImages'", ImageView.class);
    target.rlMainContaier = Utils.findRequiredViewAsType(source, R.id.rlMainContaier, "field 'rlMainContaier'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SavedItemsActivity target = this.target;
    // A second unbind finds target already cleared and throws instead of touching the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gvSavedItems = null;
    target.btnMultiSelection = null;
    target.btnEditSavedImages = null;
    target.ivShareSelectedImages = null;
    target.ivDeleteSelectedImages = null;
    target.rlMainContaier = null;
  }
}
