/*
 * Holds one historical voltage entry for a MAC, with its timestamp, voltage, lowest crank voltage
 * and a type code, and formats the timestamp for display.
 */
package com.dc.bm6_intact.mvp.model;

import app.util.DateFormatter;

public class HistoricalVolt {
    private String mac;
    private long time;
    /**
     * Set independently of time; getTimeStr and getyyyyMMddTime build their text from time and
     * ignore this field.
     */
    private String strTime;//时间
    private float voltage;//电压
    private float minCrankVolt;//启动最低电压
    private int type;

    public String getMac() {
        return mac;
    }

    public float getMinCrankVolt() {
        return minCrankVolt;
    }

    public String getStrTime() {
        return strTime;
    }

    public long getTime() {
        return time;
    }

    public String getTimeStr() {
        return DateFormatter.formatTime(time);
    }

    public int getType() {
        return type;
    }

    public float getVoltage() {
        return voltage;
    }

    public String getyyyyMMddTime() {
        return DateFormatter.formatDate(time);
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setMinCrankVolt(float minCrankVolt) {
        this.minCrankVolt = minCrankVolt;
    }

    public void setStrTime(String strTime) {
        this.strTime = strTime;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVoltage(float voltage) {
        this.voltage = voltage;
    }
}
