/*
 * Static helpers that tools call to produce the next image: a matrix flip or rotation, a
 * PixelFilter run written into a reused bitmap, and corner rounding into an existing bitmap. None
 * of them keeps state between calls.
 */
package com.ixmenia.sdk.imaging;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.support.v8.renderscript.Allocation;

import com.ixmenia.filter.PixelFilter;

/**
 * Image operations shared by the editor's tools. Each returns the bitmap to show.
 */
public class ImageOps {

    /**
     * operation: 1 flip horizontal, 2 flip vertical, 3 rotate left, 4 rotate right. Any other value
     * returns the bitmap unchanged.
     */
    public static Bitmap transform(Context context, Bitmap bitmap, int operation) {
        Matrix matrix = new Matrix();
        switch (operation) {
            case 1:
                // Mirrors about x = 0; createBitmap moves the mapped bounds back to the origin, so
                // no extra translation is needed.
                matrix.setScale(-1, 1);
                break;
            case 2:
                matrix.setScale(1, -1);
                break;
            case 3:
                matrix.setRotate(-90);
                break;
            case 4:
                matrix.setRotate(90);
                break;
            default:
                return bitmap;
        }
        // Rotations swap width and height: 800 × 600 turned either way gives 600 × 800.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Runs the filter with the given value from in to out and copies the result into the bitmap,
     * which must have the allocations' size.
     */
    public static Bitmap applyFilter(PixelFilter filter, Allocation in, Allocation out, Bitmap into, int value) {
        // Must come before run, since run reads value for every pixel.
        filter.setValue(value);
        filter.run(in, out);
        // into is filled in place and returned, so one bitmap can serve repeated slider updates.
        out.copyTo(into);
        return into;
    }

    /**
     * Writes the width × height pixels into the bitmap with each corner cut to a quarter circle of
     * the given radius: pixels outside it become transparent. The pixels array is changed.
     */
    public static Bitmap roundCorners(Bitmap into, int[] pixels, int width, int height, int radius) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // The nearest point of the inner rectangle whose corners are the circles' centres
                int dx = x - Math.max(radius, Math.min(x, width - 1 - radius));
                int dy = y - Math.max(radius, Math.min(y, height - 1 - radius));
                if (dx * dx + dy * dy > radius * radius) {
                    pixels[y * width + x] = 0;
                }
            }
        }
        // The cleared pixels show as transparent only once the bitmap is marked as having alpha.
        into.setHasAlpha(true);
        into.setPixels(pixels, 0, width, 0, 0, width, height);
        return into;
    }
}
