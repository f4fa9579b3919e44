// Stand-in for ML Kit barcode scanning: one code found, with its value and its box in pixels.
package com.google.mlkit.vision.barcode;

import android.graphics.Rect;

public class Barcode {
    private final String rawValue;
    private final Rect boundingBox;

    public Barcode(String rawValue, Rect boundingBox) {
        this.rawValue = rawValue;
        this.boundingBox = boundingBox;
    }

    public String getRawValue() {
        return rawValue;
    }

    public Rect getBoundingBox() {
        return boundingBox;
    }
}
