/*
 * Holds one point of a trip: a mac, a time and three int values named rapidAcce, rapidDece and
 * mark. It has only accessors. The getter for mac passes the stored raw value through
 * AppHelper.formatMacAddress, the same way TravelBean does.
 */
package com.dc.bm6_intact.mvp.model;

import app.util.AppHelper;

public class TripPointBean {

    private String mac;
    private long time;
    private int rapidAcce;
    private int rapidDece;
    private int mark;


    public TripPointBean() {
    }

    /**
     * Formatting happens on every read, so the field keeps whatever string setMac received.
     */
    public String getMac() {
        return AppHelper.formatMacAddress(mac);
    }

    public int getMark() {
        return mark;
    }

    public int getRapidAcce() {
        return rapidAcce;
    }

    public int getRapidDece() {
        return rapidDece;
    }

    public long getTime() {
        return time;
    }

    public void setMac(String mac) {

        this.mac = mac;
    }

    public void setMark(int mark) {
        this.mark = mark;
    }

    public void setRapidAcce(int rapidAcce) {
        this.rapidAcce = rapidAcce;
    }

    public void setRapidDece(int rapidDece) {
        this.rapidDece = rapidDece;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
