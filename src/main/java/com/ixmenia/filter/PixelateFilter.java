/*
 * Pixelate kernel run by PixelFilter.run: each pixel takes the colour of the top-left pixel of its
 * value-sized block in the source array.
 */
package com.ixmenia.filter;

import android.support.v8.renderscript.RenderScript;

/**
 * Fills each value × value block with the colour of its top-left pixel. A value of 0 or 1 changes nothing.
 */
public class PixelateFilter extends PixelFilter {

    public PixelateFilter(RenderScript renderScript) {
        super(renderScript);
    }

    @Override
    protected int apply(int[] pixels, int x, int y, int width, int height) {
        int color = pixels[y * width + x];
        if (value <= 1) {
            return color;
        }
        // value 4, x 6, y 9: the block starts at 4, 8, so the pixel at (4, 8) is copied.
        return pixels[(y - y % value) * width + (x - x % value)];
    }
}
