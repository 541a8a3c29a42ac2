/*
 * Keeps Bluetooth LE links to the user's saved battery monitors and sends locally stored test,
 * history, trip and real-time records to a backend. stateReceiver reacts to Bluetooth adapter
 * on/off, network and location-provider broadcasts. scanCallback filters advertisements by name,
 * saved battery and slot, checks alarm payloads, then registers and connects each new address
 * through BleConnectionManager. While a scan cycle runs, scanTimer restarts the scan every 12
 * seconds until stopScan is called, which happens once enough devices are connected. EventBus
 * messages with integer types, handled on the main thread in onMsgEvent, drive connection
 * bookkeeping, battery-type commands, firmware checks and log uploads. Each upload method works
 * through its list one record at a time and recurses only after a successful response.
 */
package com.dc.bm6_intact.ble;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import android.Manifest;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SPUtils;
import com.dc.bm6_intact.R;
import com.dc.bm6_intact.app.MyApp;
import com.dc.bm6_intact.mvp.main.activity.MainActivity;
import com.dc.bm6_intact.mvp.model.BatteryInfo;
import com.dc.bm6_intact.mvp.model.ChargeBean;
import com.dc.bm6_intact.mvp.model.Constants;
import com.dc.bm6_intact.mvp.model.CrankVoltBean;
import com.dc.bm6_intact.mvp.model.DayItemStatus;
import com.dc.bm6_intact.mvp.model.FtpBean;
import com.dc.bm6_intact.mvp.model.HistoryBean;
import com.dc.bm6_intact.mvp.model.HttpResponse;
import com.dc.bm6_intact.mvp.model.MsgEvent;
import com.dc.bm6_intact.mvp.model.RealTimeBean;
import com.dc.bm6_intact.mvp.model.TravelBean;
import com.dc.bm6_intact.mvp.model.TripResult;
import com.dc.bm6_intact.mvp.model.UpgradeBean;
import com.dc.bm6_intact.mvp.model.UploadHistory;
import com.dc.bm6_intact.mvp.model.VersionBean;
import com.dc.bm6_intact.mvp.model.body.BaseBody;
import com.dc.bm6_intact.mvp.model.body.ChargeBody;
import com.dc.bm6_intact.mvp.model.body.CrankBody;
import com.dc.bm6_intact.mvp.model.body.HistoryBody;
import com.dc.bm6_intact.mvp.model.body.RealBody;
import com.dc.bm6_intact.mvp.model.body.SoCBody;
import com.dc.bm6_intact.mvp.model.body.TripBody;
import com.dc.bm6_intact.mvp.model.body.UploadCrankBody;
import com.dc.bm6_intact.mvp.model.body.UploadHistoryBody;
import com.dc.bm6_intact.mvp.model.body.UploadRealBody;
import com.dc.bm6_intact.mvp.view.setting.activity.UpgradeActivity;
import com.dc.bm6_intact.mvp.view.setting.activity.UpgradeSingleActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.ThreadMode;

import alarm.BatteryAlarmNotifier;
import callback.ResponseObserver;
import app.dao.BatteryInfoDao;
import app.dao.ChargeDao;
import app.dao.CrankDao;
import app.dao.RealTimeDao;
import app.dao.RecordDao;
import app.dao.TripDao;
import app.dao.UploadHistoryDao;
import app.dao.VersionDao;
import com.dc.bm6_intact.db.DbManager;
import app.network.ApiService;
import app.network.RetrofitClient;
import app.util.AdvertisementParser;
import app.util.AesCipher;
import app.util.AppHelper;
import app.util.BleExecutor;
import app.util.BleScanner;
import app.util.FileLogger;
import app.util.FtpUploader;
import app.util.LocationFinder;
import app.util.NotificationHelper;
import app.util.ThreadPoolManager;

/**
 * Started service with no binding; onCreate puts it in the foreground on Android 8+ and onDestroy
 * ends the whole process.
 */
public class BleService extends Service{
    /**
     * Pending one-shot 12-second restart of the current scan; while it is non-null and not yet
     * disposed a scan cycle is active, and startScan returns without starting another.
     */
    public Disposable scanTimer;
    /**
     * Addresses that reported connection state 100 and have not since reported -1; the set
     * collapses duplicate reports and is passed to the real-time alarm check for event type 10. It
     * is written by onConnectionState and read in onMsgEvent.
     */
    public HashSet<String>connectedMacs=new HashSet<>();
    /**
     * Registered in onCreate through registerStateReceiver, then unregistered and set to null in
     * onDestroy. onReceive runs on the main thread, so the pending-upload work is handed to a pool
     * thread.
     */
    public BroadcastReceiver stateReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A switch on a null String throws NullPointerException, so broadcasts without an
            // action are dropped first.
            if (intent.getAction()==null) return;
            switch (intent.getAction()){
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    // A missing state extra yields 0, which matches neither case. Intermediate
                    // states such as turning on or turning off are also ignored.
                    switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,0)){
                        // Adapter off: remind the user only when the app is in the background, and
                        // stop the scan cycle so the timer does not restart it. Then tell the UI
                        // with event 15 and ask every non-null known connection to reconnect.
                        case BluetoothAdapter.STATE_OFF:
                            if(!MyApp.getInstance().isForeground()){//后台情况
                                AppHelper.showReminderNotification();
                            }
                            stopScan();
                            EventBus.getDefault().post(new MsgEvent<>("", 15,null));
                            Map<String, BleDeviceConnection> devices = BleConnectionManager.getInstance().getDevices();
                            if (devices.size()>0) {
                                Set<Map.Entry<String, BleDeviceConnection>> entrySet = devices.entrySet();
                                for (Map.Entry<String, BleDeviceConnection> entry : entrySet) {
                                    BleDeviceConnection connection = entry.getValue();
                                    if (connection!=null){
                                        connection.reconnect();
                                    }
                                }
                            }
                            break;
                        case BluetoothAdapter.STATE_ON: //打开蓝牙
                            // The same number 101 is passed to showNotificationInternal for the
                            // firmware-upgrade notice in checkFirmwareUpgrade.
                            NotificationHelper.getInstance().getNotificationManager().cancel(101);
                            // Scanning restarts and listed addresses are also connected directly,
                            // so devices already known to the manager do not have to be seen in a
                            // scan first.
                            startScan();
                            EventBus.getDefault().post(new MsgEvent<>("", 14,null));
                            connectScannedDevices();
                            break;
                    }
                    break;

                case ConnectivityManager.CONNECTIVITY_ACTION:
                    // Connectivity broadcasts arrive for drops as well as connects; only a live
                    // connection triggers a resend of every record still marked as not uploaded.
                    if (NetworkUtils.isConnected()) {//网络连接上
                        uploadPendingAsync();
                    }
                    break;
                case LocationManager.PROVIDERS_CHANGED_ACTION:
                    // Location-provider changes are only forwarded to subscribers as event 25;
                    // nothing else changes here.
                    EventBus.getDefault().post(new MsgEvent<>(25));
                    break;
            }
        }

    };

    /**
     * Called by BleScanner for each advertisement seen while scanning. It decides whether a result
     * belongs to a saved battery and runs the advertised alarm check. It starts a connection only
     * for addresses that are neither registered nor connected.
     */
    public ScanCallback scanCallback=new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            // From Android 12, reading a device name needs BLUETOOTH_CONNECT, so without it every
            // result is logged and dropped.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
                if (ContextCompat.checkSelfPermission(BleService.this, Manifest.permission.BLUETOOTH_CONNECT)!= PackageManager.PERMISSION_GRANTED) {
                    FileLogger.logToAll("Android 12 , 无蓝牙连接权限");
                    return;
                }
            }
            // Without a scan record, the device's own name is used. The later null check guards
            // the alarm parsing.
            String name = result.getScanRecord() == null ? result.getDevice().getName()
                    : AdvertisementParser.getDeviceName(result.getDevice().getName(), result.getScanRecord().getBytes());
            // equalsIgnoreCase returns false for a null name, so devices advertising no name are
            // rejected here. Any name other than the two accepted ones is also rejected, compared
            // without regard to case.
            if (!"BM6".equalsIgnoreCase(name)&&!"Battery Guard".equalsIgnoreCase(name)) {//非BM6/Battery Guard 设备
                FileLogger.logToAll("非BM6,非Battery Guard, return;  bleName:" + name);
                return;
            }
            // The same record used for the name above; it may still be null, which only skips the
            // alarm step below.
            ScanRecord record = result.getScanRecord();
            String mac = result.getDevice().getAddress();
            //过滤非本人电池的灯
            boolean exists = BatteryInfoDao.getInstance().exists(mac);
            if (!exists) {
                FileLogger.logToAll("非本人电池:" + mac);
                return;
            }
            //过滤不在坑位置的设备
            boolean singleMac = BleConnectionManager.getInstance().isSingleMac(mac);
            if(!singleMac){
                FileLogger.logToAll("不在坑位置:" + mac);
                return;
            }

            if (record!=null){
                byte[] data = record.getBytes();
                // Packets the notifier treats as alert packets are only logged. For other packets
                // the encrypted manufacturer payload is extracted and passed to checkAndNotify.
                boolean alertPacket = BatteryAlarmNotifier.getInstance()
                        .isAlertPacket(data);
                FileLogger.logToAll("onScanning: "+result.getDevice().getName()+" - "+mac+" - "+alertPacket);
                if (!alertPacket){
                    String dataStr = ConvertUtils.bytes2HexString(data);
                    // In BLE advertising data, a length byte of 0x11 followed by type 0xFF starts
                    // a manufacturer-specific field of 16 data bytes. That is why 32 hex
                    // characters after the four-character marker are taken.
                    int startIndex = dataStr.indexOf("11FF");
                    if (startIndex!=-1){
                        // Worked example: if the marker starts at index 10, startIndex becomes 14
                        // and endIndex 46, so substring returns characters 14 to 45, exactly 16
                        // bytes once converted back.
                        startIndex = startIndex + 4;
                        int endIndex=startIndex + 32;
                        // A payload cut short makes substring throw, and a failed decryption
                        // throws too. Both are caught here so the connection steps below still
                        // run.
                        try {
                            String s = dataStr.substring(startIndex, endIndex);
                            String hexStr = ConvertUtils.bytes2HexString(AesCipher.decrypt(ConvertUtils.hexString2Bytes(s)));
                            //电量主动提醒判断
                            BatteryAlarmNotifier.getInstance().checkAndNotify(mac,hexStr);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            }

            // Addresses already being connected or already connected stop here, so repeated
            // advertisements from the same device do not create a second BleDeviceConnection.
            if (BleConnectionManager.getInstance().isRegistered(mac)) {//是否正在连接
                FileLogger.logToAll("正在连接:"+mac);
                return;
            }
            if (BleConnectionManager.getInstance().isConnected(mac)) {//是否已经连接
                FileLogger.logToAll("已连接 return:"+mac);
                return;
            }
            //记录正在申请连接的设备
            BleConnectionManager.getInstance().registerAddress(mac);
            //开始连接蓝牙设备
            BleDeviceConnection device = new BleDeviceConnection(mac);
            FileLogger.logToAll("开始连接:"+mac);
            // The address is registered before the connection object is added and connected. Any
            // later result for it that arrives while connecting therefore already stops at the
            // isRegistered check.
            BleConnectionManager.getInstance().addDevice(device);
            device.connect();
        }
    };

    /**
     * Last location sent with a SoC upload. onBatteryInfoChanged resets both to 0, and
     * uploadSocInfo overwrites them only when a location arrives, so an upload without a fix sends
     * 0 and 0.
     */
    public double latitude=0,longitude=0;

    /**
     * Runs on a pool thread via uploadPendingAsync. It queries each of the five DAOs for records
     * not yet uploaded and starts one upload chain per kind. Each chain subscribes and returns at
     * once, so the five kinds are sent side by side rather than one after another; an empty list
     * starts nothing.
     */
    private void uploadPendingData() { //未上传的实时数据
        List<RealTimeBean> realTimeBeans = RealTimeDao.getInstance().queryNotUploaded();//获取未上传的实时数据
        if (realTimeBeans.size()>0){
            uploadRealTimeData(realTimeBeans);
        }

        //未上传的充电测试数据
        List<ChargeBean> chargeBeans = ChargeDao.getInstance().getNotUploaded();
        if (chargeBeans.size()>0){
            uploadChargeData(chargeBeans);
        }
        //未上传的启动测试数据
        List<CrankVoltBean> crankVoltBeans = CrankDao.getInstance().getNotUploaded();
        if (crankVoltBeans.size()>0){
            uploadCrankData(crankVoltBeans);
        }
        //获取历史记录数据
        List<UploadHistory> uploadHistories = UploadHistoryDao.getInstance().queryPending();
        if (uploadHistories.size() > 0){
            uploadHistoryData(uploadHistories);
        }
        //查询最近未上传的行程记录
        List<TravelBean> notUploadTripRecord = TripDao.getInstance().lookUpNotUploaded();
        if (notUploadTripRecord.size() > 0 ){
            uploadTravelData(notUploadTripRecord);
        }
    }

    /**
     * SOC 获取定位信息 上传后台
     * @param batteryInfo 电池信息
     * @param location 定位信息
     */
    private void uploadSocInfo(BatteryInfo batteryInfo,Location location){
        // A null location leaves the fields as they were, which is 0 and 0 when called through
        // onBatteryInfoChanged.
        if (location!=null){
            latitude=location.getLatitude();
            longitude=location.getLongitude();
        }
        VersionBean versionBean = VersionDao.getInstance().findByMac(batteryInfo.getMac());
        List<Float> list2 = batteryInfo.getList();
        // Reverses, in place, the order of the list getList returned before it is turned into
        // JSON, so the payload holds the values last to first.
        Collections.reverse(list2);
        String fireVersion = "";
        // Without a saved version record the firmware field stays empty; otherwise the stored
        // float is appended as text, for example 1.7f becomes "1.7".
        if (versionBean!=null) fireVersion += versionBean.getVersion();
        ApiService apiService = RetrofitClient.getPrimaryRetrofit().create(ApiService.class);
        // Colons are stripped from the address, so "AA:BB:CC:DD:EE:FF" is sent as "AABBCCDDEEFF";
        // coordinates are sent as their decimal text.
        SoCBody soCBody = new SoCBody(batteryInfo.getMac().replaceAll(":", ""),
                "YOUR_APP_KEY",
                batteryInfo.getType()+"",
                batteryInfo.getLeadType()+"",
                batteryInfo.getSocType()+"",
                new Gson().toJson(list2),
                "Battery Guard",
                batteryInfo.getNickName(),
                Build.VERSION.RELEASE+"",
                AppUtils.getAppVersionName(),
                fireVersion,
                "",
                (Build.BRAND+" "+Build.MODEL),
                longitude+"",
                latitude+"",
                "");
        Observable<HttpResponse> observable = apiService.uploadDeviceInfo(new BaseBody(soCBody));
        // SocUploadCallback only writes a log line on a success code; no local state changes with
        // the outcome.
        subscribeWithRetry(observable,new SocUploadCallback(this,null));
    }

    /**
     * Offline, the SoC upload is skipped entirely and not queued for later. Online, it waits for
     * LocationFinder to report and uploads from that callback.
     */
    private void uploadSocWithLocation(final BatteryInfo batteryInfo) {
        if (!NetworkUtils.isConnected()) {
            return;
        }
        LocationFinder.getInstance()
                .requestLocation(
                        location -> uploadSocInfo(batteryInfo, location));
    }


    /**
     * Runs on the main thread when the 12-second timer fires. stopScan disposes the timer first;
     * without that, startScan would still see the live timer and return, leaving the cycle
     * un-armed.
     */
    private void onScanTimer(Long tick) throws Exception{
        stopScan();
        startScan();
    }

    //尝试连接列表中的设备
    public final void connectScannedDevices(){
        // Connects to every address BleConnectionManager lists without waiting for a scan result.
        // It uses the same register-then-connect order and skip checks as scanCallback. It does
        // nothing while scanning is blocked or when the list is null or empty.
        if (BleScanner.getInstance().isScanBlocked())return;
        List<String> scanList =  BleConnectionManager.getInstance().getAllAddresses();
        if (scanList!=null&&scanList.size()>0) {
            FileLogger.logToAll("跳过扫描,开始连接操作");
            for (final String mac:scanList){
                if (BleConnectionManager.getInstance().isRegistered(mac)) {
                    FileLogger.logToAll("正在连接 return:"+mac);
                    continue;
                }
                if (BleConnectionManager.getInstance().isConnected(mac)) {
                    FileLogger.logToAll("已连接 return:"+mac);
                    continue;
                }
                //记录正在申请连接的设备
                BleConnectionManager.getInstance().registerAddress(mac);
                //开始连接蓝牙设备
                BleDeviceConnection device = new BleDeviceConnection(mac);
                FileLogger.logToAll("开始连接:"+mac);
                BleConnectionManager.getInstance().addDevice(device);
                device.connect();
            }
        }
    }
    /**
     * Returns if scanning is blocked or a cycle is already active. Otherwise it starts the scanner
     * and arms a one-shot 12-second timer whose tick, delivered on the main thread, calls
     * onScanTimer to stop and restart. Scanning therefore restarts every 12 seconds until stopScan
     * disposes the timer.
     */
    public final void startScan(){
        if (BleScanner.getInstance().isScanBlocked())return;
        if (scanTimer!=null){
            if(!scanTimer.isDisposed())return;
        }
        BleScanner.getInstance().startScan(scanCallback);
        scanTimer=Observable.timer(12, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onScanTimer);
    }
    public final void stopScan(){
        // Disposing first stops any pending restart, so the scanner stays off until startScan is
        // called again.
        if (scanTimer!=null&&!scanTimer.isDisposed()){
            scanTimer.dispose();
        }
        BleScanner.getInstance().stopScan(scanCallback);
    }
    /**
     * Uploads charge records one at a time from the head of the list, which is changed in place.
     * On a success response the record is marked uploaded, saved and removed, and the rest are
     * sent by a recursive call from the response thread. An error, or a response that is not a
     * success, ends the chain and leaves the rest for the next trigger. Records whose battery is
     * no longer saved are deleted by address and skipped. Example: [A, B] with A succeeding leaves
     * [B] and calls again.
     */
    public final void uploadChargeData(List<ChargeBean> chargeBeans){

        if (chargeBeans==null)return;

        if (chargeBeans.size()==0)return;

        try{
            final ChargeBean chargeBean = chargeBeans.get(0);
            if (BatteryInfoDao.getInstance().exists(chargeBean.getMac())){
                ApiService apiService = RetrofitClient.getPrimaryRetrofit().create(ApiService.class);
                Observable<HttpResponse> uploadObservable = apiService
                        .uploadChargingTest(new BaseBody
                                (new ChargeBody(chargeBean.mac.replaceAll(":",""),
                                        chargeBean.testTimestamp,
                                        chargeBean.loadVolt,
                                        chargeBean.noloadVolt,
                                        chargeBean.rippleVolt,
                                        chargeBean.status)));
                subscribeWithRetry(uploadObservable, new ResponseObserver(null) {
                    @Override
                    public void onSuccess(HttpResponse response) {
                        if (response.isSuccess()){
                            //更新上传状态
                            chargeBean.isUpLoaded=true;
                            ChargeDao.getInstance().save(chargeBean);
                            chargeBeans.remove(chargeBean);
                            FileLogger.logToAll("充电数据上传成功，继续上传下一个 剩余条数:" + chargeBeans.size());
                            uploadChargeData(chargeBeans);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        FileLogger.logToAll("充电数据上传失败，结束上传 剩余条数:"+chargeBeans.size());
                    }
                });
            }else {
                ChargeDao.getInstance().deleteByMac(chargeBean.getMac());
                chargeBeans.remove(chargeBean);
                uploadChargeData(chargeBeans);
            }
        }catch (Exception e){
            e.printStackTrace();
            FileLogger.logToAll("充电数据上传异常:"+e.getMessage());
        }
    }

    /**
     * Same one-at-a-time chain as uploadChargeData, for cranking tests; the body carries the test
     * numbers as strings plus the record's chart data.
     */
    public final void uploadCrankData(List<CrankVoltBean> mCrankVoltBeanList){
        if (mCrankVoltBeanList==null)return;

        if (mCrankVoltBeanList.size()==0)return;
        try {
            final CrankVoltBean voltBean = mCrankVoltBeanList.get(0);
            if (BatteryInfoDao.getInstance().exists(voltBean.getMac())){
                ApiService apiService = RetrofitClient.getPrimaryRetrofit().create(ApiService.class);
                Observable<HttpResponse> uploadChargingTest = apiService
                        .uploadCrankingTest(new UploadCrankBody
                                (new CrankBody(voltBean.mac.replaceAll(":",""),
                                        voltBean.voltage+"",
                                        voltBean.duration+"",
                                        voltBean.testTimestamp+"",
                                        voltBean.status+""),voltBean.chartData));
                subscribeWithRetry(uploadChargingTest, new ResponseObserver(null) {
                    @Override
                    public void onSuccess(HttpResponse response) {
                        if (response.isSuccess()){
                            //更新上传状态
                            voltBean.isUpLoaded=true;
                            CrankDao.getInstance().save(voltBean);
                            mCrankVoltBeanList.remove(voltBean);
                            //删除上传成功的一条数据，重新进行上传
                            FileLogger.logToAll("启动数据上传成功，继续上传下一个 剩余条数:"+mCrankVoltBeanList.size());
                            uploadCrankData(mCrankVoltBeanList);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        FileLogger.logToAll("启动数据上传失败，结束上传 剩余条数:"+mCrankVoltBeanList.size());
                    }
                });
            }else {
                CrankDao.getInstance().deleteByMac(voltBean.getMac());
                mCrankVoltBeanList.remove(voltBean);
                uploadCrankData(mCrankVoltBeanList);
            }
        }catch (Exception e){
            e.printStackTrace();
            FileLogger.logToAll("启动数据上传异常:"+e.getMessage());
        }
    }

    /**
     * Same chain as the other uploads, but a missing battery record found by getByMac deletes
     * every pending history entry for that address. Before sending, it parses the day's JSON
     * samples and sets each abnormal flag to 1 when any sample fails the matching check, stopping
     * early once both are set. It saves that day status locally whether or not the upload then
     * succeeds.
     */
    public final void uploadHistoryData(List<UploadHistory> pendingUploads){
        if (pendingUploads == null || pendingUploads.size() == 0){
            return;
        }
        try {
            final UploadHistory uploadHistory = pendingUploads.get(0);
            BatteryInfo batteryInfo = BatteryInfoDao.getInstance().getByMac(uploadHistory.getMac());
            if (batteryInfo == null){
                UploadHistoryDao.getInstance().deleteByMac(uploadHistory.getMac());
                pendingUploads.remove(uploadHistory);
                uploadHistoryData(pendingUploads);
                return;
            }
            // Only type 1 passes true to isVoltageError; every other type is checked with false.
            int batteryType = batteryInfo.getType();
            int tempAbnormal=0;
            int batteryAbnormal=0;
            String historyData = uploadHistory.getData();
            // An empty data string leaves both flags at 0 but still saves a status row and
            // uploads.
            if (!TextUtils.isEmpty(historyData)){
                Gson gson=new Gson();
                List<HistoryBean> dataBeans=gson.fromJson(historyData,new TypeToken<List<HistoryBean>>(){}.getType());
                for (HistoryBean dataBean :dataBeans) {
                    if (dataBean.isVoltageError(batteryType == 1)){
                        batteryAbnormal=1;
                    }
                    if (dataBean.isTempError()){
                        tempAbnormal=1;
                    }
                    if (batteryAbnormal==1&&tempAbnormal==1){
                        break;
                    }
                }
            }
            DayItemStatus statusBean=new DayItemStatus(tempAbnormal,batteryAbnormal,uploadHistory.getRecordDate(),uploadHistory.getMac());
            RecordDao.getInstance().save(statusBean);
            ApiService apiService = RetrofitClient.getPrimaryRetrofit().create(ApiService.class);
            Observable<HttpResponse> historyUpload = apiService
                    .uploadHistory(new UploadHistoryBody(new HistoryBody(uploadHistory.getMac().replaceAll(":",""),
                            uploadHistory.getRecordDateCN(),
                            batteryAbnormal,
                            tempAbnormal,
                            "0"),uploadHistory.getData()));
            subscribeWithRetry(historyUpload, new ResponseObserver(null) {
                @Override
                public void onSuccess(HttpResponse response) {
                    if (response.isSuccess()){
                        //更新上传状态
                        uploadHistory.setUploadStatus(true);
                        UploadHistoryDao.getInstance().save(uploadHistory);
                        pendingUploads.remove(uploadHistory);
                        //删除上传成功的一条记录，递归调用进行下一笔
                        FileLogger.logToAll("历史数据上传成功，继续上传下一个 剩余条数:"+pendingUploads.size());
                        uploadHistoryData(pendingUploads);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    FileLogger.logToAll("历史数据上传失败，结束上传 剩余条数:"+pendingUploads.size());
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            FileLogger.logToAll("历史数据上传异常:"+e.getMessage());
        }

    }
    /**
     * Same chain for real-time readings; the point list is sent as JSON beside the reading fields.
     * A record whose battery is gone is deleted by address and the chain moves on.
     */
    public final void uploadRealTimeData(List<RealTimeBean> realTimeBeanList){
        if (realTimeBeanList==null)return;

        if (realTimeBeanList.size()==0)return;

        final RealTimeBean bean;
        try {
            bean = realTimeBeanList.get(0);

            if (BatteryInfoDao.getInstance().exists(bean.getMac())){
                ApiService apiService = RetrofitClient.getPrimaryRetrofit().create(ApiService.class);
                Observable<HttpResponse> uploadObservable = apiService
                        .uploadRealtime(new UploadRealBody(new RealBody(bean.mac.replaceAll(":",""),
                                bean.volt+"",
                                bean.power+"",
                                bean.temp+"",
                                bean.status+"",
                                bean.testTime+""),new Gson().toJson(bean.buPointList)));
                subscribeWithRetry(uploadObservable,new ResponseObserver(null) {
                    @Override
                    public void onSuccess(HttpResponse response) {
                        if (response.isSuccess()){
                            bean.isUpload=true;
                            RealTimeDao.getInstance().save(bean);

                            realTimeBeanList.remove(bean);
                            //递归上传 删除前一条上传成功数据
                            FileLogger.logToAll("实时数据上传成功，继续上传下一个 剩余条数:"+realTimeBeanList.size());

                            uploadRealTimeData(realTimeBeanList);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        FileLogger.logToAll("实时数据上传失败，结束上传 剩余条数:"+realTimeBeanList.size());
                    }
                });

            }else {
                RealTimeDao.getInstance().deleteByMac(bean.getMac());
                realTimeBeanList.remove(bean);
                uploadRealTimeData(realTimeBeanList);
            }
        }catch (Exception e){
            e.printStackTrace();
            FileLogger.logToAll("实时数据上传异常:"+e.getMessage());
        }
    }
    //上传行程数据
    public final void uploadTravelData(List<TravelBean> pendingUpload){
        // Same chain for trips; only isSuccess of the trip response is checked, and its TripResult
        // payload is not read here.
        if (pendingUpload==null || pendingUpload.size()==0)return;
        try {
            final TravelBean travelBean = pendingUpload.get(0);
            if (BatteryInfoDao.getInstance().exists(travelBean.getMac())){
                ApiService apiService = RetrofitClient.getPrimaryRetrofit().create(ApiService.class);
                Observable<HttpResponse<TripResult>> uploadObservable = apiService
                        .uploadTrip(new BaseBody(new TripBody(travelBean)));
                subscribeWithRetry(uploadObservable, new ResponseObserver(null) {
                    @Override
                    public void onSuccess(HttpResponse response) {
                        if (response.isSuccess()){
                            travelBean.setUpLoadStatus(true);
                            TripDao.getInstance().saveTrip(travelBean);
                            pendingUpload.remove(travelBean);
                            //继续递归上传
                            FileLogger.logToAll("行程数据上传成功，继续上传下一个 剩余条数:"+pendingUpload.size());
                            uploadTravelData(pendingUpload);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        FileLogger.logToAll("行程数据上传失败，结束上传 剩余条数:"+pendingUpload.size());
                    }
                });
            }else {
                TripDao.getInstance().deleteByMac(travelBean.getMac());
                pendingUpload.remove(travelBean);
                //继续递归上传
                uploadTravelData(pendingUpload);
            }
        }catch (Exception e){
            e.printStackTrace();
            FileLogger.logToAll("行程数据上传异常:"+e.getMessage());
        }
    }

    /**
     * retry(3) resubscribes up to three more times after an error, so a request can be tried four
     * times before onError is called. Subscription and all observer callbacks run on io threads,
     * so the recursive upload calls and firmware notices happen off the main thread.
     */
    public final void subscribeWithRetry(Observable responseObservable, Observer observer){
        responseObservable
                .retry(3)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(observer);
    }
    /**
     * 检查设备固件是否有升级信息，如果有，弹固件升级相关对话框或通知
     *
     * @param mac     传入的设备的 mac 地址,用于查询设备
     * @param curVersion   传入的设备固件版本号
     */
    public void checkFirmwareUpgrade(String mac,float curVersion) {
        // Asks the secondary server whether firmware newer than curVersion exists for mac; any
        // non-null data in the response counts as an available update.
        ApiService apiService1 = RetrofitClient.getSecondaryRetrofit().create(ApiService.class);
        Observable<HttpResponse<UpgradeBean>> observable1 =
                apiService1.checkUpgrade(mac, curVersion + "",
                        "queryFirmUpgrade",
                        "YOUR_APP_KEY", "bm6intact");
        subscribeWithRetry(observable1, new ResponseObserver(null) {
            @Override
            public void onSuccess(HttpResponse response) {
                UpgradeBean data = (UpgradeBean) response.getData();
                if (data != null) { //两个条件都成立即可通知更新
                    // Notifies only when more than 5 days have passed since the time stored under
                    // "fire_gradle_time"; 5*24*3600*1000 is 432,000,000 ms, which still fits in an
                    // int. With no stored value, the default 0 makes the check pass.
                    long timeSave = SPUtils.getInstance().getLong("fire_gradle_time", 0L);
                    if ((System.currentTimeMillis() - timeSave > 5 * 24 * 3600 * 1000)){//超过5天的固件更新
                        //有最新固件版本
                        if(ActivityUtils.isActivityExistsInStack(MainActivity.class)){//前台情况
                            EventBus.getDefault().post(new MsgEvent<>(mac,28,data));
                        }else {
                            Intent upgradeIntent = new Intent(BleService.this,
                                    BleConnectionManager.getInstance().isSingleMode()
                                            ?UpgradeSingleActivity.class:UpgradeActivity.class);
                            upgradeIntent.putExtra("mac",mac);
                            upgradeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            PendingIntent pendingActivity;
                            // From Android 12 a PendingIntent must state its mutability, so
                            // FLAG_IMMUTABLE is added only there. Request code 0 with
                            // FLAG_UPDATE_CURRENT means a later upgrade notice reuses the same
                            // PendingIntent and replaces its mac extra.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                pendingActivity = PendingIntent.getActivity(
                                        BleService.this,
                                        0,
                                        upgradeIntent,
                                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                            } else {
                                pendingActivity = PendingIntent.getActivity(
                                        BleService.this,
                                        0,
                                        upgradeIntent,
                                        PendingIntent.FLAG_UPDATE_CURRENT);
                            }
                            String nickName = BatteryInfoDao.getInstance().getNickName(mac);
                            NotificationHelper.getInstance().showNotificationInternal(true,true,true,
                                    getString(R.string.update_warn),
                                    getString(R.string.update_warn_detail,nickName,data.vm),
                                    pendingActivity,101);
                        }
                    }
                }
            }
        });
    }
    @Override
    public void onCreate() {
        super.onCreate();
        // On Android 8+ a foreground service must call startForeground promptly, so it comes
        // before the database read and receiver setup.
        NotificationHelper.getInstance().getNotificationManager().cancel(4);
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            startForeground(602, AppHelper.buildServiceNotification());
        }
        // Saved batteries are loaded into BleConnectionManager before the receiver and EventBus
        // registration, so broadcasts and events handled afterwards see the saved list.
        List<BatteryInfo>allBatteries = BatteryInfoDao.getInstance().getAll();
        BleConnectionManager.getInstance().updateBatteries(allBatteries);
        //注册蓝牙状态广播接收器
        registerStateReceiver();

        EventBus.getDefault().register(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // EventBus and the receiver are unregistered first, so no new events start work while
        // executors, database and connections are shut down.
        EventBus.getDefault().unregister(this);
        unregisterReceiver(stateReceiver);
        stopScan();
        BleExecutor.getInstance().shutdown();
        ThreadPoolManager.getInstance().shutdown();
        DbManager.getInstance().closeDb();
        BleConnectionManager.getInstance().disconnectAll();
        BleScanner.getInstance().release();
        // The receiver and scan callback are cleared only after unregisterReceiver and stopScan,
        // which both still need them.
        stateReceiver=null;
        scanCallback=null;
        stopForeground(true);
        FileLogger.logToAll("蓝牙服务销毁了-------");
        // System.exit(0) ends the whole process, activities and singletons included.
        System.exit(0);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start request tries to scan, and startScan ignores the call while a cycle is
        // already active. The return value is Service's default.
        startScan();
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; other parts of the app talk to the service through start
        // requests and EventBus events.
        return null;
    }

    /**
     * EventBus delivers these on the main thread. Each case casts data to a fixed type: an Integer
     * state for 6, BatteryInfo for 30, RealTimeBean for 10, a String address for 29 and
     * VersionBean for 7. Other types, such as 25, 15 and 14 posted by this service, fall through
     * unhandled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgEvent(MsgEvent event){
        switch (event.type){
            case 6://连接状态变化
                onConnectionState(event.mac, (Integer) event.data);
                break;

            case 38:
                //尝试去建立连接
                connectScannedDevices();
                break;
            case 30:
                // A changed battery setting triggers both a SoC upload with location and a resend
                // of the battery-type command if the device is connected.
                BatteryInfo batteryInfo= (BatteryInfo) event.data;
                onBatteryInfoChanged(batteryInfo);
                sendBatteryCommand(batteryInfo);
                break;
            case 10:
                // Only type 10 checks for null data; the other cases cast without it.
                if (event.data == null)return;
                RealTimeBean realTimeBean = (RealTimeBean) event.data;
                //低电量提醒
                BatteryAlarmNotifier.getInstance()
                        .checkRealTimeAlarms(event.mac,
                                realTimeBean,
                                connectedMacs);
                break;
            case 16:
                // Scanning resumes while under capacity: fewer than 1 connection in single mode,
                // fewer than 4 otherwise.
                int connectedCount = BleConnectionManager.getInstance().getConnectedCount();
                if (BleConnectionManager.getInstance().isSingleMode()){
                    if (connectedCount<1){
                        startScan();
                    }
                }else {
                    if (connectedCount<4){
                        startScan();
                    }
                }
                break;
            case 29:
                // Uploads the general log renamed with this address; see uploadLogFile.
                String mac= (String) event.data;
                uploadLogFile(mac);
                break;
            case 7:
                VersionBean data= (VersionBean) event.data;
                checkFirmwareUpgrade(data.getMac(),data.getVersion());
                break;
            case 32:
                // Single mode stops scanning only at exactly one connection and otherwise scans.
                // Multi-device mode always scans, and startScan ignores the call if a cycle is
                // already active.
                if (BleConnectionManager.getInstance().isSingleMode()){
                    int count = BleConnectionManager.getInstance().getConnectedCount();
                    if (count==1){
                        stopScan();
                    }else {
                        startScan();
                    }
                }else {
                    startScan();
                }
                break;
        }
    }
    /**
     * Handles the two states posted with event 6: 100 for connected and -1 for disconnected; any
     * other value changes nothing. Capacity decisions use the count from BleConnectionManager, not
     * connectedMacs.
     */
    public final void onConnectionState(String mac,int state){
        switch (state){
            case 100://连接成功
                FileLogger.logToAll("蓝牙连接成功:"+mac);
                connectedMacs.add(mac);
                int connectedCount = BleConnectionManager.getInstance().getConnectedCount();
                FileLogger.logToAll(mac+"--->连接成功 已连接size:"+connectedCount);
                // Example: in multi-device mode a fourth connection brings the count to 4 and
                // stops the scan, while three connections keep it running. In single mode the
                // first connection stops it.
                if (BleConnectionManager.getInstance().isSingleMode()||connectedCount>=4){
                    FileLogger.logToAll("isSingle||连接size>= 4 stopScan()");
                    stopScan();
                }
                break;
            case -1://断开连接
                FileLogger.logToAll("蓝牙断开:"+mac);
                // The device log upload is started before the address is dropped. It runs on
                // network and pool threads, so it does not delay the rescan below.
                uploadLogDevice(mac);
                connectedMacs.remove(mac);
                int connectedDeviceSize = BleConnectionManager.getInstance().getConnectedCount();
                if (BleConnectionManager.getInstance().isSingleMode()){
                    if (connectedDeviceSize<1) {
                        startScan();
                    }
                }else {
                    if(connectedDeviceSize<4){
                        startScan();
                    }
                }
                break;
        }
    }

    /**
     * Called once from onCreate; these are the three actions stateReceiver switches on.
     */
    public final void registerStateReceiver(){
        IntentFilter stateFilter = new IntentFilter();
        stateFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        stateFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        stateFilter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        registerReceiver(stateReceiver,stateFilter);
    }
    /**
     * Sends the battery-type setting to a connected device. Devices without a saved firmware
     * version get nothing. Version 1.7 or later gets a built d1 55 08 command, and older versions
     * get one of two fixed commands. isSendHistory is cleared on the connection's data operation
     * before any command is sent.
     */
    public void sendBatteryCommand(final BatteryInfo batteryInfo){
        BleDeviceConnection connection = BleConnectionManager.getInstance().getDevice(batteryInfo.getMac());
        if (connection==null||!connection.isConnected()){
            return;
        }
        VersionBean versionBean = VersionDao.getInstance().findByMac(batteryInfo.getMac());
        if (versionBean==null)return;
        connection.getDataOperation().isSendHistory=false;
        int type = batteryInfo.getType();
        // The fourth byte encodes type, lead type and SoC type. Type 1 maps lead 1 and 2 to 01 and
        // 02, and lead 3 to 03 or 04 by SoC type. Type 2 maps lead 1 to 05, and lead 2 to 06 or
        // 07. Any other combination leaves the byte at its default 0, which is then sent directly.
        if (versionBean.getVersion() >= 1.7f) {
            // 根据用户设置发送对应的 soc 类型设置的指令格式
            byte[] command = new byte[4];
            command[0] = (byte) 0xd1;
            command[1] = (byte) 0x55;
            command[2] = (byte) 0x08;
            int batteryType = batteryInfo.getType();
            int leadType = batteryInfo.getLeadType();
            int socType = batteryInfo.getSocType();
            List<Float> socData = batteryInfo.getList();
            if (batteryType == 1) {//铅酸电池
                if (leadType == 1) {
                    command[3] = 0x01;
                } else if (leadType == 2) {
                    command[3] = 0x02;
                } else if (leadType == 3) {
                    if (socType == 1) {
                        command[3] = 0x03;
                    } else if (socType == 2) {
                        command[3] = 0x04;
                    }
                }

            } else if (batteryType == 2) {//铁电池
                if (leadType == 1) {
                    command[3] = 0x05;
                } else if (leadType == 2) {
                    if (socType == 1) {
                        command[3] = 0x06;
                    } else if (socType == 2) {
                        command[3] = 0x07;
                    }
                }
            }
            // Codes 03, 04, 06 and 07 carry the values from getList, so they are sent as two
            // commands: a voltage part and a percentage part. Example: type 1, lead 3, SoC 2 gives
            // 04 and takes this path.
            if (command[3] == 0x03 || command[3] == 0x04 || command[3] == 0x06 || command[3] == 0x07) {//需要分两条指令发送

                // 获取发送指令的头部
                String head = ConvertUtils.bytes2HexString(command);
                StringBuilder voltCmd = new StringBuilder();
                voltCmd.append(head).append("01");
                // Each of the first six values is scaled by 100 and cut to an int, e.g. 12.5
                // becomes 1250, then appended as hex. The list needs at least six entries or get
                // throws.
                for (int i = 0; i < 6; i++) {
                    voltCmd.append(ConvertUtils.int2HexString((int) (socData.get(i)
                            * 100)));
                }
                byte[] voltCmdByte = ConvertUtils.hexString2Bytes(voltCmd.toString());
                StringBuilder percentCmd = new StringBuilder();
                percentCmd.append(head).append("02");
                // Every value from index 6 to the end goes into the second command, scaled the
                // same way. With exactly six values it carries only the header, "02" and the
                // trailing zeros.
                int j = 6;
                while (j < socData.size()) {
                    percentCmd.append(ConvertUtils.int2HexString((int) (socData.get(j)
                            * 100)));
                    j++;
                }
                percentCmd.append("000");
                byte[] percentCmdByte = ConvertUtils.hexString2Bytes(percentCmd.toString());

                // The percentage command is sent only when the voltage command's send returns
                // true, and only that second one asks for an acknowledgement. The pair runs on its
                // own thread, not on the main thread that delivers events.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // 先发电压数据，后发百分比数据
                        if (BleConnectionManager.getInstance().sendCommand(batteryInfo.getMac(), voltCmdByte,false)) {
                            BleConnectionManager.getInstance().sendCommandWithAck(batteryInfo.getMac(), percentCmdByte);//请求Ack的命令
                        }
                    }
                }).start();


            } else {
                // 直接发送指令
                BleConnectionManager.getInstance().postCommand(batteryInfo.getMac(), command);
            }

        } else {
            // Firmware below 1.7 only gets a fixed command: type 1 selects the lead command, and
            // every other type the iron one.
            if (type==1)BleConnectionManager.getInstance().postCommand(batteryInfo.getMac(), Constants.CMD_LEAD_BATTERY);
            else {
                BleConnectionManager.getInstance().postCommand(batteryInfo.getMac(), Constants.CMD_IRON_BATTERY);
            }
        }
    }

    /**
     * 上传 Log 文日志
     *
     * @param type   设备 mac，为空时使用默认地址
     */
    public final void uploadLogDevice(final String type) {
        // Offline, nothing is sent and the attempt is only logged. Otherwise the secondary server
        // supplies FTP details for this address, or for a fixed address when it is empty. On code
        // 200 the uploader is configured, and the device's own log file, named by
        // buildLogFileName(type), is uploaded on a pool thread.
        if (!NetworkUtils.isConnected()){
            FileLogger.logToAll("sendLog:网络失败");
            return;
        }
        // 上传 Log 文件
        ApiService apiService1 = RetrofitClient.getSecondaryRetrofit().create(ApiService.class);
        Observable<HttpResponse<FtpBean>> observable=apiService1
                .getFtpInfo(TextUtils.isEmpty(type) ? "B6:99:99:99:99:99":type,
                        "checkLogDev",
                        "YOUR_APP_KEY");
        subscribeWithRetry(observable, new ResponseObserver(null) {
            @Override
            public void onSuccess(HttpResponse response) {
                // Here a code of 200 marks success, while SocUploadCallback treats 0 as success.
                if (response.getCode() == 200) {
                    FtpBean data = (FtpBean) response.getData();
                    //先写日志到本地txt中
                    String info="App version:"+AppUtils.getAppVersionName();
                    FileLogger.logToAll(info);
                    // 上传日志到Ftp
                    FtpUploader.getInstance()
                            .init(data.getFtpHost(), data.getFtpName(),
                                    data.getFtpPwd(), data.getFtpDir());
                    //开启线程池上传
                    ThreadPoolManager.getInstance().execute(()-> uploadLog(type));

                }
            }
            // Connects, uploads and disconnects in sequence on the pool thread; any exception is
            // only printed, with no retry.
            private void uploadLog(String type){
                try {
                    FileLogger.logToAll("---开始上传日志文件---");
                    FtpUploader ftpUploader = FtpUploader.getInstance();
                    ftpUploader.connect();
                    File file = new File(MyApp.logDir,FileLogger.buildLogFileName(type));
                    ftpUploader.upload(file);
                    ftpUploader.disconnect();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Same FTP lookup as uploadLogDevice, but always for the fixed address. The upload moves the
     * general log file to a name holding the given address and the current date, then sends that
     * renamed file.
     */
    public final void uploadLogFile(final String type) {
        if (!NetworkUtils.isConnected()){
            FileLogger.logToAll("sendLog:网络失败");
            return;
        }
        // 上传 Log 文件
        ApiService apiService1 = RetrofitClient.getSecondaryRetrofit().create(ApiService.class);
        Observable<HttpResponse<FtpBean>> observable=apiService1
                .getFtpInfo("B6:99:99:99:99:99",
                        "checkLogDev",
                        "YOUR_APP_KEY");
        subscribeWithRetry(observable, new ResponseObserver(null) {
            @Override
            public void onSuccess(HttpResponse response) {
                if (response.getCode() == 200) {
                    FtpBean data = (FtpBean) response.getData();
                    //先写日志到本地txt中
                    String info="App version:"+AppUtils.getAppVersionName();
                    FileLogger.logToAll(info);
                    // 上传日志到Ftp
                    FtpUploader.getInstance()
                            .init(data.getFtpHost(), data.getFtpName(),
                                    data.getFtpPwd(), data.getFtpDir());

                    //开启线程池上传
                    ThreadPoolManager.getInstance().execute(()-> uploadLog(type));
                }
            }
            private void uploadLog(String type){
                try {
                    //把现有静态固定的文件名，改为设备连接的名字，上传到FTP中
                    File file = new File(MyApp.logDir, FileLogger.buildLogFileName(null));
                    // An existing file with the target name is deleted first so renameTo has a
                    // free target; if the rename still fails, the upload is skipped. After a
                    // successful rename, the general log no longer exists under its old name.
                    File file2 = new File(MyApp.logDir, "BatteryCheck_"+type+"_"+ FileLogger.formatFileDate(new Date().getTime())+"_Android.txt");
                    if (file2.exists()) {//校验上传加设备的文件是否存在
                        file2.delete();
                    }
                    if(!file.renameTo(file2)) return;

                    FileLogger.logToAll("---开始上传日志文件---");
                    FtpUploader ftpUploader = FtpUploader.getInstance();
                    ftpUploader.connect();

                    ftpUploader.upload(file2);
                    ftpUploader.disconnect();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Called from stateReceiver on the main thread; moving the DAO queries to the pool keeps
     * database work off that thread.
     */
    public final void uploadPendingAsync(){
        ThreadPoolManager.getInstance()
                .execute(() -> uploadPendingData());
    }
    /**
     * Resets the coordinates so an upload without a new fix sends 0 and 0 instead of the previous
     * battery's location. It then runs the SoC upload on a pool thread.
     */
    public final void onBatteryInfoChanged(BatteryInfo batteryInfo) {
        //重置前一个SOC数据信息定位
        latitude=0;
        longitude=0;
        ThreadPoolManager.getInstance()
                .execute(() -> uploadSocWithLocation(batteryInfo));
    }


}
