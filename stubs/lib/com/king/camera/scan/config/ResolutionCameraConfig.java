/*
 * Stand-in for jenly1314 camera-scan (com.king.camera.scan.config.ResolutionCameraConfig): not
 * served here. The stand-in camera reads whole image files, so the target resolution is only kept.
 */
package com.king.camera.scan.config;

import android.content.Context;

public class ResolutionCameraConfig extends CameraConfig {
    public final int imageQuality;

    public ResolutionCameraConfig(Context context, int imageQuality) {
        this.imageQuality = imageQuality;
    }
}
