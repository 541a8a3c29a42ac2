/*
 * Manages one GATT client connection as its own callback, driving setup through a main-looper
 * handler. connect starts an 8-second timeout, and a connected state schedules service discovery.
 * Success then configures the OAD characteristic, then the data read and write characteristics,
 * and finally marks the link connected and posts a success event. Commands go out encrypted
 * through writeByte, which can block until a notification on the read characteristic clears mBusy;
 * those notifications go to BleDataOperation. Firmware data is split into MTU-sized packets by
 * write, and OAD replies are polled by reads every 300 ms. Any disconnect closes the GATT and
 * posts a failure event.
 */
package com.dc.bm6_intact.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.LogUtils;
import com.dc.bm6_intact.app.MyApp;
import com.dc.bm6_intact.ble.operation.BleDataOperation;
import com.dc.bm6_intact.ble.updatehex.HexUpgradeOpe;
import com.dc.bm6_intact.ble.updatehex.IProgress;
import com.dc.bm6_intact.mvp.model.MsgEvent;
import com.dc.bm6_intact.util.AESUtil;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class BleBluetooth extends BluetoothGattCallback {


    /**
     * Handler message codes, each driving one connection stage; MSG_TIMEOUT is removed whenever
     * the connection state changes or a disconnect is requested.
     */
    private static final int MSG_DISCONNECTED = 1;
    private static final int MSG_DISCOVER_SERVICE = 0x2;
    private static final int MSG_DISCOVER_SUCCESS = 0x4;
    private static final int MES_NOTIFY_2 = 0x5;
    private static final int MSG_TIMEOUT = 0x6;
    private static final int MES_NOTIFY_3 = 0x7;


    private BluetoothDevice bluetoothDevice;

    /**
     * Null until connect; on disconnect it is closed but not cleared, so later calls still reach
     * the closed object.
     */
    private BluetoothGatt mBleGatt;
    /**
     * Write characteristic of the data service, set in MES_NOTIFY_2; writeByte refuses to send
     * while it is null.
     */
    private BluetoothGattCharacteristic mWCharacter;

    /**
     * Set true only at the last setup step and false on MSG_DISCONNECTED; writeByte, writeOADByte
     * and the OAD polling all check it.
     */
    private boolean isConnected;

    private MainHandler mainHandler;

    private String mac;
    //蓝牙解析
    private BleDataOperation mBleDataParse;

    /**
     * The address is kept for equals and for events, and a parser is created per device; the
     * handler uses the main looper, so setup stages run there rather than on the threads that
     * deliver GATT callbacks.
     */
    public BleBluetooth(BluetoothDevice bluetoothDevice) {
        this.bluetoothDevice = bluetoothDevice;
        this.mac = bluetoothDevice.getAddress();
        this.mainHandler = new MainHandler(Looper.getMainLooper());
        this.mBleDataParse = new BleDataOperation(bluetoothDevice.getAddress(), bluetoothDevice.getName());
    }

    /**
     * autoConnect is false, so this is a direct attempt; if no state change arrives within 8000
     * ms, MSG_TIMEOUT forces the disconnect path.
     */
    public synchronized void connect() {
        mBleGatt = bluetoothDevice.connectGatt(MyApp.getApp(), false, this);
        mainHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, 8000);
    }

    public BleDataOperation getmBleDataParse() {
        return mBleDataParse;
    }

    public String getMac() {
        return mac;
    }

    public boolean isConnected() {
        return isConnected;
    }

    /**
     * Only requests a disconnect and stops OAD polling; closing and the failure event follow from
     * onConnectionStateChange.
     */
    public synchronized void disconnectGatt() {
        if (mainHandler != null)
            mainHandler.removeMessages(MSG_TIMEOUT);
        if (mBleGatt != null) {
            mBleGatt.disconnect();
        }
        if (oadSubscribe != null && !oadSubscribe.isDisposed()) {
            oadSubscribe.dispose();
        }
    }

    private synchronized void closeGatt() {
        if (mBleGatt != null) {
            mBleGatt.close();
        }
    }

    /**
     * Clears all pending handler work after requesting the disconnect, so queued setup stages and
     * the delayed state callback are dropped.
     */
    public void destroy() {
        if (oadSubscribe != null) {
            oadSubscribe.dispose();
        }
        disconnectGatt();
        if (mainHandler != null)
        mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Requests a disconnect, then after 1 s calls the state callback directly so teardown runs
     * even without a real report; MSG_DISCONNECTED removes this runnable if a real callback came
     * first.
     */
    public void dealBlueToothOff() {
        disconnectGatt();
        mainHandler.postDelayed(runnable, 1000);
    }

    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Passes status 2 and newState 0; only newState is read, and 0 is not STATE_CONNECTED,
            // so the close branch runs.
            onConnectionStateChange(mBleGatt, 2, 0);
        }
    };

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        super.onConnectionStateChange(gatt, status, newState);
        // Any state change ends the connect timeout.
        mainHandler.removeMessages(MSG_TIMEOUT);
        if (newState == BluetoothGatt.STATE_CONNECTED) {
            // Discovery is started 200 ms later from the handler, not inside this callback.
            mainHandler.sendEmptyMessageDelayed(MSG_DISCOVER_SERVICE,200);
        }else {
            // The GATT client is released here; the rest of the teardown runs on the main looper.
            closeGatt();
            mainHandler.sendEmptyMessage(MSG_DISCONNECTED);
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        super.onServicesDiscovered(gatt, status);
        // The device is dropped from the manager's scan list whether or not discovery succeeded.
        DevicesManager.getInstance().removeScanDevice(mac);
        if (status == BluetoothGatt.GATT_SUCCESS) {
            mainHandler.sendEmptyMessageDelayed(MSG_DISCOVER_SUCCESS,200);
        } else {
            disconnectGatt();
        }
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicRead(gatt, characteristic, status);
        LogUtils.e("onCharacteristicRead()");
        // Reads come from OAD polling; an empty value is ignored and polling continues.
        byte[] value = characteristic.getValue();
        if (value == null || value.length == 0) return;
        String str = ConvertUtils.bytes2HexString(value);
        LogUtils.e("onCharacteristicRead:" + str);
        // A value of FF00 is skipped and leaves the polling running; any other value stops it
        // before being delivered.
        if (str.equalsIgnoreCase("FF00")) return;
        if (oadSubscribe != null) {
            oadSubscribe.dispose();
        }
        // Only values from the OAD characteristic reach the listener, together with this device's
        // address.
        if (characteristic.getUuid().equals(UUID.fromString(BleConstants.UUID_OAD_CHARACTER))) {
            if (oadListener != null) {
                oadListener.getOad(value, mac);
            }
        }
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        super.onCharacteristicChanged(gatt, characteristic);
        // Notifications from the read characteristic are parsed and also clear mBusy, which
        // releases a writeByte waiting in waitIdle.
        if (characteristic.getUuid().equals(UUID.fromString(BleConstants.UUID_KEY_READ))) {
            mBleDataParse.dealWithBleData(characteristic.getValue());
            mBusy = false;
        }
    }

    /**
     * Largest payload per write, starting at 20, which is the default ATT MTU of 23 minus the
     * 3-byte header.
     */
    private int max_packet = 20;    //默认20byte
    private int mtuOffset = 3;      //MTU = max_packet + 3
    /**
     * Callback indicating the MTU for a given device connection has changed.
     * @param gatt GATT client
     * @param mtu  new MTU
     * @param status 读取状态相关
     */
    @Override
    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        // For example, a negotiated mtu of 247 gives max_packet 244, which write then uses as its
        // packet size.
        this.max_packet = mtu - mtuOffset;
    }

    /**
     * Only requests the change; max_packet updates when onMtuChanged reports the result.
     */
    public void setMtu(int mtu) {
        if (mBleGatt != null) {
            mBleGatt.requestMtu(mtu);
        }
    }

    public int getMax_packet() {
        return max_packet;
    }

    public int getMtu() {
        return max_packet + mtuOffset;
    }

    /**
     * 根据特征开启通知
     *
     * @param characteristic 特征值
     */
    private void setNotification(BluetoothGattCharacteristic characteristic) {
        // Descriptors are written only if enabling notifications locally succeeded; every
        // descriptor of the characteristic gets the notification-enable value.
        if (mBleGatt.setCharacteristicNotification(characteristic, true)) {
            List<BluetoothGattDescriptor> mBluetoothGattDescriptors = characteristic.getDescriptors();
            if (mBluetoothGattDescriptors != null && mBluetoothGattDescriptors.size() > 0) {
                for (BluetoothGattDescriptor descriptor : mBluetoothGattDescriptors) {
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    mBleGatt.writeDescriptor(descriptor);
                }
            }
        }
    }

    /**
     * 加密后写入命令，失败时最多重发3次
     *
     * @param order 命令
     * @param needResponse 是否等待通知返回
     * @return 返回命令的结果
     */
    public boolean writeByte(byte[] order, boolean needResponse) {
        // Sleeps 100 ms before each command, so calls block and are spaced out; the encrypted
        // bytes, not order, are what is sent.
        byte[] encode_bys = null;
        try {
            Thread.sleep(100);
            encode_bys = AESUtil.encypt(order);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("AESUtil 加密失败");
        }
        // These checks run after encryption, and a refusal here returns false without counting
        // toward retries.
        if (mBleGatt == null) {
            LogUtils.e(BleConstants.TAG, "mBleGatt == null");
            return false;
        }
        if (mWCharacter == null) {
            LogUtils.e(BleConstants.TAG, "mWCharacter = null");
            return false;
        }
        if (!isConnected) {
            LogUtils.e(BleConstants.TAG, "Ble is not connected");
            return false;
        }
        boolean writeStatus ;
        // mBusy is raised before the write, so the reply notification can only clear it
        // afterwards.
        mBusy = true;
        //发送数据到蓝牙
        mWCharacter.setValue(encode_bys);
        //使能，收到回调 onCharacteristicWrite()
        writeStatus = mBleGatt.writeCharacteristic(mWCharacter);
        // Without needResponse, success only means the write was queued; with it, the call waits
        // about 400 ms for a notification.
        if (writeStatus && needResponse) {
            writeStatus = waitIdle(400);
        }
        // Retries recurse with the same plain order and a shared counter: from 0, three failed
        // retries raise times to 3, and a fourth failure resets it and disconnects, so at most
        // four attempts; the value returned is this attempt's own status.
        if (!writeStatus) {
            if (times == 3) {
                LogUtils.e(String.format(Locale.ENGLISH, "------%d次发送失败,断开连接", times));
                times = 0;
                disconnectGatt();
            } else {
                times++;
                LogUtils.e(String.format(Locale.ENGLISH, "------重新发送指令-----:第%d次重发", times));
                writeByte(order, needResponse);
            }
        }else {
            times = 0;
        }
        return writeStatus;
    }

    /**
     * Retry counter shared across writeByte calls; reset on any success or when the retries give
     * up.
     */
    private int times = 0;
    /**
     * Raised by writeByte and cleared by a read-characteristic notification; starts out true.
     */
    private boolean mBusy = true;


    /**
     * Polls mBusy every 10 ms. With 400: i becomes 40, and the loop runs while the pre-decremented
     * i is above 0, so at most 39 sleeps (about 390 ms); it returns true only if mBusy cleared
     * before i reached 0.
     */
    private boolean waitIdle(int i) {
        i /= 10;
        while (--i > 0) {
            if (mBusy) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else break;
        }
        return i > 0;
    }

    /**
     * Sends raw, unencrypted bytes on the OAD characteristic, with no pacing or retry; with
     * needResponse, it also starts the 300 ms read polling, which onCharacteristicRead stops on a
     * non-FF00 value.
     */
    public boolean writeOADByte(byte[] order, boolean needResponse) {
        if (mBleGatt == null) {
            LogUtils.e(BleConstants.TAG, "mBleGatt == null");
            return false;
        }
        if (mOADCharacter == null) {
            LogUtils.e(BleConstants.TAG, "mWCharacter = null");
            return false;
        }

        if (!isConnected) {
            LogUtils.e(BleConstants.TAG, "Ble is not connected");
            return false;
        }
        boolean writeStatus;
        //发送数据到蓝牙
        mOADCharacter.setValue(order);//在setValue 参数为null 导致空指针
        //使能，收到回调 onCharacteristicWrite()
        writeStatus = mBleGatt.writeCharacteristic(mOADCharacter);
        LogUtils.e("升级发送 " + ConvertUtils.bytes2HexString(order) + " 结果:" + writeStatus);
        if (needResponse && writeStatus) {
            // Each tick stops the polling once the link is down; otherwise it issues another read,
            // whose result arrives in onCharacteristicRead.
            oadSubscribe = Observable.interval(300, 300, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            if (!isConnected()) {
                                if (oadSubscribe != null)
                                    oadSubscribe.dispose();
                                return;
                            }
                            mBleGatt.readCharacteristic(mOADCharacter);
                        }
                    });
        }
        return writeStatus;
    }

    /**
     * Reads once now, then every 300 ms until a non-FF00 value arrives, the link drops or
     * cancelOAD runs.
     */
    public void readOAD() {
        mBleGatt.readCharacteristic(mOADCharacter);
        oadSubscribe = Observable.interval(300, 300, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        if (!isConnected()) {
                            if (oadSubscribe != null)
                                oadSubscribe.dispose();
                            return;
                        }
                        mBleGatt.readCharacteristic(mOADCharacter);
                    }
                });
    }

    public void cancelOAD() {
        if (oadSubscribe != null)
            oadSubscribe.dispose();
    }

    //region OAD
    private BluetoothGattCharacteristic mOADCharacter;
    /**
     * Active OAD read polling; disposed on a non-FF00 reply, on disconnect, destroy or cancelOAD.
     */
    private Disposable oadSubscribe;
    //endregion

    /**
     * 写
     *
     * @param order  发送的命令
     * @param length 最多写入的字节数
     * @return 已写入的字节数
     */
    public synchronized int write(byte[] order, int length) {
        // Returns -1 with no GATT and 0 for empty input or zero length; otherwise it returns the
        // bytes written, which can be fewer than requested if it stops early.
        if (mBleGatt == null) return -1;
        if (order.length == 0 || length == 0) return 0;
        int byls;
        // Packet size follows the negotiated MTU in force at call time.
        int maxLen = getMax_packet(); //每包写入max_packet字节，随mtu变化
        int size = Math.min(length, order.length);
        int remainder = 0;//剩余字节数
        // Example: max_packet 20, order of 45 bytes, length 100: size 45, n = 2 full packets of
        // 20, then a 5-byte remainder, returning 45.
        int n = size / maxLen;
        int sum = 0;
        int idx = 0;
        for (int i = 0; i < n; i++) {
            byls = 0;
            byte[] sbuf = new byte[maxLen];
            System.arraycopy(order, i * maxLen, sbuf, 0, maxLen);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // A failed packet is retried by stepping i back; idx counts consecutive failures, and
            // 500 in a row ends the transfer with the count so far.
            if (!writeOADByte(sbuf, false)) {
                byls = 0;
                i--;
                idx++;
                if (idx == 500) {
                    return sum;
                }
                LogUtils.e("continue:" + idx);
            } else {
                idx = 0;
                byls = maxLen;
            }
            sum += byls;
            // This is reached only on the final pass, so it does not change how many packets are
            // sent.
            if (i == n - 1 && order.length % maxLen == 0) {//如果总数据刚好是maxLen的倍数
                break;
            }
        }
        // Uses the same clamped size as n, so the tail starts right after the last full packet.
        remainder = Math.min(length, order.length) % maxLen;
        byte[] sbuf = new byte[remainder];
        if (remainder == 0) return sum;
        System.arraycopy(order, n * maxLen, sbuf, 0, remainder);
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // The tail is tried once; if it fails, its bytes are left out of the returned count.
        if (!writeOADByte(sbuf, false))
            return sum;
        LogUtils.e("final write " + remainder);
        sum += remainder;
        return sum;
    }

    //region Upgrade
    public HexUpgradeOpe upgrade(File hexFile, IProgress progress) {
        // Creates an upgrade operation bound to this connection, starts it with the file and
        // progress callback, and returns it to the caller.
        HexUpgradeOpe ope = HexUpgradeOpe.newInstance(this);
        ope.start(hexFile, progress);
        return ope;
    }
    //endregion

    private OADListener oadListener;

    public void setOadListener(OADListener oadListener) {
        this.oadListener = oadListener;
    }

    /**
     * Receives OAD characteristic read values other than FF00, along with the device address.
     */
    public interface OADListener {
        void getOad(byte[] data, String mac);
    }

    /**
     * Two instances are equal when their addresses match, whatever their connection state.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BleBluetooth that = (BleBluetooth) o;
        return mac.equals(that.mac);
    }

    /**
     * Each stage posts the next with a short delay; a null GATT at any stage requests a disconnect
     * instead.
     */
    private final class MainHandler extends Handler {

        MainHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DISCOVER_SERVICE:
                    //GATT服务发现
                    if (mBleGatt == null) {
                        disconnectGatt();
                        return;
                    }
                    if (!mBleGatt.discoverServices()) {
                        disconnectGatt();
                    }
                    break;
                case MSG_DISCOVER_SUCCESS:
                    // The device is registered with the manager before the GATT check, so it is
                    // recorded even if this stage then disconnects.
                    DevicesManager.getInstance().setDevice(BleBluetooth.this);
                    if (mBleGatt == null) {
                        disconnectGatt();
                        return;
                    }
                    // The OAD service is optional: if it is absent, setup still continues to the
                    // data service.
                    BluetoothGattService oad = mBleGatt.getService(UUID.fromString(BleConstants.SERVICE_OAD_UPDATE));
                    if (oad != null) {
                        List<BluetoothGattCharacteristic> list = oad.getCharacteristics();
                        for (BluetoothGattCharacteristic item : list) {
                            if (item.getUuid().toString().equalsIgnoreCase(BleConstants.UUID_OAD_CHARACTER)) {
                                setNotification(item);//开启这个特征通知
                                mOADCharacter = item;
                                // Writes without response, so each write returns once queued;
                                // write paces its packets with sleeps instead.
                                mOADCharacter.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                                break;
                            }
                        }
                    }
                    // The 100 ms gap separates the OAD descriptor writes from the next stage's,
                    // since Android GATT runs one operation at a time.
                    mainHandler.sendEmptyMessageDelayed(MES_NOTIFY_2, 100);
                    break;
                case MES_NOTIFY_2:
                    if (mBleGatt == null) {
                        disconnectGatt();
                        return;
                    }
                    BluetoothGattService property = mBleGatt.getService(UUID.fromString(BleConstants.SERVICE_UUID));
                    if (property != null) {
                        List<BluetoothGattCharacteristic> list = property.getCharacteristics();
                        for (BluetoothGattCharacteristic item : list) {
                            String uuid = item.getUuid().toString();
                            // Notifications are enabled only on the read characteristic; the write
                            // characteristic is just stored.
                            if (uuid.equalsIgnoreCase(BleConstants.UUID_KEY_READ)) {
                                setNotification(item);
                            } else if (uuid.equalsIgnoreCase(BleConstants.UUID_KEY_WRITE)) {
                                mWCharacter = item;
                                mWCharacter.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                            }
                        }
                    }
                    mainHandler.sendEmptyMessageDelayed(MES_NOTIFY_3, 100);
                    break;
                case MES_NOTIFY_3:
                    // Only from here on do writeByte, writeOADByte and the OAD polling accept
                    // work; a version request is the first command sent.
                    isConnected = true;
                    EventBus.getDefault().post(new MsgEvent<>(mac, 6, BleConstants.CONNECT_SUCCESS));
                    mBleDataParse.getVersion();
                    break;
                case MSG_DISCONNECTED:
                    // Teardown cancels the delayed state callback, drops the device from the scan
                    // list, destroys the parser, clears the flag and all pending messages, and
                    // then posts the failure event.
                    mainHandler.removeCallbacks(runnable);
                    DevicesManager.getInstance().removeScanDevice(mac);
                    mBleDataParse.destroy();
                    isConnected = false;
                    mainHandler.removeCallbacksAndMessages(null);
                    EventBus.getDefault().post(new MsgEvent<>(mac, 6, BleConstants.CONNECT_FAIL));
                    break;
                // Reached when no state change arrived within 8 s of connect.
                case MSG_TIMEOUT:
                    LogUtils.e("连接超时 disconnectGatt()");
                    dealBlueToothOff();
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }
}
