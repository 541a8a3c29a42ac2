/*
 * Holds one charging-test result for a device and turns its loaded and no-load voltages into gauge
 * percentages, plus a ripple percentage. Both voltage gauges use the same three-band piecewise
 * scale and differ only in the field they read.
 */
package com.dc.bm6_intact.mvp.model;

import java.io.Serializable;

import app.util.AppHelper;
import app.util.DateFormatter;

public class ChargeBean implements Serializable {
    public String mac;
    public long testTimestamp;
    public float loadVolt;
    public float noloadVolt;
    public float rippleVolt;
    public boolean isUpLoaded;//true:已上传   false:未上传
    public int status;

    public int getLoadVoltProgress(boolean isEFB) {
        // Bands: 0..min maps to 0–60, min..14.7 to 60–80, 14.7..16.0 to 80–100. Values above 16.0
        // exceed 100, and the int cast truncates. E.g. non-EFB 13.85 V gives (0.85/1.7)*20+60 =
        // 70, and 12.0 V gives 55.
        float min = isEFB ? 13.5f : 13.0f;
        double max = 14.7;
        double sectionBegin = max;
        double sectionEnd = 16.0;
        double progress;
        if (loadVolt <= min) {
            progress = (loadVolt / min) * 0.6 * 100;//0~60%
        } else if (loadVolt <= max) {
            progress = (loadVolt - min) / (max - min) * 100 * 0.2 + 60;
        } else {
            progress = (loadVolt - sectionBegin) / (sectionEnd - sectionBegin) * 100 * 0.2 + 80;
        }
        return (int) progress;
    }

    public String getMac() {
        return AppHelper.formatMacAddress(mac);
    }

    /**
     * Applies the same scale as getLoadVoltProgress to noloadVolt; e.g. EFB 14.1 V gives
     * (0.6/1.2)*20+60 = 70.
     */
    public int getNoLoadVoltProgress(boolean isEFB) {
        float min = isEFB ? 13.5f : 13.0f;
        double max = 14.7;
        double sectionBegin = max;
        double sectionEnd = 16.0;
        double progress;
        if (noloadVolt <= min) {
            progress = (noloadVolt / min) * 0.6 * 100;//0~60%
        } else if (noloadVolt <= max) {
            progress = (noloadVolt - min) / (max - min) * 100 * 0.2 + 60;
        } else {
            progress = (noloadVolt - sectionBegin) / (sectionEnd - sectionBegin) * 100 * 0.2 + 80;
        }
        return (int) progress;
    }

    public int getRipVoltProgress() {
        float sectionEnd = 300.0f;
        // Rounds up and has no upper clamp: 150 gives 50, 1 gives 1, and 600 gives 200.
        return (int) Math.ceil((rippleVolt * 100) / sectionEnd);
    }

    public String getTestTimeStr() {
        return DateFormatter.formatYearMonthNumeric(testTimestamp);
    }
}
