/*
 * Describes one monitored battery: identity (MAC, name, sequence number), live readings (voltage,
 * temperature, SOC, status), GPS position and two JSON-encoded lists. Chart points and per-SOC
 * voltages are stored as strings and parsed with Gson on every getter call, so each call returns a
 * fresh list. Live readings arrive through either setRealTimeBean overload, which copy fields from
 * a RealTimeBean. The no-argument overload looks the reading up by MAC and keeps it only if it is
 * no older than syncTimestamp. Identity is the MAC alone: equals compares formatted MACs ignoring
 * case.
 */
package com.dc.bm6_intact.mvp.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.dao.RealTimeDao;
import app.util.AppHelper;

public class BatteryInfo implements Serializable {
    private boolean checked;
    /**
     * Holds a JSON array of BUPoint, written by setChartData and by both setRealTimeBean
     * overloads.
     */
    private String chartData;//图表数据
    private int leadType;
    public String mac;
    private String deviceName;
    private float avgFuel;
    private float fuelPrice;
    private double longitude;//经度
    private double latitude;//纬度
    private long gpsTimestamp;
    private long syncTimestamp;
    private float voltage;
    private int temp;
    private int soc;
    /**
     * Starts at 1 rather than 0 when no setter runs.
     */
    private int type = 1;
    private int status;
    /**
     * Holds a JSON array of floats; getList returns it in reverse order, while setList writes it
     * in the order given.
     */
    private String socVoltages;
    private int seq;//电池序号
    private int socType;

    public BatteryInfo() {
    }

    public BatteryInfo(String mac) {
        this.mac = mac;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        BatteryInfo batteryInfo = (BatteryInfo) obj;
        // Two infos are equal when their formatted MACs match ignoring case, whatever their other
        // fields hold.
        return getMac().equalsIgnoreCase(batteryInfo.getMac());
    }

    public float getAvgFuel() {
        return avgFuel;
    }

    public List<BUPoint> getChartData() {
        if (!TextUtils.isEmpty(chartData)) {
            // Parses the stored JSON on each call; a null or empty string gives null rather than
            // an empty list.
            return new Gson().fromJson(chartData, new TypeToken<List<BUPoint>>() {
            }.getType());
        }

        return null;
    }

    public List<Float> getDefaultList() {
        // Eleven fixed values from 12.9 down to 11.9 in steps of 0.1; Arrays.asList gives a
        // fixed-size list, so callers cannot add or remove entries.
        return Arrays.asList(12.9f, 12.8f, 12.7f, 12.6f, 12.5f, 12.4f, 12.3f, 12.2f, 12.1f, 12.0f, 11.9f);
    }

    public String getDeviceName() {
        return deviceName;
    }

    public float getFuelPrice() {
        return fuelPrice;
    }

    public long getGpsTimestamp() {
        return gpsTimestamp;
    }

    public double getLatitude() {
        return latitude;
    }

    public int getLeadType() {
        return leadType;
    }

    public List<Float> getList() {
        // An empty string, null, or the literal "[]" in any letter case all fall back to the
        // default list.
        if (!TextUtils.isEmpty(socVoltages) && !"[]".equalsIgnoreCase(socVoltages)) {
            List<Float> list = new Gson().fromJson(socVoltages, new TypeToken<List<Float>>() {
            }.getType());
            // Reverses the parsed order, e.g. stored [11.9,12.0,12.1] is returned as
            // [12.1,12.0,11.9]; the default list is returned without reversing.
            Collections.reverse(list);
            return list;
        }
        return getDefaultList();
    }

    public double getLongitude() {
        return longitude;
    }

    public String getMac() {
        // When set through setMac the stored MAC has no colons; the formatted form comes from
        // AppHelper.
        return AppHelper.formatMacAddress(mac);
    }

    /**
     * Reads the same field as getDeviceName.
     */
    public String getNickName() {
        return deviceName;
    }

    public int getSeq() {
        return seq;
    }

    public int getSoc() {
        return soc;
    }

    public int getSocType() {
        return socType;
    }

    public String getSocVoltages() {
        return socVoltages;
    }

    public int getStatus() {
        return status;
    }

    public long getSyncTimestamp() {
        return syncTimestamp;
    }

    public int getTemp() {
        return temp;
    }

    public int getType() {
        return type;
    }

    public float getVoltage() {
        return voltage;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setAvgFuel(float avgFuel) {
        this.avgFuel = avgFuel;
    }

    public void setChartData(String chartData) {
        this.chartData = chartData;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setFuelPrice(float fuelPrice) {
        this.fuelPrice = fuelPrice;
    }

    public void setGpsTimestamp(long gpsTimestamp) {
        this.gpsTimestamp = gpsTimestamp;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLeadType(int leadType) {
        this.leadType = leadType;
    }

    public void setList(List<Float> list) {
        // Stored in the given order, so a later getList returns it reversed.
        socVoltages = new Gson().toJson(list);
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setMac(String mac) {
        // Colons are stripped from the stored form; a null or empty value is stored as given.
        // Writing the public mac field directly skips this step.
        if (!TextUtils.isEmpty(mac)) {
            this.mac = mac.replaceAll(":", "");
        } else {
            this.mac = mac;
        }
    }

    public void setNickName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setRealTimeBean() {
        // Looks up the stored reading by the formatted MAC.
        RealTimeBean realTimeBean = RealTimeDao.getInstance().queryByMac(getMac());
        // Skips when nothing is stored or the reading is older than the last sync; equal
        // timestamps still apply. E.g. with syncTimestamp 1000, testTime 999 is skipped, while
        // 1000 or 1001 is copied.
        if (realTimeBean == null || realTimeBean.testTime < syncTimestamp) return;

        setVoltage(realTimeBean.volt);
        setTemp(realTimeBean.temp);
        // The reading's power becomes soc.
        setSoc(realTimeBean.power);
        setStatus(realTimeBean.status);
        setChartData(new Gson().toJson(realTimeBean.buPointList));
        // Set last, so the next no-argument call rejects any reading older than this one.
        setSyncTimestamp(realTimeBean.testTime);
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public void setSoc(int soc) {
        this.soc = soc;
    }

    public void setSocType(int socType) {
        this.socType = socType;
    }

    public void setSocVoltages(String socVoltages) {
        this.socVoltages = socVoltages;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSyncTimestamp(long syncTimestamp) {
        this.syncTimestamp = syncTimestamp;
    }

    public void setTemp(int temp) {
        this.temp = temp;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVoltage(float voltage) {
        this.voltage = voltage;
    }

    public void setRealTimeBean(ShowBean bean) {
        // Unlike the no-argument overload, this one copies the reading without comparing testTime
        // against syncTimestamp.
        if (bean == null || bean.getSync() == null) return;

        RealTimeBean realTimeBean = bean.getSync().getReal();
        if (realTimeBean == null)
            return;

        setVoltage(realTimeBean.volt);
        setTemp(realTimeBean.temp);
        setSoc(realTimeBean.power);
        setStatus(realTimeBean.status);
        setChartData(new Gson().toJson(realTimeBean.buPointList));
        setSyncTimestamp(realTimeBean.testTime);
    }
}
