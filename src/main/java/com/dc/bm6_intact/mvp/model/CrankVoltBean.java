/*
 * Holds one engine-crank voltage test: its voltage and duration, a gauge percentage for the
 * voltage, and chart samples stored as a JSON float array.
 */
package com.dc.bm6_intact.mvp.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.util.AppHelper;
import app.util.DateFormatter;

public class CrankVoltBean implements Serializable {
    public String mac;
    public long testTimestamp;
    public int duration;
    public float voltage;
    public boolean isUpLoaded;//true:已上传   false:未上传
    public int status;
    public String chartData;

    public List<Float> getList() {
        // Gson returns null for a null chartData, which leads to the empty-list branch below.
        List<Float> list = new Gson().fromJson(chartData, new TypeToken<List<Float>>() {
        }.getType());
        if (list != null) {
            // The boxed 0.0f selects remove(Object), which drops only the first zero: [0.0, 11.2,
            // 0.0] becomes [11.2, 0.0].
            list.remove(0.0f);
            return list;
        }
        return new ArrayList<Float>();
    }

    public String getMac() {
        return AppHelper.formatMacAddress(mac);
    }

    public String getTestTimeStr() {
        return DateFormatter.formatYearMonthNumeric(testTimestamp);
    }

    public int getVoltProgress(boolean isEFB) {
        // Same three-band scale as ChargeBean, with bands 0..min, min..14.0 and 14.0..16.0. E.g.
        // non-EFB 11.0 V gives (3/6)*20+60 = 70, and 7.0 V gives 52.
        float min = isEFB ? 9.6f : 8.0f;
        double max = 14.0;
        double sectionBegin = max;
        double sectionEnd = 16.0;
        double progress;
        if (voltage <= min) {
            progress = (voltage / min) * 0.6 * 100;//0~60%
        } else if (voltage <= max) {
            progress = (voltage - min) / (max - min) * 100 * 0.2 + 60;
        } else {
            progress = (voltage - sectionBegin) / (sectionEnd - sectionBegin) * 100 * 0.2 + 80;
        }
        return (int) progress;
    }
}
