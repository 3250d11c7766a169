package com.ixmenia.sdk.bottombar;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ixmenia.sdk.R;
import com.ixmenia.sdk.activity.IxmeNiaActivity;

/**
 * Preset colour filters. Each applies to the image as it was when the tool opened, so choosing
 * another filter replaces the last one.
 */
public class FiltersFragment extends Fragment implements View.OnClickListener {

    private static final float[] SEPIA = {
            0.393f, 0.769f, 0.189f, 0, 0,
            0.349f, 0.686f, 0.168f, 0, 0,
            0.272f, 0.534f, 0.131f, 0, 0,
            0, 0, 0, 1, 0};
    private static final float[] INVERT = {
            -1, 0, 0, 0, 255,
            0, -1, 0, 0, 255,
            0, 0, -1, 0, 255,
            0, 0, 0, 1, 0};

    private Bitmap previewBitmap;
    private IxmeNiaActivity activity;

    public FiltersFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ds_photo_editor_filters, container, false);

        activity = (IxmeNiaActivity) getActivity();
        activity.updateTopbarTitle(getString(R.string.ds_photo_editor_main_bottom_bar_filters));
        Drawable d = activity.dsMainImageView.getDrawable();
        if (d != null) {
            view.findViewById(R.id.ds_photo_editor_filter_grey).setOnClickListener(this);
            view.findViewById(R.id.ds_photo_editor_filter_sepia).setOnClickListener(this);
            view.findViewById(R.id.ds_photo_editor_filter_invert).setOnClickListener(this);
            activity.saveCurrentDrawable(d);
            previewBitmap = ((BitmapDrawable) d).getBitmap();
        } else {
            Toast.makeText(activity, getString(R.string.ds_photo_editor_error_unknown), Toast.LENGTH_LONG).show();
            getFragmentManager().popBackStack();
        }

        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        ColorMatrix matrix = new ColorMatrix();
        if (id == R.id.ds_photo_editor_filter_grey) {
            matrix.setSaturation(0);
        } else if (id == R.id.ds_photo_editor_filter_sepia) {
            matrix.set(SEPIA);
        } else if (id == R.id.ds_photo_editor_filter_invert) {
            matrix.set(INVERT);
        }
        Bitmap filtered = Bitmap.createBitmap(previewBitmap.getWidth(), previewBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(filtered).drawBitmap(previewBitmap, 0, 0, paint);
        activity.dsMainImageView.setImageBitmap(filtered);
    }
}
