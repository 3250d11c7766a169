/*
 * Base of the preset tools. onCreateView sets the title, hands the activity the current drawable
 * for cancel and remembers its bitmap. Each tap then runs the subclass's apply on that remembered
 * bitmap and shows the result. The activity's done and cancel decide whether the preview is kept.
 */
package com.ixmenia.sdk.bottombar;

import android.app.Fragment;
import android.graphics.Bitmap;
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
 * A tool of preset buttons, every child of its layout's root. Each preset applies to the image as
 * it was when the tool opened, so choosing another replaces the last.
 */
abstract class PresetFragment extends Fragment implements View.OnClickListener {

    private final int layoutId;
    private final int titleId;
    private Bitmap previewBitmap;
    private IxmeNiaActivity activity;

    PresetFragment(int layoutId, int titleId) {
        this.layoutId = layoutId;
        this.titleId = titleId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(layoutId, container, false);

        activity = (IxmeNiaActivity) getActivity();
        activity.updateTopbarTitle(getString(titleId));
        // As in OrientationFragment: with no image the tool reports it and pops itself.
        Drawable d = activity.dsMainImageView.getDrawable();
        if (d != null) {
            for (int i = 0; i < view.getChildCount(); i++) {
                view.getChildAt(i).setOnClickListener(this);
            }
            activity.saveCurrentDrawable(d);
            // The main view must hold a BitmapDrawable, or this cast throws.
            previewBitmap = ((BitmapDrawable) d).getBitmap();
        } else {
            Toast.makeText(activity, getString(R.string.ds_photo_editor_error_unknown), Toast.LENGTH_LONG).show();
            // Popping removes this tool again. The view is still returned, but with no listeners
            // set none of its presets react to a tap.
            getFragmentManager().popBackStack();
        }

        return view;
    }

    @Override
    public void onClick(View v) {
        // Each tap replaces the shown image with a fresh result; the shown subclasses never alter
        // previewBitmap itself.
        activity.dsMainImageView.setImageBitmap(apply(previewBitmap, v.getId()));
    }

    /**
     * Returns a new bitmap: the image with the preset of the given button.
     */
    protected abstract Bitmap apply(Bitmap image, int buttonId);
}
