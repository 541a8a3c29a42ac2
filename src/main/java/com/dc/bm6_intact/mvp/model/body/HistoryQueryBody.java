/*
 * JSON body asking for history between two long timestamps for a mac, with an int dataflag,
 * serialised via GsonBody.
 */
package com.dc.bm6_intact.mvp.model.body;

public class HistoryQueryBody extends GsonBody {
    private String mac;
    private long startTimestamp;
    private long endTimestamp;
    private int dataflag;

    public HistoryQueryBody(String mac, long startTimestamp, long endTimestamp, int dataflag) {
        this.mac = mac;
        this.startTimestamp = startTimestamp;
        this.endTimestamp = endTimestamp;
        this.dataflag = dataflag;
    }
}
