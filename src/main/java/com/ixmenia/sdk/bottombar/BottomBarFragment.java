/*
 * Shows a horizontally scrolling row of editing-tool buttons and turns each click into either a
 * sub-fragment swapped into the activity's bottom-bar container or a separate activity started for
 * a result. Before any listener is attached, the buttons whose child indexes arrive in the
 * TOOLS_TO_HIDE argument are set to GONE, so hidden tools never respond. Each tool branch also
 * writes a number into the host's toolType field. The bar's horizontal scroll offset is saved in
 * onPause and reapplied in onResume, so the bar reopens at the position the user left.
 */
package com.ixmenia.sdk.bottombar;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.ixmenia.sdk.R;
import com.ixmenia.sdk.activity.IxmeNiaActivity;
import com.ixmenia.sdk.activity.IxmeNiaCropActivity;
import com.ixmenia.sdk.activity.IxmeNiaStickerActivity;
import com.ixmenia.sdk.activity.IxmeNiaTextActivity;

public class BottomBarFragment extends Fragment implements View.OnClickListener {

    /**
     * Host captured in onCreateView; every click branch reaches the fragment manager, the HD
     * bitmap and the shared fields through it.
     */
    private IxmeNiaActivity activity;
    private HorizontalScrollView scrollView;
    /**
     * Offset saved in onPause. It is kept on the fragment instance rather than read from the view,
     * so onResume can reapply it to the scroll view that onCreateView stores.
     */
    private int scrollX;

    public BottomBarFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_ds_photo_editor_main_bottom_bar, container, false);

        // This cast requires the host to be a IxmeNiaActivity. Any other host throws
        // ClassCastException here.
        activity = (IxmeNiaActivity) getActivity();
        scrollView = view.findViewById(R.id.ds_photo_editor_main_bottom_bar_scroll_view);

        LinearLayout buttonContainer = view.findViewById(R.id.ds_photo_editor_main_bottom_bar_button_container);

        // Check for tools to hide
        int[] toolsToHide = getArguments().getIntArray(IxmeNiaActivity.TOOLS_TO_HIDE);

        if (toolsToHide != null && toolsToHide.length > 0) {
            for (int i=0; i<toolsToHide.length; i++) {
                // Entries are child positions in the button container, not view ids. For example,
                // {0, 2} hides the first and third buttons. getChildAt returns null for an
                // out-of-range index, so such entries are skipped, and a duplicate only hides the
                // same button again.
                View buttonToHide = buttonContainer.getChildAt(toolsToHide[i]);
                if (buttonToHide != null) {
                    buttonToHide.setVisibility(View.GONE);
                }
            }
        }

        // Runs after the hiding loop, so only buttons still visible get this fragment as their
        // click listener.
        for (int i=0; i<buttonContainer.getChildCount(); i++) {
            View v = buttonContainer.getChildAt(i);
            if (v.getVisibility() != View.GONE) {
                v.setOnClickListener(this);
            }
        }
        
        return view;
    }

    /**
     * Puts the orientation tools in the bottom-bar container. Adding the transaction to the back
     * stack lets the back key pop it and restore the previous content.
     */
    private void showOrientationFragment() {
        OrientationFragment fragment = new OrientationFragment();
        FragmentManager fm = activity.getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.ds_photo_editor_bottom_bar_fragment_container, fragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    /**
     * The operation code goes into the arguments under TYPE, which SeekBarFragment reads in
     * onCreate to pick its filter and range.
     */
    private void showSeekBarFragment(int seekBarType) {
        SeekBarFragment seekBarFragment = new SeekBarFragment();
        FragmentManager fm = activity.getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putInt(SeekBarFragment.TYPE, seekBarType);
        seekBarFragment.setArguments(bundle);
        ft.replace(R.id.ds_photo_editor_bottom_bar_fragment_container, seekBarFragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    private void showFiltersFragment() {
        FiltersFragment filtersFragment = new FiltersFragment();
        FragmentManager fm = activity.getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.ds_photo_editor_bottom_bar_fragment_container, filtersFragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    private void showFrameFragment() {
        FrameFragment frameFragment = new FrameFragment();
        FragmentManager fm = activity.getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.ds_photo_editor_bottom_bar_fragment_container, frameFragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    @Override
    public void onClick(View v) {
        // Each tool branch opens its screen and then stores its tool number in the host's
        // toolType. The last branch opens a web page and leaves toolType unchanged.
        int id = v.getId();
        if (id == R.id.ds_photo_editor_btn_brightness) {
            showSeekBarFragment(SeekBarFragment.BRIGHTNESS_OPERATION);
            activity.toolType = 3;
            
        } else if (id == R.id.ds_photo_editor_btn_contrast) {
            showSeekBarFragment(SeekBarFragment.CONTRAST_OPERATION);
            activity.toolType = 4;

        } else if (id == R.id.ds_photo_editor_btn_saturation) {
            showSeekBarFragment(SeekBarFragment.SATURATION_OPERATION);
            activity.toolType = 8;

        }  else if (id == R.id.ds_photo_editor_btn_exposure) {
            showSeekBarFragment(SeekBarFragment.EXPOSURE_OPERATION);
            activity.toolType = 10;

        }  else if (id == R.id.ds_photo_editor_btn_warmth) {
            showSeekBarFragment(SeekBarFragment.WARMTH_OPERATION);
            activity.toolType = 11;

        } else if (id == R.id.ds_photo_editor_btn_round_corner) {
            showSeekBarFragment(SeekBarFragment.ROUND_OPERATION);
            activity.toolType = 2;

        } else if (id == R.id.ds_photo_editor_btn_pixelate) {
            showSeekBarFragment(SeekBarFragment.PIXELATE_OPERATION);
            activity.toolType = 12;

        } else if (id == R.id.ds_photo_editor_btn_sharpness) {
            showSeekBarFragment(SeekBarFragment.SHARPNESS_OPERATION);
            activity.toolType = 9;

        } else if (id == R.id.ds_photo_editor_btn_vignette) {
            showSeekBarFragment(SeekBarFragment.VIGNETTE_OPERATION);
            activity.toolType = 5;

        } else if (id == R.id.ds_photo_editor_btn_orientation) {
            showOrientationFragment();
            activity.toolType = 7;

        } else if (id == R.id.ds_photo_editor_btn_filters) {
            showFiltersFragment();
            activity.toolType = 0;

        } else if (id == R.id.ds_photo_editor_btn_crop) {
            // Clears the host's intentResult, assigns the full-resolution bitmap to the crop
            // activity's static field before the launch, then starts it for a result with request
            // code 3.
            activity.intentResult = null;
            IxmeNiaCropActivity.original = activity.getHdBitmap();
            Intent intent = new Intent(activity, IxmeNiaCropActivity.class);
            activity.startActivityForResult(intent, 3);
            activity.toolType = 6;
            
        } else if (id == R.id.ds_photo_editor_btn_sticker) {
            // Same steps as the crop branch, for stickers, with request code 1.
            activity.intentResult = null;
            IxmeNiaStickerActivity.original = activity.getHdBitmap();
            Intent intent = new Intent(activity, IxmeNiaStickerActivity.class);
            activity.startActivityForResult(intent, 1);
            activity.toolType = 13;

        } else if (id == R.id.ds_photo_editor_btn_text) {
            // Same steps again, for text, with request code 2.
            activity.intentResult = null;
            IxmeNiaTextActivity.original = activity.getHdBitmap();
            Intent intent = new Intent(activity, IxmeNiaTextActivity.class);
            activity.startActivityForResult(intent, 2);
            activity.toolType = 14;

        } else if (id == R.id.ds_photo_editor_btn_frame) {
            showFrameFragment();
            activity.toolType = 1;

        } else if (id == R.id.ds_photo_editor_btn_sdk) {
            // ACTION_VIEW with a web URI hands the page to whatever app handles it, usually a
            // browser. Because it uses the fragment's startActivity, no result comes back to the
            // host.
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor.example/"));
            startActivity(i);
        }
    }

    @Override
    public void onPause () {
        super.onPause();
        // Read while the view still exists, before the fragment can be replaced and its view
        // rebuilt.
        scrollX = scrollView.getScrollX();
    }

    @Override
    public void onResume () {
        super.onResume();
        // Reapplies the saved offset. After a sub-fragment is popped, this targets the scroll view
        // stored by the latest onCreateView.
        scrollView.setScrollX(scrollX);
    }

}
