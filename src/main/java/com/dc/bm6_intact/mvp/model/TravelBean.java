/*
 * Describes one trip for a device by its start and end timestamps, plus a flag recording whether
 * it was uploaded. It is Serializable, so it can be passed as a serialized object, and TripBody
 * reads it to build an upload request. The mac is stored raw and is normalised only when it is
 * read.
 */
package com.dc.bm6_intact.mvp.model;

import java.io.Serializable;

import app.util.AppHelper;

public class TravelBean implements Serializable {
    private String mac;
    private long endTimestamp;
    private long startTimestamp;
    /**
     * Defaults to false until setUpLoadStatus is called.
     */
    private boolean upLoadStatus;

    public TravelBean(String mac, long endTimestamp, long startTimestamp) {
        this.mac = mac;
        this.endTimestamp = endTimestamp;
        this.startTimestamp = startTimestamp;
    }

    public TravelBean() {
    }

    /**
     * The result is the timestamp difference divided by 1000 with the remainder dropped. For
     * example, start 1000 and end 61500 give 60500 / 1000 = 60, and an end before the start gives
     * a negative value.
     */
    public long getDriveTime() {
        long diff = (endTimestamp - startTimestamp) / 1000;
        return diff;
    }

    public long getEndTimestamp() {
        return endTimestamp;
    }

    /**
     * Returns the formatted form, not the raw value passed to setMac or to the constructor.
     */
    public String getMac() {
        return AppHelper.formatMacAddress(mac);
    }

    public long getStartTimestamp() {
        return startTimestamp;
    }

    public boolean isUpLoadStatus() {
        return upLoadStatus;
    }

    public void setEndTimestamp(long endTimestamp) {
        this.endTimestamp = endTimestamp;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setStartTimestamp(long startTimestamp) {
        this.startTimestamp = startTimestamp;
    }

    public void setUpLoadStatus(boolean upLoadStatus) {
        this.upLoadStatus = upLoadStatus;
    }
}
