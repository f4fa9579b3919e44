/*
 * A static-only helper; the private constructor prevents instances.
 */
package app.util;

/**
 * Builds Flutter channel and entrypoint names by joining their parts, the way ViewPlugin builds
 * viewType + "MethodChannel": "VinScanner" and "EmbeddedMethodChannel" give
 * "VinScannerEmbeddedMethodChannel".
 */
public final class ChannelNames {
    private ChannelNames() {
    }

    /**
     * Plain concatenation with no separator. A null part becomes the text null.
     */
    public static String join(String first, String second) {
        return first + second;
    }
}
