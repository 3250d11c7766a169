// Stand-in for the Sneaker banner library, which no registry serves: sneakSuccess() shows the title
// in a green banner at the top of the activity for three seconds.
package com.irozon.sneaker;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * with() and setTitle() only store the activity and text; each sneakSuccess() call adds a separate
 * banner to the content view and removes it after DURATION_MS.
 */
public class Sneaker {
    private static final long DURATION_MS = 3000;

    private final Activity activity;
    private String title = "";

    private Sneaker(Activity activity) {
        this.activity = activity;
    }

    public static Sneaker with(Activity activity) {
        return new Sneaker(activity);
    }

    public Sneaker setTitle(String title) {
        this.title = title;
        return this;
    }

    public void sneakSuccess() {
        final ViewGroup content = activity.findViewById(android.R.id.content);
        final TextView banner = new TextView(activity);
        banner.setText(title);
        banner.setTextColor(Color.WHITE);
        banner.setBackgroundColor(Color.rgb(0x2E, 0x7D, 0x32));
        banner.setGravity(Gravity.CENTER);
        banner.setPadding(24, 24, 24, 24);
        content.addView(banner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        banner.postDelayed(new Runnable() {
            @Override
            public void run() {
                content.removeView(banner);
            }
        }, DURATION_MS);
    }
}
