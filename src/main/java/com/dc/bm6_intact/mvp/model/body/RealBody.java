/*
 * JSON body for one real-time reading, with all values passed as Strings. UploadRealBody encrypts
 * it into jdata.
 */
package com.dc.bm6_intact.mvp.model.body;

public class RealBody extends GsonBody{
    private String mac;
    private String voltage;
    private String soc;
    private String temp;
    private String status;
    private String syncTimestamp;

    public RealBody(String mac, String voltage, String soc, String temp, String status, String syncTimestamp) {
        this.mac = mac;
        this.voltage = voltage;
        this.soc = soc;
        this.temp = temp;
        this.status = status;
        this.syncTimestamp = syncTimestamp;
    }
}
