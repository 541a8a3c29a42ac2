/*
 * Stand-in for jenly1314 camera-scan (com.king.camera.scan.BaseCameraScan): not served here, and
 * the camera is a device. This camera reads its frames from an image file (frameSource, set by
 * whoever plays the phone's lens) and hands each frame to the analyzer on the main thread until
 * the analyzer recognizes something or the camera stops.
 */
package com.king.camera.scan;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.fragment.app.Fragment;

import com.king.camera.scan.analyze.Analyzer;
import com.king.camera.scan.config.CameraConfig;
import com.king.camera.scan.manager.BeepManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class BaseCameraScan<T> extends CameraScan<T> {
    /** The image file the stand-in camera sees; null or missing means the lens sees nothing. */
    public static volatile File frameSource;
    /** Time between two frames. */
    public static final long FRAME_INTERVAL_MS = 200L;

    private final PreviewView previewView;
    private final BeepManager beepManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable frameTask = this::nextFrame;

    private CameraConfig cameraConfig;
    private Analyzer<T> analyzer;
    private OnScanResultCallback<T> callback;
    private View flashlightView;
    private boolean analyzeImage = true;
    private boolean playBeep;
    private boolean vibrate;
    private boolean torch;
    private boolean started;
    private float darkLightLux;
    private float brightLightLux;

    public BaseCameraScan(@NonNull Fragment fragment, @NonNull PreviewView previewView) {
        this.previewView = previewView;
        this.beepManager = new BeepManager(fragment.requireContext());
    }

    @Override
    public CameraScan<T> setCameraConfig(CameraConfig cameraConfig) {
        // Only stored here; the library applies this config when it binds its CameraX camera.
        this.cameraConfig = cameraConfig;
        return this;
    }

    @Override
    public CameraScan<T> setAnalyzeImage(boolean analyze) {
        this.analyzeImage = analyze;
        return this;
    }

    @Override
    public CameraScan<T> setAnalyzer(Analyzer<T> analyzer) {
        this.analyzer = analyzer;
        return this;
    }

    @Override
    public CameraScan<T> setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
        beepManager.setVibrate(vibrate);
        return this;
    }

    @Override
    public CameraScan<T> setPlayBeep(boolean playBeep) {
        this.playBeep = playBeep;
        beepManager.setPlayBeep(playBeep);
        return this;
    }

    @Override
    public CameraScan<T> setOnScanResultCallback(OnScanResultCallback<T> callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public CameraScan<T> bindFlashlightView(@Nullable View flashlightView) {
        this.flashlightView = flashlightView;
        return this;
    }

    @Override
    public CameraScan<T> setDarkLightLux(float lightLux) {
        // Only stored here; the library hands the dark and bright thresholds to its ambient light
        // sensor helper to show or hide the flashlight view, which this stub never does.
        this.darkLightLux = lightLux;
        return this;
    }

    @Override
    public CameraScan<T> setBrightLightLux(float lightLux) {
        this.brightLightLux = lightLux;
        return this;
    }

    @Override
    public void startCamera() {
        if (started) return;
        started = true;
        handler.post(frameTask);
    }

    @Override
    public void stopCamera() {
        started = false;
        handler.removeCallbacks(frameTask);
    }

    @Override
    public void release() {
        stopCamera();
        beepManager.close();
        flashlightView = null;
    }

    @Override
    public void enableTorch(boolean torch) {
        // This stub only records the flag and the bound view's selected state, while the library
        // switches the real camera torch through CameraX.
        this.torch = torch;
        if (flashlightView != null) flashlightView.setSelected(torch);
    }

    @Override
    public boolean isTorchEnabled() {
        return torch;
    }

    private void nextFrame() {
        if (!started) return;
        Bitmap frame = readFrame(frameSource);
        if (frame != null) {
            showFrame(frame);
            if (analyzeImage && analyzer != null) {
                AnalyzeResult<T> result = analyzer.analyze(frame);
                if (result != null && analyzeImage) {
                    if (playBeep || vibrate) beepManager.playBeepSoundAndVibrate();
                    if (callback != null) callback.onScanResultCallback(result);
                }
            }
        }
        if (started) handler.postDelayed(frameTask, FRAME_INTERVAL_MS);
    }

    @Nullable
    private static Bitmap readFrame(@Nullable File source) {
        if (source == null || !source.isFile()) return null;
        try {
            byte[] data = Files.readAllBytes(source.toPath());
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (IOException e) {
            return null;
        }
    }

    private void showFrame(Bitmap frame) {
        ImageView image = previewView.findViewWithTag(frameTask);
        if (image == null) {
            image = new ImageView(previewView.getContext());
            image.setTag(frameTask);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            previewView.addView(image, -1, -1);
        }
        image.setImageBitmap(frame);
    }
}
