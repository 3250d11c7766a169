/*
 * Exercises the screenshot app through Robolectric: the splash hand-off, the permission request,
 * starting and stopping capture with its notification, settings, the folder watch that opens a new
 * screenshot, saving and editing it, and the saved-items grid with selecting, sharing and
 * deleting. Screens share state through the default preferences and the saved ImageItem records,
 * so tests seed those first. The shadow application queues started activities and services, and
 * each read takes the next one off the queue.
 */
package com.zenranix.example.activities;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.ahmed.screenshot.R;
import com.ixmenia.sdk.activity.IxmeNiaActivity;
import com.zenranix.example.model.ImageItem;
import com.zenranix.example.services.ScreenShotService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The screenshot app, driven through its own screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenshotAppTest {
    private static final String READ = Manifest.permission.READ_EXTERNAL_STORAGE;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same default preferences the app reads, so writes here set up what a screen sees when it
     * is created.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    /**
     * Runs the main looper for the given time in small steps, so that animation frames follow.
     */
    static void idle(long seconds) {
        // Ten 100 ms steps per second, so idle(2) runs 20 steps; idle(0) only runs what is already
        // due.
        for (int step = 0; step < seconds * 10; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Runs anything posted during the last step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View byText(Activity activity, String text) {
        ArrayList<View> views = new ArrayList<>();
        // Matches any view whose text contains the string; the first match in tree order wins, and
        // null means none.
        activity.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        return views.isEmpty() ? null : views.get(0);
    }

    private static String snackbar(Activity activity) {
        // The snackbar appears through the looper, so pending tasks run before its text is read.
        idle(0);
        return ((TextView) activity.findViewById(android.support.design.R.id.snackbar_text)).getText().toString();
    }

    static File png(File file, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private Intent nextStarted() {
        // Removes the entry it returns, so the next call gives the next start, or null.
        return shadowOf(app).getNextStartedActivity();
    }

    private int notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size();
    }

    private MainActivity main() {
        // Granted first, so the screen is created with the permission already held.
        shadowOf(app).grantPermissions(READ);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private File savedItem(String name, int color) throws IOException {
        File file = png(new File(app.getFilesDir(), name), color);
        // Stores the file's bytes and its Uri string as one saved record, the same two values the
        // save button stores.
        new ImageItem(Files.readAllBytes(file.toPath()), Uri.fromFile(file).toString()).save();
        return file;
    }

    @Test
    public void splashAnimatesThenOpensMainAndCloses() {
        // Frames follow the clock, so that the animation takes its real time
        ShadowChoreographer.setPaused(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(2);
        // Nothing is started in the first two seconds of the animation.
        assertNull(nextStarted());
        idle(2);
        // By four seconds the main screen has been started and the splash is finishing.
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void permissionGrantedOrDeniedOrAlreadyGiven() {
        MainActivity granted = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without the grant, the main screen asks for read storage when it is created.
        assertArrayEquals(new String[]{READ}, shadowOf(granted).getLastRequestedPermission().requestedPermissions);
        shadowOf(app).grantPermissions(READ);
        // The shadow grant comes first, then the result is delivered by hand.
        granted.onRequestPermissionsResult(2071, new String[]{READ}, new int[]{PERMISSION_GRANTED});
        assertEquals(app.getString(R.string.str_perm_is_granted), ShadowToast.getTextOfLatestToast());
        // A granted result keeps the screen open; the denied one below closes it.
        assertFalse(granted.isFinishing());

        shadowOf(app).denyPermissions(READ);
        MainActivity denied = Robolectric.buildActivity(MainActivity.class).setup().get();
        denied.onRequestPermissionsResult(2071, new String[]{READ}, new int[]{PERMISSION_DENIED});
        assertEquals(app.getString(R.string.str_perm_is_denied), ShadowToast.getTextOfLatestToast());
        assertTrue(denied.isFinishing());

        main();
        // With the grant already held, the screen shows the already-granted toast instead.
        assertEquals(app.getString(R.string.str_already_have_perm), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startCaptureStoresStatusStartsServiceAndNotifies() {
        // Turns the notification option on first, so starting capture also posts a notification.
        prefs.edit().putBoolean("NOTIFICATION_VISIBILITY", true).apply();
        MainActivity main = main();
        // Clears services started while the screen was created, so the next one read comes from
        // the button.
        shadowOf(app).clearStartedServices();
        main.btnStartCapture.performClick();
        // After start the status key is present; the later tests show its presence is what marks
        // capture as on.
        assertTrue(prefs.contains(MainActivity.SERVICE_STATUS));
        assertEquals(ScreenShotService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, main.ivInstructions.getVisibility());
        assertEquals(View.GONE, main.btnStartCapture.getVisibility());
        assertEquals(View.VISIBLE, main.btnStopCapture.getVisibility());
        assertEquals(1, notifications());
    }

    @Test
    public void stopCaptureRemovesStatusAndNotification() {
        // A status present at creation makes the screen open in the capture-on state, with its
        // notification.
        prefs.edit().putBoolean(MainActivity.SERVICE_STATUS, true).putBoolean("NOTIFICATION_VISIBILITY", true).apply();
        MainActivity main = main();
        assertEquals(1, notifications());
        main.btnStopCapture.performClick();
        // Stop removes the key rather than writing false.
        assertFalse(prefs.contains(MainActivity.SERVICE_STATUS));
        assertEquals(View.VISIBLE, main.btnStartCapture.getVisibility());
        assertEquals(View.GONE, main.btnStopCapture.getVisibility());
        assertEquals(0, notifications());
    }

    @Test
    public void returningToMainShowsTheStoredStatus() {
        shadowOf(app).grantPermissions(READ);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Fresh preferences hold no status key, so the first snackbar says capture is off.
        assertEquals(app.getString(R.string.str_screenshot_disabled), snackbar(main));
        prefs.edit().putBoolean(MainActivity.SERVICE_STATUS, true).apply();
        shadowOf(app).clearStartedServices();
        // A full stop and restart makes the screen read the stored status again when it comes
        // back.
        controller.pause().stop().restart().start().resume();
        assertEquals(app.getString(R.string.str_already_enabled), snackbar(main));
        assertEquals(View.VISIBLE, main.btnStopCapture.getVisibility());
        // Coming back with the status stored starts the service again.
        assertNotNull(shadowOf(app).getNextStartedService());
        // No notification, because this test never turns the notification option on.
        assertEquals(0, notifications());
    }

    @Test
    public void optionsMenuOpensSettingsAndSavedItems() {
        MainActivity main = main();
        shadowOf(main).clickMenuItem(R.id.action_settings);
        assertEquals(SettingsActivity.class.getName(), nextStarted().getComponent().getClassName());
        shadowOf(main).clickMenuItem(R.id.savedItems);
        assertEquals(SavedItemsActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void settingsSwitchesTheNotificationAndRatesTheApp() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Switch notification = settings.findViewById(R.id.swNotification);
        // Unchecked, because the key is absent from fresh preferences.
        assertFalse(notification.isChecked());
        notification.performClick();
        assertTrue(prefs.contains("NOTIFICATION_VISIBILITY"));
        // The second click unchecks the switch and removes the key.
        notification.performClick();
        assertFalse(prefs.contains("NOTIFICATION_VISIBILITY"));
        // The rate control is found by its text, not by an id.
        byText(settings, app.getString(R.string.str_rate_app)).performClick();
        Intent rate = nextStarted();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse(com.zenranix.example.urls.Urls.Google_Play_App_Link), rate.getData());
    }

    @Test
    public void newScreenshotOpensTheScreenshotScreenOnce() throws IOException {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Screenshots");
        // Fails the test if the folder already exists or cannot be made.
        assertTrue(folder.mkdirs());
        // Written before the service starts, so it must not be taken for a new screenshot.
        png(new File(folder, "old.png"), 0xFF0000FF);
        Robolectric.buildService(ScreenShotService.class).create().startCommand(0, 1);
        // Only this file, written after the service starts, counts as new.
        File shot = png(new File(folder, "shot.png"), 0xFFFF0000);
        idle(2);
        Intent opened = nextStarted();
        assertEquals(ScreenShotActivity.class.getName(), opened.getComponent().getClassName());
        // The screenshot's file Uri travels as the ImagePath string extra.
        assertEquals(Uri.fromFile(shot).toString(), opened.getStringExtra("ImagePath"));
        // Started from a service, so the new-task flag is set.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        idle(2);
        // Two more seconds bring no second start for the same file.
        assertNull(nextStarted());
    }

    @Test
    public void screenshotScreenShowsSavesAndEditsTheImage() throws IOException {
        File shot = png(new File(app.getFilesDir(), "shot.png"), 0xFFFF0000);
        Intent intent = new Intent(app, ScreenShotActivity.class).putExtra("ImagePath", Uri.fromFile(shot).toString());
        ScreenShotActivity screen = Robolectric.buildActivity(ScreenShotActivity.class, intent).setup().get();
        assertNotNull(screen.ivTakenScreenShot.getDrawable());
        // Both the plain image view and the editor view's source receive the picture.
        assertNotNull(screen.mPhotoEditorView.getSource().getDrawable());

        byText(screen, app.getString(R.string.str_save)).performClick();
        List<ImageItem> items = ImageItem.listAll(ImageItem.class);
        assertEquals(1, items.size());
        // Save stores the file's exact bytes together with its Uri string.
        assertArrayEquals(Files.readAllBytes(shot.toPath()), items.get(0).getImageBytes());
        assertEquals(Uri.fromFile(shot).toString(), items.get(0).getImagePathUriString());

        byText(screen, app.getString(R.string.str_edit)).performClick();
        Intent edit = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(IxmeNiaActivity.class.getName(), edit.getComponent().getClassName());
        // Edit hands the editor the screenshot's file Uri as intent data and waits for a result.
        assertEquals(Uri.fromFile(shot), edit.getData());
        File edited = png(new File(app.getFilesDir(), "edited.png"), 0xFF00FF00);
        // The editor's reply carries the edited file's Uri as its data.
        shadowOf(screen).receiveResult(edit, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(edited)));
        byText(screen, app.getString(R.string.str_save)).performClick();
        // After an edit, save stores the edited file's Uri as the second record.
        assertEquals(Uri.fromFile(edited).toString(), ImageItem.listAll(ImageItem.class).get(1).getImagePathUriString());
    }

    @Test
    public void savedItemsGridOpensTheTappedItem() throws IOException {
        savedItem("a.png", 0xFFFF0000);
        File second = savedItem("b.png", 0xFF00FF00);
        SavedItemsActivity saved = Robolectric.buildActivity(SavedItemsActivity.class).setup().get();
        assertEquals(2, saved.gvSavedItems.getAdapter().getCount());
        // Position 1 is the second saved item; a null view is enough for opening it.
        saved.gvSavedItems.performItemClick(null, 1, 0);
        Intent opened = nextStarted();
        assertEquals(ScreenShotActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(Uri.fromFile(second).toString(), opened.getStringExtra("ImagePath"));
    }

    private SavedItemsActivity editMode() {
        SavedItemsActivity saved = Robolectric.buildActivity(SavedItemsActivity.class).setup().get();
        // Lets the grid load its items before edit mode is entered.
        idle(0);
        saved.btnEditSavedImages.performClick();
        return saved;
    }

    private static View cell(SavedItemsActivity saved, int position) {
        // Child indices count from the first visible cell, so the position is shifted by it; in a
        // scrolled grid the raw position would pick the wrong child.
        return saved.gvSavedItems.getChildAt(position - saved.gvSavedItems.getFirstVisiblePosition());
    }

    private void tap(SavedItemsActivity saved, int position) {
        // The cell view is passed because the check mark lives inside it.
        saved.gvSavedItems.performItemClick(cell(saved, position), position, 0);
    }

    private static boolean checked(SavedItemsActivity saved, int position) {
        return cell(saved, position).findViewById(R.id.ivCheckedImage).getVisibility() == View.VISIBLE;
    }

    @Test
    public void editModeNeedsItemsTogglesChecksAndEnds() throws IOException {
        SavedItemsActivity empty = editMode();
        // With nothing saved, edit mode is refused with a snackbar and the selection controls stay
        // hidden.
        assertEquals("No Saved Images Yet", snackbar(empty));
        assertEquals(View.GONE, empty.btnMultiSelection.getVisibility());

        savedItem("a.png", 0xFFFF0000);
        SavedItemsActivity saved = editMode();
        assertEquals(View.VISIBLE, saved.ivShareSelectedImages.getVisibility());
        assertEquals(View.VISIBLE, saved.ivDeleteSelectedImages.getVisibility());
        tap(saved, 0);
        assertTrue(checked(saved, 0));
        // A second tap on the same cell removes the check.
        tap(saved, 0);
        assertFalse(checked(saved, 0));
        // This button ends edit mode: edit shows again and the selection controls hide.
        saved.btnMultiSelection.performClick();
        assertEquals(View.VISIBLE, saved.btnEditSavedImages.getVisibility());
        assertEquals(View.GONE, saved.ivShareSelectedImages.getVisibility());
    }

    @Test
    public void shareSendsTheSelectedImages() throws IOException {
        savedItem("a.png", 0xFFFF0000);
        File second = savedItem("b.png", 0xFF00FF00);
        SavedItemsActivity saved = editMode();
        // Share with nothing selected only shows a hint.
        saved.ivShareSelectedImages.performClick();
        assertEquals("Select Images Then Share", snackbar(saved));

        tap(saved, 1);
        saved.ivShareSelectedImages.performClick();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real send intent as its extra.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // Only the tapped second item is sent.
        assertEquals(List.of(Uri.fromFile(second)), uris);
    }

    @Test
    public void scrolledGridChecksAndSharesTheTappedImage() throws IOException {
        File last = null;
        for (int i = 0; i < 15; i++) {
            // Fifteen records with distinct colours, enough that the grid must scroll to reach the
            // last one.
            last = savedItem(i + ".png", 0xFF000000 + i);
        }
        SavedItemsActivity saved = editMode();
        saved.gvSavedItems.setSelection(14);
        idle(0);
        // Confirms the grid really scrolled, so cell() has a nonzero offset to apply.
        assertTrue(saved.gvSavedItems.getFirstVisiblePosition() > 0);
        tap(saved, 14);
        assertTrue(checked(saved, 14));
        saved.ivShareSelectedImages.performClick();
        Intent send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        // The last item, tapped after scrolling, is the one shared.
        assertEquals(List.of(Uri.fromFile(last)), send.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void deleteRemovesTheSelectedImagesAfterConfirming() throws IOException {
        savedItem("a.png", 0xFFFF0000);
        File second = savedItem("b.png", 0xFF00FF00);
        SavedItemsActivity saved = editMode();
        saved.ivDeleteSelectedImages.performClick();
        // Confirming with nothing selected shows a hint.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Select Images Then Delete", snackbar(saved));

        tap(saved, 0);
        saved.ivDeleteSelectedImages.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the deletion and the grid refresh finish before anything is checked.
        idle(0);
        List<ImageItem> left = ImageItem.listAll(ImageItem.class);
        assertEquals(1, left.size());
        // Only the first item was deleted; the second remains.
        assertEquals(Uri.fromFile(second).toString(), left.get(0).getImagePathUriString());
        assertNotNull(byText(saved, "Deleted"));
        assertEquals(1, saved.gvSavedItems.getAdapter().getCount());
        idle(0);
        // The item that moved into position 0 does not carry over the deleted item's check.
        assertFalse(checked(saved, 0));
    }
}
