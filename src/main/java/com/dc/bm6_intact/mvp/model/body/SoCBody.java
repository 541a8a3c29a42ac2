/*
 * JSON body describing a device, its battery setup, the phone and the app, and an optional
 * location. All sixteen fields are Strings, and each field name becomes a JSON key through
 * GsonBody.toString.
 */
package com.dc.bm6_intact.mvp.model.body;

public class SoCBody extends GsonBody {
    private String serialNo;
    private String typeCode;
    private String batteryType;
    private String leadType;
    private String socType;
    private String socVoltages;
    private String blueName;
    private String nickName;
    private String osVersion;
    private String appVersion;
    private String firmwareVersion;
    private String firmwareType;
    private String phoneModel;
    private String longitude;//经度
    private String latitude;//纬度
    private String address;//地址

    /**
     * All sixteen parameters are Strings, so the compiler cannot catch misordered arguments.
     * Callers must follow this exact order.
     */
    public SoCBody(String serialNo, String typeCode, String batteryType, String leadType, String socType, String socVoltages, String blueName, String nickName, String osVersion, String appVersion, String firmwareVersion, String firmwareType, String phoneModel, String longitude, String latitude, String address) {
        this.serialNo = serialNo;
        this.typeCode = typeCode;
        this.batteryType = batteryType;
        this.leadType = leadType;
        this.socType = socType;
        this.socVoltages = socVoltages;
        this.blueName = blueName;
        this.nickName = nickName;
        this.osVersion = osVersion;
        this.appVersion = appVersion;
        this.firmwareVersion = firmwareVersion;
        this.firmwareType = firmwareType;
        this.phoneModel = phoneModel;
        this.longitude = longitude;
        this.latitude = latitude;
        this.address = address;
    }
}
