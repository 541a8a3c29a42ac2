package com.dc.bm6_intact.mvp.view.code;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.dc.bm6_intact.R;

import java.util.List;

import q5.a_2;

/**
 * Scan tab for barcodes; the first decoded entry is returned to the caller as the "text" extra.
 */
public class CodeFragment extends BaseScanFragment<List<a_2>> {
    @Override
    public d6.a_2<List<a_2>> createAnalyzer() {
        return new h6.a_2(0, new int[0]);
    }

    @Override
    public String getHintText() {
        return getString(R.string.scan_barcode_hint_text);
    }

    @Override
    public void B(@NonNull c6.a_2<List<a_2>> result) {
        // Result handling is switched off before finishing, so a later frame cannot deliver a
        // second result.
        getCameraScan().f(false);

        // Assumes the result list has at least one entry; an empty list would throw here.
        String barcode = result.a().get(0).b();
        Intent intent = new Intent();
        intent.putExtra("text",barcode);
        requireActivity().setResult(Activity.RESULT_OK,intent);
        requireActivity().finish();

    }
}
