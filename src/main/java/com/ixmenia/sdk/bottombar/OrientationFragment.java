package com.ixmenia.sdk.bottombar;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ixmenia.sdk.R;
import com.ixmenia.sdk.activity.IxmeNiaActivity;
import com.ixmenia.sdk.imaging.ImageOps;

/**
 * Rotate and flip tool. Every operation is applied to both the preview bitmap and the
 * full-resolution bitmap, so the two stay in step.
 */
public class OrientationFragment extends Fragment implements View.OnClickListener {

    private Bitmap previewBitmap;
    /**
     * Static, so it is shared by all instances and readable from other classes. It holds the
     * full-resolution image after each transform.
     */
    public static Bitmap hdBitmap;
    private IxmeNiaActivity activity;

    /**
     * The transform runs off the UI thread. The result is applied on the UI thread in
     * onPostExecute.
     */
    private class OrientationTask extends AsyncTask<Integer, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(Integer... params) {
            return transformImage(params);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            showResult(result);
        }

        /**
         * The indicator shown here is dismissed in showResult.
         */
        protected void onPreExecute () {
            super.onPreExecute();
            activity.showLoadingIndicator();
        }
        
        /**
         * params[0] is the clicked view id. Any id other than the four buttons leaves hdBitmap
         * untouched and returns null.
         */
        protected Bitmap transformImage (Integer... params) {
            int id = params[0];
            Bitmap filteredImg = null;
            if (id == R.id.ds_photo_editor_btn_rotate_left) {
                // The integer selects the ImageOps transform. The full-resolution bitmap and the
                // preview always get the same code.
                hdBitmap = ImageOps.transform(activity, hdBitmap, 3);
                filteredImg = ImageOps.transform(activity, previewBitmap, 3);
                
            } else if (id == R.id.ds_photo_editor_btn_rotate_right) {
                hdBitmap = ImageOps.transform(activity, hdBitmap, 4);
                filteredImg = ImageOps.transform(activity, previewBitmap, 4);
                
            } else if (id == R.id.ds_photo_editor_btn_flip_horizontal) {
                hdBitmap = ImageOps.transform(activity, hdBitmap, 1);
                filteredImg = ImageOps.transform(activity, previewBitmap, 1);
                
            } else if (id == R.id.ds_photo_editor_btn_flip_vertical) {
                hdBitmap = ImageOps.transform(activity, hdBitmap, 2);
                filteredImg = ImageOps.transform(activity, previewBitmap, 2);
            }
            // Stored here, not in showResult, so that a task queued before showResult runs starts
            // from it
            previewBitmap = filteredImg;
            return filteredImg;
        }
        
        protected void showResult (Bitmap filteredImg) {
            super.onPostExecute(filteredImg);
            // Display filtered image. The preview field was set in transformImage, so the next
            // click transforms the already transformed image. Operations accumulate.
            activity.dsMainImageView.setImageBitmap(filteredImg);
            activity.dismissLoadingIndicator();
        }
    }

    public OrientationFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_ds_photo_editor_orientation, container, false);

        activity = (IxmeNiaActivity) getActivity();
        activity.updateTopbarTitle(getString(R.string.ds_photo_editor_main_bottom_bar_orientation));
        // No drawable means no image is loaded. The buttons then get no listeners and the fragment
        // pops itself.
        Drawable d = activity.dsMainImageView.getDrawable();
        if (d != null) {
            view.findViewById(R.id.ds_photo_editor_btn_rotate_left).setOnClickListener(this);
            view.findViewById(R.id.ds_photo_editor_btn_rotate_right).setOnClickListener(this);
            view.findViewById(R.id.ds_photo_editor_btn_flip_horizontal).setOnClickListener(this);
            view.findViewById(R.id.ds_photo_editor_btn_flip_vertical).setOnClickListener(this);
            activity.saveCurrentDrawable(d);
            // The cast requires the image view to hold a BitmapDrawable.
            previewBitmap = ((BitmapDrawable) d).getBitmap();
            hdBitmap = activity.getHdBitmap();

        } else {
            Toast.makeText(activity, getString(R.string.ds_photo_editor_error_unknown), Toast.LENGTH_LONG).show();
            getFragmentManager().popBackStack();
        }

        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        
        // AsyncTask.execute runs tasks one at a time in submission order, so quick clicks are
        // applied in click order, each to the previous task's preview.
        new OrientationTask().execute(id);
    }
}
