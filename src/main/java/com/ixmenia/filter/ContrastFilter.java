/*
 * Contrast kernel run by PixelFilter.run: each colour channel is moved away from or towards 128 by
 * one factor, alpha is kept, and argb clamps the result.
 */
package com.ixmenia.filter;

import android.graphics.Color;
import android.support.v8.renderscript.RenderScript;

/**
 * Spreads the channels from mid grey by (value + 180) / 180: -180 gives flat grey, 180 twice the contrast.
 */
public class ContrastFilter extends PixelFilter {

    public ContrastFilter(RenderScript renderScript) {
        super(renderScript);
    }

    @Override
    protected int apply(int[] pixels, int x, int y, int width, int height) {
        int color = pixels[y * width + x];
        // value 90 gives factor 1.5, so red 200 becomes 128 + 72 * 1.5 = 236.
        float factor = (value + 180) / 180f;
        return argb(Color.alpha(color), 128 + (Color.red(color) - 128) * factor,
                128 + (Color.green(color) - 128) * factor, 128 + (Color.blue(color) - 128) * factor);
    }
}
