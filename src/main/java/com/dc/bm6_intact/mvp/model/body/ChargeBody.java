/*
 * JSON body for one charging test result: mac, test timestamp, three float voltages and an int
 * status. It is serialised through GsonBody.toString, and field names become the JSON keys.
 */
package com.dc.bm6_intact.mvp.model.body;

public class ChargeBody extends GsonBody{
    private String mac;
    private long testTimestamp;//检测的时间戳
    private float loadVolt;//负载电压
    private float noloadVolt;//空载电压
    private float rippleVolt;//波动电压
    /**
     * Status is sent as a plain int code.
     */
    private int status;

    public ChargeBody(String mac, long testTimestamp, float loadVolt, float noloadVolt, float rippleVolt, int status) {
        this.mac = mac;
        this.testTimestamp = testTimestamp;
        this.loadVolt = loadVolt;
        this.noloadVolt = noloadVolt;
        this.rippleVolt = rippleVolt;
        this.status = status;
    }
}
