/*
 * Warmth kernel run by PixelFilter.run: red and blue move in opposite directions by the same
 * shift, while green and alpha are kept.
 */
package com.ixmenia.filter;

import android.graphics.Color;
import android.support.v8.renderscript.RenderScript;

/**
 * Warms (positive value) or cools (negative) the picture: red rises and blue falls by half the value.
 */
public class WarmthFilter extends PixelFilter {

    public WarmthFilter(RenderScript renderScript) {
        super(renderScript);
    }

    @Override
    protected int apply(int[] pixels, int x, int y, int width, int height) {
        int color = pixels[y * width + x];
        // value 40 adds 20 to red and takes 20 from blue, before argb clamps them.
        float shift = value / 2f;
        return argb(Color.alpha(color), Color.red(color) + shift, Color.green(color), Color.blue(color) - shift);
    }
}
