/*
 * Keeps one settings switch in step with whether the notification key is present in the
 * preferences, adding or removing the key on each toggle, and opens the store page for rating
 * through any app that handles a view intent.
 */
package com.zenranix.example.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.ahmed.screenshot.R;
import com.zenranix.example.shared_pref.SharedPref;
import com.zenranix.example.urls.Urls;

/**
 * Settings: whether the capture notification is shown, and a link to rate the app. The notification
 * counts as wanted while NOTIFICATION_VISIBILITY exists in the default preferences, as MainActivity
 * reads it.
 */
public class SettingsActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener {
    static final String NOTIFICATION_VISIBILITY = "NOTIFICATION_VISIBILITY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        SharedPref.getInstance(this);
        Switch swNotification = findViewById(R.id.swNotification);
        // Reads presence, not the stored value, so the switch starts checked exactly when the key
        // is there.
        swNotification.setChecked(SharedPref.sharedPref().contains(NOTIFICATION_VISIBILITY));
        // Attached after the state is restored, so the setChecked above does not call
        // onCheckedChanged and rewrite the key.
        swNotification.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            SharedPref.sharedPrefEditor().putBoolean(NOTIFICATION_VISIBILITY, true).apply();
        } else {
            // Removes the key instead of storing false, since any stored value, false included,
            // would still read as on.
            SharedPref.sharedPrefEditor().remove(NOTIFICATION_VISIBILITY).apply();
        }
    }

    public void RateAppOnClick(View view) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Urls.Google_Play_App_Link)));
    }
}
