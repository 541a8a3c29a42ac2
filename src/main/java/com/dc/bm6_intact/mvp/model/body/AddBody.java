/*
 * Request body for adding a device, with name, type codes, SOC settings, fuel figures and firmware
 * details. The private fields have no getters. GsonBody.toString reads them by reflection, so each
 * field name becomes a JSON key.
 */
package com.dc.bm6_intact.mvp.model.body;

public class AddBody extends GsonBody{
    private String mac;
    private String deviceName;
    private int type;
    private int leadType;
    private int socType;
    private String socVoltages;
    private String avgFuel;
    private String fuelPrice;
    private String firmwareVersion;
    private String firmwareType;

    /**
     * Several arguments share a type (int, or String), so swapping two of them compiles silently
     * and sends wrong values.
     */
    public AddBody(String mac, String deviceName, int type, int leadType, int socType, String socVoltages, String avgFuel, String fuelPrice, String firmwareVersion, String firmwareType) {
        this.mac = mac;
        this.deviceName = deviceName;
        this.type = type;
        this.leadType = leadType;
        this.socType = socType;
        this.socVoltages = socVoltages;
        this.avgFuel = avgFuel;
        this.fuelPrice = fuelPrice;
        this.firmwareVersion = firmwareVersion;
        this.firmwareType = firmwareType;
    }
}
