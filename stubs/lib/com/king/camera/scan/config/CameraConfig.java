/*
 * Stand-in for jenly1314 camera-scan (com.king.camera.scan.config.CameraConfig): not served here.
 */
package com.king.camera.scan.config;

public class CameraConfig {
}
