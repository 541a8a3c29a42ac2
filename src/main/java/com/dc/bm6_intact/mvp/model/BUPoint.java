/*
 * One voltage reading at a timestamp; BatteryInfo keeps lists of these as JSON chart data.
 */
package com.dc.bm6_intact.mvp.model;

import java.io.Serializable;

public class BUPoint implements Serializable {
    public long t;
    public float v;

    public BUPoint(long time, float voltage) {
        this.t = time;
        this.v = voltage;
    }
}
