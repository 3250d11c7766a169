/*
 * Vignette kernel run by PixelFilter.run: each pixel's colour channels are scaled by a factor that
 * depends on its position, and alpha is kept.
 */
package com.ixmenia.filter;

import android.graphics.Color;
import android.support.v8.renderscript.RenderScript;

/**
 * Darkens (positive value) or lightens (negative) the picture towards its corners, with the square of the distance from the centre: the centre stays, the corners change by value percent.
 */
public class VignetteFilter extends PixelFilter {

    public VignetteFilter(RenderScript renderScript) {
        super(renderScript);
    }

    @Override
    protected int apply(int[] pixels, int x, int y, int width, int height) {
        int color = pixels[y * width + x];
        // Maps columns onto -1..1; a picture one pixel wide counts as centred, which avoids
        // dividing by zero.
        float dx = width > 1 ? (2f * x / (width - 1) - 1) : 0;
        float dy = height > 1 ? (2f * y / (height - 1) - 1) : 0;
        // At a corner dx² + dy² = 2, so value 50 gives 1 - 0.5 = 0.5 there and 1 at the centre.
        float factor = 1 - value / 100f * (dx * dx + dy * dy) / 2;
        return argb(Color.alpha(color), Color.red(color) * factor, Color.green(color) * factor, Color.blue(color) * factor);
    }
}
