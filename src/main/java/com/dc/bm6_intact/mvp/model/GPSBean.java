/*
 * Records one GPS fix, with time, latitude in t, longitude in g and satellite count in s, and
 * exposes them under descriptive getter names.
 */
package com.dc.bm6_intact.mvp.model;

import java.io.Serializable;

public class GPSBean implements Serializable {
    private long time;
    private double t;//纬度
    private double g;//经度
    private int s;

    public GPSBean() {
    }

    public GPSBean(long time, double latitude, double longitude, int satellites) {
        this.time = time;
        this.t = latitude;
        this.g = longitude;
        this.s = satellites;
    }

    public double getLatitude() {
        return t;
    }

    public double getLongitude() {
        return g;
    }

    public int getS() {
        return s;
    }

    public long getTime() {
        return time;
    }

    public void setLatitude(double latitude) {
        this.t = latitude;
    }

    public void setLongitude(double longitude) {
        this.g = longitude;
    }

    public void setS(int satellites) {
        this.s = satellites;
    }

    /**
     * Takes a boxed Long, so passing null throws NullPointerException on unboxing.
     */
    public void setTime(Long time) {
        this.time = time;
    }
}
