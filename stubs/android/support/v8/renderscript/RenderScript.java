// Stand-in for the RenderScript support library's context, which no registry serves: scripts here run
// in plain Java on the calling thread, so the context holds nothing.
package android.support.v8.renderscript;

import android.content.Context;

public class RenderScript {
    private RenderScript() {
    }

    public static RenderScript create(Context context) {
        return new RenderScript();
    }

    /**
     * Does nothing, unlike the library, which tears down the context.
     */
    public void destroy() {
    }
}
