/*
 * View binding for MainActivity in the form ButterKnife uses. The constructor looks up four views
 * by id and stores them in the activity's fields. unbind clears those fields and forgets the
 * activity. The two-argument constructor lets a caller pass any root view to search.
 */
package com.zenranix.example.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ahmed.screenshot.R;

/**
 * Binds the view fields of MainActivity. Each lookup throws if the id is missing or the view has a
 * different type.
 */
public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a second unbind is detected.
   */
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Searches the window decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // The description string names the field in the exception message when a lookup fails.
    target.rlViewRoot = Utils.findRequiredViewAsType(source, R.id.rlViewRoot, "field 'rlViewRoot'", RelativeLayout.class);
    target.btnStartCapture = Utils.findRequiredViewAsType(source, R.id.btnStartCapture, "field 'btnStartCapture'", Button.class);
    target.btnStopCapture = Utils.findRequiredViewAsType(source, R.id.btnStopCapture, "field 'btnStopCapture'", Button.class);
    target.ivInstructions = Utils.findRequiredViewAsType(source, R.id.ivInstructions, "field 'ivInstructions'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // Unbind may run once only; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these drops the activity's references to the views.
    target.rlViewRoot = null;
    target.btnStartCapture = null;
    target.btnStopCapture = null;
    target.ivInstructions = null;
  }
}
