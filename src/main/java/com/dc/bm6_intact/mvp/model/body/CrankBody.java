/*
 * JSON body for a cranking result. Every value, including voltage, duration and timestamp, is a
 * String, so callers format the numbers themselves. UploadCrankBody encrypts it.
 */
package com.dc.bm6_intact.mvp.model.body;

public class CrankBody extends GsonBody{
    private String mac;
    private String voltage;
    private String duration;
    private String testTimestamp;
    private String status;

    public CrankBody(String mac, String voltage, String duration, String testTimestamp, String status) {
        this.mac = mac;
        this.voltage = voltage;
        this.duration = duration;
        this.testTimestamp = testTimestamp;
        this.status = status;
    }
}
