/*
 * Runs ML Kit text recognition on camera frames and looks for a line of exactly twelve hex digits.
 * The first such line, in upper case, goes back to the activity as the "text" extra with
 * RESULT_OK. Unlike the base scan, beep and vibration fire only when a line matches. That feedback
 * comes from a separate BeepManager, which is closed when the view is destroyed.
 */
package com.dc.bm6_intact.mvp.view.code;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dc.bm6_intact.R;
import com.google.mlkit.vision.text.Text;
import com.king.camera.scan.AnalyzeResult;
import com.king.camera.scan.CameraScan;
import com.king.camera.scan.analyze.Analyzer;
import com.king.camera.scan.manager.BeepManager;
import com.king.mlkit.vision.text.analyze.TextRecognitionAnalyzer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextFragment extends BaseScanFragment<Text> {
    public BeepManager resultHandler;

    @Override
    public Analyzer<Text> createAnalyzer() {
        return new TextRecognitionAnalyzer();
    }

    @Override
    public void configureScan(@NonNull CameraScan<Text> cameraScan) {
        super.configureScan(cameraScan);
        // The text analyzer returns results for any recognized text, so the scan's built-in beep
        // and vibration are turned off. Feedback comes from resultHandler, only after a line
        // matches.
        getCameraScan().setVibrate(false).setPlayBeep(false);

        resultHandler = new BeepManager(context);
        resultHandler.setPlayBeep(true);
        resultHandler.setVibrate(true);
    }

    @Override
    public String getHintText() {
        return getString(R.string.scan_qrcode_hint_text);
    }

    @Override
    public void onScanResultCallback(@NonNull AnalyzeResult<Text> result) {
        String text = result.getResult().getText();
        if (TextUtils.isEmpty(text)) {
            return;
        }

        // Each line of recognized text is tested on its own, so a matching value must be alone on
        // its line.
        String[] array = text.split("\n");
        if(array.length == 0) return;

        for (String item : array) {
            // The line is upper-cased first, so the returned value is always in upper case,
            // whatever case was recognized.
            item = item.toUpperCase();

            // The anchors make the whole line match: six pairs of hex digits, twelve characters in
            // all. "a1b2c3d4e5f6" becomes "A1B2C3D4E5F6" and matches. "A1:B2:C3:D4:E5:F6", with
            // colons, or an 11-digit line does not match.
            Pattern p = Pattern.compile("^([0-9a-fA-F]{2}){5}[0-9a-fA-F]{2}$");
            Matcher m = p.matcher(item);
            if(m.find()){
                // Analysis stops at the first match. The break returns only the first matching
                // line, even if later lines also match.
                getCameraScan().setAnalyzeImage(false);
                resultHandler.playBeepSoundAndVibrate();

                Intent intent = new Intent();
                intent.putExtra("text",item);
                requireActivity().setResult(Activity.RESULT_OK,intent);
                requireActivity().finish();
                break;
            }
        }
    }


    @Override
    public void onDestroyView() {
        // Releases the BeepManager created in configureScan.
        if (resultHandler != null) {
            resultHandler.close();
        }
        super.onDestroyView();
    }

}
