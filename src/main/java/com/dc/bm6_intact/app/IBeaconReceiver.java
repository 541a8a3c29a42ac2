/*
 * Handles a broadcast by stopping the iBeacon scan and starting the BLE service, unless that
 * service is already running. If starting the service throws, it falls back to a five-second
 * direct scan through scanCallback. That callback checks each advertising device against stored
 * batteries and passes decrypted manufacturer data to the alarm notifier. A timer on the main
 * thread then stops the scan.
 */
package com.dc.bm6_intact.app;

import android.annotation.SuppressLint;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ServiceUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.dc.bm6_intact.ble.BleService;
import com.dc.bm6_intact.mvp.model.BatteryInfo;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import alarm.BatteryAlarmNotifier;
import app.dao.BatteryInfoDao;
import app.util.AesCipher;
import app.util.AppHelper;
import app.util.BleScanner;
import app.util.FileLogger;

/**
 * 监控到iBeacon触发这里
 */
public class IBeaconReceiver extends BroadcastReceiver {

    /**
     * equals treats any instance of this anonymous class as equal, so the contains check in
     * onReceive also matches a callback registered by another IBeaconReceiver instance.
     */
    public final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public boolean equals(@Nullable Object obj) {
            return obj != null && getClass() == obj.getClass();
        }

        @SuppressLint("MissingPermission")
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            ScanRecord scanRecord = result.getScanRecord();
            String mac = result.getDevice().getAddress();
            // 非本人电池不处理
            BatteryInfo info = BatteryInfoDao.getInstance().getByMac(mac);
            if (info == null) {
                FileLogger.logToAll("非本人电池:" + mac);
                return;
            }
            // Only batteries with a seq from 1 to 4 inclusive go on; any other value is logged and
            // skipped.
            if (info.getSeq() > 4 || info.getSeq() < 1) {
                FileLogger.logToAll("不在坑位置:" + mac);
                return;
            }
            if (scanRecord != null) {
                byte[] scanRecordBytes = scanRecord.getBytes();
                FileLogger.logToAll("onScanning: " + result.getDevice().getName() + " - " + mac + " - Rssi:" + result.getRssi());

                // 警报包不解析
                if (BatteryAlarmNotifier.getInstance().isAlertPacket(scanRecordBytes)) {
                    return;
                }

                // 检查并显示警报
                String scanRecordStr = ConvertUtils.bytes2HexString(scanRecordBytes);
                String manufacturerData = "11FF";
                // Searches the hex text of the whole record for "11FF" and decrypts the 32 hex
                // characters (16 bytes) after it. Example: a match at index 10 takes characters 14
                // to 45. A record too short for this throws, and the catch below prints the error
                // and moves on.
                int index = scanRecordStr.indexOf(manufacturerData);
                if (index != -1) {
                    try {
                        String hexStr = scanRecordStr.substring(index + 4, index + 36);
                        byte[] env = ConvertUtils.hexString2Bytes(hexStr);
                        byte[] bytes = AesCipher.decrypt(env);
                        String alarmStr = ConvertUtils.bytes2HexString(bytes);
                        BatteryAlarmNotifier.getInstance().checkAndNotify(mac, alarmStr);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    @SuppressLint("CheckResult")
    @Override
    public void onReceive(Context context, Intent intent) {
        FileLogger.logToAll("********************* onReceive IBeacon ********************");

        // When the service is already running, nothing else happens, not even the scan stop.
        if (ServiceUtils.isServiceRunning(BleService.class)) {
            return;
        }

        BleScanner.getInstance().stopIBeaconScan();

        try {
            AppHelper.startBleService(context);
        } catch (Exception e) {
            FileLogger.logToAll("Region startBleService Exception:" + e.getMessage());
            // Skips the fallback when an equal callback is already registered with the scanner, so
            // a second overlapping scan and timer are not started.
            if (!BleScanner.getInstance().getCallbacks().contains(scanCallback)) {
                AppHelper.showServiceNotification();

                FileLogger.logToAll("IBeaconReceiver 开始扫描附近设备5s");
                // If scanning is blocked, the notification has already been shown but no scan or
                // timer starts.
                if (BleScanner.getInstance().isScanBlocked()) {
                    return;
                }
                BleScanner.getInstance().startScan(scanCallback);

                // 5s后关闭扫描
                Observable.timer(5, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                FileLogger.logToAll("IBeaconReceiver 关闭扫描");
                                BleScanner.getInstance().stopScan(scanCallback);
                            }
                        });
            }
        }
    }
}
