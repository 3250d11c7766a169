/*
 * Binds ScreenShotActivity's screenshot ImageView and its PhotoEditorView by id, searching from
 * the window's decor view unless another root is given. unbind clears both fields and throws if it
 * is called a second time.
 */
package com.zenranix.example.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ahmed.screenshot.R;

import ja.burhanrashid52.photoeditor.PhotoEditorView;

public class ScreenShotActivity_ViewBinding implements Unbinder {
  private ScreenShotActivity target;

  @UiThread
  public ScreenShotActivity_ViewBinding(ScreenShotActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScreenShotActivity_ViewBinding(ScreenShotActivity target, View source) {
    this.target = target;

    target.ivTakenScreenShot = Utils.findRequiredViewAsType(source, R.id.ivTakenScreenShot, "field 'ivTakenScreenShot'", ImageView.class);
    // A failed lookup reports the field name given here, not the id.
    target.mPhotoEditorView = Utils.findRequiredViewAsType(source, R.id.photoEditorView, "field 'mPhotoEditorView'", PhotoEditorView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScreenShotActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes a repeated unbind throw.
    this.target = null;

    target.ivTakenScreenShot = null;
    target.mPhotoEditorView = null;
  }
}
