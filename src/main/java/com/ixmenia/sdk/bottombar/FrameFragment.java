/*
 * Frame preset tool. PresetFragment calls apply with the tapped button's id, which picks black,
 * red or, for any other id, white. A stroked rectangle in that colour is then drawn on a mutable
 * copy of the image.
 */
package com.ixmenia.sdk.bottombar;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.ixmenia.sdk.R;

/**
 * Plain coloured borders, a twentieth of the shorter side wide, drawn over the edges of the image.
 */
public class FrameFragment extends PresetFragment {

    public FrameFragment() {
        super(R.layout.fragment_ds_photo_editor_frame, R.string.ds_photo_editor_main_bottom_bar_frame);
    }

    @Override
    protected Bitmap apply(Bitmap image, int buttonId) {
        int color = Color.WHITE;
        if (buttonId == R.id.ds_photo_editor_frame_black) {
            color = Color.BLACK;
        } else if (buttonId == R.id.ds_photo_editor_frame_red) {
            color = Color.RED;
        }
        Bitmap framed = image.copy(Bitmap.Config.ARGB_8888, true);
        // Divides by 20 as integers first: 800 × 600 gives 30. The minimum of 1 still gives tiny
        // images a border.
        float width = Math.max(1, Math.min(framed.getWidth(), framed.getHeight()) / 20);
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(width);
        // A stroke is centred on its path, so insetting the rectangle by half the width keeps the
        // whole border inside the bitmap.
        new Canvas(framed).drawRect(width / 2, width / 2, framed.getWidth() - width / 2, framed.getHeight() - width / 2, paint);
        return framed;
    }
}
