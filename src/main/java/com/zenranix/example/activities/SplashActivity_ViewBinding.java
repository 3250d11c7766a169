/*
 * Fills the splash screen's image and title fields from a view tree and later nulls them; unbind()
 * relies on the stored target to tell whether the binding is still in place.
 */
package com.zenranix.example.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ahmed.screenshot.R;

/**
 * Binds the two view fields of SplashActivity. Each lookup throws if its view is missing or of the
 * wrong type.
 */
public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target) {
    // Searches the window decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    // The quoted name is used only in the thrown message.
    target.ivStart = Utils.findRequiredViewAsType(source, R.id.ivStart, "field 'ivStart'", ImageView.class);
    target.tvAppTitle = Utils.findRequiredViewAsType(source, R.id.tvAppTitle, "field 'tvAppTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashActivity target = this.target;
    // Unbind may run once only; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the guard above sees null on any later call.
    this.target = null;

    // Dropping the view references lets the views be collected while the activity lives on.
    target.ivStart = null;
    target.tvAppTitle = null;
  }
}
