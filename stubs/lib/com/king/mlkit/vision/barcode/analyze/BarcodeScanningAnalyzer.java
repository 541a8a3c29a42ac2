/*
 * Stand-in for jenly1314 MLKit (com.king.mlkit.vision.barcode.analyze.BarcodeScanningAnalyzer):
 * not served here. Decodes the frame with zxing core (served), every format it knows; the app
 * only asks for Barcode.FORMAT_ALL_FORMATS.
 */
package com.king.mlkit.vision.barcode.analyze;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;
import com.king.camera.scan.AnalyzeResult;
import com.king.camera.scan.analyze.Analyzer;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class BarcodeScanningAnalyzer implements Analyzer<List<Barcode>> {
    private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);

    public BarcodeScanningAnalyzer(int barcodeFormat, int... barcodeFormats) {
        // Both format arguments are ignored here, unlike the library, which passes them to ML
        // Kit's scanner options; zxing gets only the TRY_HARDER hint.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
    }

    @Nullable
    @Override
    public AnalyzeResult<List<Barcode>> analyze(@NonNull Bitmap frame) {
        int width = frame.getWidth();
        int height = frame.getHeight();
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        try {
            Result[] results = new GenericMultipleBarcodeReader(new MultiFormatReader()).decodeMultiple(image, hints);
            List<Barcode> barcodes = new ArrayList<>();
            for (Result result : results) {
                barcodes.add(new Barcode(result.getText()));
            }
            return new AnalyzeResult<>(frame, barcodes);
        } catch (NotFoundException e) {
            return null;
        }
    }
}
