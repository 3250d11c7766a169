/*
 * Sharpening kernel run by PixelFilter.run. setBlurred must be called before run, and each channel
 * is pushed away from its blurred value by amount. The kernel ignores the inherited value.
 */
package com.ixmenia.filter;

import android.graphics.Color;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.RenderScript;

/**
 * Unsharp mask: each channel becomes in + amount * (in - blurred), with blurred set beforehand. An
 * amount of 0 changes nothing.
 */
public class SharpnessFilter extends PixelFilter {
    private int[] blurred;
    private float amount;

    public SharpnessFilter(RenderScript renderScript) {
        super(renderScript);
    }

    public void setBlurred(Allocation blurredAllocation) {
        blurred = new int[blurredAllocation.getType().getX() * blurredAllocation.getType().getY()];
        // The array is indexed like the source pixels, so the blurred allocation must have the
        // same width and height as the one passed to run.
        blurredAllocation.copyTo(blurred);
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    @Override
    protected int apply(int[] pixels, int x, int y, int width, int height) {
        int color = pixels[y * width + x];
        int blur = blurred[y * width + x];
        // amount 1, red 150 against blurred 130: 150 + 1 * 20 = 170.
        return argb(Color.alpha(color), Color.red(color) + amount * (Color.red(color) - Color.red(blur)),
                Color.green(color) + amount * (Color.green(color) - Color.green(blur)),
                Color.blue(color) + amount * (Color.blue(color) - Color.blue(blur)));
    }
}
