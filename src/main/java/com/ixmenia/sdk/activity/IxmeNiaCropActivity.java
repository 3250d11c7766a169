/*
 * Crop screen. The caller puts the bitmap in the static original before starting it, and after
 * RESULT_OK it reads the cropped bitmap back from the same field. With no bitmap it shows an error
 * and finishes without setting a result, so the caller gets RESULT_CANCELED.
 */
package com.ixmenia.sdk.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixmenia.sdk.R;

/**
 * Crops original, centred, to the ratio of the button pressed and returns RESULT_OK with original
 * replaced by the crop. Back returns no result.
 */
public class IxmeNiaCropActivity extends Activity implements View.OnClickListener {
    public static Bitmap original;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (original == null) {
            Toast.makeText(this, getString(R.string.ds_photo_editor_error_unknown), Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        setContentView(R.layout.ds_photo_editor_crop_activity);
        ((ImageView) findViewById(R.id.ds_photo_editor_tool_preview)).setImageBitmap(original);
        findViewById(R.id.ds_photo_editor_crop_square).setOnClickListener(this);
        findViewById(R.id.ds_photo_editor_crop_4_3).setOnClickListener(this);
        findViewById(R.id.ds_photo_editor_crop_16_9).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ds_photo_editor_crop_square) {
            crop(1, 1);
        } else if (id == R.id.ds_photo_editor_crop_4_3) {
            crop(4, 3);
        } else if (id == R.id.ds_photo_editor_crop_16_9) {
            crop(16, 9);
        }
    }

    /**
     * The largest centred width:height rectangle that fits the image.
     */
    private void crop(int width, int height) {
        int cropWidth = original.getWidth();
        // Tries the full width first: 1000 × 800 at 4:3 gives height 750, which fits.
        int cropHeight = cropWidth * height / width;
        // If that is too tall, the full height is used instead: 1000 × 500 at 4:3 gives 666 × 500,
        // after integer division.
        if (cropHeight > original.getHeight()) {
            cropHeight = original.getHeight();
            cropWidth = cropHeight * width / height;
        }
        // The offsets centre the crop: 666 × 500 taken from 1000 × 500 starts at x 167, y 0.
        original = Bitmap.createBitmap(original, (original.getWidth() - cropWidth) / 2,
                (original.getHeight() - cropHeight) / 2, cropWidth, cropHeight);
        setResult(RESULT_OK);
        finish();
    }
}
