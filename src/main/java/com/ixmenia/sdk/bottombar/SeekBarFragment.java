/*
 * Drives one image adjustment from a seek bar, with the adjustment chosen by the TYPE argument.
 * onCreateView takes the bitmap currently shown as originalBitmap and makes a mutable copy,
 * filteredBitmap. It builds RenderScript allocations from the original and creates only the filter
 * the chosen type needs, together with the bar's range and starting position. Each progress change
 * queues a FilterTask. Under the fragment's lock, the task maps the progress to a signed filter
 * value, renders into filteredBitmap and shows the result on the host's main image view.
 * onStopTrackingTouch records the final value on the host, and onDestroy, taking the same lock,
 * destroys whichever RenderScript objects were created.
 */
package com.ixmenia.sdk.bottombar;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RSIllegalArgumentException;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Toast;

import com.ixmenia.filter.BrightnessFilter;
import com.ixmenia.filter.ContrastFilter;
import com.ixmenia.filter.ExposureFilter;
import com.ixmenia.filter.PixelateFilter;
import com.ixmenia.filter.SaturationFilter;
import com.ixmenia.filter.SharpnessFilter;
import com.ixmenia.filter.VignetteFilter;
import com.ixmenia.filter.WarmthFilter;
import com.ixmenia.sdk.R;
import com.ixmenia.sdk.activity.IxmeNiaActivity;
import com.ixmenia.sdk.imaging.ImageOps;

public class SeekBarFragment extends Fragment implements SeekBar.OnSeekBarChangeListener {

    // Constants for operations
    public static final int BRIGHTNESS_OPERATION = 1;
    /**
     * These codes are the values BottomBarFragment puts under TYPE. They serve as switch labels in
     * both onCreateView and filterImage, so each must stay distinct.
     */
    public static final int CONTRAST_OPERATION = 2;
    public static final int VIGNETTE_OPERATION = 9;
    public static final int SHARPNESS_OPERATION = 8;
    public static final int ROUND_OPERATION = 6;
    public static final int SATURATION_OPERATION = 3;
    public static final int PIXELATE_OPERATION = 7;
    public static final int WARMTH_OPERATION = 5;
    public static final int EXPOSURE_OPERATION = 4;
    public static final String TYPE = "TYPE";

    /**
     * Stays 0 when no arguments are given. 0 matches no case, so no filter is built and every
     * FilterTask returns null, leaving the image unchanged.
     */
    private int toolType = 0;

    /**
     * originalBitmap is the shown image at creation. filteredBitmap is its mutable copy and is the
     * output target passed to every filter call.
     */
    private Bitmap filteredBitmap, originalBitmap;

    private IxmeNiaActivity activity;

    /**
     * Created per fragment in onCreateView and destroyed in onDestroy, together with the
     * allocations and filters made from it.
     */
    private RenderScript renderScript;
    /**
     * inputAllocation is filled from originalBitmap once, at creation. outputAllocation shares its
     * type, and so its size and element format.
     */
    private Allocation inputAllocation, outputAllocation;

    // RenderScript Filter objects
    private BrightnessFilter brightnessFilter;
    private ContrastFilter contrastFilter;
    private VignetteFilter vignetteFilter;
    private PixelateFilter pixelateFilter;
    private SaturationFilter saturationFilter;
    private ExposureFilter exposureFilter;
    private WarmthFilter warmthFilter;
    private SharpnessFilter sharpnessFilter;

    private ScriptIntrinsicBlur blurFilter;

    /**
     * Original pixels for the round-corner tool, row by row, width times height entries. They are
     * filled only when toolType is ROUND_OPERATION.
     */
    private int[] pixels;

    private class FilterTask extends AsyncTask<Integer, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(Integer... params) {
            // Holds the fragment's lock, so that onDestroy cannot release the filters mid-run
            synchronized (SeekBarFragment.this) {
                return filterImage(params);
            }
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            showFilteredImage(result);
        }

        /**
         * Turns the bar position into a filter argument by subtracting the midpoint of that tool's
         * range. Brightness, saturation, exposure, warmth and vignette use 0 to 200, so position
         * 100 gives 0 and the ends give -100 and 100. Contrast uses 0 to 360 around 180, sharpness
         * 0 to 30 around 15. Pixelate and round corners pass the position unchanged.
         */
        protected Bitmap filterImage (Integer... values) {
            Bitmap result = null;
            try {
                switch (toolType) {
                    case BRIGHTNESS_OPERATION:
                        // Example: the bar at 140 passes 40, and at its starting point of 100 it
                        // passes 0.
                        result = ImageOps.applyFilter(brightnessFilter, inputAllocation, outputAllocation, filteredBitmap, values[0] - 100);
                        break;

                    case CONTRAST_OPERATION:
                        // Contrast's range is 360, so the shift is 180: position 90 passes -90.
                        result = ImageOps.applyFilter(contrastFilter, inputAllocation, outputAllocation, filteredBitmap, values[0] - 180);
                        break;

                    case VIGNETTE_OPERATION:
                        result = ImageOps.applyFilter(vignetteFilter, inputAllocation, outputAllocation, filteredBitmap, values[0] - 100);
                        break;

                    case PIXELATE_OPERATION:
                        result = ImageOps.applyFilter(pixelateFilter, inputAllocation, outputAllocation, filteredBitmap, values[0]);
                        break;

                    case SATURATION_OPERATION:
                        result = ImageOps.applyFilter(saturationFilter, inputAllocation, outputAllocation, filteredBitmap, values[0] - 100);
                        break;

                    case EXPOSURE_OPERATION:
                        result = ImageOps.applyFilter(exposureFilter, inputAllocation, outputAllocation, filteredBitmap, values[0] - 100);
                        break;

                    case WARMTH_OPERATION:
                        result = ImageOps.applyFilter(warmthFilter, inputAllocation, outputAllocation, filteredBitmap, values[0] - 100);
                        break;

                    case SHARPNESS_OPERATION:
                        // Position 5 gives -10, which applySharpness treats as a blur of radius
                        // 10.
                        result = applySharpness(values[0] - 15);
                        break;

                    case ROUND_OPERATION:
                        int[] pixelsCopy = new int[pixels.length];
                        // Pass a copy so that each change starts from the original pixels
                        System.arraycopy(pixels, 0, pixelsCopy, 0, pixels.length);
                        result = ImageOps.roundCorners(filteredBitmap, pixelsCopy, originalBitmap.getWidth(), originalBitmap.getHeight(), values[0]);
                        break;
                }
            } catch (Exception e) {
                // On failure no image is returned and the current one stays
            }
            // Null when the type matches no case or any exception was swallowed above.
            return result;
        }

        /**
         * Runs on the main thread after doInBackground. A null result keeps whatever image is
         * already shown.
         */
        protected void showFilteredImage (Bitmap result) {
            if (result != null) {
                activity.dsMainImageView.setImageBitmap(result);
            }
        }
    }

    public SeekBarFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getInt returns 0 when TYPE is absent, which is the same as the default.
        toolType = (getArguments() != null) ? getArguments().getInt(TYPE) : 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_ds_photo_editor_seekbar, container, false);

        activity = (IxmeNiaActivity) getActivity();

        // If the main image view has no drawable, getBitmap is called on null and throws
        // NullPointerException. That lands in the catch below, which reports the error and leaves
        // this screen.
        try {
            Drawable d = activity.dsMainImageView.getDrawable();
            activity.saveCurrentDrawable(d);
            activity.seekBarValue = -1000; // Lower than any seek bar value

            originalBitmap = ((BitmapDrawable) d).getBitmap();
            // A mutable copy, so filter output can be written into it while originalBitmap keeps
            // the untouched pixels.
            filteredBitmap = originalBitmap.copy(originalBitmap.getConfig(), true);

            renderScript = RenderScript.create(activity);
            inputAllocation = Allocation.createFromBitmap(renderScript, originalBitmap);
            // Same type as the input, so the output has the bitmap's dimensions and pixel format.
            outputAllocation = Allocation.createTyped(renderScript, inputAllocation.getType());

            SeekBar seekBar = view.findViewById(R.id.ds_photo_editor_seekbar);
            // Each case creates only its own filter. The other filter fields stay null, which the
            // null checks in onDestroy depend on.
            switch (toolType) {

                case BRIGHTNESS_OPERATION:
                    brightnessFilter = new BrightnessFilter(renderScript);
                    seekBar.setMax(200);
                    // Starting at the midpoint makes filterImage's shifted value 0, no change, for
                    // the centred tools.
                    seekBar.setProgress(seekBar.getMax() / 2);
                    activity.updateTopbarTitle(getString(R.string.ds_photo_editor_main_bottom_bar_brightness));
                    break;

                case CONTRAST_OPERATION:
                    seekBar.setMax(360);
                    contrastFilter = new ContrastFilter(renderScript);
                    seekBar.setProgress(seekBar.getMax() / 2);
                    activity.updateTopbarTitle(getString(R.string.ds_photo_editor_main_bottom_bar_contrast));
                    break;

                case VIGNETTE_OPERATION:
                    vignetteFilter = new VignetteFilter(renderScript);
                    seekBar.setMax(200);
                    seekBar.setProgress(seekBar.getMax() / 2);
                    activity.updateTopbarTitle(getString(R.string.ds_photo_editor_main_bottom_bar_vignette));
                    break;

                case PIXELATE_OPERATION:
                    pixelateFilter = new PixelateFilter(renderScript);
                    seekBar.setMax(60);
                    seekBar.setProgress(0);
                    activity.updateTopbarTitle(getString(R.string.ds_photo_editor_main_bottom_bar_pixelate));
                    break;

                case SATURATION_OPERATION:
                    saturationFilter = new SaturationFilter(renderScript);
                    seekBar.setMax(200);
                    seekBar.setProgress(seekBar.getMax() / 2);
                    activity.updateTopbarTitle(getString(R.string.ds_photo_editor_main_bottom_bar_saturation));
                    break;

                case EXPOSURE_OPERATION:
                    exposureFilter = new ExposureFilter(renderScript);
                    seekBar.setMax(200);
                    seekBar.setProgress(seekBar.getMax() / 2);
                    activity.updateTopbarTitle(getString(R.string.ds_photo_editor_main_bottom_bar_exposure));
                    break;

                case WARMTH_OPERATION:
                    warmthFilter = new WarmthFilter(renderScript);
                    seekBar.setMax(200);
                    seekBar.setProgress(seekBar.getMax() / 2);
                    activity.updateTopbarTitle(getString(R.string.ds_photo_editor_main_bottom_bar_warmth));
                    break;

                case SHARPNESS_OPERATION:
                    // The blur intrinsic uses four unsigned bytes per pixel to match the
                    // allocations created from the bitmap.
                    blurFilter = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
                    sharpnessFilter = new SharpnessFilter(renderScript);
                    seekBar.setMax(30);
                    seekBar.setProgress(seekBar.getMax() / 2);
                    activity.updateTopbarTitle(getString(R.string.ds_photo_editor_main_bottom_bar_sharpness));
                    break;

                case ROUND_OPERATION:
                    // Reads every pixel once. For example, a 1000 by 800 image gives 800000 ints,
                    // copied again on each round-corner change.
                    pixels = new int[originalBitmap.getWidth() * originalBitmap.getHeight()];
                    originalBitmap.getPixels(pixels, 0, originalBitmap.getWidth(), 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight());
                    // Caps the radius at a third of the shorter side and at most 800. A 1200 by
                    // 900 image allows 300, while 3000 by 4000 gives 1000, which is capped to 800.
                    seekBar.setMax(Math.min(Math.min(originalBitmap.getWidth(), originalBitmap.getHeight()) / 3, 800));
                    seekBar.setProgress(0);
                    activity.updateTopbarTitle(getString(R.string.ds_photo_editor_main_bottom_bar_round));
                    break;

                default:
                    break;
            }
            // Attached only after the range and start position are set, so those programmatic
            // setProgress calls do not start a FilterTask.
            seekBar.setOnSeekBarChangeListener(this);

        } catch (NullPointerException e) {
            // The inflated view is still returned, but popping the back stack removes this
            // fragment.
            Toast.makeText(activity, getString(R.string.ds_photo_editor_error_unknown), Toast.LENGTH_LONG).show();
            getFragmentManager().popBackStack();
        }

        return view;
    }

    /**
     * Synchronized on the same object FilterTask locks in doInBackground. Destruction therefore
     * waits for a filter run in progress, and a later run starts only after cleanup has finished.
     */
    @Override
    public synchronized void onDestroy() {
        // Release resources
        if (inputAllocation != null) {
            inputAllocation.destroy();
        }

        if (outputAllocation != null) {
            outputAllocation.destroy();
        }

        if (renderScript != null) {
            renderScript.destroy();
        }

        if (brightnessFilter != null) {
            brightnessFilter.destroy();
        }

        if (contrastFilter != null) {
            contrastFilter.destroy();
        }
        
        if (saturationFilter != null) {
            saturationFilter.destroy();
        }
        
        if (exposureFilter != null) {
            exposureFilter.destroy();
        }
        
        if (warmthFilter != null) {
            warmthFilter.destroy();
        }

        if (pixelateFilter != null) {
            pixelateFilter.destroy();
        }

        if (blurFilter != null) {
            blurFilter.destroy();
        }

        if (sharpnessFilter != null) {
            sharpnessFilter.destroy();
        }

        if (vignetteFilter != null) {
            vignetteFilter.destroy();
        }
        
        super.onDestroy();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Fires for every change, from the user or from code, and queues one task per change with
        // the bar's current position.
        new FilterTask().execute(seekBar.getProgress());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Records the position once the finger lifts. Until then the host still holds the -1000
        // set in onCreateView.
        activity.seekBarValue = seekBar.getProgress();
    }

    /**
     * Works from inputAllocation, the original pixels, so each call starts fresh rather than
     * building on the previous result. A value below zero only blurs with radius equal to its
     * magnitude. Zero or above blurs with radius 8 and uses that as the blurred reference for the
     * sharpness filter, with amount value / 6. For example, 12 gives 2.0, and 0 gives amount 0.
     */
    private Bitmap applySharpness (int value) {
        try {
            // Allocation for the blurred image
            Allocation tmpAllocation = Allocation.createTyped(renderScript, inputAllocation.getType());
            // Apply blur
            blurFilter.setInput(inputAllocation);
            // The bar's range yields values from -15 to 15, so this branch sees radii 1 to 15,
            // inside the blur's limit of 25.
            if (value < 0) {
                float fVal = -value;
                if (fVal > 0 && fVal <= 25) {
                    // Apply blur as it is
                    blurFilter.setRadius(fVal);
                    blurFilter.forEach(tmpAllocation);
                    tmpAllocation.copyTo(filteredBitmap);
                }
            } else {
                // Apply blur and then sharpness
                blurFilter.setRadius(8f);
                blurFilter.forEach(tmpAllocation);
                sharpnessFilter.setBlurred(tmpAllocation);
                float fVal = (float) value / 6;
                sharpnessFilter.setAmount(fVal);
                // Execute sharpness
                sharpnessFilter.run(inputAllocation, outputAllocation);
                // Writes into the same filteredBitmap object that is returned and shown.
                outputAllocation.copyTo(filteredBitmap);
            }
            if (tmpAllocation != null) {
                // The temporary allocation is created on every call, so it is released before
                // returning.
                tmpAllocation.destroy();
            }
            
        } catch (RSIllegalArgumentException rS) {
            // Null makes showFilteredImage keep the current image.
            return null; 
        }
        return filteredBitmap;
    }
}
