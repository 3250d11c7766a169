/*
 * Wraps one context to show a plain message dialog titled with the app name and to build the
 * capture notification. On Android O and later it creates the notification channel first, so the
 * builder's channel id names a real channel.
 */
package com.zenranix.example.more;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AlertDialog;

import com.ahmed.screenshot.R;
import com.zenranix.example.activities.MainActivity;

/**
 * Dialog and notification helpers for one context. The dialog needs an activity context.
 */
public class More {
    /**
     * One id shared by channel creation and the builder; on Android O and later the two must match
     * or the notification is not shown.
     */
    private static final String CHANNEL_ID = "screenshot_capture";

    private final Context context;

    private More(Context context) {
        this.context = context;
    }

    /**
     * A new helper each call, so that no activity outlives its screen in a static field.
     */
    public static More getInstance(Context context) {
        return new More(context);
    }

    public void showAlertDialog(String buttonText, String message) {
        // A null listener still closes the dialog when the button is pressed.
        new AlertDialog.Builder(context)
                .setTitle(R.string.app_name)
                .setMessage(message)
                .setPositiveButton(buttonText, null)
                .show();
    }

    /**
     * Builds the ongoing notification that says capture is on; tapping it opens MainActivity. The
     * caller posts it.
     */
    public Notification showNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Repeating this with the same id does not add a second channel, so every build can
            // run it.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.str_notification_channel), NotificationManager.IMPORTANCE_LOW));
        }
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent across builds;
        // FLAG_IMMUTABLE keeps its intent fixed and is required on newer Android versions.
        PendingIntent openMain = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Ongoing, so the user cannot swipe it away; it stays until whoever posted it cancels it.
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.str_capture_enabled))
                .setContentIntent(openMain)
                .setOngoing(true)
                .build();
    }
}
