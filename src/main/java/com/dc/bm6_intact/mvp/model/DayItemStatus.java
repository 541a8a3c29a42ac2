/*
 * Plain holder of one monitor's day flags, keyed by mac and recordDate. getYYYYMM derives the
 * month key from recordDate.
 */
package com.dc.bm6_intact.mvp.model;

/**
 * Abnormal flags of one day ("yyyy-MM-dd") of a monitor's history: 1 = temperature or voltage
 * went out of range that day.
 */
public class DayItemStatus {
    private String mac;
    private int batteryTempStatus;
    private int batteryVolStatus;
    private String recordDate;

    public DayItemStatus() {
    }

    /**
     * The argument order differs from the field order: both flags and the date come before mac.
     */
    public DayItemStatus(int batteryTempStatus, int batteryVolStatus, String recordDate, String mac) {
        this.batteryTempStatus = batteryTempStatus;
        this.batteryVolStatus = batteryVolStatus;
        this.recordDate = recordDate;
        this.mac = mac;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getBatteryTempStatus() {
        return batteryTempStatus;
    }

    public void setBatteryTempStatus(int batteryTempStatus) {
        this.batteryTempStatus = batteryTempStatus;
    }

    public int getBatteryVolStatus() {
        return batteryVolStatus;
    }

    public void setBatteryVolStatus(int batteryVolStatus) {
        this.batteryVolStatus = batteryVolStatus;
    }

    public String getRecordDate() {
        return recordDate;
    }

    public void setRecordDate(String recordDate) {
        this.recordDate = recordDate;
    }

    /**
     * The month part ("yyyy-MM") of recordDate.
     */
    public String getYYYYMM() {
        // A null date, or one shorter than 7 chars, is returned unchanged rather than cut, so
        // substring cannot throw.
        if (recordDate == null || recordDate.length() < 7) {
            return recordDate;
        }
        // Keeps the first 7 chars, so "yyyy-MM-dd" becomes "yyyy-MM".
        return recordDate.substring(0, 7);
    }
}
