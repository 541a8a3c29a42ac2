/*
 * Scans barcodes through ML Kit. It returns the first barcode's raw value to the hosting activity
 * as the "text" extra with RESULT_OK, then closes that activity.
 */
package com.dc.bm6_intact.mvp.view.code;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.dc.bm6_intact.R;

import com.google.mlkit.vision.barcode.common.Barcode;
import com.king.camera.scan.AnalyzeResult;
import com.king.camera.scan.analyze.Analyzer;
import com.king.mlkit.vision.barcode.analyze.BarcodeScanningAnalyzer;

import java.util.List;

public class CodeFragment extends BaseScanFragment<List<Barcode>> {
    @Override
    public Analyzer<List<Barcode>> createAnalyzer() {
        return new BarcodeScanningAnalyzer(0, new int[0]);
    }

    @Override
    public String getHintText() {
        return getString(R.string.scan_barcode_hint_text);
    }

    @Override
    public void onScanResultCallback(@NonNull AnalyzeResult<List<Barcode>> result) {
        // Analysis stops before the activity finishes, so later frames do not deliver more
        // results.
        getCameraScan().setAnalyzeImage(false);

        // Only the first barcode in the result list is used; any others found in the same frame
        // are ignored.
        String barcode = result.getResult().get(0).getRawValue();
        Intent intent = new Intent();
        intent.putExtra("text",barcode);
        requireActivity().setResult(Activity.RESULT_OK,intent);
        requireActivity().finish();

    }
}
