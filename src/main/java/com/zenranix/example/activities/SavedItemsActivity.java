/*
 * Shows the stored screenshot records in a grid and offers an edit mode for sharing or deleting
 * several of them at once. Records are reloaded with ImageItem.listAll each time, and grid
 * positions are used as indexes into a fresh listAll result, so everything relies on that call
 * returning records in the same order. Edit mode is nothing more than btnMultiSelection being
 * visible: EditSavedItemsOnClick turns it on together with the share and delete icons, and
 * BtnMultiSelectionOnClick or an emptied store turns it off. In edit mode a tap toggles a check
 * mark inside the cell, and share and delete read the selection back from those marks; otherwise a
 * tap opens the image in ScreenShotActivity.
 */
package com.zenranix.example.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ahmed.screenshot.R;
import com.irozon.sneaker.Sneaker;
import com.zenranix.example.adapters.SavedImagesadapter;
import com.zenranix.example.model.ImageItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SavedItemsActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    static final String TAG = SavedItemsActivity.class.getSimpleName();
    @BindView(R.id.gvSavedItems)
    GridView gvSavedItems;
    @BindView(R.id.btnMultiSelection)
    Button btnMultiSelection;
    @BindView(R.id.btnEdit)
    Button btnEditSavedImages;
    @BindView(R.id.ivShareImages)
    ImageView ivShareSelectedImages;
    @BindView(R.id.ivDeleteSelectedImages)
    ImageView ivDeleteSelectedImages;
    @BindView(R.id.rlMainContaier)
    RelativeLayout rlMainContaier;

    SavedImagesadapter savedImagesadapter;
    List<ImageItem> listSelectedImages = new ArrayList<>();
    int pos = 0;
    HashMap<String, ImageItem> imageItemHashMap = new HashMap<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_items);
        ButterKnife.bind(this);
        gvSavedItems.setOnItemClickListener(this);
        // onStart runs right after this, so the first display builds the adapter twice.
        setAdapter();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Rebuilds from the store each time the screen comes back, picking up records added or
        // removed in the meantime.
        setAdapter();

    }

    private void setAdapter() {
        // A new adapter over a fresh array replaces the old one entirely.
        savedImagesadapter = new SavedImagesadapter(this, convertListToImageItemArray());
        gvSavedItems.setAdapter(savedImagesadapter);
        savedImagesadapter.notifyDataSetChanged();
    }

    private ImageItem[] convertListToImageItemArray() {
        // Passing a presized array lets toArray fill and return that same array; an empty store
        // gives a zero-length array.
        List<ImageItem> imageItems = ImageItem.listAll(ImageItem.class);
        ImageItem[] imageItemArray = new ImageItem[imageItems.size()];
        return imageItems.toArray(imageItemArray);
    }

    public void EditSavedItemsOnClick(View view) {
        // With no records the grid stays out of edit mode and only a message appears; if edit mode
        // is already on, the inner check does nothing.
        if (!ImageItem.listAll(ImageItem.class).isEmpty()) {
            if (btnEditSavedImages.getVisibility() == View.VISIBLE) {
                btnEditSavedImages.setVisibility(View.GONE);
                btnMultiSelection.setVisibility(View.VISIBLE);
                ivDeleteSelectedImages.setVisibility(View.VISIBLE);
                ivShareSelectedImages.setVisibility(View.VISIBLE);
            }
        } else
            Snackbar.make(rlMainContaier, "No Saved Images Yet", Snackbar.LENGTH_LONG).show();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        process(parent, view, position);
    }

    private void process(AdapterView<?> parent, View view, int position) {
        // The visibility of the multi-selection button is the only edit-mode flag.
        if (btnMultiSelection.getVisibility() == View.VISIBLE) {
            multiSelectionVisible(parent, view, position);
        } else
            multiSelectionNonVisible(position);
    }

    private void multiSelectionNonVisible(int position) {
        // The position indexes a fresh listAll, which matches the array the adapter was built from
        // as long as the order is unchanged.
        List<ImageItem> imageItems = ImageItem.listAll(ImageItem.class);
        ImageItem imageItem = imageItems.get(position);
        Intent i = new Intent(this, ScreenShotActivity.class);
        // The stored string is passed on as the "ImagePath" extra.
        i.putExtra("ImagePath", imageItem.getImagePathUriString());
        startActivity(i);
        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);

    }

    private void multiSelectionVisible(AdapterView<?> parent, View view, int position) {
        // The tapped cell itself holds the check mark, wherever the grid is scrolled.
        View checkedView = view.findViewById(R.id.ivCheckedImage);
        if (checkedView.getVisibility() == View.VISIBLE) {
            checkedView.setVisibility(View.GONE);
            delete(position);
        } else {
            checkedView.setVisibility(View.VISIBLE);
            add(position);
        }
    }

    private void delete(int position) {
        List<ImageItem> imageItems = ImageItem.listAll(ImageItem.class);


    }

    private void add(int position) {

    }

    public void ShareOnClick(View view) {
        List<ImageItem> list = getSelectedImageItems();
        if (!list.isEmpty()) {
            // Each stored string is parsed back into a Uri for the EXTRA_STREAM list.
            ArrayList<Uri> uris = new ArrayList<>();
            for (ImageItem imageItem : list) {
                uris.add(Uri.parse(imageItem.getImagePathUriString()));
            }
            Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.setType("*/*");
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            startActivity(Intent.createChooser(intent, getString(R.string.share_using)));
        } else {
            Snackbar.make(rlMainContaier, "Select Images Then Share", Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Selection is read from the cells currently laid out. The i-th child is paired with the stored
     * item at the first visible position plus i, and items without a cell are never included.
     */
    private ArrayList<ImageItem> getSelectedImageItems() {
        List<ImageItem> imageItems = ImageItem.listAll(ImageItem.class);
        ArrayList<ImageItem> selectedImageItems = new ArrayList<>();
        View checkView;
        for (int i = 0; i < gvSavedItems.getChildCount(); i++) {
            checkView = gvSavedItems.getChildAt(i).findViewById(R.id.ivCheckedImage);
            if (checkView.getVisibility() == View.VISIBLE) {
                // Example: if the first visible position is 6 and child 2 carries a mark,
                // imageItems.get(8) is selected.
                selectedImageItems.add(imageItems.get(gvSavedItems.getFirstVisiblePosition() + i));
            }
        }
        return selectedImageItems;
    }

    public void DeleteOnClick(View view) {
        // Nothing is removed until the positive button is pressed; Cancel only closes the dialog.
        new AlertDialog.Builder(this)
                .setIcon(R.mipmap.warining)
                .setTitle("ScreenShot")
                .setMessage("Do you want to delete the selected item(s) ?" +
                        "\nthat can't be undone.")
                .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteTheSelectedItems();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

    private void deleteTheSelectedItems() {
        // The selection has to be read before setAdapter runs, because the marks live in the cells
        // that are about to be replaced.
        List<ImageItem> list = getSelectedImageItems();
        if (!list.isEmpty()) {
            for (ImageItem imageItem : list)
                imageItem.delete();
            Sneaker.with(this)
                    .setTitle("Deleted")
                    .sneakSuccess();
            // Rebuild the grid from what remains in the store.
            setAdapter();
            // With no records left, edit mode is switched off and the Edit button is shown again.
            if (ImageItem.listAll(ImageItem.class).isEmpty()) {
                btnEditSavedImages.setVisibility(View.VISIBLE);
                btnMultiSelection.setVisibility(View.GONE);
                ivShareSelectedImages.setVisibility(View.GONE);
                ivDeleteSelectedImages.setVisibility(View.GONE);
            }
        } else {
            Snackbar.make(rlMainContaier, "Select Images Then Delete", Snackbar.LENGTH_LONG).show();
        }
    }

    public void BtnMultiSelectionOnClick(View view) {
        // Leaves edit mode by hiding the selection controls and showing Edit again.
        if (btnMultiSelection.getVisibility() == View.VISIBLE) {
            btnEditSavedImages.setVisibility(View.VISIBLE);
            btnMultiSelection.setVisibility(View.GONE);
            ivDeleteSelectedImages.setVisibility(View.GONE);
            ivShareSelectedImages.setVisibility(View.GONE);
        }
    }
}
