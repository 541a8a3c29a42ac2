/*
 * Runs one BLE battery monitor session for the device at mac. It sends protocol commands through
 * BleConnectionManager, decrypts each notification and dispatches it by hex prefix, parses
 * real-time, crank, charge and history records, stores them through the DAO singletons, posts
 * MsgEvent updates on EventBus and uploads them through Retrofit. startSession asks for the
 * version, and the version reply runs the lock checks and device uploads. The lock-write or
 * battery-type reply then starts a history sync: first a ten-point test batch, then the real
 * range. When history finishes, it either closes a trip after ignition off or asks for crank data,
 * whose reply leads to real-time requests.
 */
package com.dc.bm6_intact.ble.operation;

import org.greenrobot.eventbus.EventBus;

import android.location.Location;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

import app.dao.BatteryInfoDao;
import app.dao.ChargeDao;
import app.dao.CrankDao;
import app.dao.HistoryDao;
import app.dao.RealTimeDao;
import app.dao.RecordDao;
import app.dao.TripDao;
import app.dao.TripPointDao;
import app.dao.UploadHistoryDao;
import app.dao.VersionDao;
import app.network.ApiService;
import app.network.RetrofitClient;
import app.util.AesCipher;
import app.util.AppHelper;
import app.util.BleExecutor;
import app.util.DateFormatter;
import app.util.FileLogger;
import app.util.LocationFinder;
import app.util.NotificationHelper;
import app.util.ThreadPoolManager;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.SPUtils;
import com.dc.bm6_intact.R;
import com.dc.bm6_intact.app.MyApp;
import com.dc.bm6_intact.ble.BleConnectionManager;
import com.dc.bm6_intact.mvp.model.BUPoint;
import com.dc.bm6_intact.mvp.model.BatteryInfo;
import com.dc.bm6_intact.mvp.model.ChargeBean;
import com.dc.bm6_intact.mvp.model.Constants;
import com.dc.bm6_intact.mvp.model.CrankVoltBean;
import com.dc.bm6_intact.mvp.model.DayItemStatus;
import com.dc.bm6_intact.mvp.model.HistoryBean;
import com.dc.bm6_intact.mvp.model.HttpResponse;
import com.dc.bm6_intact.mvp.model.MsgEvent;
import com.dc.bm6_intact.mvp.model.RealTimeBean;
import com.dc.bm6_intact.mvp.model.TravelBean;
import com.dc.bm6_intact.mvp.model.TripPointBean;
import com.dc.bm6_intact.mvp.model.TripResult;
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import com.dc.bm6_intact.mvp.base.BaseObserver;

public class BleDataOperation {
    /**
     * Holds the delayed version request from startSession; release clears it so a timer still
     * pending at disconnect no longer calls requestVersion.
     */
    public CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Routing flags checked first by processData: while one is set, every packet not starting with
     * D15507 is appended to the matching buffer instead of being dispatched by prefix, so
     * real-time packets still get through during a read.
     */
    public boolean isWaitingStartData, isReadingHistory, isReadingTestHistory;
    public String mac;
    public String deviceName;
    /**
     * Firmware version from the D15501 reply, computed as major + minor / 10. Values of 1.7 and
     * above select MTU 247 and the sendBatteryType path.
     */
    public float version;
    /**
     * Set only when the D15502 write succeeds on version 1.7 or later; the D15508 reply starts a
     * history sync only while this is true.
     */
    public boolean isSendHistory;
    /**
     * Together with historyDays, the argument that processData passes to fillMissingHistory after
     * the test batch when historyFillStep is 2.
     */
    public long historyTime;
    public int historyDays;
    /**
     * isTestHistoryRequested routes the next D15505 reply into testHistoryBuffer; isFlameOut is
     * set when the running status leaves 2 and is consumed by onHistoryFinished; isFillingGap
     * makes onHistoryFinished stop without any follow-up request.
     */
    public boolean isTestHistoryRequested, isFlameOut, isFillingGap;
    /**
     * syncStartTime and syncFlag are stored by startHistorySync so that syncHistory can be called
     * with the same arguments once the test batch ends.
     */
    public long syncStartTime;
    public boolean syncFlag;
    public int historyFillStep = 1; // 1: 常规历史流程, 2: 补历史数据
    /**
     * Record count from the last D15505 reply; each record is 8 hex characters, which is what the
     * progress percentage is measured against.
     */
    public int historyCount;
    /**
     * Time given to the newest history record; every later record in the stream is 2 minutes older
     * than the one before it.
     */
    public long historyBaseTime;
    public StringBuilder testHistoryBuffer = new StringBuilder();
    public StringBuilder startupBuffer = new StringBuilder();
    public StringBuilder historyBuffer = new StringBuilder();
    public RealTimeBean lastRealTime;
    /**
     * Voltage points for the current session, capped at 300 by addBuPoint; each RealTimeBean gets
     * this same list as buPointList.
     */
    public final ArrayList<BUPoint> buPoints = new ArrayList<>(300);
    /**
     * Arrival time of the last accepted real-time packet, used by handleRealTimeData to drop
     * packets less than 500 ms apart.
     */
    public long lastRealTimeMillis;

    /**
     * Reset to 0 before each location lookup and overwritten only when a location arrives, so an
     * upload without a fix sends 0.0 for both.
     */
    public double latitude = 0.0f;
    public double longitude = 0.0f;

    public BleDataOperation(String mac, String deviceName) {
        this.mac = mac;
        this.deviceName = deviceName;
        // A null name is stored as "unKnow", which uploadDeviceInfo sends as userName.
        if (deviceName == null) {
            this.deviceName = "unKnow";
        }
    }

    public void requestRealTimeData() { //获取实时数据
        BleConnectionManager.getInstance().sendCommandWithAck(mac, Constants.CMD_REAL_DATA);
    }

    public void requestStartData() { //重新获取实时数据前，先获取一次启动系统数据 D15503
        BleConnectionManager.getInstance().sendCommandWithAck(mac, Constants.CMD_START_DATA);
    }

    public void startSession() {

        // Clears routing flags left from a previous connection so that early packets are
        // dispatched by prefix and not appended to a stale buffer.
        isWaitingStartData = false;
        isReadingHistory = false;
        isReadingTestHistory = false;
        isTestHistoryRequested = false;
        isFlameOut = false;
        isFillingGap = false;

        // The version request goes out 500 ms after the session starts and is delivered on the
        // main thread.
        Observable<Long> timer = Observable.timer(500, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        Disposable d = timer.subscribe(this::requestVersion);
        disposables.add(d);


    }

    public void sendTestHistoryRequest() {
        // Must be set before the request is sent, because the D15505 reply checks it to choose
        // testHistoryBuffer over historyBuffer.
        isTestHistoryRequested = true;
        FileLogger.logToAll("发送 测试历史数据10个点 不存数据库 ---------START---------");
        byte[] bytes = new byte[9];
        bytes[0] = (byte) 0xd1;
        bytes[1] = (byte) 0x55;
        bytes[2] = (byte) 5;

        // Bytes 3 to 5 stay zero, and bytes 6 to 8 take the last three of the four bytes that
        // AppHelper.intToBytes returns for a count of 10.
        byte[] bytes1 = AppHelper.intToBytes(10);
        bytes[6] = bytes1[1];
        bytes[7] = bytes1[2];
        bytes[8] = bytes1[3];
        BleConnectionManager.getInstance().sendCommandWithAck(mac, bytes);
    }


    /**
     * The Long is the timer tick and is ignored. postCommand is used here, not sendCommandWithAck.
     */
    private void requestVersion(Long aLong) throws Exception {
        byte[] command = Constants.CMD_VERSION;
        BleConnectionManager.getInstance().postCommand(mac, command);

    }

    // 记录一个电压点，列表为空时先用 -1 补齐前面的位置
    public final void addBuPoint(float currentVolt) {
        // Clearing at 300 before adding keeps the list at 300 entries or fewer; the next point
        // then starts a new padded list.
        if (buPoints.size() >= 300) {
            // Reset the list if it exceeds 300 points
            buPoints.clear();
        }
        // The time is truncated to whole seconds, so 12345678 ms becomes 12345000.
        long currentTime = System.currentTimeMillis() / 1000 * 1000;
        // For the first point, startSecond − 1 placeholder points with value -1 and the same time
        // are added first. For example, if DateFormatter.formatSeconds gives "5", four -1 points
        // come before the reading, which lands at index 4.
        if (buPoints.size() == 0) { //第一个点
            int startSecond = Integer.parseInt(DateFormatter.formatSeconds(currentTime));
            for (int i = 1; i < startSecond; i++) {
                long time = currentTime;
                BUPoint buPoint = new BUPoint(time, -1);
                buPoints.add(buPoint);
            }
        }
        BUPoint buPoint = new BUPoint(currentTime, currentVolt);
        buPoints.add(buPoint);
    }

    /**
     * Offsets are hex characters: status at 8–10, no-load and load voltage at 10–14 and 14–18 in
     * hundredths (e.g. "04B0" = 1200 → 12.00 V), ripple at 18–22 kept raw. The record is saved,
     * posted as event 8, then uploaded.
     */
    public final void handleChargeData(String data) { //充电测试数据
        ChargeBean c = new ChargeBean();
        c.mac = mac;
        c.status = Integer.valueOf(data.substring(8, 10), 16);
        c.noloadVolt = Integer.valueOf(data.substring(10, 14), 16) / 100.0f;
        c.loadVolt = Integer.valueOf(data.substring(14, 18), 16) / 100.0f;
        c.rippleVolt = Integer.valueOf(data.substring(18, 22), 16);
        c.testTimestamp = System.currentTimeMillis() / 1000 * 1000;
        ChargeDao.getInstance().save(c);
        EventBus.getDefault().post(new MsgEvent<>(mac, 8, c));
        uploadChargeData(c);
    }

    /**
     * data is the whole startup buffer, D15503 header included, which is why the fields start at
     * character 6.
     */
    public final void handleCrankData(String data) { //启动数据
        CrankVoltBean c = new CrankVoltBean();
        c.mac = mac;
        c.status = Integer.valueOf(data.substring(6, 8), 16);
        c.voltage = Integer.valueOf(data.substring(8, 12), 16) / 100.0f;
        c.duration = Integer.valueOf(data.substring(12, 16), 16);
        // The field at 16–20 counts 2-minute steps back from now, so "0003" places the test 6
        // minutes ago.
        c.testTimestamp = (System.currentTimeMillis() / 1000 * 1000) - Long.valueOf(data.substring(16, 20), 16) * 120 * 1000;
        // Chart samples lie between the FFFFFE and FFFEFE markers, 3 hex characters each in
        // hundredths; "4B0" becomes 12.00. A trailing partial sample is dropped by the integer
        // division.
        String cd = data.substring(data.indexOf("FFFFFE") + 6, data.indexOf("FFFEFE"));
        List<Float> fList = new ArrayList<>();
        for (int i = 0; i < cd.length() / 3; i++) {
            int v = Integer.valueOf(cd.substring(i * 3, (i + 1) * 3), 16);
            fList.add(v / 100.0f);
        }

        // Removes only the first 0.0 sample in the list, if there is one.
        fList.remove((Float) 0.0f);
        c.chartData = new Gson().toJson(fList);
        CrankDao.getInstance().save(c);
        EventBus.getDefault().post(new MsgEvent<>(mac, 9, c));
        uploadCrankData(c);
        //补一条启动点
        long time = c.testTimestamp / 60 / 1000 * 60 * 1000;
        SimpleDateFormat f = (SimpleDateFormat) SimpleDateFormat.getInstance();
        f.applyPattern("mm");
        if (Integer.parseInt(f.format(time)) % 2 == 0) {
            time -= 60 * 1000;
        }
        TripPointBean tp = new TripPointBean();
        tp.setMac(mac);
        tp.setMark(1);
        tp.setTime(time);
        TripPointDao.getInstance().saveTripPoint(tp);

    }

    public final void onHistoryFinished() {
        // A gap-fill read ends here, so it never triggers trip completion or a crank data request.
        if (isFillingGap) { //补历史数据返回，不继续后续流程
            isFillingGap = false;
            return;
        }
        if (isFlameOut) {
            FileLogger.logToAll("已熄火,开始自动补一条数据");
            completeTripAfterFlameOut();
            isFlameOut = false;
        } else {
            requestStartData();//启动数据
        }
    }

    // 熄火后根据最近的启动点补一条行程并上传
    public final void completeTripAfterFlameOut() {

        // The trip start is resolved in three steps: the latest stored mark time, then the nearest
        // start found by TripDao, then the nearest stall time. A result of -1 means no start point
        // was found.
        long lastMark = TripPointDao.getInstance().findLatestMarkTime(mac);
        long startPointTime = TripDao.getInstance().findStartTimeNear(mac, lastMark);
        long time = TripDao.getInstance().findStallTimeNear(mac, startPointTime);
        boolean included = TripDao.getInstance().isIncluded(mac, time);
        if (included) {
            FileLogger.logToAll("校验行程 已包含 return");
            return;
        }
        if (time != -1) {
            TravelBean t = new TravelBean();
            t.setMac(mac);
            t.setStartTimestamp(time);
            // The end is now, floored to the minute and moved to an odd minute, the same way
            // handleCrankData aligns its start point.
            time = System.currentTimeMillis() / 60 / 1000 * 60 * 1000;
            SimpleDateFormat f = (SimpleDateFormat) SimpleDateFormat.getInstance();
            f.applyPattern("mm");
            if (Integer.parseInt(f.format(time)) % 2 == 0) {
                time -= 60 * 1000;
            }
            t.setEndTimestamp(time);
            //如果t的结束时间小于t的开始时间，不保存数据。
            if (t.getEndTimestamp() > t.getStartTimestamp() + 1000) {
                TripDao.getInstance().saveTrip(t);
                EventBus.getDefault().post(new MsgEvent<>(24, mac));
                uploadTravelAsync(t);
            } else {
                FileLogger.logToAll("熄火时间小于启动时间,异常");
            }

        } else {
            FileLogger.logToAll("补一条数据,未发现启动点,异常");
        }
    }

    public final void syncHistory(long startTime, boolean isFillGap) {
        // While a history read is in progress, a second request is dropped, so the buffer and
        // historyBaseTime are not reset mid-stream.
        if (isReadingHistory) { //正在同步，不重复发指令
            FileLogger.logToAll("正在同步,return");
            return;
        }
        isFillingGap = isFillGap;

        // Taking the later of the requested start and the newest stored record avoids asking for
        // records already saved. startHistorySync passes -1, so only the stored time counts.
        final long safeStart = HistoryDao.getInstance().getLatestTime(mac);
        long tempTime = Math.max(startTime, safeStart);
        // This debug preference forces tempTime to 0, which requests the full 51840 records.
        if (SPUtils.getInstance().getBoolean("day_72_history", false)) {
            ToastUtils.showShort("开始同步 72天数据");
            tempTime = 0;
        }

        byte[] value = new byte[9];
        value[0] = (byte) 0xd1;
        value[1] = 0x55;
        value[2] = 0x05;
        value[3] = 0x00;
        value[4] = 0x00;
        value[5] = 0x00;

        // The newest record's time is now, floored to the minute and moved to an odd minute: 10:14
        // becomes 10:13.
        historyBaseTime = System.currentTimeMillis() / 60 / 1000 * 60 * 1000; //第一个点时间
        SimpleDateFormat f = (SimpleDateFormat) SimpleDateFormat.getInstance();
        f.applyPattern("mm");
        if (Integer.parseInt(f.format(historyBaseTime)) % 2 == 0) {
            historyBaseTime -= 60 * 1000;
        }

        if (tempTime == 0) { //取最大数量的历史数据
            byte[] data1 = AppHelper.intToBytes(51840);
            value[6] = data1[1];
            value[7] = data1[2];
            value[8] = data1[3];
        } else {
            // One record per 2 minutes, plus 10 extra, capped at 51840. For example, 3 hours since
            // tempTime gives 90 + 10 = 100 records.
            int diff = (int) ((historyBaseTime - tempTime) / 2 / 60 / 1000);
            diff += 10;//留一点余量
            byte[] data1 = AppHelper.intToBytes(diff > 51840 ? 51840 : diff);
            value[6] = data1[1];
            value[7] = data1[2];
            value[8] = data1[3];
        }
        BleConnectionManager.getInstance().sendCommandWithAck(mac, value);
    }

    /**
     * Every sync starts with the 10-point test batch. Its end in processData calls syncHistory
     * with the values stored here, because historyFillStep is reset to 1.
     */
    public void startHistorySync(long startTime, boolean isFillGap) {
        this.syncStartTime = startTime;
        this.syncFlag = isFillGap;
        this.historyFillStep = 1;
        sendTestHistoryRequest();
    }

    /**
     * Runs on the BleExecutor thread. The buffering branches must come before prefix dispatch, and
     * D15507FF must be tested before D15507, or the success ack would be parsed as real-time data.
     */
    private void processData(byte[] value, String mac) {

        try {
            String data = decryptData(value); //解密
            if (isReadingTestHistory && !data.startsWith("D15507")) { //测试历史数据
                testHistoryBuffer.append(data);
                String buffer = testHistoryBuffer.toString();
                // The test batch is discarded once its end marker arrives. historyFillStep then
                // decides the next request: 1 asks for the real range and 2 asks for a gap fill.
                if (buffer.contains("FFFEFE")) {
                    isReadingTestHistory = false;
                    FileLogger.logToAll("History Test 10 Data-->:" + testHistoryBuffer.substring(0, buffer.indexOf("FFFEFE")));
                    FileLogger.logToAll("收到 测试历史数据10个点 END 不存数据库 ---------END---------");
                    // 测试历史数据10个点收完后，再发新的指令。
                    if (historyFillStep == 1) {
                        syncHistory(syncStartTime, syncFlag);//再去同步具体日期的历史数据
                    } else if (historyFillStep == 2) {
                        this.fillMissingHistory(0, this.historyTime, this.historyDays);
                    }
                }
                return;
            } else if (isWaitingStartData && !data.startsWith("D15507")) { //启动数据
                FileLogger.logToAll("收到启动数据:" + data);
                startupBuffer.append(data);
                // Both markers are needed because handleCrankData reads the chart between them.
                // The real-time request follows only once the crank record is complete.
                if (startupBuffer.toString().contains("FFFFFE") && startupBuffer.toString().contains("FFFEFE")) {
                    isWaitingStartData = false;
                    handleCrankData(startupBuffer.toString());
                    requestRealTimeData();
                }
                return;
            } else if (isReadingHistory && !data.startsWith("D15507")) { //历史数据
                FileLogger.logToAll("收到历史数据length:" + data.length());
                // Packets carrying this marker are dropped without touching the buffer.
                if (data.contains("FEFEFE")) { //空历史数据标志
                    FileLogger.logToAll("空历史数据标志FEFEFE 舍弃...");
                    return;
                }
                historyBuffer.append(data);
                int total = historyCount * 8;
                // historyCount is above 0 here, because isReadingHistory is set only for a
                // positive count. For 100 records the total is 800 characters, so 400 buffered
                // gives 50. Capped at 99, so only parseHistoryData posts 100.
                int progress = historyBuffer.toString().length() * 100 / total;
                progress = Math.min(progress, 99);

                EventBus.getDefault().post(new MsgEvent<>(mac, 20, progress)); //同步进度
                if (historyBuffer.toString().contains("FFFEFE")) {
                    isReadingHistory = false;
                    FileLogger.logToAll("收到历史数据 END");
                    // Only text before the end marker is parsed, with the base time fixed when the
                    // request was sent.
                    parseHistoryData(historyBuffer.toString().substring(0, historyBuffer.toString().indexOf("FFFEFE")), historyBaseTime);
                }
                return;
            }
            if (data.startsWith("D15501")) { //返回版本信息

                // All pending polls are cancelled once the device replies with its version.
                BleConnectionManager.getInstance().disposeAllPolls();

                FileLogger.logToAll("返回版本信息:" + data);
                // For example, "01" and "07" give 1 + 7/10 = 1.7.
                float v = (Integer.valueOf(data.substring(6, 8), 16) + (Integer.valueOf(data.substring(8, 10), 16) / 10f));
                FileLogger.logToAll("版本号:" + v);
                version = v;
                if (v >= 1.7) {
                    BleConnectionManager.getInstance().getDevice(mac).requestMtu(247);
                    // Blocks the executor thread for 300 ms after the MTU request, before the next
                    // command.
                    Thread.sleep(300);
                }

                VersionBean b = new VersionBean();
                b.setMac(mac);
                b.setVersion(v);
                VersionDao.getInstance().saveVersion(b);
                EventBus.getDefault().post(new MsgEvent<>(mac, 7, b));

                scheduleSocUpload(b);

                // When this field is "00", setLockState(true) sends CMD_UNLOCK, and
                // checkMacAndUnlock gets hasLocked true, so it skips its own unlock.
                boolean isUnlocked = "00".equalsIgnoreCase(data.substring(10, 12));
                if (isUnlocked) {
                    setLockState(true);
                }
                checkMacAndUnlock(mac, isUnlocked);

                handleVersionValue(mac, v);

            } else if (data.startsWith("D15508")) { //设置电池类型

                FileLogger.logToAll("返回电池类型写入结果:" + data);

                if (version < 1.7) {
                    FileLogger.logToAll("Ver<1.7 旧版本: return");
                    return;
                }

                if (!isSendHistory) {
                    FileLogger.logToAll("return 历史数据指令 isSendHistory:false");
                    return;
                }

                startHistorySync(-1, false);

            } else if (data.startsWith("D15502")) { //返回正盗版写入结果
                FileLogger.logToAll("返回正盗版写入结果:" + data);
                // A value of 0 means the write succeeded. On 1.7 and later the history sync waits
                // for the D15508 reply to sendBatteryType; older versions send a fixed command
                // chosen by battery type and start syncing only if it was acknowledged.
                if (Integer.valueOf(data.substring(6, 8), 16) == 0) {//写入成功

                    if (version >= 1.7) {
                        isSendHistory = true;
                        FileLogger.logToAll("发送设置电池类型-- Ver>=1.7 新版本--> isSendHistory:true");
                        sendBatteryType();
                    } else {
                        FileLogger.logToAll("发送设置电池类型-- Ver<1.7 旧版本-->");

                        BatteryInfo info = BatteryInfoDao.getInstance().getByMac(mac);
                        byte[] command = (info.getType()) == 1 ? Constants.CMD_LEAD_BATTERY : Constants.CMD_IRON_BATTERY;
                        boolean ack = BleConnectionManager.getInstance().sendCommandWithAck(mac, command);
                        if (ack) {

                            startHistorySync(-1, false);
                        }

                    }

                }
            } else if (data.startsWith("D15503")) { //返回启动系统数据

                FileLogger.logToAll("返回启动系统数据:" + data);

                // "FF" here means the device has no crank data, so real-time data is requested
                // straight away; otherwise the packet starts a fresh startup buffer.
                if (data.substring(6, 8).equalsIgnoreCase("FF")) {
                    FileLogger.logToAll("NO启动系统数据:" + data);
                    requestRealTimeData();

                } else {
                    isWaitingStartData = true;
                    startupBuffer.setLength(0);
                    startupBuffer.append(data);
                }
            } else if (data.startsWith("D1550401")) {
                FileLogger.logToAll("返回充电系统数据1:" + data);
            } else if (data.startsWith("D1550402")) {
                FileLogger.logToAll("返回充电系统数据2:" + data);
            } else if (data.startsWith("D1550403")) {
                FileLogger.logToAll("返回充电系统数据3:" + data);
                handleChargeData(data);
            } else if (data.startsWith("D15505")) {
                FileLogger.logToAll("返回历史数据:" + data);

                String count = data.substring(6, 10);
                // The count sits at characters 6–10, so "0064" means 100 records. A count of 0
                // skips buffering and goes to onHistoryFinished.
                historyCount = Integer.valueOf(count, 16);
                FileLogger.logToAll("开始同步历史数据 begin --- 同步数量:" + historyCount + " " + data);

                if (historyCount > 0) {
                    if (isTestHistoryRequested) {
                        isTestHistoryRequested = false;
                        isReadingTestHistory = true;
                        testHistoryBuffer.setLength(0);
                    } else {
                        isReadingHistory = true;
                        historyBuffer.setLength(0);
                        //开启同步进度
                        EventBus.getDefault().post(new MsgEvent<>(mac, 21, null));
                    }
                } else {

                    onHistoryFinished();
                }
            } else if (data.startsWith("D15506")) {
                FileLogger.logToAll("返回停止读历史数据:" + data);
            } else if (data.startsWith("D15507FF")) {
                FileLogger.logToAll("返回实时数据成功");
            } else if (data.startsWith("D15507")) {
                FileLogger.logToAll("返回实时数据:" + data);

                handleRealTimeData(data);
                //根据配置，判断是否需要获取电池测试时间
                boolean needUpTimestamp = SPUtils.getInstance().getBoolean("show_hardware_time", false);

                // Only debug builds with the preference set ask for the device test time, whose
                // D1550A reply is handled below.
                if (AppUtils.isAppDebug() && needUpTimestamp) {
                    BleConnectionManager.getInstance().sendCommand(mac, Constants.CMD_GET_TEST_TIME, false);
                }

            } else if (data.startsWith("D1550A")) {
                // Eight hex characters of seconds, posted as milliseconds under event 34.
                long batteryTestTime = ConvertUtils.hexString2Int(data.substring(6, 14)); //获取测试时间
                EventBus.getDefault().post(new MsgEvent<>(mac, 34, batteryTestTime * 1000));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void startHistoryUpload(final List<UploadHistory> datas) {
        uploadHistoryList(datas);
    }

    /**
     * Uploads the list one entry at a time, head first, and removes entries from the passed list
     * as it goes. Entries whose battery is gone are deleted and skipped. A success marks the
     * entry, saves it and recurses. A failure after subscribeWithRetry's single retry ends the
     * chain, leaving the rest in the list.
     */
    public final void uploadHistoryList(final List<UploadHistory> datas) {

        if (datas == null || datas.size() == 0) { //不需要上传的，
            return;
        }

        try {
            final UploadHistory uploadHistory = datas.get(0);
            BatteryInfo batteryInfo = BatteryInfoDao.getInstance().getByMac(uploadHistory.getMac());
            if (batteryInfo == null) {
                UploadHistoryDao.getInstance().deleteByMac(uploadHistory.getMac());
                datas.remove(uploadHistory);
                uploadHistoryList(datas);
                return;
            }
            boolean isOpen = batteryInfo.getType() == 1;
            int isVoltageError = 0;
            int isTempError = 0;

            String jsonData = uploadHistory.getData();
            if (!TextUtils.isEmpty(jsonData)) {
                Gson gson = new Gson();
                Type historyType = new TypeToken<List<HistoryBean>>() {
                }.getType();
                List<HistoryBean> hislist = (List<HistoryBean>) gson.fromJson(jsonData, historyType);
                // The day's flags become 1 if any record is a voltage or temperature error; the
                // loop stops early once both are set.
                for (HistoryBean historyBean : hislist) {
                    if (historyBean.isVoltageError(isOpen)) {
                        isVoltageError = 1;
                    }
                    if (historyBean.isTempError()) {
                        isTempError = 1;
                    }
                    if (isVoltageError == 1 && isTempError == 1) {
                        break;
                    }
                }
            }

            // Colons are stripped from the address, so "AA:BB" becomes "AABB".
            HistoryBody historyBody = new HistoryBody(uploadHistory.getMac().replaceAll(":", ""), uploadHistory.getRecordDateCN(), isVoltageError, isTempError, "0");

            Observable<HttpResponse> observable = RetrofitClient.getPrimaryRetrofit().create(ApiService.class).uploadHistory(new UploadHistoryBody(historyBody, uploadHistory.getData()));
            subscribeWithRetry(observable, new BaseObserver(null) {
                @Override
                public void onSuccess(HttpResponse response) {
                    if (response.isSuccess()) {
                        uploadHistory.setUploadStatus(true);
                        UploadHistoryDao.getInstance().save(uploadHistory);
                        datas.remove(uploadHistory);
                        FileLogger.logToAll("历史数据上传成功，继续上传下一个" + " 剩余条数:" + datas.size());
                        uploadHistoryList(datas);
                    }
                }

                @Override
                public void onError(Throwable t) {
                    super.onError(t);
                    FileLogger.logToAll("历史数据上传失败，结束上传" + " 剩余条数:" + datas.size());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            FileLogger.logToAll("历史数据上传异常:" + e.getMessage());
        }


    }

    /**
     * Same one-at-a-time chain as uploadHistoryList, for trips: a deleted battery drops the trip
     * rows, a success marks and saves the trip before recursing, and a failure stops the chain.
     */
    public final void uploadTravelList(final List<TravelBean> entities) {
        if (entities == null || entities.size() == 0) { //不需要上传的，
            return;
        }

        try {
            final TravelBean travel = entities.get(0);
            if (!BatteryInfoDao.getInstance().exists(travel.getMac())) {
                TripDao.getInstance().deleteByMac(travel.getMac());
                entities.remove(travel);
                uploadTravelList(entities);
                return;
            }
            TripBody tripBody = new TripBody(travel);
            Observable<HttpResponse<TripResult>> observable = RetrofitClient.getPrimaryRetrofit().create(ApiService.class).uploadTrip(new BaseBody(tripBody));
            subscribeWithRetry(observable, new BaseObserver(null) {
                @Override
                public void onSuccess(HttpResponse response) {
                    if (response.isSuccess()) {
                        travel.setUpLoadStatus(true);
                        TripDao.getInstance().saveTrip(travel);
                        entities.remove(travel);
                        FileLogger.logToAll("BleDataOperation 行程数据上传成功，继续上传下一个" + " 剩余条数:" + entities.size());
                        uploadTravelList(entities);
                    }
                }

                @Override
                public void onError(Throwable t) {
                    super.onError(t);
                    FileLogger.logToAll("BleDataOperation 行程数据上传失败，结束上传" + " 剩余条数:" + entities.size());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            FileLogger.logToAll("BleDataOperation 行程数据上传异常:" + e.getMessage());
        }

    }

    /**
     * Each record is 8 hex characters, newest first: voltage in hundredths (3 characters), power
     * (2), temperature (2), and a flag character. The flag's high bit makes the temperature
     * negative; its low three bits mark a start (010) or a stop (100). A stop is followed by a
     * record holding rapid acceleration and deceleration counts.
     */
    public final void parseHistoryData(String history, long t) {

        if (TextUtils.isEmpty(history)) {
            FileLogger.logToAll("空历史数据");
            EventBus.getDefault().post(new MsgEvent<>(mac, 20, 100)); //同步进度
            onHistoryFinished();
            return;
        }

        List<HistoryBean> historyBeans = new ArrayList<>();
        List<TravelBean> travelList = new ArrayList<>();
        Set<String> dateSet = new HashSet<>();
        List<UploadHistory> uploadList = new ArrayList<>();
        List<TripPointBean> tripPointList = new ArrayList<>();
        FileLogger.logToAll("待解析的历史电压数据：" + history);

        EventBus.getDefault().post(new MsgEvent<>(mac, 33, null)); //解析中

        long millis = System.currentTimeMillis();
        FileLogger.logToAll("TimeDao", "解析数据开始：" + DateFormatter.formatDateTimeSeconds(millis));

        SimpleDateFormat format = (SimpleDateFormat) SimpleDateFormat.getInstance();
        format.applyPattern("yyyy-MM-dd");

        int index = 0;
        for (int i = 0; i < history.length(); i += 8) {
            try {
                String str = history.substring(i, i + 8);
                // Only leading all-zero records are removed. history is shortened and i is stepped
                // back, so the second loop also sees the trimmed string and time indexing starts
                // at the first real record.
                if ("00000000".equalsIgnoreCase(history.substring(0, 8))) {
                    //去掉开头的空数据
                    history = history.substring(8);
                    i -= 8;
                    continue;
                }

                HistoryBean h = new HistoryBean();
                h.setMac(mac);
                h.setVolt(Integer.valueOf(str.substring(0, 3), 16) / 100f);
                h.setPower(Integer.valueOf(str.substring(3, 5), 16));
                h.setTemp(Integer.valueOf(str.substring(5, 7), 16));
                // Record k gets t − k × 2 min; the third record of a batch based at 10:13 gets
                // 10:09.
                h.setTime(t - index * 2L * 60 * 1000); //从第一个点时间往前推
                String b = hexCharToBinary(str.substring(7, 8));
                if (b.substring(0, 1).equalsIgnoreCase("1")) {
                    h.setTemp(-h.getTemp());
                }

                // For a stop, the following acceleration record is skipped without advancing
                // index, so the pair takes one 2-minute slot, just as in the trip-point loop.
                if (b.substring(1, 4).equalsIgnoreCase("100")) { //跳过处理好的行程点数据

                    i += 8;

                }
                // Zero-voltage records are not stored, but index still advances so later records
                // keep their times.
                if (h.getVolt() != 0) { //过滤电压为0的数据
                    historyBeans.add(h);

                    String dateStr = format.format(new Date(h.getTime()));
                    dateSet.add(dateStr);
                }

                index++;
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }

        //处理行程点
        int index1 = 0;
        for (int i = 0; i < history.length(); i += 8) { //每8位一条记录
            try {
                String str = history.substring(i, i + 8);

                String b = hexCharToBinary(str.substring(7, 8)).substring(1, 4); //标志位后3位

                TripPointBean t1 = new TripPointBean();
                t1.setMac(mac);

                if (b.equalsIgnoreCase("010")) { //启动点
                    t1.setMark(1);
                    t1.setTime(t - index1 * 2L * 60 * 1000); //计算时间

                    tripPointList.add(t1);
                    FileLogger.logToAll("启动点:" + str + " 时间戳:" + DateFormatter.formatDateTime(t1.getTime()));
                } else if (b.equalsIgnoreCase("100")) {
                    t1.setMark(2);
                    t1.setTime(t - index1 * 2L * 60 * 1000);
                    FileLogger.logToAll("熄火点:" + str + " 时间戳:" + DateFormatter.formatDateTime(t1.getTime()));

                    i += 8; //下一条8位为急加速/急减速数据
                    String acce = history.substring(i, i + 8);
                    t1.setRapidAcce(Integer.valueOf(acce.substring(0, 4), 16)); //急加速
                    t1.setRapidDece(Integer.valueOf(acce.substring(4, 8), 16)); //急减速

                    tripPointList.add(t1); //组装行程点list

                }
                index1++;

            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }

        long millis2 = System.currentTimeMillis();

        FileLogger.logToAll("TimeDao", "解析数据结束：" + DateFormatter.formatDateTimeSeconds(millis2));
        FileLogger.logToAll("TimeDao", String.format(Locale.ENGLISH, "解析数据本次耗时：%ss", (millis2 - millis) / 1000f));
        HistoryDao.getInstance().saveAll(historyBeans); //存储电压生成的历史ListBeans

        //开始处理行程
        millis = System.currentTimeMillis();
        FileLogger.logToAll("TimeDao", "处理行程数据开始：" + DateFormatter.formatDateTimeSeconds(millis));

        // Reversed to oldest first, so each start point is seen before the stop that follows it.
        Collections.reverse(tripPointList);

        // When a stop arrives, state 1 pairs it with the last start; state 0 falls back to the
        // newest stored mark time. Both move to state 2. Each start is then refined through
        // TripDao, skipped if already stored, and kept only when it ends more than 1 s after it
        // starts.
        int startState = 0; // 0: 未找到启动点, 1: 已有启动点, 2: 已熄火
        long startTime = 0;

        // travelList 用于上传
        for (TripPointBean point : tripPointList) {
            if (point.getMark() == 1) {
                startState = 1;
                startTime = point.getTime();
            } else if (point.getMark() == 2) {
                TravelBean trip = new TravelBean();
                trip.setMac(mac);
                if (startState == 0) {
                    long lastMark = TripPointDao.getInstance().findLatestMarkTime(mac);
                    if (lastMark != -1) {
                        trip.setStartTimestamp(lastMark);
                        trip.setEndTimestamp(point.getTime());
                    }
                    startState = 2;
                } else if (startState == 1) {
                    trip.setStartTimestamp(startTime);
                    trip.setEndTimestamp(point.getTime());
                    startState = 2;
                }
                trip.setStartTimestamp(TripDao.getInstance().findStartTimeNear(mac, trip.getStartTimestamp()));

                trip.setStartTimestamp(TripDao.getInstance().findStallTimeNear(mac, trip.getStartTimestamp()));

                boolean included = TripDao.getInstance().isIncluded(mac, trip.getStartTimestamp());
                if (included) { //校验该次行程是否已经存在
                    FileLogger.logToAll("校验行程 已包含 return");
                    continue;
                }
                //如果结束时间小于开始时间，不保存数据。
                if (trip.getEndTimestamp() > trip.getStartTimestamp() + 1000) {
                    travelList.add(trip);

                    TripDao.getInstance().saveTrip(trip);//存储行程ListBeans
                }


            }
        }
        long millis3 = System.currentTimeMillis();
        FileLogger.logToAll("TimeDao", "处理行程数据结束：" + DateFormatter.formatDateTimeSeconds(millis3));
        FileLogger.logToAll("TimeDao", String.format(Locale.ENGLISH, "处理行程数据本次耗时：%ss", (millis3 - millis) / 1000f));


        // Trip points are saved only after the loop, so findLatestMarkTime during the loop returns
        // marks from earlier batches, not this one.
        TripPointDao.getInstance().saveAll(tripPointList);//存储行程起始点ListBeans

        //上传
        boolean isMainThread = Thread.currentThread() == Looper.getMainLooper().getThread();
        FileLogger.logToAll("dealHistory Thread:" + Thread.currentThread());
        FileLogger.logToAll("dealHistory Thread  isMain:" + isMainThread);
        // One UploadHistory is made per distinct day (yyyy-MM-dd) among the stored records. The
        // day statuses are computed before the uploads run on the pool thread.
        if (dateSet.size() != 0) {
            for (String date : dateSet) {
                UploadHistory u = new UploadHistory(date, false, mac);
                uploadList.add(u);
            }
            UploadHistoryDao.getInstance().saveAll(uploadList);//存储历史电压数据Upload
            saveDayStatuses(uploadList);
            ThreadPoolManager.getInstance().execute(() -> startHistoryUpload(uploadList));
        }
        if (travelList.size() > 0) { //上传行程

            EventBus.getDefault().post(new MsgEvent<>(24, mac));
            ThreadPoolManager.getInstance().execute(() -> {
                startTravelUpload(travelList);
            });
        }

        // Progress reaches 100 only here or in the empty-history branch, and onHistoryFinished
        // then picks the next step.
        EventBus.getDefault().post(new MsgEvent<>(mac, 20, 100)); //同步100% end

        onHistoryFinished();

    }

    public final void handleRealTimeData(String data) {

        long currentTimeMillis = System.currentTimeMillis();
        // A packet less than 500 ms after the last accepted one is dropped; at 300 ms apart the
        // second is ignored.
        if (currentTimeMillis - lastRealTimeMillis < 500) {
            FileLogger.logToAll("华为鸿蒙系统刷新频率 < 500");
            return;
        } //500 ms刷新一次。
        lastRealTimeMillis = currentTimeMillis;

        RealTimeBean r = new RealTimeBean();
        r.mac = mac;
        // A 1 in characters 6–8 negates the temperature. The other fields are status (10–12),
        // power (12–14), voltage in hundredths (14–18) and the two rapid counts (18–22, 22–26).
        if (Integer.valueOf(data.substring(6, 8), 16) == 1) { //温度正负
            r.temp = -Integer.valueOf(data.substring(8, 10), 16);
        } else {
            r.temp = Integer.valueOf(data.substring(8, 10), 16);
        }
        r.status = Integer.valueOf(data.substring(10, 12), 16);
        r.power = Integer.valueOf(data.substring(12, 14), 16);
        r.volt = Integer.valueOf(data.substring(14, 18), 16) / 100.0f;
        r.rapidAcce = Integer.valueOf(data.substring(18, 22), 16);
        r.rapidDece = Integer.valueOf(data.substring(22, 26), 16);

        r.testTime = (System.currentTimeMillis() / 1000 * 1000);

        this.addBuPoint(r.volt);
        // Every bean shares the same buPoints list, so later points also show up in beans already
        // posted.
        r.buPointList = buPoints;

        // Only the first reading of a session is saved here; later readings are saved on ignition
        // off or on release.
        if (this.lastRealTime == null) {
            RealTimeDao.getInstance().save(r);
        }

        //处理熄火
        if (this.lastRealTime != null) {
            int status = this.lastRealTime.status;
            // A change from status 2 to any other status counts as ignition off. The previous
            // reading is saved and uploaded, and a history sync starts; its onHistoryFinished call
            // then completes the trip because isFlameOut is set.
            if (status == 2 && r.status != 2) {
                FileLogger.logToAll(mac + " 已熄火");
                this.isFlameOut = true;

                RealTimeDao.getInstance().save(this.lastRealTime); //先存表盘数据，再同步历史数据。

                uploadRealTimeData(this.lastRealTime);
                startHistorySync(-1, false);
            }
        }

        this.lastRealTime = r;

        EventBus.getDefault().post(new MsgEvent<>(mac, 10, r)); //刷新实时数据


    }

    /**
     * The location lookup and upload run on a ThreadPoolManager thread; with no network they are
     * skipped.
     */
    public final void scheduleSocUpload(VersionBean versionBean) { //调用上传SOC设备
        this.latitude = 0.0f;
        this.longitude = 0.0f;
        ThreadPoolManager.getInstance().execute(() -> locateAndUploadSocInfo(versionBean));
    }

    private void locateAndUploadSocInfo(VersionBean b) {

        boolean isNetWorkFree = NetworkUtils.isConnected();
        if (!isNetWorkFree) {
            return;
        }

        LocationFinder.getInstance().requestLocation(location -> uploadSocInfo(b, location)); //处理经纬度等参数

    }

    private void uploadSocInfo(VersionBean b, Location location) {

        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }

        BatteryInfo type = BatteryInfoDao.getInstance().getByMac(b.getMac());
        if (type == null) {

            return;
        }

        List<Float> socChartList = type.getList();
        // Reverses, in place, the list returned by getList before it is sent as buCharts.
        Collections.reverse(socChartList);

        ApiService socApi = RetrofitClient.getPrimaryRetrofit().create(ApiService.class);

        final String address = type.getMac().replaceAll(":", "");
        final String batteryType = "" + type.getType();
        final String leadType = "" + type.getLeadType();
        final String socBatcode = "YOUR_APP_ID";
        final String socCharts = "" + type.getSocType();
        final String buCharts = new Gson().toJson(socChartList);
        final String socNickname = type.getNickName();
        final String phoneSystem = "" + android.os.Build.VERSION.RELEASE;
        final String phoneMode = AppUtils.getAppVersionName();
        final String phoneVersion = "" + b.getVersion();
        final String phoneBrand = android.os.Build.BRAND + " " + android.os.Build.MODEL;
        final String positionLng = "" + longitude;
        final String positionLat = "" + latitude;
        final String userName = "";

        SoCBody body = new SoCBody(address, socBatcode, batteryType, leadType, socCharts, buCharts, "Battery Guard", socNickname, phoneSystem, phoneMode, phoneVersion, userName,
                phoneBrand, positionLng, positionLat, "");


        Observable<HttpResponse> observable = socApi.uploadDeviceInfo(new BaseBody(body));
        subscribeWithRetry(observable, new SocUploadCallback(this, null));


    }

    /**
     * Same flow as scheduleSocUpload, but uploadDeviceInfo sends through the secondary Retrofit
     * client.
     */
    public void handleVersionValue(String mac, float v) {

        this.latitude = 0.0f;
        this.longitude = 0.0f;

        ThreadPoolManager.getInstance().execute(() -> {
            locateAndUploadDeviceInfo(mac, v);
        });

    }

    private void locateAndUploadDeviceInfo(String mac, float valueV) {

        boolean networkFree = NetworkUtils.isConnected();
        if (!networkFree) {
            return;
        }
        LocationFinder.getInstance().requestLocation(location -> uploadDeviceInfo(mac, valueV, location)); //处理经纬度等参数

    }

    private void uploadDeviceInfo(String mac, float valueV, Location location) {
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }

        final ApiService apiService = RetrofitClient.getSecondaryRetrofit().create(ApiService.class);

        final String methodUploadMacInfo = "uploadMacInfo";
        final String hiDeviceSystem = "" + AppUtils.getAppVersionCode();
        final String hiModeVersion = "" + android.os.Build.VERSION.RELEASE;
        final String hiHardwareVersion = AppUtils.getAppVersionName();
        final String levelVersion = "" + valueV;
        final String hiAppPackName = "YOUR_APP_ID";
        final String hiModel = android.os.Build.BRAND + " " + android.os.Build.MODEL;
        final String hiLongitude = "" + longitude;
        final String hiLatitude = "" + latitude;
        final String positionCountry = "";
        final String userName = "" + deviceName;

        Observable<HttpResponse> observable2 = apiService.sendAppInfo(methodUploadMacInfo, mac, hiDeviceSystem, hiModeVersion,
                hiHardwareVersion, levelVersion, hiAppPackName, hiModel, hiLongitude, hiLatitude,
                positionCountry, userName);
        subscribeWithRetry(observable2, new DeviceUploadCallback(this, null));

    }

    public final void uploadTravelAsync(TravelBean t) {
        ThreadPoolManager.getInstance().execute(new TravelUploadTask(this, t));
    }

    public final void uploadRealTimeData(final RealTimeBean r) {
        // The body is built immediately from the lastRealTime field, so lastRealTime must be
        // non-null at the call; release calls this before clearing it. The success callback marks
        // and saves the bean passed as r.
        Observable<HttpResponse> realtimeObservable = RetrofitClient.getPrimaryRetrofit().create(ApiService.class).uploadRealtime(new UploadRealBody(new RealBody(lastRealTime.mac.replaceAll(":", ""), lastRealTime.volt + "", lastRealTime.power + "", lastRealTime.temp + "", lastRealTime.status + "", lastRealTime.testTime + ""), new Gson().toJson(lastRealTime.buPointList)));
        subscribeWithRetry(realtimeObservable, new BaseObserver(null) {
            @Override
            public void onSuccess(HttpResponse response) {
                if (response.isSuccess()) {
                    FileLogger.logToAll("----上传实时数据成功----");
                    r.isUpload = true;
                    RealTimeDao.getInstance().save(r);
                }
            }
        });
    }

    public final void uploadChargeData(final ChargeBean c) {
        // On success the charge record is marked as uploaded and saved again, so ChargeDao holds
        // the upload state.
        Observable<HttpResponse> chargeObservable = RetrofitClient.getPrimaryRetrofit().create(ApiService.class).uploadChargingTest(new BaseBody(new ChargeBody(c.mac.replaceAll(":", ""), c.testTimestamp, c.loadVolt, c.noloadVolt, c.rippleVolt, c.status)));
        subscribeWithRetry(chargeObservable, new BaseObserver(null) {
            @Override
            public void onSuccess(HttpResponse response) {
                if (response.isSuccess()) {
                    FileLogger.logToAll("----上传充电数据成功----");
                    c.isUpLoaded = true;
                    ChargeDao.getInstance().save(c);
                }
            }
        });
    }

    public final void uploadCrankData(final CrankVoltBean c) {
        // chartData is the JSON sample list from handleCrankData, sent alongside the summary
        // fields.
        Observable<HttpResponse> crankObservable = RetrofitClient.getPrimaryRetrofit().create(ApiService.class).uploadCrankingTest(new UploadCrankBody(new CrankBody(c.mac.replaceAll(":", ""), c.voltage + "", c.duration + "", c.testTimestamp + "", c.status + ""), c.chartData));
        subscribeWithRetry(crankObservable, new BaseObserver(null) {
            @Override
            public void onSuccess(HttpResponse response) {
                if (response.isSuccess()) {
                    FileLogger.logToAll("----上传启动数据成功----");
                    c.isUpLoaded = true;
                    CrankDao.getInstance().save(c);
                }
            }
        });
    }

    private void startTravelUpload(final List<TravelBean> entities) {
        uploadTravelList(entities);
    }


    public void onDataReceived(byte[] value, String mac) {
        // Hands parsing and DAO work to BleExecutor, off the BLE callback thread.
        BleExecutor.getInstance().execute(() -> processData(value, mac));
    }

    // 按16字节分块解密后转为十六进制字符串
    public final String decryptData(byte[] value) throws Exception {

        // For more than one full block, each 16-byte block is decrypted separately and the hex
        // strings are joined: 48 bytes gives 3 blocks and 96 hex characters. Bytes past the last
        // full block are not used in that branch. Otherwise the whole array goes to
        // AesCipher.decrypt at once.
        int n = value.length / 16;

        if (n > 1) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < n; i++) {
                byte[] temp = new byte[16];
                System.arraycopy(value, i * 16, temp, 0, 16);
                byte[] d = AesCipher.decrypt(temp);
                String str = ConvertUtils.bytes2HexString(d);
                builder.append(str);


            }
            return builder.toString();

        } else {
            byte[] d = AesCipher.decrypt(value);
            return ConvertUtils.bytes2HexString(d);
        }
    }

    public void release() {
        // Cancels the delayed version request, then saves and uploads a copy of the last reading
        // before dropping it.
        disposables.clear();
        try {
            if (lastRealTime != null) {
                RealTimeDao.getInstance().save(lastRealTime);
                uploadRealTimeData(copyRealTimeBean(lastRealTime));
                lastRealTime = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setLockState(boolean locked) {

        // true sends CMD_UNLOCK and false sends CMD_LOCK.
        if (locked) {

            BleConnectionManager.getInstance().sendCommandWithAck(mac, Constants.CMD_UNLOCK);

        } else {

            BleConnectionManager.getInstance().sendCommandWithAck(mac, Constants.CMD_LOCK);

        }

    }

    public void sendBatteryType() {

        BatteryInfo batteryInfo = BatteryInfoDao.getInstance().getByMac(mac);

        byte[] data = new byte[4];
        data[0] = (byte) 0xd1;
        data[1] = 0x55;
        data[2] = 0x08;

        // The code in byte 3 is chosen from type, plate type and SOC type. Combinations not listed
        // leave it at 0.
        int type = batteryInfo.getType();
        int plateType = batteryInfo.getLeadType();
        int battType = batteryInfo.getSocType();
        List<Float> socValueList = batteryInfo.getList();

        if (type == 1) {
            if (plateType == 1) {
                data[3] = 0x01;
            } else if (plateType == 2) {
                data[3] = 0x02;
            } else if (plateType == 3) {
                if (battType == 1) {
                    data[3] = 0x03;
                } else if (battType == 2) {
                    data[3] = 0x04;
                }
            }
        } else if (type == 2) {
            if (plateType == 1) {
                data[3] = 0x05;
            } else if (plateType == 2) {
                if (battType == 1) {
                    data[3] = 0x06;
                } else if (battType == 2) {
                    data[3] = 0x07;
                }
            }
        }


        // These codes carry the SOC table in two packets: the header plus "01" and the first six
        // values, then the header plus "02", the rest and a "000" tail. Each value is sent as
        // value × 100 in hex, so 12.5 becomes 1250. The second packet is sent only if the first
        // returns true.
        if (data[3] == 0x03 || data[3] == 0x04 || data[3] == 0x06 || data[3] == 0x07) { //需要附带SOC数据，分两条发送

            String hex = ConvertUtils.bytes2HexString(data);

            StringBuilder d1 = new StringBuilder();
            d1.append(hex);
            d1.append("01");
            for (int i = 0; i < 6; i++) {
                int v = (int) (socValueList.get(i) * 100);
                String s = ConvertUtils.int2HexString(v);
                d1.append(s);
            }

            byte[] value1 = ConvertUtils.hexString2Bytes(d1.toString());

            StringBuilder d2 = new StringBuilder();
            d2.append(hex);
            d2.append("02");
            for (int i = 6; i < socValueList.size(); i++) {
                int v = (int) (socValueList.get(i) * 100);
                String s = ConvertUtils.int2HexString(v);
                d2.append(s);
            }
            d2.append("000");

            byte[] value2 = ConvertUtils.hexString2Bytes(d2.toString());

            boolean ack1 = BleConnectionManager.getInstance().sendCommand(mac, value1, false);

            if (ack1) {
                boolean ack2 = BleConnectionManager.getInstance().sendCommandWithAck(mac, value2);
            }

        } else {
            boolean ack = BleConnectionManager.getInstance().sendCommandWithAck(mac, data);

        }


    }

    /**
     * Maps one uppercase hex digit to 4 bits; any other string gives "0000". A flag character "A"
     * gives 1010: a negative temperature and the start marker 010.
     */
    public final String hexCharToBinary(String s) {
        switch (s) {
            case "0":
                return "0000";
            case "1":
                return "0001";
            case "2":
                return "0010";
            case "3":
                return "0011";
            case "4":
                return "0100";
            case "5":
                return "0101";
            case "6":
                return "0110";
            case "7":
                return "0111";
            case "8":
                return "1000";
            case "9":
                return "1001";
            case "A":
                return "1010";
            case "B":
                return "1011";
            case "C":
                return "1100";
            case "D":
                return "1101";
            case "E":
                return "1110";
            case "F":
                return "1111";
        }
        return "0000";
    }

    public void subscribeWithRetry(Observable observable, Observer observer) {
        // retry(1) resubscribes once after an error, so each request is tried at most twice;
        // callbacks run on the io scheduler, not the main thread.
        observable.retry(1).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(observer);

    }

    public final void checkMacAndUnlock(String address, boolean hasLocked) {

        boolean hasNetwork = NetworkUtils.isConnected();

        // With a network, a server code of 0 unlocks the device unless it was already unlocked
        // from the version reply. Any other code locks it and shows a notification with the
        // battery nickname. An error or no network unlocks it under the same condition.
        if (hasNetwork) {
            ApiService api = RetrofitClient.getSecondaryRetrofit().create(ApiService.class);

            Observable<HttpResponse> o = api.callDeviceInterface(address, "checkMac", "YOUR_APP_ID");

            BaseObserver ob = new BaseObserver(null) {
                @Override
                public void onSuccess(HttpResponse r) {
                    if (r.getCode() == 0)
                    {

                        if (!hasLocked) {
                            BleConnectionManager.getInstance().sendCommandWithAck(address, Constants.CMD_UNLOCK);
                        }
                    } else {//校验不通过，锁定设备并通知

                        BleConnectionManager.getInstance().sendCommandWithAck(address, Constants.CMD_LOCK);
                        String contentText = MyApp.getInstance().getString(R.string.lock_device, BatteryInfoDao.getInstance().getNickName(address));
                        NotificationHelper.getInstance().showNotification(MyApp.getInstance().getString(R.string.notice_title), contentText, 4);
                    }
                }

                @Override
                public void onError(Throwable t) {
                    super.onError(t);
                    if (!hasLocked) {//网络异常时解锁
                        BleConnectionManager.getInstance().sendCommandWithAck(address, Constants.CMD_UNLOCK);
                    }
                }
            };
            subscribeWithRetry(o, ob);
        } else {
            if (!hasLocked) {//无网络时解锁

                BleConnectionManager.getInstance().sendCommandWithAck(address, Constants.CMD_UNLOCK);
            }
        }
    }

    public RealTimeBean copyRealTimeBean(RealTimeBean r) {
        RealTimeBean n = new RealTimeBean();
        n.setMac(r.getMac());
        n.setTemp(r.getTemp());
        n.setPower(r.getPower());
        n.setStatus(r.getStatus());
        n.setVolt(r.getVolt());
        n.setRapidAcce(r.getRapidAcce());
        n.setRapidDece(r.getRapidDece());
        n.setTestTime(r.getTestTime());
        // Passes the same list reference to the setter, not a new list.
        n.setBuPointList(r.getBuPointList());
        n.setUpload(r.isUpload());
        return n;
    }

    public void clearBuPoints() {
        buPoints.clear();
    }

    /**
     * Computes and stores the per-day error flags the same way uploadHistoryList does. A missing
     * battery deletes that mac's upload rows and returns, skipping the remaining entries.
     */
    public final void saveDayStatuses(List<UploadHistory> uploadList) {
        if (uploadList == null || uploadList.size() == 0) {
            return;
        }

        for (UploadHistory entity : uploadList) {
            BatteryInfo batteryInfo = BatteryInfoDao.getInstance().getByMac(entity.getMac());
            if (batteryInfo == null) {
                UploadHistoryDao.getInstance().deleteByMac(entity.getMac());
                return;
            }
            boolean isOpen = (batteryInfo.getType() == 1);
            int isVoltExcept = 0;
            int isTempExcept = 0;

            String jsonData = entity.getData();
            if (!TextUtils.isEmpty(jsonData)) {
                Gson gson = new Gson();
                Type historyType = new TypeToken<List<HistoryBean>>() {
                }.getType();
                List<HistoryBean> hisList = gson.fromJson(jsonData, historyType);
                for (HistoryBean his : hisList) {

                    if (his.isVoltageError(isOpen)) {
                        isVoltExcept = 1;
                    }
                    if (his.isTempError()) {
                        isTempExcept = 1;
                    }
                    if (isVoltExcept == 1 && isTempExcept == 1) {
                        break;
                    }
                }
            }

            DayItemStatus dayItemStatus = new DayItemStatus(isTempExcept, isVoltExcept, entity.getRecordDate(), entity.getMac());
            RecordDao.getInstance().save(dayItemStatus);
        }
    }

    // 补历史数据
    public final void fillMissingHistory(long lastRealTimestamp, long beyond24hEndTime, int dropDays) {
        // Runs only after at least one real-time reading and never during a history read.
        if (lastRealTime == null) { //有实时数据，再获取补历史数据。
            FileLogger.logToAll("实时数据为空,return");
            return;
        }

        if (isReadingHistory) {
            FileLogger.logToAll("正在同步,return");
            return;
        }

        // Both now and beyond24hEndTime are floored to the minute and moved to an odd minute
        // before the record offset is computed.
        final long sourceDate = (System.currentTimeMillis() / 60 / 1000 * 60 * 1000); // 当前时间

        SimpleDateFormat f = (SimpleDateFormat) SimpleDateFormat.getInstance();
        f.applyPattern("mm");
        long today24HrBefore = 0;
        int totalLogs = 0;
        int numLogs = 0;
        if (Integer.parseInt(f.format(sourceDate)) % 2 == 0) { //对齐到奇数分钟
            today24HrBefore = sourceDate - 60 * 1000;
        } else {
            today24HrBefore = sourceDate;
        }
        long endTime = beyond24hEndTime / 60 / 1000 * 60 * 1000;
        if (Integer.parseInt(f.format(endTime)) % 2 == 0) {
            endTime -= 60 * 1000;
        }
        // Offset in 2-minute records from now back to the end time. For example, now 10:01 and end
        // 08:01 give 60: the base time is 08:01, the start index 60, and for one day the count is
        // 720 + 60 = 780. A negative offset (end after now) starts at index 0 from now.
        numLogs = (int) ((today24HrBefore - endTime) / 60000 / 2);
        if (numLogs < 0) {
            historyBaseTime = today24HrBefore;
            totalLogs = numLogs + 720 * dropDays;
            numLogs = 0;
        } else {
            historyBaseTime = endTime;
            totalLogs = 0;
        }

        byte[] value = new byte[9];
        value[0] = (byte) 0xd1;
        value[1] = 0x55;
        value[2] = 0x05;

        byte[] data1 = AppHelper.intToBytes(numLogs); //起始编号
        value[3] = data1[1];
        value[4] = data1[2];
        value[5] = data1[3];

        byte[] data2 = AppHelper.intToBytes(totalLogs > 0 ? totalLogs : (720 * dropDays + numLogs)); //数量，每天720个点
        value[6] = data2[1];
        value[7] = data2[2];
        value[8] = data2[3];
        String sHistoryBaseTime = DateFormatter.formatDateTimeSeconds(historyBaseTime);
        FileLogger.logToAll("补历史数据 " + "时间:" + sHistoryBaseTime + " " + "num1: " + numLogs + " " + "num2: " + (totalLogs > 0 ? totalLogs : (720 * dropDays + numLogs)) + " data:" + ConvertUtils.bytes2HexString(value));
        // Set before sending so that onHistoryFinished stops after this read. The command is sent
        // without waiting for an ack.
        isFillingGap = true;

        BleConnectionManager.getInstance().sendCommand(mac, value, false); //对应历史数据同步命令

    }
}
