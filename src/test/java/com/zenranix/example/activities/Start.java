/*
 * Runs the app from its splash screen to the activity the splash launches, and saves a PNG of each
 * screen. start() pauses the choreographer, builds SplashActivity and captures it, then idles
 * through ScreenshotAppTest so the splash can launch the next activity. It then takes the Intent
 * the splash started, builds that activity from it and captures it too. screen() idles once, draws
 * the window's decor view into a bitmap and writes the bitmap under target/screens.
 */
package com.zenranix.example.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Runs the app from its start in Robolectric, its host here, and writes a PNG of each screen that
 * appears to target/screens/. Not a test: the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        ShadowChoreographer.setPaused(true);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        screen(splash, "1-splash");
        ScreenshotAppTest.idle(4);
        // Something must have started an activity during the idling above; otherwise next is null
        // and the following line throws.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Class<? extends Activity> nextClass = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        screen(Robolectric.buildActivity(nextClass, next).setup().get(), "2-" + nextClass.getSimpleName());
    }

    private static void screen(Activity activity, String name) throws IOException {
        ScreenshotAppTest.idle(1);
        View root = activity.getWindow().getDecorView();
        // This needs a laid-out view, because a width or height of 0 makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File folder = new File("target/screens");
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
