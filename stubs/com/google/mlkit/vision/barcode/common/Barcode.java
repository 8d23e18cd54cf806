// Stand-in for ML Kit's com.google.mlkit.vision.barcode.common.Barcode (ML Kit is not served).
package com.google.mlkit.vision.barcode.common;

import android.graphics.Rect;

public class Barcode {
    /**
     * Only two of ML Kit's format constants exist here.
     */
    public static final int FORMAT_QR_CODE = 256;
    public static final int FORMAT_AZTEC = 4096;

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
