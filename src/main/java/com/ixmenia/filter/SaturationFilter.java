/*
 * Saturation kernel run by PixelFilter.run: red, green and blue are pushed away from or pulled
 * towards the pixel's weighted luminance by one factor, and alpha is kept.
 */
package com.ixmenia.filter;

import android.graphics.Color;
import android.support.v8.renderscript.RenderScript;

/**
 * Moves each channel from the pixel's luminance by (value + 100) / 100: -100 gives grey.
 */
public class SaturationFilter extends PixelFilter {

    public SaturationFilter(RenderScript renderScript) {
        super(renderScript);
    }

    @Override
    protected int apply(int[] pixels, int x, int y, int width, int height) {
        int color = pixels[y * width + x];
        float factor = (value + 100) / 100f;
        // The weights add up to 1, so a grey pixel has a luminance equal to its level and stays
        // unchanged at any value.
        float luminance = 0.299f * Color.red(color) + 0.587f * Color.green(color) + 0.114f * Color.blue(color);
        return argb(Color.alpha(color), luminance + (Color.red(color) - luminance) * factor,
                luminance + (Color.green(color) - luminance) * factor, luminance + (Color.blue(color) - luminance) * factor);
    }
}
