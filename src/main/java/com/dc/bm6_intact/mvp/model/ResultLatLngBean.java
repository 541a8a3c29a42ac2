/*
 * Holds a decoded latitude/longitude pair together with a satellite count.
 */
package com.dc.bm6_intact.mvp.model;

import com.google.gson.annotations.SerializedName;

public class ResultLatLngBean {
    /**
     * Gson reads this from key t or lat and writes it as t; longitude likewise uses g or lng,
     * matching GPSBean's short field names.
     */
    @SerializedName(value = "t", alternate = "lat")
    private double latitude;
    @SerializedName(value = "g", alternate = "lng")
    private double longitude;
    private int s;

    public ResultLatLngBean(double latitude, double longitude, int satellites) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.s = satellites;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getS() {
        return s;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setS(int satellites) {
        this.s = satellites;
    }
}
