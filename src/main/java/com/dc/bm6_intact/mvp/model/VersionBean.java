package com.dc.bm6_intact.mvp.model;

/**
 * Firmware version last read from a monitor, one per mac in Version_Table.
 */
public class VersionBean {
    private String mac;
    /**
     * The version is stored as a float, so a version written as 1.10 reads back as 1.1.
     */
    private float version;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public float getVersion() {
        return version;
    }

    public void setVersion(float version) {
        this.version = version;
    }
}
