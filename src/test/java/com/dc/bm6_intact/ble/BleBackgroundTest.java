/*
 * Tests background behaviour against the MonitorStandIn from BleTestBase. An advert with an
 * abnormal state raises notification 2 with the voltage. Stopping the only activity starts a BLE
 * scan that reports through a PendingIntent; that intent starts BleService and the scan ends.
 */
package com.dc.bm6_intact.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

/** Alarms from adverts and the iBeacon wake-up when the app is in the background. */
@RunWith(RobolectricTestRunner.class)
public class BleBackgroundTest extends BleTestBase {

    @Test
    public void abnormalVoltageAdvertRaisesNotification() {
        // State and volts are set before startService, so the adverts the service sees already
        // carry them; the text shows the volts with two decimals, "11.20".
        monitor.state = 2;
        monitor.volts = 11.2f;
        startService();
        assertNotNull("abnormal-voltage notice", notification(2));
        assertTrue(shadowOf(notification(2)).getContentText().toString().contains("11.20"));
    }

    @Test
    public void backgroundStartsIBeaconScanWhoseResultStartsBleService() throws Exception {
        monitor.start();
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        ShadowBluetoothLeScanner scanner = shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner());
        // A scan that carries a PendingIntent is counted as the iBeacon scan; none may run while
        // the activity is resumed.
        assertTrue("no iBeacon scan in the foreground", scanner.getActiveScans().stream().noneMatch(p -> p.pendingIntent() != null));

        // Pausing and stopping the activity puts the app in the background, and the scan must then
        // exist with two filters.
        screen.pause().stop();
        ShadowBluetoothLeScanner.ScanParams iBeacon = scanner.getActiveScans().stream().filter(p -> p.pendingIntent() != null)
                .findFirst().orElseThrow(AssertionError::new);
        assertEquals("BM6 and Battery Guard", 2, iBeacon.scanFilters().size());
        PendingIntent wake = iBeacon.pendingIntent();

        // Sending the PendingIntent with a callback type mimics a scan result; idling the main
        // looper lets the receiver run before the started service and the scan list are checked.
        wake.send(app, 0, new Intent().putExtra(BluetoothLeScanner.EXTRA_CALLBACK_TYPE, 1));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull("IBeaconReceiver started the service", started);
        assertEquals(BleService.class.getName(), started.getComponent().getClassName());
        assertTrue("the iBeacon scan is stopped", scanner.getActiveScans().stream().noneMatch(p -> p.pendingIntent() != null));
    }
}
