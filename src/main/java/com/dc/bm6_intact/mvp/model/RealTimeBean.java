/*
 * Mutable record of one live monitor reading, with plain accessors for each field: volt, power,
 * temp, status, rapidAcce, rapidDece, testTime, a BUPoint list and an upload flag. Because it is
 * Java-serialized whole, its field set is its stored form.
 */
package com.dc.bm6_intact.mvp.model;

import java.io.Serializable;
import java.util.List;

/**
 * One live reading of a monitor; stored whole (Java-serialized) in real_time_table.
 */
public class RealTimeBean implements Serializable {
    /**
     * No serialVersionUID is declared, so the JVM computes one from the class shape. Adding,
     * removing or retyping a field changes it, and bytes stored earlier may then fail to read
     * back.
     */
    public String mac;
    public float volt;
    public int power;
    public int temp;
    public int status;
    public int rapidAcce;
    public int rapidDece;
    public long testTime;
    /**
     * For the bean to serialize, the list and each BUPoint in it must be Serializable too.
     */
    public List<BUPoint> buPointList;
    /**
     * The boolean is exposed as isUpload() and setUpload(), the bean form for a property named
     * upload.
     */
    public boolean isUpload;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public float getVolt() {
        return volt;
    }

    public void setVolt(float volt) {
        this.volt = volt;
    }

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public int getTemp() {
        return temp;
    }

    public void setTemp(int temp) {
        this.temp = temp;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getRapidAcce() {
        return rapidAcce;
    }

    public void setRapidAcce(int rapidAcce) {
        this.rapidAcce = rapidAcce;
    }

    public int getRapidDece() {
        return rapidDece;
    }

    public void setRapidDece(int rapidDece) {
        this.rapidDece = rapidDece;
    }

    public long getTestTime() {
        return testTime;
    }

    public void setTestTime(long testTime) {
        this.testTime = testTime;
    }

    public List<BUPoint> getBuPointList() {
        return buPointList;
    }

    public void setBuPointList(List<BUPoint> buPointList) {
        this.buPointList = buPointList;
    }

    public boolean isUpload() {
        return isUpload;
    }

    public void setUpload(boolean upload) {
        isUpload = upload;
    }
}
