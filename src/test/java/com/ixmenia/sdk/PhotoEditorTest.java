/*
 * Drives the photo editor activity under Robolectric, feeding it a small PNG through its intent
 * data and reading back the file it returns, and calls the image operations directly on bitmaps.
 * Background work runs inline on the test thread, but its results are posted to the main looper,
 * so each click or slider move is followed by idling the looper before the view is read. A grey
 * image with one red pixel at the origin lets each test trace where pixels move and how colours
 * change.
 */
package com.ixmenia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.ScriptIntrinsicBlur;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixmenia.filter.BrightnessFilter;
import com.ixmenia.filter.ContrastFilter;
import com.ixmenia.filter.ExposureFilter;
import com.ixmenia.filter.PixelFilter;
import com.ixmenia.filter.PixelateFilter;
import com.ixmenia.filter.SaturationFilter;
import com.ixmenia.filter.SharpnessFilter;
import com.ixmenia.filter.VignetteFilter;
import com.ixmenia.filter.WarmthFilter;
import com.ixmenia.sdk.activity.IxmeNiaActivity;
import com.ixmenia.sdk.activity.IxmeNiaCropActivity;
import com.ixmenia.sdk.activity.IxmeNiaStickerActivity;
import com.ixmenia.sdk.activity.IxmeNiaTextActivity;
import com.ixmenia.sdk.imaging.ImageOps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Executor;

/**
 * The photo editor as the screenshot screen's Edit opens it, and the rules of its
 * image operations.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoEditorTest {
    /**
     * Mid grey, 0x80 per channel; the tests read a red channel above or below 0x80 as brighter or
     * darker.
     */
    private static final int GREY = 0xFF808080;

    /**
     * Swaps the AsyncTask executor so each task's background part runs at once on the calling
     * thread; its result still arrives through the main looper.
     */
    @Before
    public void runTasksInline() {
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
    }

    /**
     * A grey width × height image whose top-left pixel is red.
     */
    private static Bitmap image(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(GREY);
        // The single red pixel marks the origin, so a flip or rotation shows by where the red ends
        // up.
        bitmap.setPixel(0, 0, Color.RED);
        return bitmap;
    }

    private static void idle() {
        // Runs every task already due on the paused main looper, without advancing the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static IxmeNiaActivity open(Bitmap image, int... toolsToHide) throws IOException {
        // The tools-to-hide extra is always present, and empty when no ids are passed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IxmeNiaActivity.class)
                .putExtra(IxmeNiaActivity.TOOLS_TO_HIDE, toolsToHide);
        // A null image leaves the intent without data, which is how the no-image case is opened.
        if (image != null) {
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "image.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless and ignores the quality value, so decoded pixels equal the
                // source and sameAs comparisons hold.
                image.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            intent.setData(Uri.fromFile(file));
        }
        IxmeNiaActivity editor = Robolectric.buildActivity(IxmeNiaActivity.class, intent).setup().get();
        // Lets the editor's loaded image reach the view before the caller reads it.
        idle();
        return editor;
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static Bitmap shown(IxmeNiaActivity editor) {
        // Assumes the editor shows a BitmapDrawable; any other drawable fails the cast.
        return ((BitmapDrawable) editor.dsMainImageView.getDrawable()).getBitmap();
    }

    private static SeekBar slider(IxmeNiaActivity editor, int tool, int progress) {
        click(editor, tool);
        SeekBar seekBar = editor.findViewById(R.id.ds_photo_editor_seekbar);
        // Set from code, so no touch starts or stops; callers that want the change kept must call
        // onStopTrackingTouch themselves.
        seekBar.setProgress(progress);
        idle();
        return seekBar;
    }

    /**
     * Presses done with no tool open and reads back the image the editor returns.
     */
    private static Bitmap result(IxmeNiaActivity editor) {
        click(editor, R.id.ds_photo_editor_top_bar_done);
        ShadowActivity shadow = shadowOf(editor);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertTrue(editor.isFinishing());
        // The result intent's data is a file Uri, so its path can be decoded directly.
        return BitmapFactory.decodeFile(shadow.getResultIntent().getData().getPath());
    }

    private static Bitmap filter(PixelFilter filter, Bitmap in, int value) {
        Allocation input = Allocation.createFromBitmap(null, in);
        Allocation output = Allocation.createTyped(null, input.getType());
        // A fresh mutable copy goes in on each call, so several filters can start from the same
        // source bitmap.
        return ImageOps.applyFilter(filter, input, output, in.copy(Bitmap.Config.ARGB_8888, true), value);
    }

    private static boolean samePixels(Bitmap a, Bitmap b) {
        // Sizes are compared first, so differing dimensions give false before any pixels are
        // compared.
        return a.getWidth() == b.getWidth() && a.getHeight() == b.getHeight() && a.sameAs(b);
    }

    @Test
    public void editorShowsTheImageAndReturnsItAsPngOnDone() throws IOException {
        Bitmap image = image(40, 20);
        IxmeNiaActivity editor = open(image);
        assertTrue(samePixels(image, shown(editor)));
        // Counts the container's children, hidden ones included: sixteen.
        assertEquals(16, ((ViewGroup) editor.findViewById(R.id.ds_photo_editor_main_bottom_bar_button_container)).getChildCount());
        assertTrue(samePixels(image, result(editor)));
    }

    @Test
    public void cancelAndBackReturnNoResultAndHiddenToolsStayHidden() throws IOException {
        // Tools 3 and 14 are passed to hide; the checks below show they are brightness and text,
        // while contrast stays visible.
        IxmeNiaActivity editor = open(image(4, 2), 3, 14);
        assertEquals(View.GONE, editor.findViewById(R.id.ds_photo_editor_btn_brightness).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.ds_photo_editor_btn_text).getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ds_photo_editor_btn_contrast).getVisibility());
        click(editor, R.id.ds_photo_editor_top_bar_cancel);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
        // Cancel leaves no result intent at all, not an empty one.
        assertNull(shadowOf(editor).getResultIntent());
        assertTrue(editor.isFinishing());

        IxmeNiaActivity back = open(image(4, 2));
        back.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(back).getResultCode());
        assertTrue(back.isFinishing());
    }

    @Test
    public void sliderChangesThePictureAndDoneKeepsItOnceReleased() throws IOException {
        IxmeNiaActivity editor = open(image(4, 2));
        // Progress 200 lifts the red of the grey pixel at (1,1) above 0x80 in the preview.
        SeekBar seekBar = slider(editor, R.id.ds_photo_editor_btn_brightness, 200);
        assertTrue(Color.red(shown(editor).getPixel(1, 1)) > 0x80);
        // While a tool is open, the top bar shows that tool's name.
        assertEquals(getString(R.string.ds_photo_editor_main_bottom_bar_brightness), title(editor));
        ((SeekBar.OnSeekBarChangeListener) editor.getFragmentManager()
                .findFragmentById(R.id.ds_photo_editor_bottom_bar_fragment_container)).onStopTrackingTouch(seekBar);
        // The release sent just above, straight to the bottom-bar fragment that listens to the
        // seek bar, is what commits the change; done then closes the tool and brings back the
        // editor title.
        click(editor, R.id.ds_photo_editor_top_bar_done);
        assertEquals(getString(R.string.ds_photo_editor_title), title(editor));
        assertTrue(Color.red(result(editor).getPixel(1, 1)) > 0x80);
    }

    @Test
    public void cancelOrUnreleasedSliderRestoresTheImage() throws IOException {
        IxmeNiaActivity editor = open(image(4, 2));
        Drawable before = editor.dsMainImageView.getDrawable();
        slider(editor, R.id.ds_photo_editor_btn_saturation, 0);
        // Saturation 0 drains the red marker, so the preview no longer holds pure red.
        assertNotEquals(Color.RED, shown(editor).getPixel(0, 0));
        click(editor, R.id.ds_photo_editor_top_bar_cancel);
        // Cancel puts back the very drawable shown before and pops the tool's fragment.
        assertEquals(before, editor.dsMainImageView.getDrawable());
        assertEquals(0, editor.getFragmentManager().getBackStackEntryCount());
        assertEquals(getString(R.string.ds_photo_editor_title), title(editor));

        slider(editor, R.id.ds_photo_editor_btn_contrast, 0);
        // No release was sent, so done drops the contrast preview and the returned image equals
        // the original.
        click(editor, R.id.ds_photo_editor_top_bar_done);
        assertEquals(before, editor.dsMainImageView.getDrawable());
        assertTrue(samePixels(image(4, 2), result(editor)));
    }

    @Test
    public void orientationRotatesAndFlipsTheFullImage() throws IOException {
        IxmeNiaActivity editor = open(image(4, 2));
        click(editor, R.id.ds_photo_editor_btn_orientation);
        // Quick taps: each starts before the results of the ones before it are all shown
        editor.findViewById(R.id.ds_photo_editor_btn_flip_vertical).performClick();
        editor.findViewById(R.id.ds_photo_editor_btn_flip_vertical).performClick();
        // Shows the first result only
        while (shown(editor).getPixel(0, 1) != Color.RED) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // Clicked without idling, so it too starts while earlier results are pending.
        editor.findViewById(R.id.ds_photo_editor_btn_rotate_right).performClick();
        click(editor, R.id.ds_photo_editor_btn_flip_vertical);
        // Both flips still count and cancel out; rotating the 4×2 image right then puts the red at
        // (1,0) of a 2×4 image, and the last flip moves it to (1,3).
        assertEquals(Color.RED, shown(editor).getPixel(1, 3));
        // This done closes the orientation tool; result() presses done again to finish.
        click(editor, R.id.ds_photo_editor_top_bar_done);
        Bitmap result = result(editor);
        assertEquals(2, result.getWidth());
        assertEquals(Color.RED, result.getPixel(1, 3));
    }

    @Test
    public void transformCodesFlipAndRotate() {
        Bitmap image = image(4, 2);
        // Code 1 mirrors left to right: the red moves from (0,0) to (3,0).
        assertEquals(Color.RED, ImageOps.transform(null, image, 1).getPixel(3, 0));
        // Code 2 flips top to bottom: the red lands at (0,1).
        assertEquals(Color.RED, ImageOps.transform(null, image, 2).getPixel(0, 1));
        // Code 3 turns the 4×2 image left into a 2×4 one, taking (0,0) to (0,3).
        assertEquals(Color.RED, ImageOps.transform(null, image, 3).getPixel(0, 3));
        // Code 4 turns it right, taking (0,0) to (1,0).
        assertEquals(Color.RED, ImageOps.transform(null, image, 4).getPixel(1, 0));
    }

    @Test
    public void presetFiltersRecolourTheImage() throws IOException {
        IxmeNiaActivity editor = open(image(4, 2));
        click(editor, R.id.ds_photo_editor_btn_filters);
        click(editor, R.id.ds_photo_editor_filter_invert);
        assertEquals(Color.CYAN, shown(editor).getPixel(0, 0));
        click(editor, R.id.ds_photo_editor_filter_sepia);
        int sepia = shown(editor).getPixel(0, 0);
        assertTrue(Color.red(sepia) > Color.green(sepia) && Color.green(sepia) > Color.blue(sepia));
        click(editor, R.id.ds_photo_editor_filter_grey);
        click(editor, R.id.ds_photo_editor_top_bar_done);
        // Grey, the last preset chosen, is what the result carries, with all three channels equal.
        int grey = result(editor).getPixel(0, 0);
        assertEquals(Color.red(grey), Color.green(grey));
        assertEquals(Color.green(grey), Color.blue(grey));
    }

    @Test
    public void frameDrawsAColouredBorder() throws IOException {
        IxmeNiaActivity editor = open(image(40, 20));
        click(editor, R.id.ds_photo_editor_btn_frame);
        click(editor, R.id.ds_photo_editor_frame_red);
        // (39,10) lies on the right edge; (20,10) is the centre, which the border leaves grey.
        assertEquals(Color.RED, shown(editor).getPixel(39, 10));
        assertEquals(GREY, shown(editor).getPixel(20, 10));
        click(editor, R.id.ds_photo_editor_top_bar_done);
        // (20,0) on the top edge shows that the border is in the returned file too.
        assertEquals(Color.RED, result(editor).getPixel(20, 0));
    }

    @Test
    public void cropStickerAndTextReturnTheirOutput() throws IOException {
        IxmeNiaActivity editor = open(image(40, 20));
        click(editor, R.id.ds_photo_editor_btn_crop);
        // Crop runs as a separate activity for a result; its start intent is taken here and
        // launched by hand.
        Intent crop = shadowOf(editor).getNextStartedActivityForResult().intent;
        IxmeNiaCropActivity cropper = Robolectric.buildActivity(IxmeNiaCropActivity.class, crop).setup().get();
        // A square crop of a 40×20 image keeps the 20-pixel side.
        click(cropper, R.id.ds_photo_editor_crop_square);
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        // The cropped image travels in the static field, not in the intent: the result below
        // carries null data, yet the editor still shows a 20-wide image.
        assertEquals(20, IxmeNiaCropActivity.original.getWidth());
        shadowOf(editor).receiveResult(crop, Activity.RESULT_OK, null);
        assertEquals(20, shown(editor).getWidth());
        assertEquals(20, result(editor).getWidth());

        // The sticker and text screens also read and write a static field, so it is set before
        // each one is built.
        IxmeNiaStickerActivity.original = image(40, 20);
        IxmeNiaStickerActivity sticker = Robolectric.buildActivity(IxmeNiaStickerActivity.class).setup().get();
        click(sticker, R.id.ds_photo_editor_sticker_add);
        // Adding a sticker paints yellow at the image centre, (20,10).
        assertEquals(Color.YELLOW, IxmeNiaStickerActivity.original.getPixel(20, 10));

        Bitmap plain = image(200, 100);
        IxmeNiaTextActivity.original = plain;
        IxmeNiaTextActivity text = Robolectric.buildActivity(IxmeNiaTextActivity.class).setup().get();
        ((EditText) text.findViewById(R.id.ds_photo_editor_text_input)).setText("Hello");
        click(text, R.id.ds_photo_editor_text_add);
        assertEquals(Activity.RESULT_OK, shadowOf(text).getResultCode());
        // Drawing the text leaves the static field different from the plain image.
        assertFalse(samePixels(plain, IxmeNiaTextActivity.original));
    }

    @Test
    public void vendorLinkAndToolsWithNoImage() throws IOException {
        // No image: the tools that need pixels must refuse instead of opening.
        IxmeNiaActivity editor = open(null);
        click(editor, R.id.ds_photo_editor_btn_sdk);
        assertEquals(Intent.ACTION_VIEW, shadowOf(editor).getNextStartedActivity().getAction());
        for (int tool : new int[]{R.id.ds_photo_editor_btn_filters, R.id.ds_photo_editor_btn_frame,
                R.id.ds_photo_editor_btn_orientation, R.id.ds_photo_editor_btn_pixelate}) {
            // Reset so that the toast read below comes only from this click.
            ShadowToast.reset();
            click(editor, tool);
            assertEquals(getString(R.string.ds_photo_editor_error_unknown), ShadowToast.getTextOfLatestToast());
            assertEquals(0, editor.getFragmentManager().getBackStackEntryCount());
        }
        click(editor, R.id.ds_photo_editor_btn_sticker);
        Intent sticker = shadowOf(editor).getNextStartedActivityForResult().intent;
        // With no image, the sticker screen finishes as soon as it is set up.
        assertTrue(Robolectric.buildActivity(IxmeNiaStickerActivity.class, sticker).setup().get().isFinishing());
    }

    @Test
    public void everyFilterAtZeroChangesNothing() {
        Bitmap image = image(5, 3);
        // Amount 0 must leave the image unchanged for every adjustable filter.
        PixelFilter[] filters = {new BrightnessFilter(null), new ContrastFilter(null), new ExposureFilter(null),
                new SaturationFilter(null), new WarmthFilter(null), new VignetteFilter(null), new PixelateFilter(null)};
        for (PixelFilter f : filters) {
            assertTrue(f.getClass().getSimpleName(), samePixels(image, filter(f, image, 0)));
        }
        // 15 = 5 × 3; a stride of 5 fills the array row by row.
        int[] pixels = new int[15];
        image.getPixels(pixels, 0, 5, 0, 0, 5, 3);
        // Radius 0 rounds nothing, so every pixel stays as it was.
        assertTrue(samePixels(image, ImageOps.roundCorners(image.copy(Bitmap.Config.ARGB_8888, true), pixels, 5, 3, 0)));
    }

    @Test
    public void eachFilterMovesPixelsTheWayItsNameSays() {
        Bitmap image = image(5, 3);
        // A darker pixel next to the grey ones gives contrast and sharpness something to push
        // apart.
        image.setPixel(1, 0, 0xFF404040);
        assertTrue(Color.red(filter(new BrightnessFilter(null), image, 50).getPixel(2, 1)) > 0x80);
        Bitmap contrast = filter(new ContrastFilter(null), image, 90);
        // Contrast 90 pushes 0x40 lower but leaves 0x80 exactly as it was, so mid grey is the
        // pivot.
        assertTrue(Color.red(contrast.getPixel(1, 0)) < 0x40 && Color.red(contrast.getPixel(2, 1)) == 0x80);
        assertTrue(Color.red(filter(new ExposureFilter(null), image, 50).getPixel(2, 1)) > 0x80);
        // Saturation -100 on the red marker makes its red match its blue.
        assertEquals(Color.red(filter(new SaturationFilter(null), image, -100).getPixel(0, 0)),
                Color.blue(filter(new SaturationFilter(null), image, -100).getPixel(0, 0)));
        int warm = filter(new WarmthFilter(null), image, 40).getPixel(2, 1);
        assertTrue(Color.red(warm) > 0x80 && Color.blue(warm) < 0x80);
        Bitmap vignette = filter(new VignetteFilter(null), image, 100);
        // Vignette 100 darkens the corner (4,2) but leaves the centre (2,1) exact.
        assertTrue(Color.red(vignette.getPixel(4, 2)) < 0x80);
        assertEquals(GREY, vignette.getPixel(2, 1));
        // With size 2, (1,1) shares a block with the red (0,0) and turns red.
        assertEquals(Color.RED, filter(new PixelateFilter(null), image, 2).getPixel(1, 1));

        Allocation in = Allocation.createFromBitmap(null, image);
        Allocation blurred = Allocation.createTyped(null, in.getType());
        // Sharpness needs a blurred copy of its input, made here with radius 2, before it can run.
        ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(null, null);
        blur.setInput(in);
        blur.setRadius(2);
        blur.forEach(blurred);
        SharpnessFilter sharpness = new SharpnessFilter(null);
        sharpness.setBlurred(blurred);
        sharpness.setAmount(2);
        Allocation out = Allocation.createTyped(null, in.getType());
        sharpness.run(in, out);
        int[] sharp = new int[15];
        out.copyTo(sharp);
        // sharp[1] is pixel (1,0) in row-major order: the dark pixel, pushed below 0x40 because it
        // is darker than its blurred value.
        assertTrue(Color.red(sharp[1]) < 0x40);

        int[] pixels = new int[15];
        image.getPixels(pixels, 0, 5, 0, 0, 5, 3);
        Bitmap round = ImageOps.roundCorners(image.copy(Bitmap.Config.ARGB_8888, true), pixels, 5, 3, 1);
        // Radius 1 makes the corner pixel fully transparent while the centre stays grey.
        assertEquals(0, Color.alpha(round.getPixel(0, 0)));
        assertEquals(GREY, round.getPixel(2, 1));
    }

    private static String getString(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static String title(IxmeNiaActivity editor) {
        return ((TextView) editor.findViewById(R.id.ds_photo_editor_top_bar_title)).getText().toString();
    }
}
