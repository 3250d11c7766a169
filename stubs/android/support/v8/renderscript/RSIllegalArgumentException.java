// Stand-in for the RenderScript support library's exception for an argument out of range.
package android.support.v8.renderscript;

/**
 * Extends RuntimeException directly, unlike the library, where it extends RSRuntimeException.
 */
public class RSIllegalArgumentException extends RuntimeException {
    public RSIllegalArgumentException(String message) {
        super(message);
    }
}
