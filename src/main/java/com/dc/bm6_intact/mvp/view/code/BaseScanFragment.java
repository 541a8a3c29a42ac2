/*
 * Hosts a camera preview that streams frames to an analyzer chosen by each subclass and receives
 * results through the scan callback this class implements. initViews creates the CameraScan and
 * configures it with the subclass analyzer and hint text. The fragment lifecycle then drives the
 * same scanManager instance: it starts in onResume, stops in onStop and is released in onDestroy.
 * The flashlight button toggles the torch and mirrors its state in the icon's selected flag.
 */
package com.dc.bm6_intact.mvp.view.code;

import android.Manifest;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.camera.view.PreviewView;

import butterknife.BindView;

import com.dc.bm6_intact.R;
import com.dc.bm6_intact.mvp.base.BaseFragment;
import com.king.camera.scan.BaseCameraScan;
import com.king.camera.scan.CameraScan;
import com.king.camera.scan.analyze.Analyzer;
import com.king.camera.scan.config.ResolutionCameraConfig;
import com.king.camera.scan.util.PermissionUtils;
import com.king.view.viewfinderview.ViewfinderView;

/**
 * Base for the camera scan pages; subclasses supply the analyzer and hint text, and scan results
 * arrive through the CameraScan.OnScanResultCallback<T> callback.
 */
public abstract class BaseScanFragment<T> extends BaseFragment implements CameraScan.OnScanResultCallback<T>{
    @BindView(R.id.previewView)
    public PreviewView previewView;
    @BindView(R.id.viewfinderView)
    public ViewfinderView viewfinderView;
    @BindView(R.id.ivFlashlight)
    public ImageView ivFlashlight;

    /**
     * Stays null until initViews assigns it, so every lifecycle helper below checks for null and
     * does nothing before then.
     */
    public CameraScan<T> scanManager;

    @Override
    public int getBodyLayoutId() {
        return R.layout.scan_fragment;
    }

    @Override
    public void inject() {
    }

    @NonNull
    public CameraScan<T> createCameraScan(PreviewView previewView) {
        return new BaseCameraScan<>(this,previewView);
    }

    public CameraScan<T> getCameraScan() {
        return scanManager;
    }

    /**
     * Registers this fragment as the result receiver and attaches the subclass analyzer, beep,
     * vibration, light-level thresholds, the flashlight view and a 720 resolution config.
     * Overrides can call super first and then adjust the returned settings, as the text scanner
     * does.
     */
    public void configureScan(@NonNull CameraScan<T> cameraScan){
        cameraScan.setOnScanResultCallback(this)
                .setAnalyzer(createAnalyzer())
                .setPlayBeep(true)
                .setVibrate(true)
                .setDarkLightLux(45f)
                .setBrightLightLux(100f)
                .bindFlashlightView(ivFlashlight)
                .setCameraConfig(new ResolutionCameraConfig(context,720));
    }

    public final void releaseCamera(){
        if(scanManager != null){
            scanManager.release();
        }
    }

    public void startCamera(){
        // The camera starts only if the CAMERA permission is already granted; without it the call
        // does nothing, and nothing here asks for the permission.
        if(scanManager != null && PermissionUtils.checkPermission(context, Manifest.permission.CAMERA)){
            scanManager.startCamera();
        }
    }

    public void stopCamera(){
        if(scanManager != null){
            scanManager.stopCamera();
        }
    }

    /**
     * Reads the current torch state and sets the opposite. For example, torch off gives
     * enableTorch(true) and a selected icon. The icon therefore always reflects the state this
     * method requested.
     */
    public void toggleFlashlight(){
        if(getCameraScan() != null){
            boolean isTorchEnabled = getCameraScan().isTorchEnabled();
            getCameraScan().enableTorch(!isTorchEnabled);
            if (ivFlashlight != null) {
                ivFlashlight.setSelected(!isTorchEnabled);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseCamera();
    }

    @Override
    public void onResume() {
        super.onResume();
        startCamera();
    }

    @Override
    public void onStop() {
        super.onStop();
        stopCamera();
    }

    @Override
    public void initViews() {
        viewfinderView.setLabelText(getHintText());

        // The scan must exist before configureScan, because configureScan and subclass overrides
        // of it read scanManager through getCameraScan().
        scanManager = createCameraScan(previewView);
        configureScan(scanManager);

        ivFlashlight.setOnClickListener(this::onFlashlightClicked);
    }

    public abstract Analyzer<T> createAnalyzer();

    public abstract String getHintText();

    /**
     * 切换闪光灯状态（开启/关闭）
     */
    private void onFlashlightClicked(View v) {
        toggleFlashlight();
    }
}
