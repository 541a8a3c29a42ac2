/*
 * Stand-in for Google ML Kit's Barcode (com.google.mlkit.vision.barcode.common.Barcode): not
 * served here. Filled from a zxing core Result by BarcodeScanningAnalyzer.
 */
package com.google.mlkit.vision.barcode.common;

public class Barcode {
    public static final int FORMAT_ALL_FORMATS = 0;

    private final String rawValue;

    public Barcode(String rawValue) {
        this.rawValue = rawValue;
    }

    public String getRawValue() {
        return rawValue;
    }
}
