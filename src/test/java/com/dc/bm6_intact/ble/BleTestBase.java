package com.dc.bm6_intact.ble;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.os.Looper;

import com.blankj.utilcode.util.SPUtils;
import com.dc.bm6_intact.mvp.model.BatteryInfo;
import com.dc.bm6_intact.mvp.model.MsgEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import alarm.BatteryAlarmNotifier;
import app.dao.BatteryInfoDao;
import app.dao.CrankDao;
import app.dao.HistoryDao;
import app.dao.TripDao;
import app.dao.TripPointDao;
import app.util.BleScanner;
import app.util.NotificationHelper;
import standin.MonitorStandIn;

/** Shared set-up: one saved battery whose MAC is the stand-in monitor's, and a record of bus events. */
public abstract class BleTestBase {
    /**
     * The same MAC is given to the monitor at setup, so the saved battery and the monitor match.
     */
    static final String MAC = "C8:47:80:12:34:56";

    protected Application app;
    protected MonitorStandIn monitor;
    protected BleService service;
    /**
     * Events arrive on the app's threads. Readers must hold the list's lock while iterating, as
     * lastEvent does.
     */
    protected final List<MsgEvent> events = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUpBle() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        // Singletons outlive one test in the sandbox: start each test from fresh ones.
        BleConnectionManager.instance = null;
        BleScanner.instance = null;
        BatteryAlarmNotifier.instance = null;
        // Stored preferences from earlier tests would change how the service starts.
        SPUtils.getInstance().clear();
        // notification(id) should only see what this test posts.
        NotificationHelper.getInstance().getNotificationManager().cancelAll();
        // Rows left for MAC by an earlier test are removed, so counts start from zero.
        HistoryDao.getInstance().deleteByMac(MAC);
        CrankDao.getInstance().deleteByMac(MAC);
        TripDao.getInstance().deleteByMac(MAC);
        TripPointDao.getInstance().deleteByMac(MAC);
        BatteryInfo info = new BatteryInfo(MAC);
        info.setSeq(1);
        info.setType(1);
        info.setLeadType(1);
        info.setNickName("Car");
        BatteryInfoDao.getInstance().save(info);
        monitor = new MonitorStandIn(MAC, "BM6");
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDownBle() {
        // Unregistered first, so teardown events are not recorded.
        EventBus.getDefault().unregister(this);
        if (service != null) {
            // onDestroy ends the process (System.exit), so the service is only detached here.
            EventBus.getDefault().unregister(service);
            service.stopScan();
        }
        BleConnectionManager.getInstance().disconnectAll();
        monitor.powerOff();
        // Runs callbacks queued by the disconnect now instead of in the next test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Subscribe
    public void onEvent(MsgEvent event) {
        events.add(event);
    }

    /** Starts BleService the way the app does and runs until the monitor is connected. */
    protected void startService() {
        monitor.start();
        // Created and started as the system would, with flags 0 and start id 1.
        service = Robolectric.buildService(BleService.class).create().startCommand(0, 1).get();
        waitFor(monitor::isConnected, 10);
    }

    protected MsgEvent lastEvent(int type) {
        synchronized (events) {
            // Searches from the end, so the newest event of that type wins. Returns null if there
            // is none.
            for (int i = events.size() - 1; i >= 0; i--) if (events.get(i).type == type) return events.get(i);
        }
        return null;
    }

    protected boolean received(String prefix) {
        synchronized (monitor.received) {
            // Iterates under the list's own lock because app threads may still append commands.
            for (String cmd : monitor.received) if (cmd.startsWith(prefix)) return true;
        }
        return false;
    }

    protected Notification notification(int id) {
        return shadowOf(NotificationHelper.getInstance().getNotificationManager()).getNotification(id);
    }

    /** Lets the app's threads and the main looper run (fake clock at about real pace) until c holds. */
    protected static boolean waitFor(BooleanSupplier c, int seconds) {
        // seconds * 20 steps of 50 ms: 10 s is 200 steps. Each step moves the looper clock 50 ms
        // and sleeps 50 ms of real time.
        for (int i = 0; i < seconds * 20; i++) {
            if (c.getAsBoolean()) return true;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as not met.
                return false;
            }
        }
        // One last check after the final step.
        return c.getAsBoolean();
    }

    /** A history as the monitor stores it (newest first): a trip started at record 16 and stopped at record 5. */
    protected void fillHistory() {
        for (int i = 0; i < 30; i++) {
            // Flag 4 at record 5 marks the stop and flag 2 at record 16 the start. Voltages cycle
            // 12.60, 12.65, 12.70.
            int flag = i == 5 ? 4 : i == 16 ? 2 : 0;
            monitor.history.add(MonitorStandIn.record(12.60f + (i % 3) * 0.05f, 85, 21, flag));
            // The acceleration record goes right after the stop record, so the list holds 31
            // entries.
            if (flag == 4) monitor.history.add(MonitorStandIn.accelRecord(2, 1));
        }
    }
}
