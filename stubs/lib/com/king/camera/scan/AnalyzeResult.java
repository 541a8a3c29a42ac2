/*
 * Stand-in for jenly1314 camera-scan (com.king.camera.scan.AnalyzeResult): not served here.
 */
package com.king.camera.scan;

import android.graphics.Bitmap;

public class AnalyzeResult<T> {
    private final Bitmap bitmap;
    private final T result;

    public AnalyzeResult(Bitmap bitmap, T result) {
        this.bitmap = bitmap;
        this.result = result;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public T getResult() {
        return result;
    }
}
