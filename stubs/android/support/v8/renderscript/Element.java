// Stand-in for the RenderScript support library's Element: the one kind of cell used here, four
// 8-bit channels, held as one ARGB int.
package android.support.v8.renderscript;

public class Element {
    private static final Element U8_4 = new Element();

    private Element() {
    }

    /**
     * Ignores rs and returns one shared Element, unlike the library, which keeps one per context.
     */
    public static Element U8_4(RenderScript rs) {
        return U8_4;
    }
}
