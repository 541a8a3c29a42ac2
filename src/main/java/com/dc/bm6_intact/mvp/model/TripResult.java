/*
 * Plain holder for a mac, a tripId and a tripImg string, with getters and setters only. Unlike
 * TravelBean, getMac returns the stored value without formatting.
 */
package com.dc.bm6_intact.mvp.model;

public class TripResult {
    private String mac;
    private String tripImg;
    private String tripId;

    public TripResult() {
    }

    public String getMac() {
        return mac;
    }

    public String getTripId() {
        return tripId;
    }

    public String getTripImg() {
        return tripImg;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setTripId(String tripId) {
        this.tripId = tripId;
    }

    public void setTripImg(String tripImg) {
        this.tripImg = tripImg;
    }
}
