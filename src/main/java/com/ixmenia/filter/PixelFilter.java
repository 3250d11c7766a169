/*
 * Base for per-pixel kernels. setValue stores the slider value, and run copies the input
 * Allocation into an int array and calls the subclass's apply once per index. The results go to a
 * separate array and then to the output Allocation. Because apply always reads the untouched
 * source array, a kernel can look at neighbours without seeing its own output.
 */
package com.ixmenia.filter;

import android.graphics.Color;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.RenderScript;

/**
 * Base of the slider filters: a kernel run once per pixel over an Allocation's ARGB pixels. value is
 * the slider's signed value, where 0 leaves every pixel as it is.
 */
public abstract class PixelFilter {
    protected int value;

    protected PixelFilter(RenderScript renderScript) {
    }

    public void setValue(int value) {
        this.value = value;
    }

    public void run(Allocation in, Allocation out) {
        int width = in.getType().getX();
        int height = in.getType().getY();
        int[] pixels = new int[width * height];
        in.copyTo(pixels);
        int[] result = new int[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            // Index i maps back to column i % width and row i / width; with width 4, i 9 gives x
            // 1, y 2.
            result[i] = apply(pixels, i % width, i / width, width, height);
        }
        out.copyFrom(result);
    }

    /**
     * Returns the new colour of the pixel at x, y of the width × height pixels.
     */
    protected abstract int apply(int[] pixels, int x, int y, int width, int height);

    protected static int argb(int alpha, float red, float green, float blue) {
        return Color.argb(alpha, clamp(red), clamp(green), clamp(blue));
    }

    private static int clamp(float channel) {
        // Rounds to the nearest integer, then limits to 0..255: 300.4 gives 255, -3 gives 0 and
        // 127.5 gives 128.
        return Math.max(0, Math.min(255, Math.round(channel)));
    }

    public void destroy() {
    }
}
