/*
 * Colour preset tool. PresetFragment calls apply with the tapped button's id, which picks a
 * ColorMatrix, and the image is drawn through that matrix onto a new bitmap of the same size. An
 * id that matches no preset leaves the identity matrix, so the result is a plain copy.
 */
package com.ixmenia.sdk.bottombar;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.ixmenia.sdk.R;

/**
 * Preset colour filters: grey, sepia and invert.
 */
public class FiltersFragment extends PresetFragment {

    /**
     * ColorMatrix rows give the output red, green, blue and alpha from the input red, green, blue,
     * alpha and a constant; here alpha passes through.
     */
    private static final float[] SEPIA = {
            0.393f, 0.769f, 0.189f, 0, 0,
            0.349f, 0.686f, 0.168f, 0, 0,
            0.272f, 0.534f, 0.131f, 0, 0,
            0, 0, 0, 1, 0};
    /**
     * Each colour channel becomes 255 minus itself, so red 200 gives 55.
     */
    private static final float[] INVERT = {
            -1, 0, 0, 0, 255,
            0, -1, 0, 0, 255,
            0, 0, -1, 0, 255,
            0, 0, 0, 1, 0};

    public FiltersFragment() {
        super(R.layout.fragment_ds_photo_editor_filters, R.string.ds_photo_editor_main_bottom_bar_filters);
    }

    @Override
    protected Bitmap apply(Bitmap image, int buttonId) {
        ColorMatrix matrix = new ColorMatrix();
        if (buttonId == R.id.ds_photo_editor_filter_grey) {
            matrix.setSaturation(0);
        } else if (buttonId == R.id.ds_photo_editor_filter_sepia) {
            matrix.set(SEPIA);
        } else if (buttonId == R.id.ds_photo_editor_filter_invert) {
            matrix.set(INVERT);
        }
        Bitmap filtered = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(filtered).drawBitmap(image, 0, 0, paint);
        return filtered;
    }
}
