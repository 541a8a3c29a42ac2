/*
 * JSON body for editing a device. It has the same fields as AddBody except the firmware version
 * and type. Field names become JSON keys through GsonBody.
 */
package com.dc.bm6_intact.mvp.model.body;

public class EditBody extends GsonBody {

    private String mac;
    private String deviceName;
    private int type;
    private int leadType;
    private int socType;
    private String socVoltages;
    private String avgFuel;
    private String fuelPrice;

    /**
     * The int and String parameters can be swapped without a compile error, so keep the argument
     * order exactly as declared.
     */
    public EditBody(String mac, String deviceName, int type, int leadType, int socType, String socVoltages, String avgFuel, String fuelPrice) {
        this.mac = mac;
        this.deviceName = deviceName;
        this.type = type;
        this.leadType = leadType;
        this.socType = socType;
        this.socVoltages = socVoltages;
        this.avgFuel = avgFuel;
        this.fuelPrice = fuelPrice;
    }
}
