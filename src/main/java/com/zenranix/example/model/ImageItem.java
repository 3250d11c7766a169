/*
 * Stores a saved image as a Sugar ORM record in SavedImagesTable, holding its raw bytes plus a
 * location kept either as a Uri or as a string. Each constructor sets the bytes and at most one
 * location field, leaving the others null. The adapter loads images only through the string field.
 */
package com.zenranix.example.model;

import android.net.Uri;

import com.orm.SugarRecord;
import com.orm.dsl.Column;
import com.orm.dsl.Table;

@Table(name = "SavedImagesTable")
public class ImageItem extends SugarRecord {


    @Column(name = "ImageBytesClm")
    byte[] imageBytes = null;

    @Column(name = "ImagePathUri")
    Uri imagePathUri;

    @Column(name = "ImagePathUriString")
    String imagePathUriString;

    /**
     * Sugar ORM needs this empty constructor to build instances when it reads rows.
     */
    public ImageItem() {
    }

    public ImageItem(byte[] imageBytes) {
        this.imageBytes = imageBytes;
    }

    public ImageItem(byte[] imageBytes, Uri imagePathUri) {
        this.imageBytes = imageBytes;
        this.imagePathUri = imagePathUri;
    }

    public ImageItem(byte[] imageBytes, String imagePathUriString) {
        this.imageBytes = imageBytes;
        this.imagePathUriString = imagePathUriString;
    }

    public byte[] getImageBytes() {
        return imageBytes;
    }

    public void setImageBytes(byte[] imageBytes) {
        this.imageBytes = imageBytes;
    }

    public Uri getImagePathUri() {
        return imagePathUri;
    }

    public void setImagePathUri(Uri imagePathUri) {
        this.imagePathUri = imagePathUri;
    }

    public String getImagePathUriString() {
        return imagePathUriString;
    }

    public void setImagePathUriString(String imagePathUriString) {
        this.imagePathUriString = imagePathUriString;
    }
}
