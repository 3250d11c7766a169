/*
 * Editor host. It loads the intent's image into hdBitmap and the main view, adds the bottom bar
 * once, and lets tool fragments work on the main view's drawable. Opening a tool saves the current
 * drawable: cancel restores it and pops the tool, while done commits the shown bitmap to hdBitmap
 * for the tools that allow it. With no tool open, done writes hdBitmap as a PNG file and returns
 * its URI. The crop, sticker and text activities hand their bitmaps back through static fields,
 * which onActivityResult reads.
 */
package com.ixmenia.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmenia.sdk.R;
import com.ixmenia.sdk.bottombar.BottomBarFragment;
import com.ixmenia.sdk.bottombar.OrientationFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Photo editor screen for the image URI in its intent data. The bottom bar opens one tool at a time
 * on the fragment back stack; done with no tool open returns the edited image as a PNG file URI.
 */
public class IxmeNiaActivity extends Activity implements View.OnClickListener {
    /**
     * int[] extra of bottom bar positions whose tools are hidden.
     */
    public static final String TOOLS_TO_HIDE = "ds_photo_editor_tools_to_hide";

    /**
     * The image on screen; tool fragments read and replace its drawable directly.
     */
    public ImageView dsMainImageView;
    /**
     * The tool last chosen on the bottom bar, set by BottomBarFragment.
     */
    public int toolType = -1;
    /**
     * Set by slider tools: below 0 until the slider has been released.
     */
    public int seekBarValue;
    /**
     * Output of the last crop, sticker or text activity, or null.
     */
    public Bitmap intentResult;

    /**
     * The committed image, the one saveAndFinish writes; it changes on load, on done and on a
     * crop, sticker or text result.
     */
    private Bitmap hdBitmap;
    private Drawable savedDrawable;
    private TextView topBarTitle;
    private View loadingIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ds_photo_editor_activity);
        dsMainImageView = findViewById(R.id.ds_photo_editor_main_image);
        topBarTitle = findViewById(R.id.ds_photo_editor_top_bar_title);
        loadingIndicator = findViewById(R.id.ds_photo_editor_loading_indicator);
        findViewById(R.id.ds_photo_editor_top_bar_cancel).setOnClickListener(this);
        findViewById(R.id.ds_photo_editor_top_bar_done).setOnClickListener(this);

        // A null bitmap leaves the view empty; the preset tools then show an error and pop
        // themselves.
        hdBitmap = loadImage(getIntent().getData());
        if (hdBitmap != null) {
            dsMainImageView.setImageBitmap(hdBitmap);
        }
        // Only on the first create: after re-creation the fragment manager restores the bottom bar
        // itself, and adding it again would stack a second one.
        if (savedInstanceState == null) {
            BottomBarFragment bottomBar = new BottomBarFragment();
            Bundle arguments = new Bundle();
            // The hide list is passed on as it is; it is null when the caller set no extra.
            arguments.putIntArray(TOOLS_TO_HIDE, getIntent().getIntArrayExtra(TOOLS_TO_HIDE));
            bottomBar.setArguments(arguments);
            getFragmentManager().beginTransaction()
                    .add(R.id.ds_photo_editor_bottom_bar_fragment_container, bottomBar)
                    .commit();
        }
    }

    /**
     * Returns null when there is no URI or it cannot be read; the tools then report the error.
     */
    private Bitmap loadImage(Uri uri) {
        if (uri == null) {
            return null;
        }
        // try-with-resources closes the stream. A missing file or a URI without permission ends in
        // the catch, and decodeStream gives null for data that is not an image.
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    public Bitmap getHdBitmap() {
        return hdBitmap;
    }

    public void showLoadingIndicator() {
        loadingIndicator.setVisibility(View.VISIBLE);
    }

    public void dismissLoadingIndicator() {
        loadingIndicator.setVisibility(View.GONE);
    }

    public void updateTopbarTitle(String title) {
        topBarTitle.setText(title);
    }

    /**
     * Kept so that cancel can put back the image as it was when the tool opened.
     */
    public void saveCurrentDrawable(Drawable drawable) {
        savedDrawable = drawable;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ds_photo_editor_top_bar_cancel) {
            cancel();
        } else if (v.getId() == R.id.ds_photo_editor_top_bar_done) {
            done();
        }
    }

    @Override
    public void onBackPressed() {
        cancel();
    }

    private boolean isToolOpen() {
        // Tools are added on the back stack, so any entry means a tool is open.
        return getFragmentManager().getBackStackEntryCount() > 0;
    }

    private void closeTool() {
        getFragmentManager().popBackStack();
        // Puts back the main title, which each tool replaced with its own.
        topBarTitle.setText(R.string.ds_photo_editor_title);
    }

    private void cancel() {
        if (isToolOpen()) {
            // Undoes the tool's preview by restoring the drawable saved when the tool opened.
            dsMainImageView.setImageDrawable(savedDrawable);
            closeTool();
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * toolType 7 is orientation, 0 filters and 1 frame; the other fragment tools are sliders, whose
     * result is kept only once the slider was released.
     */
    private void done() {
        if (!isToolOpen()) {
            saveAndFinish();
            return;
        }
        // The orientation tool keeps its result in a static field, not in the view.
        if (toolType == 7) {
            hdBitmap = OrientationFragment.hdBitmap;
        } else if (toolType == 0 || toolType == 1 || seekBarValue >= 0) {
            // The view must hold a BitmapDrawable here, or the cast throws.
            hdBitmap = ((BitmapDrawable) dsMainImageView.getDrawable()).getBitmap();
        } else {
            dsMainImageView.setImageDrawable(savedDrawable);
        }
        closeTool();
    }

    private void saveAndFinish() {
        // With nothing loaded this acts as cancel, which with no tool open finishes with
        // RESULT_CANCELED.
        if (hdBitmap == null) {
            cancel();
            return;
        }
        // The millisecond timestamp names the file, so saves made at different times do not
        // overwrite each other.
        File file = new File(getFilesDir(), "ixmenia_" + System.currentTimeMillis() + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            hdBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        } catch (IOException e) {
            Toast.makeText(this, getString(R.string.ds_photo_editor_error_unknown), Toast.LENGTH_LONG).show();
            setResult(RESULT_CANCELED);
        }
        // Finishes whether or not the write worked; the result set above tells the caller which.
        finish();
    }

    /**
     * Request codes as BottomBarFragment starts them: 1 sticker, 2 text, 3 crop.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled tool activity changes nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 1) {
            intentResult = IxmeNiaStickerActivity.original;
        } else if (requestCode == 2) {
            intentResult = IxmeNiaTextActivity.original;
        } else if (requestCode == 3) {
            intentResult = IxmeNiaCropActivity.original;
        }
        // The returned bitmap becomes both the committed image and the shown one, without a done
        // step.
        if (intentResult != null) {
            hdBitmap = intentResult;
            dsMainImageView.setImageBitmap(hdBitmap);
        }
    }
}
