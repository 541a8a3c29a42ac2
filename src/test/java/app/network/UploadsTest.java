/*
 * Checks that BleService uploads the records saved in the app's DAOs to the local HTTP server
 * (ServerStandIn), and uploads the day's log to an FTP server, then marks them uploaded. setUp
 * starts the server, saves one battery with MAC and nickname "Car", and sets up the service.
 * tearDown stops the server, takes the service off EventBus and closes the database. Each test
 * starts one upload path: a pending batch, a connectivity broadcast, a version report, a MAC check
 * or a disconnect. It then polls with await until a DAO or the server shows the effect, and reads
 * the fields the server recorded under each endpoint name.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.dc.bm6_intact.ble.BleService;
import com.dc.bm6_intact.ble.operation.BleDataOperation;
import com.dc.bm6_intact.db.DbManager;
import com.dc.bm6_intact.mvp.model.BatteryInfo;
import com.dc.bm6_intact.mvp.model.ChargeBean;
import com.dc.bm6_intact.mvp.model.CrankVoltBean;
import com.dc.bm6_intact.mvp.model.RealTimeBean;
import com.dc.bm6_intact.mvp.model.TravelBean;
import com.dc.bm6_intact.mvp.model.UploadHistory;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.Callable;

import app.dao.BatteryInfoDao;
import app.dao.ChargeDao;
import app.dao.CrankDao;
import app.dao.RealTimeDao;
import app.dao.TripDao;
import app.dao.UploadHistoryDao;
import app.util.FileLogger;
import standin.FtpStandIn;
import standin.ServerStandIn;

/**
 * The uploads through the app's own code (BleService, BleDataOperation) to the
 * server and FTP stand-ins on loopback, as assets/setting.properties points the app.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadsTest {
    /**
     * The uploads send this MAC with its colons removed ("AABBCCDDEE01") as mac and serialNo, but
     * uploadMacInfo keeps the colons (see the MAC-info test).
     */
    static final String MAC = "AA:BB:CC:DD:EE:01";
    /**
     * Base time in milliseconds for every saved record; the trip upload must echo it as
     * startTimestamp.
     */
    static final long T = 1710000000000L;

    ServerStandIn server;
    BleService service;

    @Before
    public void setUp() throws Exception {
        // start() returns the server itself, so the same object is kept for received() lookups and
        // for stop().
        server = new ServerStandIn().start();
        BatteryInfo battery = new BatteryInfo(MAC);
        // The nickname is asserted later in the device-info upload and in the lock notification's
        // text.
        battery.setNickName("Car");
        battery.setType(1);
        battery.setList(Arrays.asList(11.8f, 12.0f, 12.2f, 12.4f, 12.6f));
        BatteryInfoDao.getInstance().save(battery);
        service = Robolectric.setupService(BleService.class);
    }

    @After
    public void tearDown() {
        // The null check covers a setUp that threw before the server was assigned.
        if (server != null) server.stop();
        // BleService.onDestroy ends the process: only take this service off the shared bus
        if (service != null) EventBus.getDefault().unregister(service);
        // Closes the DbManager singleton's database after every test.
        DbManager.getInstance().closeDb();
    }

    /** A live reading, a history day, a crank test, a charge test and a trip, all not yet uploaded. */
    static void savePending() {
        // One record for each of the five queries nothingPending checks, so nothingPending is
        // false right after this and true only once all five are marked uploaded.
        RealTimeBean live = new RealTimeBean();
        live.mac = MAC;
        live.volt = 12.6f;
        live.power = 88;
        live.temp = 21;
        live.testTime = T;
        RealTimeDao.getInstance().save(live);
        UploadHistoryDao.getInstance().save(new UploadHistory("2024-03-09", false, MAC));
        CrankVoltBean crank = new CrankVoltBean();
        crank.mac = MAC;
        crank.voltage = 9.8f;
        crank.duration = 700;
        crank.testTimestamp = T;
        crank.chartData = "[]";
        CrankDao.getInstance().save(crank);
        ChargeBean charge = new ChargeBean();
        charge.mac = MAC;
        charge.testTimestamp = T;
        charge.loadVolt = 14.2f;
        charge.noloadVolt = 14.4f;
        charge.rippleVolt = 0.1f;
        ChargeDao.getInstance().save(charge);
        // The trip upload is expected to carry T as startTimestamp, so the other argument, T +
        // 3600000, is one hour later.
        TripDao.getInstance().saveTrip(new TravelBean(MAC, T + 3600000, T));
    }

    static boolean nothingPending() {
        // The && chain stops at the first DAO that still has a pending record.
        return RealTimeDao.getInstance().queryNotUploaded().isEmpty()
                && UploadHistoryDao.getInstance().queryPending().isEmpty()
                && CrankDao.getInstance().getNotUploaded().isEmpty()
                && ChargeDao.getInstance().getNotUploaded().isEmpty()
                && TripDao.getInstance().lookUpNotUploaded().isEmpty();
    }

    /** Runs the main looper and waits (up to 20 s) for the uploads on the IO threads. */
    static void await(Callable<Boolean> condition) throws Exception {
        // At most 200 passes of 100 ms sleep, about 20 s; the condition is tested before each
        // pass, so one that already holds returns without idling.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            // Idling runs the work that the IO threads have posted to the main looper.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        // A final check, so a condition that turns true during the last pass still passes;
        // otherwise the test fails with "timed out".
        assertTrue("timed out", condition.call());
    }

    @Test
    public void pendingRecordsReachServerDecryptedAndAreMarkedUploaded() throws Exception {
        savePending();
        service.uploadPendingAsync();
        // The wait is on the DAO flags, not the server, so every endpoint has been hit by the time
        // the first request of each is read below.
        await(UploadsTest::nothingPending);

        ServerStandIn.Received live = server.received("v3/device/uploadSync").get(0);
        // Values come back as strings: 12.6f as "12.6" and power 88 as soc "88".
        assertEquals("AABBCCDDEE01", live.get("mac"));
        assertEquals("12.6", live.get("voltage"));
        assertEquals("88", live.get("soc"));
        assertEquals("2024-03-09", server.received("v3/history/uploadHistory").get(0).get("recordDate"));
        assertEquals("700", server.received("v3/cranking/uploadTest").get(0).get("duration"));
        assertEquals("14.2", server.received("v3/charging/uploadTest").get(0).get("loadVolt"));
        assertEquals(String.valueOf(T), server.received("v3/trip/uploadTrip").get(0).get("startTimestamp"));
    }

    @Test
    public void recordsLeftPendingWhileServerDownGoUpWhenNetworkReturns() throws Exception {
        // The server is stopped before the records are saved, so the first attempt cannot reach
        // it; the 3 s sleep gives the IO threads time to try and fail.
        server.stop();
        savePending();
        service.uploadPendingAsync();
        Thread.sleep(3000);
        // The failed attempt must leave the records pending rather than marking them uploaded.
        assertFalse(ChargeDao.getInstance().getNotUploaded().isEmpty());
        assertFalse(RealTimeDao.getInstance().queryNotUploaded().isEmpty());

        server.start();
        // The connectivity broadcast is the only trigger given after the restart; await then needs
        // every record uploaded.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(UploadsTest::nothingPending);
        assertEquals("14.4", server.received("v3/charging/uploadTest").get(0).get("noloadVolt"));
    }

    @Test
    public void deviceInfoAndMacInfoReachServer() throws Exception {
        // Two separate entry points; the await below needs a request at both
        // deviceInterface:uploadMacInfo and v3/device/info/upload.
        new BleDataOperation(MAC, "BM6").handleVersionValue(MAC, 1.6f);
        service.onBatteryInfoChanged(BatteryInfoDao.getInstance().getByMac(MAC));
        await(() -> !server.received("deviceInterface:uploadMacInfo").isEmpty()
                && !server.received("v3/device/info/upload").isEmpty());

        assertEquals(MAC, server.received("deviceInterface:uploadMacInfo").get(0).get("mac"));
        ServerStandIn.Received info = server.received("v3/device/info/upload").get(0);
        // serialNo is the MAC without colons, while uploadMacInfo kept them.
        assertEquals("AABBCCDDEE01", info.get("serialNo"));
        assertEquals("Car", info.get("nickName"));
    }

    @Test
    public void refusedMacCheckPostsLockNotification() throws Exception {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The test expects exactly one checkMac request, whose answer ends in notification id 4.
        new BleDataOperation(MAC, "BM6").checkMacAndUnlock(MAC, false);
        await(() -> shadowOf(manager).getNotification(4) != null);

        assertEquals(1, server.received("deviceInterface:checkMac").size());
        Notification lock = shadowOf(manager).getNotification(4);
        // The notification text names the battery by the nickname saved in setUp.
        assertTrue(String.valueOf(shadowOf(lock).getContentText()).contains("Car"));
    }

    @Test
    public void disconnectUploadsTheDaysLogToFtp() throws Exception {
        // The FTP server is stopped in finally, so it does not outlive a failed assertion.
        FtpStandIn ftp = new FtpStandIn().start();
        try {
            // The FTP server is linked to ServerStandIn before the disconnect that starts the log
            // upload.
            server.withFtp(ftp);
            new File(com.dc.bm6_intact.app.MyApp.logDir).mkdirs(); // LogUtils makes it on its first file write
            FileLogger.writeLog(MAC, "session log line");
            String name = FileLogger.buildLogFileName(MAC);
            // Checking the local file first means a later failure points at the upload, not the
            // log write.
            assertTrue(new File(com.dc.bm6_intact.app.MyApp.logDir, name).exists());

            // A state of -1 for this MAC is the disconnect; the test then expects a checkLogDev
            // request and a non-empty file of the same name on the FTP server.
            service.onConnectionState(MAC, -1);
            await(() -> ftp.file(name).length() > 0);
            assertEquals("checkLogDev", server.received("deviceInterface:checkLogDev").get(0).get("method"));
        } finally {
            ftp.stop();
        }
    }
}
