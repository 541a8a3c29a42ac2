/*
 * Plain data holder that IBeaconOperation.parseBeaconData fills from a single scan record,
 * including state fields split out of Major and Minor.
 */
package com.dc.bm6_intact.ble.ibeacon;

public class IBeacon {
    public String bluetoothAddress;
    public String name;

    public int tempState;
    public int powerState;
    public int power;

    public int crankState;
    public float crankVoltage;
    public int txPower;     //发射端口功率
    public int rssi;        //设备信号强度
    public String proximityUuid;
    public int major;
    public int minor;
}
