/*
 * Brightness kernel run by PixelFilter.run: red, green and blue all move by one shared offset,
 * alpha stays as it is, and argb clamps each channel to 0..255.
 */
package com.ixmenia.filter;

import android.graphics.Color;
import android.support.v8.renderscript.RenderScript;

/**
 * Adds the value, -100..100, to every channel, scaled so that 100 adds half the channel range.
 */
public class BrightnessFilter extends PixelFilter {

    public BrightnessFilter(RenderScript renderScript) {
        super(renderScript);
    }

    @Override
    protected int apply(int[] pixels, int x, int y, int width, int height) {
        int color = pixels[y * width + x];
        // value 100 gives 25500 / 200f = 127.5, and value -100 gives -127.5.
        float offset = value * 255 / 200f;
        return argb(Color.alpha(color), Color.red(color) + offset, Color.green(color) + offset, Color.blue(color) + offset);
    }
}
