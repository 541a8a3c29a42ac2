/*
 * Runs the firmware-upgrade flow against a server started for each test and the inherited BLE
 * monitor. The first test flashes the HEX image through UpgradeSingleActivity, then checks the
 * monitor's bytes, its verify flag, the progress bar and the stored version. The second test
 * presses "later" and checks that a repeat check stays quiet until the snooze is over five days
 * old.
 */
package com.dc.bm6_intact.mvp.view.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.blankj.utilcode.util.SPUtils;
import com.dc.bm6_intact.R;
import com.dc.bm6_intact.ble.BleTestBase;
import com.dc.bm6_intact.mvp.main.activity.MainActivity;
import com.dc.bm6_intact.mvp.model.UpgradeBean;
import com.dc.bm6_intact.mvp.view.setting.activity.UpgradeSingleActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

import app.dao.VersionDao;
import app.util.NotificationHelper;
import firmware.FirmwareFiles;
import standin.ServerStandIn;

/**
 * Firmware upgrade: the server offers the newer firmware it holds; it is flashed to the monitor
 * stand-in through UpgradeSingleActivity; "later" snoozes the offer.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest extends BleTestBase {
    static final File HEX = new File("stubs/host/firmware/bm6intact_1.8.hex");
    ServerStandIn server;

    @Before
    public void setUpServer() throws Exception {
        server = new ServerStandIn().start();
    }

    @After
    public void tearDownServer() {
        // The null check covers a start() that threw in setUp.
        if (server != null) server.stop();
    }

    @Test
    public void flashThroughUpgradeSingleActivity() throws Exception {
        startService();
        // the session stores the monitor's version (1.7); BleService then offers 1.8
        assertTrue(waitFor(() -> notification(101) != null, 10));
        // The monitor answers the version command with major 1 and minor 7, which the app stores
        // as 1.7.
        assertEquals(1.7f, VersionDao.getInstance().findByMac(monitor.mac).getVersion(), 0.001f);

        Intent intent = new Intent(app, UpgradeSingleActivity.class).putExtra("mac", monitor.mac);
        UpgradeSingleActivity screen = Robolectric.buildActivity(UpgradeSingleActivity.class, intent).setup().get();
        // The offer reaches the screen asynchronously, so the test polls for upgradeBean before
        // reading the label.
        assertTrue(waitFor(() -> screen.upgradeBean != null, 10));
        assertEquals("V 1.8", screen.mNewVersion.getText().toString());

        screen.findViewById(R.id.progress_bar).performClick();
        // firmwareEnded is set by the monitor's 0x83 end packet, and the long limit allows the
        // whole image to pass over FEE1.
        assertTrue(waitFor(() -> monitor.firmwareEnded && !screen.upgrading, 120));

        // the image, then the zero padding of the last full-size program packet
        byte[] image = FirmwareFiles.readToBuffer(HEX).array();
        byte[] flashed = monitor.firmware.toByteArray();
        assertArrayEquals(image, Arrays.copyOf(flashed, image.length));
        // new byte[n] is all zeros, so this passes only if every byte past the image is zero; with
        // no padding both arrays are empty.
        assertArrayEquals(new byte[flashed.length - image.length], Arrays.copyOfRange(flashed, image.length, flashed.length));
        // The flag is set at the 0x81 start packet and cleared by any 0x82 byte that differs from
        // what was written.
        assertTrue(monitor.firmwareVerified);
        assertEquals(100, screen.mProgressBar.getProgress());
        assertEquals(1.8f, VersionDao.getInstance().findByMac(monitor.mac).getVersion(), 0.001f);
    }

    @Test
    public void laterSnoozesTheOffer() {
        startService();
        assertTrue(waitFor(() -> notification(101) != null, 10));

        // Only create() runs, and the dialog is shown directly with a hand-made offer.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
        UpgradeBean bean = new UpgradeBean();
        bean.vm = "1.8";
        main.showUpgradeDialog(monitor.mac, bean);
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        long snoozed = SPUtils.getInstance().getLong("fire_gradle_time", 0L);
        assertTrue(System.currentTimeMillis() - snoozed < 60_000);

        // The query count lets the wait below prove the next check reached the server. Clearing
        // events and notifications stops the earlier offer from passing the null checks.
        int asked = server.received("versionInterface:queryFirmUpgrade").size();
        events.clear();
        NotificationHelper.getInstance().getNotificationManager().cancelAll();
        service.checkFirmwareUpgrade(monitor.mac, 1.7f);
        assertTrue(waitFor(() -> server.received("versionInterface:queryFirmUpgrade").size() > asked, 10));
        // Waits its full limit so a reply to that query can be handled before the null checks.
        waitFor(() -> false, 1);
        assertNull(lastEvent(28));
        assertNull(notification(101));

        // five days on, the offer comes back (to the open MainActivity as event 28)
        SPUtils.getInstance().put("fire_gradle_time", snoozed - 5L * 24 * 3600 * 1000 - 1);
        // The put above moved the snooze back 5 × 24 × 3600 × 1000 = 432,000,000 ms plus one, just
        // past five days.
        service.checkFirmwareUpgrade(monitor.mac, 1.7f);
        assertTrue(waitFor(() -> lastEvent(28) != null, 10));
        assertEquals("1.8", ((UpgradeBean) lastEvent(28).data).vm);
    }
}
