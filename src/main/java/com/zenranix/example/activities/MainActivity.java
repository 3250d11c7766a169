/*
 * Main screen for switching screenshot capture on and off. onCreate wires up the views and
 * preferences through init, then asks for read-external-storage access through EasyPermissions. If
 * access is granted, whether earlier or now, checkServiceStatus sets the buttons from whether the
 * SERVICE_STATUS preference key exists, and when it does, starts ScreenShotService; if access is
 * denied, the screen closes. That key is the shared on/off state: the start button writes it, the
 * stop button removes it, and onStart re-reads it each time the screen becomes visible. A capture
 * notification with id 0 is posted only while a "NOTIFICATION_VISIBILITY" key is present.
 */
package com.zenranix.example.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.transition.Fade;
import android.transition.Slide;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ahmed.screenshot.R;
import com.zenranix.example.more.More;
import com.zenranix.example.services.ScreenShotService;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
    private static final String TAG = "MainActivity";

    @BindView(R.id.rlViewRoot)
    RelativeLayout rlViewRoot;
    @BindView(R.id.btnStartCapture)
    Button btnStartCapture;
    @BindView(R.id.btnStopCapture)
    Button btnStopCapture;
    @BindView(R.id.ivInstructions)
    ImageView ivInstructions;

    /**
     * Set to this in init; the toasts read it, so they must not run before init.
     */
    Context context;
    /**
     * Preference key whose presence, not its stored value, means capture is switched on.
     */
    static String SERVICE_STATUS = "SERVICE_STATUS";
    NotificationManager notificationManager;
    SharedPreferences sharedPreferences;
    /**
     * Editor created once in init and reused by every onClick; each change there is written with
     * apply().
     */
    SharedPreferences.Editor editor;
    /**
     * Request code that pairs the storage permission request with its result callbacks.
     */
    private static final int RC_READ_EXTERNAL_STORAGE = 2071;
    More more = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // init must come first, because requestPermission shows a toast through context and may
        // call checkServiceStatus, which reads sharedPreferences and the bound views.
        init();
        requestPermission();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Sets a 1000 ms fade as the window enter transition and a 1000 ms slide as the return
     * transition; these transition classes need API 21, and the annotation only silences lint, so
     * a caller has to check the version.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setupWindowAnimations() {
        Fade fade = new Fade();
        fade.setDuration(1000);
        getWindow().setEnterTransition(fade);

        Slide slide = new Slide();
        slide.setDuration(1000);
        getWindow().setReturnTransition(slide);
    }


    public void requestPermission() {
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE};
        // Permission already held: update the screen at once, which restarts the service if
        // capture was left on.
        if (EasyPermissions.hasPermissions(this, perms)) {
            Toast.makeText(context, getResources().getString(R.string.str_already_have_perm), Toast.LENGTH_SHORT).show();
            checkServiceStatus();
            isServiceRunning();

        } else {
            // EasyPermissions shows the rationale and asks; the answer comes back through
            // onRequestPermissionsResult.
            EasyPermissions.requestPermissions(this, getString(R.string.read_external_storage_rationale),
                    RC_READ_EXTERNAL_STORAGE, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passing this as the receiver makes EasyPermissions call onPermissionsGranted or
        // onPermissionsDenied below.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Brings the buttons, the instructions and the notification in line with the saved on/off
     * state; startService on a service that is already running does not create a second instance,
     * so the calls from onStart and the permission callbacks can repeat.
     */
    private void checkServiceStatus() {
        if (sharedPreferences.contains(SERVICE_STATUS)) {
            sharedPreferences.getBoolean(SERVICE_STATUS, true);
            btnStartCapture.setVisibility(View.GONE);
            btnStopCapture.setVisibility(View.VISIBLE);
            Snackbar snackbar = Snackbar.make(rlViewRoot, getResources().getString(R.string.str_already_enabled), Snackbar.LENGTH_LONG);
            snackbar.show();
            ivInstructions.setVisibility(View.VISIBLE);
            // Id 0 replaces any capture notification posted earlier.
            if (sharedPreferences.contains("NOTIFICATION_VISIBILITY")) {
                notificationManager.notify(0, More.getInstance(this).showNotification());
            }
            startService(new Intent(this, ScreenShotService.class));
        } else {
            btnStartCapture.setVisibility(View.VISIBLE);
            btnStopCapture.setVisibility(View.GONE);
            Snackbar snackbar = Snackbar.make(rlViewRoot, getString(R.string.str_screenshot_disabled), Snackbar.LENGTH_LONG);
            snackbar.show();
            ivInstructions.setVisibility(View.GONE);
        }
    }

    /**
     * The lint suppression covers keeping an editor that is not applied here; onClick applies it
     * later.
     */
    @SuppressLint("CommitPrefEdits")
    private void init() {
        this.context = this;
        ButterKnife.bind(this);
        btnStartCapture.setOnClickListener(this);
        btnStopCapture.setOnClickListener(this);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = sharedPreferences.edit();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Settings consumes the event by returning true; saved items opens its screen and then
        // still passes the item to the superclass.
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
            overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
            return true;
        } else if (id == R.id.savedItems) {
            startActivity(new Intent(this, SavedItemsActivity.class));
            overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Matches a running service whose class name is ScreenShotService's full name.
     */
    private boolean isServiceRunning() {
        ActivityManager activityManager = ((ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE));
        // Integer.MAX_VALUE as the limit means no running-service entry is cut from the list.
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo service : serviceList) {
            if (service == null)
                continue;
            if (ScreenShotService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }


    /**
     * ContextCompat works on every API level; below Android 6 the install-time grant makes this
     * return true.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean isStoragePermissionGranted() {
        int res = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (res == PackageManager.PERMISSION_GRANTED)
            return true;
        else
            return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart also follows onCreate, so this check runs on first show before any permission
        // answer, and again whenever the user comes back from settings or saved items.
        checkServiceStatus();
    }

    @Override
    public void onClick(View v) {
        // A view can match only one of the two buttons, so at most one branch runs per click.
        if (v.equals(btnStartCapture)) {
            Toast.makeText(context, "Start Capture", Toast.LENGTH_SHORT).show();
            if (isStoragePermissionGranted()) {
                startService(new Intent(this, ScreenShotService.class));
                Toast.makeText(this, "ScreenShotService started", Toast.LENGTH_SHORT).show();
            } else {
                Log.e(TAG, "Permission Denial: requires android.permission.READ_EXTERNAL_STORAGE");

            }
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, so the next checkServiceStatus already sees the key.
            editor.putBoolean(SERVICE_STATUS, true);
            editor.apply();
            ivInstructions.setVisibility(View.VISIBLE);
            More.getInstance(this).showAlertDialog(getString(R.string.string_instructions_okay),
                    "1.To take a screenshot, just press and hold the 'Volume Down'" +
                            " and 'Power buttons at the same time for 2 seconds." +
                            "\n2.If that doesn't work(or your phone is made by SamSung), try pressing and hold the 'Home' and 'Power buttons at the same time for 2 seconds.");
            btnStartCapture.setVisibility(View.GONE);
            btnStopCapture.setVisibility(View.VISIBLE);

            if (sharedPreferences.contains("NOTIFICATION_VISIBILITY"))
                notificationManager.notify(0, More.getInstance(this).showNotification());

        }
        if (v.equals(btnStopCapture)) {
            Toast.makeText(context, "Stop Capture", Toast.LENGTH_SHORT).show();

            // Removing the key, rather than storing false, is what turns capture off, since
            // checkServiceStatus tests only for presence; cancelAll below removes every
            // notification of this app, including id 0.
            editor.remove(SERVICE_STATUS);
            editor.apply();
            ivInstructions.setVisibility(View.GONE);
            btnStartCapture.setVisibility(View.VISIBLE);
            btnStopCapture.setVisibility(View.GONE);
            notificationManager.cancelAll();

        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Same follow-up as the already-granted path in requestPermission.
        Toast.makeText(context, getString(R.string.str_perm_is_granted), Toast.LENGTH_SHORT).show();
        checkServiceStatus();
        isServiceRunning();
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        Toast.makeText(context, getString(R.string.str_perm_is_denied), Toast.LENGTH_SHORT).show();
        // Closing the screen on denial means the app cannot be used without storage access.
        finish();
    }
}
