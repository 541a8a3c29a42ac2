/*
 * Wraps one server history record for a device and date; its samples are kept as a JSON string and
 * decoded into HistoryBean objects on demand.
 */
package com.dc.bm6_intact.mvp.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

import app.util.AppHelper;

public class HistoryBeanNet implements Serializable {
    private String mac;
    private String deviceName;
    private String recordDate;
    private String chartData;
    private int seq;

    public String getChartData() {
        return chartData;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public List<HistoryBean> getList() {
        if (!TextUtils.isEmpty(getChartData())) {
            // Decodes afresh on each call with a default Gson; null or empty chartData returns
            // null rather than an empty list.
            List<HistoryBean> list = new Gson().fromJson(getChartData(), new TypeToken<List<HistoryBean>>() {
            }.getType());
            return list;
        }
        return null;
    }

    public String getMac() {
        // The MAC is stored exactly as set; only reads pass through AppHelper's formatting.
        return AppHelper.formatMacAddress(mac);
    }

    public String getRecordDate() {
        return recordDate;
    }

    public int getSeq() {
        return seq;
    }

    public void setChartData(String chartData) {
        this.chartData = chartData;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setRecordDate(String recordDate) {
        this.recordDate = recordDate;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }
}
