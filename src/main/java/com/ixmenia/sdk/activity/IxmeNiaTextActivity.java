/*
 * Text screen. The caller puts the bitmap in the static original before starting it, and after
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixmenia.sdk.R;

/**
 * Writes the typed text at the centre of original and returns RESULT_OK with original replaced by
 * the result. Back returns no result.
 */
public class IxmeNiaTextActivity extends Activity implements View.OnClickListener {
    public static Bitmap original;
    private EditText textInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (original == null) {
            Toast.makeText(this, getString(R.string.ds_photo_editor_error_unknown), Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        setContentView(R.layout.ds_photo_editor_text_activity);
        ((ImageView) findViewById(R.id.ds_photo_editor_tool_preview)).setImageBitmap(original);
        textInput = findViewById(R.id.ds_photo_editor_text_input);
        findViewById(R.id.ds_photo_editor_text_add).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A mutable ARGB_8888 copy, so the Canvas can draw on it without altering the caller's
        // bitmap.
        Bitmap result = original.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        // A black glow of radius 4 sits behind the white text, centred with no offset.
        paint.setShadowLayer(4, 0, 0, Color.BLACK);
        paint.setTextAlign(Paint.Align.CENTER);
        // The text size is an eighth of the shorter side: 800 × 600 gives 75.
        paint.setTextSize(Math.min(result.getWidth(), result.getHeight()) / 8f);
        // The baseline that puts the middle of the text at the centre
        float baseline = result.getHeight() / 2f - (paint.ascent() + paint.descent()) / 2;
        // Centre alignment makes x the middle of the text. An empty entry draws nothing but still
        // returns RESULT_OK.
        new Canvas(result).drawText(textInput.getText().toString(), result.getWidth() / 2f, baseline, paint);
        original = result;
        setResult(RESULT_OK);
        finish();
    }
}
