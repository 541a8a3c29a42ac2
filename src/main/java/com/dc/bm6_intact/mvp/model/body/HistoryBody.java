/*
 * JSON body for one day's history summary. It holds the mac, the record date, voltage and
 * temperature status codes, and the sync timestamp as a string. UploadHistoryBody encrypts it.
 */
package com.dc.bm6_intact.mvp.model.body;

public class HistoryBody extends GsonBody{
    private String mac;
    private String recordDate;
    private int batteryVolStatus;
    private int batteryTempStatus;
    private String syncTimestamp;

    public HistoryBody(String mac, String recordDate, int batteryVolStatus, int batteryTempStatus, String syncTimestamp) {
        this.mac = mac;
        this.recordDate = recordDate;
        this.batteryVolStatus = batteryVolStatus;
        this.batteryTempStatus = batteryTempStatus;
        this.syncTimestamp = syncTimestamp;
    }
}
