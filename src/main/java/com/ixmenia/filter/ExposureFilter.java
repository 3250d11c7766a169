/*
 * Exposure kernel run by PixelFilter.run: red, green and blue are scaled by one factor computed
 * from value, alpha is kept, and argb clamps the results.
 */
package com.ixmenia.filter;

import android.graphics.Color;
import android.support.v8.renderscript.RenderScript;

/**
 * Multiplies the channels by 2 to the power value / 50: the value -100..100 is two stops either way.
 */
public class ExposureFilter extends PixelFilter {

    public ExposureFilter(RenderScript renderScript) {
        super(renderScript);
    }

    @Override
    protected int apply(int[] pixels, int x, int y, int width, int height) {
        int color = pixels[y * width + x];
        // value 50 gives 2^1 = 2, so red 100 becomes 200; value 0 gives factor 1.
        float factor = (float) Math.pow(2, value / 50f);
        return argb(Color.alpha(color), Color.red(color) * factor, Color.green(color) * factor, Color.blue(color) * factor);
    }
}
