// Stand-in for the RenderScript support library's Gaussian blur, in plain Java over ARGB pixels.
package android.support.v8.renderscript;

public class ScriptIntrinsicBlur {
    private Allocation input;
    private float radius = 5f;

    private ScriptIntrinsicBlur() {
    }

    /**
     * Ignores element, unlike the library, which throws RSIllegalArgumentException unless the
     * element is U8 or U8_4.
     */
    public static ScriptIntrinsicBlur create(RenderScript rs, Element element) {
        return new ScriptIntrinsicBlur();
    }

    public void setInput(Allocation input) {
        this.input = input;
    }

    /**
     * Accepts a radius above 0 and up to 25, as RenderScript does.
     */
    public void setRadius(float radius) {
        if (radius <= 0 || radius > 25) {
            throw new RSIllegalArgumentException("Radius out of range (0 < r <= 25).");
        }
        this.radius = radius;
    }

    /**
     * Blurs everything at once on the calling thread, whereas the library queues the kernel to run
     * asynchronously.
     */
    public void forEach(Allocation output) {
        int width = input.getType().getX();
        int height = input.getType().getY();
        int size = (int) Math.ceil(radius);
        double sigma = 0.4 * radius + 0.6;
        float[] weights = new float[2 * size + 1];
        float sum = 0;
        for (int i = -size; i <= size; i++) {
            weights[i + size] = (float) Math.exp(-i * i / (2 * sigma * sigma));
            sum += weights[i + size];
        }
        for (int i = 0; i < weights.length; i++) {
            weights[i] /= sum;
        }
        int[] pixels = new int[width * height];
        input.copyTo(pixels);
        int[] rows = pass(pixels, width, weights, 1, width);
        output.copyFrom(pass(rows, width, weights, width, height));
    }

    /**
     * One direction of the separable blur: step 1 runs along rows of the given length, step width
     * along columns. Edge pixels are repeated past the border.
     */
    private static int[] pass(int[] src, int width, float[] weights, int step, int length) {
        int[] dst = new int[src.length];
        int size = weights.length / 2;
        for (int i = 0; i < src.length; i++) {
            int pos = step == 1 ? i % width : i / width;
            float[] channels = new float[4];
            for (int k = -size; k <= size; k++) {
                int p = Math.max(0, Math.min(length - 1, pos + k));
                int color = src[i + (p - pos) * step];
                for (int c = 0; c < 4; c++) {
                    channels[c] += weights[k + size] * ((color >>> (24 - 8 * c)) & 0xFF);
                }
            }
            int color = 0;
            for (int c = 0; c < 4; c++) {
                color |= Math.round(channels[c]) << (24 - 8 * c);
            }
            dst[i] = color;
        }
        return dst;
    }

    public void destroy() {
    }
}
