/*
 * Represents one history sample (voltage, SOC, temperature, time) decoded from JSON, with checks
 * that flag an out-of-range voltage or temperature. Reads prefer the volt and power fields when
 * present and fall back to vol and soc.
 */
package com.dc.bm6_intact.mvp.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

import app.util.DateFormatter;

public class HistoryBean implements Serializable {
    private String mac;
    @Expose
    private float vol;
    @Expose
    private int soc;
    @Expose
    private int temp;
    @Expose
    private long time;
    /**
     * -1 means absent. No setter writes volt or power, so only deserialized input changes them;
     * e.g. JSON with vol 12.5 and volt 12.7 gives getVolt 12.7.
     */
    private float volt = -1;
    private int power = -1;

    public HistoryBean() {
    }

    public HistoryBean(float vol, int soc, int temp) {
        this.vol = vol;
        this.soc = soc;
        this.temp = temp;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        HistoryBean that = (HistoryBean) obj;
        // Equality and hash use soc alone, so samples with the same soc but different times or
        // voltages are equal and collapse into one entry in a hash set.
        return soc == that.soc;
    }

    public String getMac() {
        return mac;
    }

    public int getPower() {
        return power != -1 ? power : soc;
    }

    public int getTemp() {
        return temp;
    }

    public long getTime() {
        return time;
    }

    public float getVolt() {
        return volt != -1 ? volt : vol;
    }

    public String getyyyyMMString() {
        return DateFormatter.formatYearMonthNumeric(time);
    }

    public String getyyyyMMddString() {
        return DateFormatter.formatIsoDate(time);
    }

    @Override
    public int hashCode() {
        return soc;
    }

    public boolean isTempError() {
        return getTemp() > 100;
    }

    public boolean isVoltageError(boolean isav) {
        // Valid range is 12.30–14.70 when isav is true, otherwise 13.13–14.70; e.g. 12.5 passes
        // with isav but fails without it.
        float min = isav ? 12.30f : 13.13f;
        float max = 14.70f;
        return getVolt() < min || getVolt() > max;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setPower(int power) {
        // Writes soc, not power, so a deserialized power still wins in getPower.
        this.soc = power;
    }

    public void setTemp(int temp) {
        this.temp = temp;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setVolt(float volt) {
        this.vol = volt;
    }
}
