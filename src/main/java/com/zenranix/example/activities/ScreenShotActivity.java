/*
 * Screenshot viewer. startScreenShotActivity puts the file's URI string in the extra, and onCreate
 * parses it into imageUri and shows it in both image views. Save reads every byte behind imageUri
 * and stores them, with the URI string, as an ImageItem. Edit sends imageUri to IxmeNiaActivity,
 * and a RESULT_OK that carries a URI replaces imageUri and refreshes both views.
 */
package com.zenranix.example.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ahmed.screenshot.R;
import com.ixmenia.sdk.activity.IxmeNiaActivity;
import com.zenranix.example.model.ImageItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import ja.burhanrashid52.photoeditor.PhotoEditorView;

/**
 * Shows the image whose URI string is in the "ImagePath" extra. Save stores it as an ImageItem;
 * Edit opens the photo editor, and the edited image replaces the shown one.
 */
public class ScreenShotActivity extends AppCompatActivity {
    private static final int REQUEST_EDIT = 1;

    @BindView(R.id.ivTakenScreenShot)
    ImageView ivTakenScreenShot;
    @BindView(R.id.photoEditorView)
    PhotoEditorView mPhotoEditorView;

    /**
     * The image being shown. It starts as the screenshot and becomes the editor's output after
     * each successful edit, so Save and a further Edit use the latest version.
     */
    Uri imageUri;

    /**
     * Started from ScreenShotService, which has no task of its own, hence the new task.
     *
     * @param path the screenshot file's absolute path
     * @param file its name
     */
    public static void startScreenShotActivity(Context context, String path, String file) {
        Intent i = new Intent(context, ScreenShotActivity.class);
        i.putExtra("ImagePath", Uri.fromFile(new File(path)).toString());
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_shot);
        // Binding must follow setContentView, since it finds the annotated views in that layout.
        ButterKnife.bind(this);
        // The extra must be present, because the activity has no other source for its image.
        imageUri = Uri.parse(getIntent().getStringExtra("ImagePath"));
        showImage();
    }

    private void showImage() {
        ivTakenScreenShot.setImageURI(imageUri);
        mPhotoEditorView.getSource().setImageURI(imageUri);
    }

    public void SaveOnClick(View view) {
        try (InputStream in = getContentResolver().openInputStream(imageUri)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Copies in 8192-byte chunks until read returns -1 at the end of the stream.
            for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                bytes.write(buffer, 0, n);
            }
            // The raw file bytes are stored, not a decoded bitmap.
            new ImageItem(bytes.toByteArray(), imageUri.toString()).save();
            Snackbar.make(ivTakenScreenShot, getString(R.string.str_saved), Snackbar.LENGTH_LONG).show();
        } catch (IOException | SecurityException e) {
            Snackbar.make(ivTakenScreenShot, getString(R.string.str_not_saved), Snackbar.LENGTH_LONG).show();
        }
    }

    public void EditOnClick(View view) {
        Intent i = new Intent(this, IxmeNiaActivity.class);
        i.setData(imageUri);
        // On done, the editor returns a PNG file URI in the result data.
        startActivityForResult(i, REQUEST_EDIT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled edits and results without a URI leave the shown image as it was.
        if (requestCode == REQUEST_EDIT && resultCode == RESULT_OK && data != null && data.getData() != null) {
            imageUri = data.getData();
            showImage();
        }
    }
}
