/*
 * Keeps the shared registry of BLE connections keyed by MAC, plus the ordered MAC list for
 * sequence numbers 1 to 4 and a separate list of scanned MACs. setBatteryInfoList drives the
 * registry: it rebuilds that MAC list and the single-sequence flag, then disconnects and drops map
 * entries no longer listed, and adds new MACs with a null placeholder. setDevice later fills a
 * placeholder only for a MAC already in the map and only while Utils.isOn() holds. Command sending
 * looks up a connected entry by MAC, and the async variant moves the write off the main thread.
 */
package com.dc.bm6_intact.ble;

import android.os.Looper;
import android.text.TextUtils;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.dc.bm6_intact.mvp.model.BatteryInfo;
import com.dc.bm6_intact.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DevicesManager {

    /**
     * Backed by an ArrayList, so the same MAC can be added twice and removeScanDevice drops only
     * the first copy.
     */
    private List<String> scanDeviceList;      //扫描设备列表

    /**
     * Rebuilt from scratch by setSeq on each battery list. It keeps list order and only MACs whose
     * seq is between 1 and 4; isExist reads this list, not deviceMap.
     */
    private List<String> deviceList;        //设备列表

    /**
     * A null value is a placeholder for a listed MAC that has no BleBluetooth yet, so every reader
     * of the values must null-check.
     */
    private Map<String, BleBluetooth> deviceMap; //所有设备

    private static DevicesManager mInstance;

    /**
     * Defaults to true until a battery list is applied; setSeq also writes it to SPUtils under
     * "is_single".
     */
    private boolean isSingle;//是否单顺序电源

    /**
     * The constructor is public, so an instance made with new has its own empty collections,
     * separate from the one getInstance returns.
     */
    public DevicesManager() {
        scanDeviceList = new ArrayList<>();
        deviceList = new ArrayList<>();
        deviceMap = new HashMap<>();
        isSingle = true;
    }

    /**
     * DCL方式实现单例
     */
    public static DevicesManager getInstance() {
        // The outer check skips the lock once the instance exists; the inner check stops two
        // threads that both passed the outer check from each creating one.
        if (mInstance == null) {
            synchronized (DevicesManager.class) {
                if (mInstance == null) {
                    mInstance = new DevicesManager();
                }
            }
        }
        return mInstance;
    }

    public Map<String, BleBluetooth> getDeviceMap() {
        return deviceMap;
    }

    /**
     * 设置蓝牙
     */
    public void setDevice(BleBluetooth bleBluetooth) {
        // Only MACs already registered by setBatteryInfoList are accepted; any other connection is
        // closed instead of stored, so this method never adds keys.
        if (!deviceMap.containsKey(bleBluetooth.getMac())) {
            bleBluetooth.disconnectGatt();
            return;
        }
        // When Utils.isOn() is false the connection is closed and the existing entry, often a null
        // placeholder, stays as it was.
        if (!Utils.isOn()) {
            LogUtils.e("蓝牙已关闭 setDevice disconnectGatt()");
            bleBluetooth.disconnectGatt();
            return;
        }
        deviceMap.put(bleBluetooth.getMac(), bleBluetooth);
    }

    /**
     * 按电池列表同步设备表：断开并移除不在列表中的设备，加入新的mac
     */
    public void setBatteryInfoList(List<BatteryInfo> batteryInfoList) {
        // Runs first so deviceList and isSingle match the new list before the map is changed.
        setSeq(batteryInfoList);

        Map<String, BleBluetooth> tempMap = new HashMap<>();  //存放序号1~4的mac信息
        for (int i = 0; i < batteryInfoList.size(); i++) {
            BatteryInfo batteryInfo = batteryInfoList.get(i);
            // A seq of 0 or 5, for example, is skipped, so that MAC is missing from tempMap and
            // its connection is removed below.
            if (batteryInfo.getSeq() > 4 || batteryInfo.getSeq() < 1) {
                continue;
            }
            if (deviceMap.containsKey(batteryInfo.getMac())) {
                tempMap.put(batteryInfo.getMac(), deviceMap.get(batteryInfo.getMac()));
            } else {
                tempMap.put(batteryInfo.getMac(), null);
            }
        }

        // Keys are gathered first because removing from deviceMap while iterating its entrySet
        // would throw ConcurrentModificationException.
        List<String> removeList = new ArrayList<>();
        for (Map.Entry<String, BleBluetooth> entry : deviceMap.entrySet()) {
            String key = entry.getKey();
            if (!tempMap.containsKey(key)) {
                removeList.add(key);
            }
        }
        if (removeList.size() > 0) {
            for (String key : removeList) {
                BleBluetooth bleBluetooth = deviceMap.get(key);
                if (bleBluetooth != null) {
                    // Placeholders are null and have no GATT connection to close.
                    bleBluetooth.disconnectGatt();
                }
                deviceMap.remove(key);
                removeScanDevice(key);
            }
        }

        // Only missing keys are added, so live connections stay untouched. Example: map {A:conn,
        // B:conn}, list A seq 1, C seq 2, D seq 5 gives tempMap {A:conn, C:null}; B is
        // disconnected and removed, C is added as null, D is ignored.
        for (Map.Entry<String, BleBluetooth> entry : tempMap.entrySet()) {
            String key = entry.getKey();
            if (!deviceMap.containsKey(key)) {
                deviceMap.put(key, entry.getValue());
            }
        }
    }

    private void setSeq(List<BatteryInfo> list) {
        deviceList.clear();
        for (int i = 0; i < list.size(); i++) {
            BatteryInfo batteryInfo = list.get(i);
            if (batteryInfo.getSeq() <= 4 && batteryInfo.getSeq() >= 1) {
                deviceList.add(batteryInfo.getMac());
            }
        }

        //判断是否单顺序电源
        isSingle = getSingle(list);
        SPUtils.getInstance().put("is_single", isSingle);
    }

    public boolean isSingle() {
        return isSingle;
    }

    /**
     * Looks at every entry, including those outside 1 to 4. Seqs [1, 0] give true and [1, 2] give
     * false; a null or empty list also gives true.
     */
    private boolean getSingle(List<BatteryInfo> list) {
        if (list == null || list.size() == 0) {//蓝牙通信定制列表为空，默认为是单顺序电源
            return true;
        }
        for (BatteryInfo info : list) {
            if (info.getSeq() > 1) {//有Seq>1，表示是电池组
                return false;
            }
        }
        return true;
    }

    public boolean isExist(String mac) {
        return deviceList.indexOf(mac) != -1;
    }

    public void addScanDevice(String mac) {
        scanDeviceList.add(mac);
    }

    public void removeScanDevice(String mac) {
        scanDeviceList.remove(mac);
    }

    public boolean containScanDevice(String mac) {
        return scanDeviceList.indexOf(mac) != -1;
    }

    public BleBluetooth getDevice(String mac) {
        return deviceMap.get(mac);
    }

    /**
     * Null placeholders and entries whose isConnected() is false are not counted.
     */
    public int getConnectSize() {
        int size = 0;
        if (deviceMap.size() > 0) {
            for (Map.Entry<String, BleBluetooth> entry : deviceMap.entrySet()) {
                BleBluetooth bleBluetooth = entry.getValue();
                if (bleBluetooth != null && bleBluetooth.isConnected()) {
                    size++;
                }
            }
        }
        return size;
    }

    /**
     * Adds each entry's own getMac() rather than the map key.
     */
    public List<String> getConnectMacList() {
        List<String> list = new ArrayList<>();
        if (deviceMap.size() <= 0) {
            return list;
        }
        for (Map.Entry<String, BleBluetooth> entry : deviceMap.entrySet()) {
            BleBluetooth bleBluetooth = entry.getValue();
            if (bleBluetooth != null && bleBluetooth.isConnected()) {
                list.add(bleBluetooth.getMac());
            }
        }
        return list;
    }

    /**
     * Each non-null connection is destroyed and the map is emptied. deviceList, scanDeviceList and
     * isSingle are kept, and setDevice rejects every MAC until setBatteryInfoList runs again.
     */
    public void destroy() {
        if (deviceMap.size() <= 0) {
            return;
        }
        for (Map.Entry<String, BleBluetooth> entry : deviceMap.entrySet()) {
            BleBluetooth bleBluetooth = entry.getValue();
            if (bleBluetooth != null) {
                bleBluetooth.destroy();
            }
        }
        deviceMap.clear();
    }

    public boolean sendCmd(String mac, byte[] cmd) {
        return sendCmd(mac, cmd, true);
    }

    /**
     * Returns false for an empty MAC, a null command, an unknown MAC, a placeholder or a
     * disconnected device; otherwise it returns writeByte's result, with isCheckResult passed
     * through.
     */
    public boolean sendCmd(String mac, byte[] cmd, boolean isCheckResult) {
        if (TextUtils.isEmpty(mac) || cmd == null) {
            return false;
        }
        BleBluetooth bleBluetooth = getDevice(mac);
        if (bleBluetooth == null || !bleBluetooth.isConnected()) {
            return false;
        }
        LogUtils.e("Mac:" + mac + " - 发送指令: " + ConvertUtils.bytes2HexString(cmd));
        boolean isSuccess = bleBluetooth.writeByte(cmd, isCheckResult);
        LogUtils.e(" -result:" + isSuccess);
        return isSuccess;
    }

    public void sendCmdAsync(final String mac, final byte[] cmd) {
        sendCmdAsync(mac, cmd, true);
    }

    public void sendCmdAsync(final String mac, final byte[] cmd, final boolean isCheckResult) {
        // On the main thread every call starts its own thread and the result is discarded, so
        // writes from several such calls can run in any order. On any other thread the write runs
        // inline.
        boolean isMainLooperThread = Thread.currentThread() == Looper.getMainLooper().getThread();
        if (isMainLooperThread) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    sendCmd(mac, cmd, isCheckResult);
                }
            }).start();
        } else {
            sendCmd(mac, cmd, isCheckResult);
        }
    }

}
