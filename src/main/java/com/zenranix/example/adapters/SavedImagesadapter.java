/*
 * Shows an array of saved ImageItem records as rows, with the row count taken from the array
 * length. The first time a row is built, its layout is inflated and its image and progress views
 * are cached in a ViewHolder stored in the view's tag. Recycled rows read that holder back
 * instead. Picasso then loads each image from the item's stored URI string and hides the row's
 * progress view once loading succeeds.
 */
package com.zenranix.example.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ahmed.screenshot.R;
import com.zenranix.example.model.ImageItem;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class SavedImagesadapter extends BaseAdapter implements View.OnClickListener {

    private final Context mContext;
    /**
     * getView indexes this array directly, so it must be non-null and each position must lie
     * within its bounds.
     */
    private final ImageItem[] imageItems;

    public SavedImagesadapter(Context context, ImageItem[] imageItems) {
        this.mContext = context;
        this.imageItems = imageItems;
    }

    @Override
    public int getCount() {
        return imageItems.length;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ImageItem imageItem = imageItems[position];

        ViewHolder holder;

        // Only a fresh row is inflated and searched for its child views; a recycled row reuses the
        // holder already attached through setTag.
        if (convertView == null) {
            // Passing no parent means the parent's layout params are not applied to the inflated
            // root.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.linearlayout_image_item, null);
            holder = new ViewHolder();

            holder.imageView = convertView.findViewById(R.id.ivImageItem);
            holder.progress = convertView.findViewById(R.id.progress);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        BitmapFactory.decodeByteArray(imageItem.getImageBytes(), 0, imageItem.getImageBytes().length);

        final ViewHolder finalHolder = holder;

        // The image comes from the item's URI string, not its byte array; the progress view stays
        // visible until onSuccess hides it.
        Picasso.with(mContext)
                .load(Uri.parse(imageItem.getImagePathUriString()))
                .into(holder.imageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        finalHolder.progress.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {

                    }
                });

        return convertView;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Caches one row's views so that they are looked up only once per inflated row.
     */
    static class ViewHolder {
        ImageView imageView;
        View progress;
    }
}
