/*
 * Sticker screen. The caller puts the bitmap in the static original before starting it, and after
 * RESULT_OK it reads the result from the same field. With no bitmap it shows an error and finishes
 * with no result.
 */
package com.ixmenia.sdk.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixmenia.sdk.R;

/**
 * Puts the sticker, a plain placeholder disc, at the centre of original and returns RESULT_OK with
 * original replaced by the result. Back returns no result.
 */
public class IxmeNiaStickerActivity extends Activity implements View.OnClickListener {
    public static Bitmap original;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (original == null) {
            Toast.makeText(this, getString(R.string.ds_photo_editor_error_unknown), Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        setContentView(R.layout.ds_photo_editor_sticker_activity);
        ((ImageView) findViewById(R.id.ds_photo_editor_tool_preview)).setImageBitmap(original);
        findViewById(R.id.ds_photo_editor_sticker_add).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Draws on a mutable ARGB_8888 copy, so the bitmap the caller passed in is left as it was.
        Bitmap result = original.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.YELLOW);
        new Canvas(result).drawCircle(result.getWidth() / 2f, result.getHeight() / 2f,
                Math.min(result.getWidth(), result.getHeight()) / 8f, paint);
        original = result;
        setResult(RESULT_OK);
        finish();
    }
}
