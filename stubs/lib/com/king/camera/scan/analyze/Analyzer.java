/*
 * Stand-in for jenly1314 camera-scan (com.king.camera.scan.analyze.Analyzer): not served here.
 * The real one analyzes CameraX ImageProxy frames; here a frame is a Bitmap read by BaseCameraScan.
 */
package com.king.camera.scan.analyze;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.king.camera.scan.AnalyzeResult;

public interface Analyzer<T> {
    /** Returns null when the frame holds nothing this analyzer recognizes. */
    @Nullable
    AnalyzeResult<T> analyze(@NonNull Bitmap frame);
}
