/*
 * Shares one system BLE scan among many ScanCallback listeners and also runs a separate background
 * scan driven by a PendingIntent. The first listener to register arms a one-second RxJava timer
 * that starts the system scan. Later listeners join the running scan, and removing the last one
 * stops it. The internal scanCallback passes every result and failure on to the listeners and
 * reports failures as an EventBus message in the foreground or a notification in the background.
 * Each start and stop first checks isScanBlocked.
 */
package app.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.ParcelUuid;

import androidx.core.content.ContextCompat;

import com.dc.bm6_intact.app.IBeaconReceiver;
import com.dc.bm6_intact.app.MyApp;
import com.dc.bm6_intact.mvp.model.MsgEvent;

import org.greenrobot.eventbus.EventBus;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import permission.PermissionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import com.dc.bm6_intact.R;

public class BleScanner {
    public static volatile BleScanner instance;
    /**
     * Registered listeners; whether this list is empty decides whether the system scan should be
     * running.
     */
    public final List<ScanCallback> callbacks = new ArrayList<>();
    public final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
            if (callbacks.size() > 0) {
                for (ScanCallback value : callbacks) {
                    value.onScanFailed(errorCode);
                }
            }
            FileLogger.logToAll(tag + " " + "ScanCallback.onScanFailed:" + errorCode);
            // ALREADY_STARTED is ignored. Registration failure uses notification 103 and event 36,
            // and every other code uses 102 and 35.
            switch (errorCode) {
                case SCAN_FAILED_ALREADY_STARTED:
                    break;
                case SCAN_FAILED_APPLICATION_REGISTRATION_FAILED:
                    if (!MyApp.getInstance().isForeground()) {
                        showIBeaconFailedNotification(errorCode);
                        return;
                    } else {
                        EventBus.getDefault().post(new MsgEvent<>(36, errorCode));
                        return;
                    }
                default:
                    if (!MyApp.getInstance().isForeground()) {
                        showScanFailedNotification(errorCode);
                        return;
                    } else {
                        EventBus.getDefault().post(new MsgEvent<>(35, errorCode));
                        return;
                    }
            }
        }

        @Override
        public void onScanResult(int callbackType, ScanResult scanResult) {
            super.onScanResult(callbackType, scanResult);
            if (callbacks.size() > 0) {
                // Dispatching over a copy lets a listener unregister during its own call without
                // breaking the loop.
                for (ScanCallback value : new ArrayList<>(callbacks)) {
                    value.onScanResult(callbackType, scanResult);
                }
            }
            EventBus.getDefault().post(new MsgEvent<>(37));
            // Each result clears the failure notifications posted with ids 102 and 103.
            NotificationManager notificationManager = NotificationHelper.getInstance().getNotificationManager();
            notificationManager.cancel(102);
            notificationManager.cancel(103);
        }
    };
    public ScanSettings scanSettings;
    public ScanSettings iBeaconScanSettings;
    public PendingIntent iBeaconIntent;
    /**
     * True only after a background scan started with result 0; reset on stop and whenever
     * isScanBlocked finds Bluetooth off.
     */
    public boolean iBeaconScanning;
    /**
     * The pending delayed start from scheduleScan, disposed on stop so a start that has not fired
     * yet is cancelled.
     */
    public Disposable timeoutDisposable;
    public List<ScanFilter> filters;
    public List<ScanFilter> iBeaconFilters;
    public final String tag = getClass().getSimpleName() + "\t";

    public BleScanner() {
        initFilters();
    }

    public static BleScanner getInstance() {
        if (instance == null) {
            synchronized (BleScanner.class) {
                if (instance == null) {
                    instance = new BleScanner();
                }
            }
        }
        return instance;
    }

    /**
     * Timer callback; the tick value is ignored.
     */
    private void onScanTimeout(Long time) throws Exception {
        doStartScan();
    }

    public static void showScanFailedNotification(int type) {
        Context context = MyApp.getInstance();
        NotificationHelper notificationHelper = NotificationHelper.getInstance();
        notificationHelper.showNotification(context.getString(R.string.important_notify), context.getString(R.string.scan_fail_other, type), 102);
    }

    public static void showIBeaconFailedNotification(int errorCode) {
        Context context = MyApp.getInstance();
        NotificationHelper notificationHelper = NotificationHelper.getInstance();
        notificationHelper.showNotification(context.getString(R.string.important_notify), context.getString(R.string.scan_fail_2, errorCode), 103);
    }

    /**
     * Does nothing when blocked; otherwise registers the listener with a one-second start delay.
     */
    public void startScan(ScanCallback scanCallback) {
        if (isScanBlocked()) {
            return;
        }
        scheduleScan(scanCallback, 1);
    }

    /**
     * A null or already registered listener is ignored. Only the add that brings the list to size
     * 1 arms the timer, so a listener that joins a running scan neither restarts it nor schedules
     * another start.
     */
    public final void scheduleScan(ScanCallback scanCallback, long time) {
        if (scanCallback == null || this.callbacks.contains(scanCallback)) {
            return;
        }
        if (this.callbacks.add(scanCallback) && this.callbacks.size() == 1) {
            timeoutDisposable = Observable.timer(time, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(this::onScanTimeout);
        }
    }

    /**
     * Checks run in order and log only the first reason found. Only the Bluetooth-off case resets
     * iBeaconScanning. BLUETOOTH_SCAN is checked only on Android 12 and later.
     */
    public boolean isScanBlocked() {
        if (!AppHelper.isBluetoothEnabled()) {
            iBeaconScanning = false;
            FileLogger.logToAll(tag + MyApp.getInstance().getString(R.string.open_ble));
            return true;
        } else if (!PermissionUtils.hasPermission(MyApp.getInstance(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            FileLogger.logToAll(tag + MyApp.getInstance().getString(R.string.no_location_permission));
            return true;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(MyApp.getInstance(), Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
            FileLogger.logToAll(tag + MyApp.getInstance().getString(R.string.no_scan_permission));
            return true;
        }
        return false;
    }

    /**
     * Stops the shared scan only if listeners remain, then drops the singleton so the next
     * getInstance rebuilds filters, settings and the PendingIntent. The background scan is not
     * stopped here.
     */
    public void release() {
        if (callbacks.size() > 0) {
            callbacks.clear();
            stopScanInternal();
        }
        instance = null;
    }

    public List<ScanCallback> getCallbacks() {
        return callbacks;
    }

    public final void initFilters() {
        filters = new ArrayList<>();
        // Listener scans match on the fff0 service UUID alone; the background filters also require
        // one of two device names.
        filters.add(new ScanFilter.Builder().setServiceUuid(new ParcelUuid(UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"))).build());
        iBeaconFilters = new ArrayList<>();
        iBeaconFilters.add(new ScanFilter.Builder().setDeviceName("BM6").setServiceUuid(new ParcelUuid(UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"))).build());
        iBeaconFilters.add(new ScanFilter.Builder().setDeviceName("Battery Guard").setServiceUuid(new ParcelUuid(UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"))).build());
        ScanSettings.Builder builder = new ScanSettings.Builder();
        // Listener scans use low latency, while the background scan below uses low power.
        builder.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            builder.setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES);
        }
        scanSettings = builder.build();
        ScanSettings.Builder iBeaconSettingsBuilder = new ScanSettings.Builder();
        iBeaconSettingsBuilder.setScanMode(ScanSettings.SCAN_MODE_LOW_POWER);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            iBeaconSettingsBuilder.setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES);
        }
        iBeaconScanSettings = iBeaconSettingsBuilder.build();
        Intent intent = new Intent(MyApp.getInstance(), IBeaconReceiver.class);
        // From Android 12 a PendingIntent must declare its mutability; it is mutable so the system
        // can add scan results to the broadcast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            this.iBeaconIntent = PendingIntent.getBroadcast(MyApp.getInstance(), 0, intent, PendingIntent.FLAG_MUTABLE);
        } else {
            this.iBeaconIntent = PendingIntent.getBroadcast(MyApp.getInstance(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
    }

    /**
     * When blocked, every listener is dropped and the scan stopped. Otherwise the system scan
     * stops only when the last listener is removed, and removing an unknown listener does nothing.
     */
    public void stopScan(ScanCallback scanCallback) {
        if (isScanBlocked()) {
            callbacks.clear();
            stopScanInternal();
            return;
        }
        if (scanCallback != null && callbacks.remove(scanCallback)) {
            if (callbacks.size() == 0) {
                stopScanInternal();
            }
        }
    }

    /**
     * Clearing the listeners when blocked lets the next startScan be first in the list again and
     * re-arm the timer; without it the size would never return to 1. Failures such as a missing
     * adapter or scanner are logged, not thrown.
     */
    @SuppressLint("MissingPermission")
    public final void doStartScan() {
        if (isScanBlocked()) {
            callbacks.clear();
            return;
        }
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
            scanner.startScan(filters, scanSettings, scanCallback);
            FileLogger.logToAll(tag + "start");
        } catch (Exception e) {
            FileLogger.logToAll(tag + "start" + " " + "Exception:" + e.getMessage());
        }
    }

    /**
     * PendingIntent scans need Android 8.0; on older versions nothing starts and iBeaconScanning
     * stays false. Results go to IBeaconReceiver broadcasts, not to the listeners.
     */
    @SuppressLint("MissingPermission")
    public void startIBeaconScan() {
        if (isScanBlocked()) {
            return;
        }
        if (iBeaconScanning) {
            return;
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                BluetoothLeScanner bluetoothLeScanner = adapter.getBluetoothLeScanner();
                // startScan returns 0 on success; any error code leaves the flag false so a later
                // call tries again.
                iBeaconScanning = bluetoothLeScanner.startScan(iBeaconFilters, iBeaconScanSettings, iBeaconIntent) == 0;
                FileLogger.logToAll(tag + "startIBeacon result:" + iBeaconScanning);
            }
        } catch (Exception e) {
            FileLogger.logToAll(tag + "startIBeacon" + " " + "Exception:" + e.getMessage());
        }
    }

    /**
     * The timer is disposed before the blocked check, so a pending start is cancelled even when
     * the system scan cannot be stopped.
     */
    @SuppressLint("MissingPermission")
    public final void stopScanInternal() {
        try {
            if (timeoutDisposable != null && !timeoutDisposable.isDisposed()) {
                timeoutDisposable.dispose();
            }
            if (isScanBlocked()) {
                return;
            }
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
            scanner.stopScan(scanCallback);
            FileLogger.logToAll(tag + "stop");
        } catch (Exception e) {
            FileLogger.logToAll(tag + "stop" + " " + "Exception:" + e.getMessage());
        }
    }

    /**
     * Stops the background scan and clears the flag. When blocked it returns early, and the flag
     * keeps its value unless isScanBlocked cleared it.
     */
    @SuppressLint("MissingPermission")
    public void stopIBeaconScan() {
        try {
            if (isScanBlocked()) {
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                BluetoothLeScanner bluetoothLeScanner = adapter.getBluetoothLeScanner();
                bluetoothLeScanner.stopScan(iBeaconIntent);
                iBeaconScanning = false;
                FileLogger.logToAll(tag + "stopIBeacon");
            }
        } catch (Exception e) {
            FileLogger.logToAll(tag + "stopIBeacon" + " " + "Exception:" + e.getMessage());
        }
    }
}
