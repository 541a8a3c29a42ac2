/*
 * Represents one voltage sample as an int index, a float voltage and a long time. It is
 * Serializable so a list of points can be passed as a serialized object.
 */
package com.dc.bm6_intact.mvp.model;

import java.io.Serializable;

public class VoltPoint implements Serializable {
    private int index;
    private float voltage;
    private long time;

    public VoltPoint(int index, float voltage, long time) {
        this.index = index;
        this.voltage = voltage;
        this.time = time;
    }

    /**
     * Leaves index, voltage and time at 0 until the setters are called.
     */
    public VoltPoint() {
    }
    public int getIndex() {
        return index;
    }

    public long getTime() {
        return time;
    }

    public float getVoltage() {
        return voltage;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setVoltage(float voltage) {
        this.voltage = voltage;
    }
}
