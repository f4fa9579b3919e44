// Stand-in for ML Kit barcode scanning: one code found, with its value and its box in pixels.
package com.google.mlkit.vision.barcode;

import android.graphics.Rect;

public class Barcode {
    public static final int FORMAT_CODE_128 = 1, FORMAT_CODE_39 = 2, FORMAT_CODE_93 = 4, FORMAT_CODABAR = 8,
            FORMAT_DATA_MATRIX = 16, FORMAT_EAN_13 = 32, FORMAT_EAN_8 = 64, FORMAT_ITF = 128, FORMAT_QR_CODE = 256,
            FORMAT_UPC_A = 512, FORMAT_UPC_E = 1024, FORMAT_PDF417 = 2048, FORMAT_AZTEC = 4096;

    private final String rawValue;
    private final Rect boundingBox;
    private final int format;

    public Barcode(String rawValue, Rect boundingBox, int format) {
        this.rawValue = rawValue;
        this.boundingBox = boundingBox;
        this.format = format;
    }

    public String getRawValue() {
        return rawValue;
    }

    public Rect getBoundingBox() {
        return boundingBox;
    }

    public int getFormat() {
        return format;
    }
}
