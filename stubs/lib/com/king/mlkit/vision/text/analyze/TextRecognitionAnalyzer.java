/*
 * Stand-in for jenly1314 MLKit (com.king.mlkit.vision.text.analyze.TextRecognitionAnalyzer): not
 * served here, and there is no OCR engine: it recognizes no text in any frame.
 */
package com.king.mlkit.vision.text.analyze;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.mlkit.vision.text.Text;
import com.king.camera.scan.AnalyzeResult;
import com.king.camera.scan.analyze.Analyzer;

public class TextRecognitionAnalyzer implements Analyzer<Text> {

    @Nullable
    @Override
    public AnalyzeResult<Text> analyze(@NonNull Bitmap frame) {
        return null;
    }
}
