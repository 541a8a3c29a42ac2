/*
 * Drives one BLE peripheral through a connection sequence on a main-thread Handler. connect starts
 * GATT with an 8 s timeout, then services are discovered, then the 0000fee0 service's command
 * characteristic is set up, then the 0000fff0 service's notify and write characteristics. Only
 * then is the link marked connected and a data session started. Commands are AES-encrypted and
 * written to the fff3 characteristic, and the code can wait for an fff4 notification, retrying up
 * to three times before disconnecting. Raw writes to the fee1 characteristic, chunked by MTU for
 * firmware transfer, can start a 300 ms read poll whose results go to a DataListener. Any
 * disconnect closes GATT and runs the cleanup message.
 */
package com.dc.bm6_intact.ble;

import org.greenrobot.eventbus.EventBus;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ConvertUtils;
import com.dc.bm6_intact.app.MyApp;
import com.dc.bm6_intact.ble.operation.BleDataOperation;
import com.dc.bm6_intact.mvp.model.MsgEvent;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import app.util.AesCipher;
import app.util.FileLogger;

import firmware.FirmwareUpgrader;
import firmware.UpgradeListener;

@SuppressLint("MissingPermission")
public class BleDeviceConnection extends BluetoothGattCallback {
    public String address;
    public BluetoothDevice device;
    public BluetoothGatt gatt;
    public BluetoothGattCharacteristic writeCharacteristic;
    public BluetoothGattCharacteristic commandCharacteristic;
    public boolean connected;
    public GattHandler handler;
    public BleDataOperation dataOperation;
    public Disposable pollDisposable;
    public DataListener listener;
    /**
     * getRemoteDevice throws IllegalArgumentException for a malformed MAC. The handler is bound to
     * the main looper, so every setup step and the disconnect cleanup run on the main thread.
     */
    public BleDeviceConnection(String mac) {
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        address = device.getAddress();
        handler = new GattHandler(Looper.getMainLooper());
        dataOperation = new BleDataOperation(device.getAddress(), device.getName());
    }

    /**
     * Posted by reconnect one second after disconnect. It clears the GATT cache and then reports
     * newState 0 (STATE_DISCONNECTED), so the usual close and cleanup run even if the stack never
     * delivers a disconnect callback.
     */
    public final Runnable disconnectTimeoutTask = new Runnable() {
        @Override
        public void run() {
            refreshGattCache();
            onConnectionStateChange(gatt, 2, 0);
        }
    };

    /**
     * Runs the connection steps in order 2, 4, 5, 7, each step scheduling the next with a delay,
     * while 1 handles disconnect cleanup and 6 handles the connect timeout.
     */
    @SuppressLint("HandlerLeak")
    public final class GattHandler extends Handler {

        public GattHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // disconnected
                case 1: {
                    // The pending reconnect task is removed first, so a disconnect that arrives
                    // during reconnect doesn't report disconnection a second time.
                    handler.removeCallbacks(disconnectTimeoutTask);
                    BleConnectionManager.getInstance().unregisterAddress(address);
                    dataOperation.release();
                    connected = false;
                    // Drops every queued step, so a setup message still pending from before the
                    // drop can't mark the link connected again.
                    handler.removeCallbacksAndMessages(null);
                    // Posts event code 6 with -1 for this address; the ready step posts the same
                    // code with 100.
                    EventBus.getDefault().post(new MsgEvent<>(address, 6, -1));
                }
                break;

                // discover services
                case 2: {
                    // A false return from discoverServices means the request wasn't started, so
                    // the link is dropped rather than left waiting.
                    if (gatt == null) {
                        disconnect();
                    } else {
                        if (!gatt.discoverServices()) {
                            disconnect();
                        }
                    }
                }
                break;

                // set up the command characteristic
                case 4: {
                    // Runs before the gatt check, and addDevice disconnects this link if the
                    // manager has no entry for the address; setup still goes on from here.
                    BleConnectionManager.getInstance().addDevice(BleDeviceConnection.this);

                    if (gatt == null) {
                        disconnect();
                        return;
                    }
                    BluetoothGattService gattService = gatt.getService(UUID.fromString("0000fee0-0000-1000-8000-00805f9b34fb"));
                    if (gattService != null) {
                        List<BluetoothGattCharacteristic> chars = gattService.getCharacteristics();
                        for (BluetoothGattCharacteristic characteristic : chars) {
                            String uuid = characteristic.getUuid().toString();
                            if (uuid.equalsIgnoreCase("0000fee1-0000-1000-8000-00805f9b34fb")) {
                                enableNotification(characteristic);
                                commandCharacteristic = characteristic;
                                // Writes here use no-response mode, so a true result from
                                // writeCharacteristic means the write was queued, not acknowledged
                                // by the device.
                                commandCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                                break;
                            }
                        }
                    }
                    // Characteristics missing from the service are skipped silently, and the next
                    // step is still scheduled.
                    handler.sendEmptyMessageDelayed(5, 100);

                }
                break;

                // connection ready
                case 7: {
                    // Only here does connected become true, so sendEncryptedCommand and writeData
                    // refuse to write until every setup step has run.
                    connected = true;
                    EventBus.getDefault().post(new MsgEvent<>(address, 6, 100));
                    dataOperation.startSession();
                }
                break;

                // set up the notify and write characteristics
                case 5: {
                    if (gatt == null) {
                        disconnect();
                        return;
                    }
                    BluetoothGattService gattService = gatt
                            .getService(UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"));
                    if (gattService != null) {
                        List<BluetoothGattCharacteristic> chars = gattService.getCharacteristics();
                        for (BluetoothGattCharacteristic characteristic : chars) {
                            String uuid = characteristic.getUuid().toString();
                            if (uuid.equalsIgnoreCase("0000fff4-0000-1000-8000-00805f9b34fb")) {
                                enableNotification(characteristic);
                            } else if (uuid.equalsIgnoreCase("0000fff3-0000-1000-8000-00805f9b34fb")) {
                                writeCharacteristic = characteristic;
                                writeCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                            }
                        }
                    }
                    // If the write characteristic wasn't found, writeCharacteristic stays null and
                    // each later encrypted send returns false.
                    handler.sendEmptyMessageDelayed(7, 100);
                }
                break;

                // connect timeout
                case 6:
                    FileLogger.logToAll("连接超时 disconnectGatt()");
                    // Fires 8 s after connect unless a connection-state callback removed it first.
                    reconnect();
                    break;

                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }

    ;

    /**
     * If enabling notification locally fails, no descriptor is written; otherwise
     * ENABLE_NOTIFICATION_VALUE is written to every descriptor of the characteristic, and each
     * write's result is ignored.
     */
    public final void enableNotification(BluetoothGattCharacteristic character) {
        if (gatt.setCharacteristicNotification(character, true)) {
            List<BluetoothGattDescriptor> descriptors = character.getDescriptors();
            if (descriptors != null && descriptors.size() > 0) {
                for (BluetoothGattDescriptor descriptor : descriptors) {
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    gatt.writeDescriptor(descriptor);
                }
            }
        }
    }

    public void setListener(DataListener listener) {
        this.listener = listener;
    }

    /**
     * Hands this connection to a FirmwareUpgrader and returns it while the upgrade runs; progress
     * is reported through the callback.
     */
    public FirmwareUpgrader sendFile(File file, UpgradeListener callback) {
        FirmwareUpgrader upgrader = FirmwareUpgrader.create(this);
        upgrader.startUpgrade(file, callback);
        return upgrader;
    }


    //等待设备通知回应
    public final boolean waitForResponse(int timeout) {
        // sendEncryptedCommand sets responseReceived to true before writing, and an fff4
        // notification sets it to false. For 400 ms the counter becomes 40, giving up to 39 checks
        // 10 ms apart, and the result is true only if the flag cleared before the counter ran out.
        timeout = timeout / 10;
        while (--timeout > 0) {
            if (!responseReceived) {
                break;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
       }
        return timeout > 0;
    }

    /**
     * Payload bytes per chunk. The default is 20; onMtuChanged replaces it with the negotiated MTU
     * minus mtuOverhead.
     */
    public int mtu = 20;
    public int mtuOverhead = 3;

    /**
     * 分包传输文件
     *
     * @param data 要发送的数据
     */

    public synchronized int writeChunked(@NonNull byte[] data, int maxSize) {
        // Returns -1 without a GATT link, 0 for empty data or maxSize 0, and otherwise the bytes
        // actually written. Synchronized, so two transfers on one connection don't interleave.
        if (gatt == null) return -1;
        if (data.length == 0 || maxSize == 0) return 0;
        int size=getMtu();
        int totalWritten = 0;
        int totalSize = Math.min(maxSize, data.length);
        // For example, 50 bytes with maxSize 100 and mtu 20 give totalSize 50, two full 20-byte
        // chunks and a final 10-byte chunk.
        int fullChunkCount = totalSize / size;
        int failureCount = 0;
        for (int i = 0; i < fullChunkCount; i++) {
            byte[] chunk = new byte[size];
            System.arraycopy(data, i * size, chunk, 0, size);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (!writeData(chunk, false)) {
                // A failed chunk is retried in place; 500 failures in a row end the transfer,
                // returning the bytes sent so far.
                if (++failureCount == 500) {
                    return totalWritten;
                }
                FileLogger.logToAll("continue:" + failureCount);
                i--;
            } else {
                totalWritten += size;
                failureCount = 0;
                // Because of the i-- retry, the loop can't count on i alone, and this break stops
                // it right after the last full chunk when the data splits evenly.
                if (i == fullChunkCount - 1 && data.length % size == 0) break;
            }
        }

        // The remainder is sent once with no retry; if that write fails, the result is short of
        // totalSize.
        int remaining = totalSize % size;

        if (remaining != 0) {
            byte[] lastChunk = new byte[remaining];
            System.arraycopy(data, fullChunkCount * size, lastChunk, 0, remaining);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (!writeData(lastChunk, false)) return totalWritten;
            FileLogger.logToAll("final write " + remaining);
            totalWritten += remaining;
        }
        return totalWritten;
    }

    /**
     * Shared across calls on this connection and reset to 0 after any success or after the
     * disconnect that follows the last failed retry.
     */
    public int retryCount = 0;

    /**
     * 写入加密数据
     *
     * @param data         未加密的数据
     * @param needResponse 是否等待设备回应
     * @return 写数据是否成功
     */
    public boolean sendEncryptedCommand(byte[] data, boolean needResponse) {
        // If encryption throws, encryptedData stays null and is still written. The 50 ms pause
        // also runs on every recursive retry.
        byte[] encryptedData = null;
        try {
            Thread.sleep(50);
            encryptedData = AesCipher.encrypt(data);
        } catch (Exception e) {
            e.printStackTrace();
            FileLogger.logToAll("AESUtil 加密失败");
        }
        if (gatt == null) {

            FileLogger.logToAll(BleLogTags.TAG, "mBleGatt == null");
            return false;
        }
        if (writeCharacteristic == null) {
            FileLogger.logToAll(BleLogTags.TAG, "mWCharacter = null");
            return false;
        }
        if (!connected) {
            FileLogger.logToAll(BleLogTags.TAG, "Ble is not connected");
            return false;
        }
        // Marks a response as pending before the write, so a notification that arrives while
        // waiting clears the flag.
        responseReceived = true;
        writeCharacteristic.setValue(encryptedData);

        boolean result = gatt.writeCharacteristic(writeCharacteristic);
        if (result && needResponse) {
            // A write that is accepted but gets no fff4 notification within about 400 ms counts as
            // failed and is retried.
            result = waitForResponse(400);
        }
        if (!result) {

            // The first call and three recursive retries make four attempts; after the fourth
            // failure the link is disconnected and false is returned.
            if (retryCount == 3) {
                FileLogger.logToAll(String.format(Locale.ENGLISH, "------%d次发送失败,断开连接", retryCount));
                retryCount = 0;
                disconnect();
            } else {
                retryCount++;
                FileLogger.logToAll(String.format(Locale.ENGLISH, "------重新发送指令-----:第%d次重发", retryCount));
                result = sendEncryptedCommand(data, needResponse);
            }
        } else {
            retryCount = 0;
        }
        return result;
    }
    // Flag to indicate if a response is pending
    public boolean responseReceived = true;
    /**
     * 写入未加密数据包
     *
     * @param data 要写的数据包
     * @return true表示写成功, false-失败
     */
    public boolean writeData(byte[] data, boolean isNeesDataFeedback) {
        // Writes raw, unencrypted bytes to the fee1 command characteristic, not to the fff3
        // characteristic used for encrypted commands.
        if (gatt == null) {
            FileLogger.logToAll(BleLogTags.TAG, "mBleGatt == null");
            return false;
        }

        if (commandCharacteristic == null) {
            FileLogger.logToAll(BleLogTags.TAG, "mWCharacter = null");
            return false;
        }

        if (!connected) {
            FileLogger.logToAll(BleLogTags.TAG, "Ble is not connected");
            return false;
        }
        commandCharacteristic.setValue(data);
        boolean result = gatt.writeCharacteristic(commandCharacteristic);
        FileLogger.logToAll("升级发送 " + ConvertUtils.bytes2HexString(data)+" 结果:"+result);
        if (isNeesDataFeedback && result) {
            // With feedback requested, the fee1 characteristic is read every 300 ms on an io
            // thread. The poll stops when the link is no longer connected, or when
            // onCharacteristicRead gets a value other than empty or FF00. A later call replaces
            // the stored Disposable.
            pollDisposable = Observable.interval(300, 300, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {

                            if (!isConnected()) {
                                if (pollDisposable != null)
                                    pollDisposable.dispose();
                                return;
                            }
                            gatt.readCharacteristic(commandCharacteristic);

                        }
                    });
        }
        return result;
    }


    /**
     * Equality uses only the MAC address, so two objects for the same device compare equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        BleDeviceConnection that = (BleDeviceConnection) obj;
        return this.address.equals(that.address);
    }

    public void disposePoll() {
        if (pollDisposable != null)
            pollDisposable.dispose();
    }

    /**
     * Releases the GATT client, and the stored reference stays set afterwards; connect replaces it
     * with a new one.
     */
    public final synchronized void closeGatt() {
        if (gatt != null) {
            gatt.close();
        }
    }


    public synchronized void connect() {
        refreshGattCache();
        // autoConnect is false, so this is a direct connection attempt, and each state change
        // comes back through this object's callbacks.
        gatt = device.connectGatt(MyApp.getInstance(), false, this );
        // Becomes the connect timeout (message 6), which disconnect and onConnectionStateChange
        // both cancel.
        handler.sendEmptyMessageDelayed(6, 8000);
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        super.onCharacteristicChanged(gatt, characteristic);
        // Only fff4 notifications are passed to dataOperation; they also clear responseReceived,
        // which ends a waitForResponse loop.
        if (characteristic.getUuid().equals(UUID.fromString("0000fff4-0000-1000-8000-00805f9b34fb"))) {
            dataOperation.onDataReceived(characteristic.getValue(), gatt.getDevice().getAddress());
            responseReceived = false;
        }
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicRead(gatt, characteristic, status);
        FileLogger.logToAll("onCharacteristicRead()");
        byte[] values = characteristic.getValue();
        if (values == null || values.length == 0) return;
        String readStr = com.blankj.utilcode.util.ConvertUtils.bytes2HexString(values);
        FileLogger.logToAll("onCharacteristicRead:" + readStr);
        // FF00 means no answer yet, so polling goes on; any other non-empty value stops the poll,
        // and fee1 values are passed to the listener.
        if (readStr.equalsIgnoreCase("FF00")) return;
        if (pollDisposable != null)
            pollDisposable.dispose();
        if (characteristic.getUuid().equals(UUID.fromString("0000fee1-0000-1000-8000-00805f9b34fb"))) {
            if (listener != null) {
                listener.onDataReceived(values, address);
            }
        }
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int statusCode, int newState) {
        super.onConnectionStateChange(gatt, statusCode, newState);
        // Any state report cancels the connect timeout; connected moves to discovery after 200 ms,
        // and every other state closes GATT and runs cleanup.
        handler.removeMessages(6);
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            handler.sendEmptyMessageDelayed(2, 200);
        } else {
            closeGatt();
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        // For example, a reported MTU of 247 gives 244 payload bytes per chunk; getPacketSize adds
        // the overhead back to give 247.
        this.mtu = mtu - mtuOverhead;
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        super.onServicesDiscovered(gatt, status);
        BleConnectionManager.getInstance().unregisterAddress(address);
        if (status == BluetoothGatt.GATT_SUCCESS) {
            // On success, characteristic setup starts 200 ms later; any other status drops the
            // link.
            handler.sendEmptyMessageDelayed(4, 200);
        } else {
            disconnect();
        }
    }

    /**
     * Disconnects, then forces the disconnect path one second later through disconnectTimeoutTask,
     * whether or not the stack reports it.
     */
    public void reconnect() {
        disconnect();
        handler.postDelayed(disconnectTimeoutTask, 1000);
    }

    /**
     * Clears every queued handler message and runnable after disconnecting, including pending
     * setup steps and the reconnect task.
     */
    public void release() {
        if (pollDisposable != null)
            pollDisposable.dispose();
        disconnect();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Only asks the stack to disconnect; GATT is closed and state is cleared when
     * onConnectionStateChange or disconnectTimeoutTask runs the cleanup message.
     */
    public synchronized void disconnect() {
        if (handler != null) {
            handler.removeMessages(6);
        }

        if (null != gatt) {
            gatt.disconnect();
        }
        if (pollDisposable != null && !pollDisposable.isDisposed()) {
            pollDisposable.dispose();
        }
    }

    public String getAddress() {
        return address;
    }

    public int getMtu() {
        return mtu;
    }

    public int getPacketSize() {
        return mtu + mtuOverhead;
    }

    public BleDataOperation getDataOperation() {
        return dataOperation;
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Requires gatt and commandCharacteristic to be set up: it reads once at once, then every 300
     * ms until the link drops or a meaningful read disposes the poll.
     */
    public void startPolling() {
        gatt.readCharacteristic(commandCharacteristic);
        pollDisposable = Observable.interval(300, 300, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        if (!isConnected()) {
                            if (pollDisposable != null)
                                pollDisposable.dispose();
                            return;
                        }
                        gatt.readCharacteristic(commandCharacteristic);

                    }
                });
    }



    public boolean refreshGattCache() {
        boolean success = false;
        if (gatt != null) {
            try {
                BluetoothGatt localBluetoothGatt = gatt;
                // BluetoothGatt.refresh is looked up by reflection; if the lookup or the call
                // fails, or gatt is null, the result is false.
                Method localMethod = localBluetoothGatt.getClass().getMethod("refresh");
                if (localMethod != null) {
                    success = ((Boolean) localMethod.invoke(localBluetoothGatt)).booleanValue();
                }
            } catch (Exception e) {
                e.printStackTrace();
                success = false;
            }
        }
        return success;
    }

    /**
     * Has no effect without a GATT link; the negotiated size comes back through onMtuChanged.
     */
    public void requestMtu(int need) {
        if (gatt != null) {
            gatt.requestMtu(need);
        }
    }

    public interface DataListener {
        void onDataReceived(byte[] values, String mac);
    }
}
