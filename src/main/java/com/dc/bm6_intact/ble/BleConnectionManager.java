/*
 * Keeps one shared registry of BLE device connections keyed by MAC address, and routes outgoing
 * commands to the matching connection. updateBatteries reconciles the registry with a battery
 * list. It keeps entries whose sequence number is 1 to 4, disconnects and drops every other entry,
 * and adds new MACs as null placeholders. addDevice later fills a placeholder, and only for MACs
 * already present as keys. sendCommand forwards bytes to the connection's encrypted write.
 * postCommandAsync moves that blocking call off the Android main thread.
 */
package com.dc.bm6_intact.ble;

import org.greenrobot.eventbus.EventBus;

import android.os.Looper;
import android.text.TextUtils;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.SPUtils;
import com.dc.bm6_intact.mvp.model.BatteryInfo;
import com.dc.bm6_intact.mvp.model.MsgEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.AppHelper;
import app.util.FileLogger;

public class BleConnectionManager {

    /**
     * Created lazily by getInstance; all callers, including each BleDeviceConnection, share this
     * one registry.
     */
    public static BleConnectionManager instance;

    /**
     * Grows through registerAddress and shrinks through unregisterAddress. updateBatteries calls
     * unregisterAddress for removed MACs, and BleDeviceConnection calls it on service discovery
     * and on disconnect. Duplicates are allowed, and each removal drops only the first match.
     */
    public List<String> registeredAddresses = new ArrayList<>();
    /**
     * Despite the name, updateSingleState fills this with every MAC whose sequence number is 1 to
     * 4, not only single batteries.
     */
    public List<String> singleBatteryMacs = new ArrayList<>();
    /**
     * A key may map to null: updateBatteries inserts new MACs with no connection until addDevice
     * stores the real one.
     */
    public Map<String, BleDeviceConnection> devices = new HashMap<>();
    /**
     * Starts true; updateSingleState recomputes it from the latest battery list and also saves it
     * under "is_single".
     */
    public boolean singleMode = true;

    /**
     * Creates the instance on the first call, checking again inside the class lock so two racing
     * threads don't each build one.
     */
    public static BleConnectionManager getInstance() {
        if (instance == null) {
            synchronized (BleConnectionManager.class) {
                if (instance == null) {
                    instance = new BleConnectionManager();
                }
            }
        }
        return instance;
    }

    public void registerAddress(String address) {
        registeredAddresses.add(address);
    }

    /**
     * Stops each connection's periodic characteristic reads but leaves the links and the map
     * untouched; null placeholders are skipped.
     */
    public void disposeAllPolls() {
        for (Map.Entry<String, BleDeviceConnection> entry : devices.entrySet()) {
            BleDeviceConnection connection = entry.getValue();
            if (connection != null) {
                connection.disposePoll();
            }
        }
    }

    public boolean isRegistered(String address) {
        return registeredAddresses.contains(address);
    }

    /**
     * Releases each real connection, which stops polling, disconnects GATT and clears its handler
     * queue, then empties the map, placeholders included.
     */
    public void disconnectAll() {
        if (devices.size() > 0) {
            for (Map.Entry<String, BleDeviceConnection> entry : devices.entrySet()) {
                BleDeviceConnection connection = entry.getValue();
                if (connection != null) {
                    connection.release();
                }
            }
            devices.clear();
        }
    }

    /**
     * Counts only non-null entries whose connected flag is set, which happens at the final setup
     * step; placeholders and half-set-up links are left out.
     */
    public List<String> getConnectedAddresses() {
        List<String> addresses = new ArrayList<>();
        if (devices.size() > 0) {
            for (Map.Entry<String, BleDeviceConnection> entry : devices.entrySet()) {
                BleDeviceConnection connection = entry.getValue();
                if (connection != null && connection.isConnected()) {
                    addresses.add(connection.getAddress());
                }
            }
        }
        return addresses;
    }

    public int getConnectedCount() {
        int count = 0;
        if (devices.size() > 0) {
            for (Map.Entry<String, BleDeviceConnection> entry : devices.entrySet()) {
                BleDeviceConnection connection = entry.getValue();
                if (connection != null && connection.isConnected()) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Returns null both for an unknown MAC and for a placeholder that has no connection yet.
     */
    public BleDeviceConnection getDevice(String address) {
        return devices.get(address);
    }

    public Map<String, BleDeviceConnection> getDevices() {
        return devices;
    }

    /**
     * Unlike getConnectedAddresses, this returns every key, including null placeholders and links
     * that aren't connected.
     */
    public List<String> getAllAddresses() {
        List<String> addresses = new ArrayList<>();
        if (devices.size() > 0) {
            for (Map.Entry<String, BleDeviceConnection> entry : devices.entrySet()) {
                addresses.add(entry.getKey());
            }
        }
        return addresses;
    }

    /**
     * Rebuilds the whole connected list on each call, so the cost grows with the number of
     * devices.
     */
    public boolean isConnected(String address) {
        List<String> connectedAddresses = getConnectedAddresses();
        return connectedAddresses.contains(address);
    }

    /**
     * True for a null or empty list, and otherwise only when no entry has sequence above 1; for
     * example, sequences [1, 2] give false and [1, 1] give true.
     */
    public final boolean isSingleBattery(List<BatteryInfo> models) {
        if (models == null || models.size() == 0) {
            return true;
        }
        for (BatteryInfo model : models) {
            if (model.getSeq() > 1) {
                return false;
            }
        }
        return true;
    }

    public boolean isSingleMac(String address) {
        return singleBatteryMacs.contains(address);
    }


    public boolean isSingleMode() {
        return singleMode;
    }

    public void unregisterAddress(String address) {
        registeredAddresses.remove(address);
    }


    public boolean sendCommandWithAck(String mac, byte[] data) {
        return sendCommand(mac, data, true);
    }

    /**
     * Returns false without sending when the MAC is empty, the data is null, no connection exists
     * or it isn't connected yet. Otherwise the result is that of the encrypted write, which may
     * include retries and waiting for a notification.
     */
    public boolean sendCommand(String mac, byte[] data, boolean needNotify) {
        if (TextUtils.isEmpty(mac) || data == null) return false;

        BleDeviceConnection device = getDevice(mac);
        if (device == null || !device.isConnected()) return false;

        FileLogger.logToAll("Mac:"+mac+" - 发送指令: " + ConvertUtils.bytes2HexString(data));
        boolean success = device.sendEncryptedCommand(data, needNotify);
        FileLogger.logToAll(" -result:"+success);
        return success;
    }

    /**
     * 根据当前线程情况异步或同步发送指令
     *
     * @param mac  设备MAC地址
     * @param data 指令数据
     */
    public void postCommand(final String mac, final byte[] data) {
        postCommandAsync(mac, data, true);
    }

    /**
     * 根据当前线程情况异步或同步发送指令
     *
     * @param mac       设备MAC地址
     * @param data      指令数据
     * @param needNotify 是否需要通知
     */

    public void postCommandAsync(final String mac, final byte[] data, final boolean needNotify) {
        // sendCommand sleeps and may wait up to about 400 ms per attempt, so calls on the main
        // thread run on a new thread; other callers block. The success result is discarded either
        // way.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    sendCommand(mac, data, needNotify);
                }
            }).start();
        } else {
            sendCommand(mac, data, needNotify);
        }
    }

    /**
     * Requires a non-null list, because updateSingleState iterates it first. For example, with
     * devices {A, B} and models A (seq 1), C (seq 2), D (seq 5), available becomes {A: A's
     * connection, C: null}. B is disconnected, removed and unregistered, and devices ends as {A,
     * C: null}.
     */
    public void updateBatteries(List<BatteryInfo> models) {
        updateSingleState(models);
        Map<String, BleDeviceConnection> available = new HashMap<>();
        for (int i = 0; i < models.size(); i++) {
            if (models.get(i).getSeq() > 4 || models.get(i).getSeq() < 1)
                continue;
            BatteryInfo model = models.get(i);
            if (devices.containsKey(model.getMac())) {
                available.put(model.getMac(), devices.get(model.getMac()));
            } else {
                available.put(model.getMac(), null);
            }
        }
        // MACs are collected first and removed in a second loop, because removing from devices
        // while iterating its entry set would throw ConcurrentModificationException.
        List<String> toDisconnect = new ArrayList();
        for (Map.Entry<String, BleDeviceConnection> entry : devices.entrySet()) {
            String mac = entry.getKey();
            if (!available.containsKey(mac)) {
                toDisconnect.add(mac);
            }
        }
        if (toDisconnect.size() > 0) {
            for (String mac : toDisconnect) {
                BleDeviceConnection connection = devices.get(mac);
                if (connection != null) {
                    connection.disconnect();
                }
                devices.remove(mac);
                unregisterAddress(mac);
            }
        }
        // Only keys not already present are added, so existing connections are kept rather than
        // replaced by the copies in available.
        for (Map.Entry<String, BleDeviceConnection> entry : available.entrySet()) {
            String address = entry.getKey();
            if (!devices.containsKey(address)) {
                devices.put(address, entry.getValue());
            }
        }
        // Posts event code 38 so subscribers can react to the changed device set.
        EventBus.getDefault().post(new MsgEvent<>(38));
    }

    public void addDevice(BleDeviceConnection device) {
        // Only MACs that updateBatteries has already put into devices are accepted; any other
        // connection is disconnected instead of stored.
        if (!devices.containsKey(device.getAddress())) {
            device.disconnect();
            return;
        }
        // With Bluetooth off, the connection is disconnected and the existing entry, possibly a
        // placeholder, stays as it was.
        if (!AppHelper.isBluetoothEnabled()) {
            FileLogger.logToAll( "蓝牙已关闭 setDevice disconnectGatt()");
            device.disconnect();
            return;
        }
        devices.put(device.getAddress(), device);
    }


    /**
     * Also requires a non-null list. The MAC list is cleared and rebuilt on each call, and the
     * single-mode flag is written to SPUtils so it survives restarts.
     */
    public final void updateSingleState(List<BatteryInfo> models) {
        singleBatteryMacs.clear();
        for (int i = 0; i < models.size(); i++) {
            BatteryInfo model = models.get(i);
            if (model.getSeq() > 4 || model.getSeq() < 1)
                continue;
            singleBatteryMacs.add(model.getMac());
        }
        singleMode = isSingleBattery(models);
        SPUtils.getInstance().put("is_single", singleMode);
    }
}
