package com.ixmenia.sdk.bottombar;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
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
 * Plain coloured borders, a twentieth of the shorter side wide, drawn over the edges of the image
 * as it was when the tool opened.
 */
public class FrameFragment extends Fragment implements View.OnClickListener {

    private Bitmap previewBitmap;
    private IxmeNiaActivity activity;

    public FrameFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ds_photo_editor_frame, container, false);

        activity = (IxmeNiaActivity) getActivity();
        activity.updateTopbarTitle(getString(R.string.ds_photo_editor_main_bottom_bar_frame));
        Drawable d = activity.dsMainImageView.getDrawable();
        if (d != null) {
            view.findViewById(R.id.ds_photo_editor_frame_white).setOnClickListener(this);
            view.findViewById(R.id.ds_photo_editor_frame_black).setOnClickListener(this);
            view.findViewById(R.id.ds_photo_editor_frame_red).setOnClickListener(this);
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
        int color = Color.WHITE;
        if (id == R.id.ds_photo_editor_frame_black) {
            color = Color.BLACK;
        } else if (id == R.id.ds_photo_editor_frame_red) {
            color = Color.RED;
        }
        Bitmap framed = previewBitmap.copy(Bitmap.Config.ARGB_8888, true);
        float width = Math.max(1, Math.min(framed.getWidth(), framed.getHeight()) / 20);
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(width);
        new Canvas(framed).drawRect(width / 2, width / 2, framed.getWidth() - width / 2, framed.getHeight() - width / 2, paint);
        activity.dsMainImageView.setImageBitmap(framed);
    }
}
