/*
 * Drives FlashActivity and MainActivity, checking the launch, the onboarding dialogs that onResume
 * shows in turn, tab switching, the scanner error dialog and the sync loading overlay. setUp turns
 * the Bluetooth adapter off, so the gate stops at the Bluetooth-on step until a test turns it on.
 * Permission requests are answered by granting them on the shadow application and then passing
 * results to Activity.dispatchRequestPermissionsResult through reflection, idling the main looper
 * after each step. The last test registers the test itself on EventBus after MainActivity, records
 * the overlay state as "progress:text" after each event 20, and runs a real BleService session
 * against MonitorStandIn.
 */
package com.dc.bm6_intact.mvp.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dc.bm6_intact.R;
import com.dc.bm6_intact.ble.BleConnectionManager;
import com.dc.bm6_intact.ble.BleService;
import com.dc.bm6_intact.db.DbManager;
import com.dc.bm6_intact.mvp.main.activity.MainActivity;
import com.dc.bm6_intact.mvp.model.BatteryInfo;
import com.dc.bm6_intact.mvp.model.MsgEvent;
import com.dc.bm6_intact.mvp.view.device.frag.DeviceFragment;
import com.dc.bm6_intact.mvp.view.setting.fragment.SettingFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.dao.BatteryInfoDao;
import app.util.BleScanner;
import standin.MonitorStandIn;

/**
 * The start: FlashActivity opens MainActivity, whose four tabs switch pages; and the
 * onboarding gate of MainActivity.onResume: location, Bluetooth permission, Bluetooth on,
 * first battery, then the scanner error dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Stays null in the launcher test, which builds only FlashActivity, so tearDown skips the
     * destroy.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private MonitorStandIn monitor;
    /**
     * Only the overlay test sets it; tearDown treats it as the sign that this test's bus
     * registration, the service, the connections and the monitor need undoing.
     */
    private BleService service;
    /** The overlay just after MainActivity (subscribed first) handled each sync progress event 20. */
    private final List<String> overlay = new ArrayList<>();

    @Before
    public void setUp() {
        // The adapter is turned off before every test; only the gate test turns it back on.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // The activity is taken through destroy before the database is closed.
            controller.pause().stop().destroy();
        }
        if (service != null) {
            // The test class is registered on EventBus only in the test that also sets service, so
            // it is unregistered only here.
            EventBus.getDefault().unregister(this);
            EventBus.getDefault().unregister(service);
            service.stopScan();
            BleConnectionManager.getInstance().disconnectAll();
            monitor.powerOff();
            ShadowLooper.idleMainLooper();
        }
        DbManager.getInstance().closeDb();
    }

    private void start() {
        // setup() runs the activity through resume, so the onResume gate has run once; idling
        // flushes the work it posted.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        ShadowLooper.idleMainLooper();
    }

    /** Taps the dialog's button, then answers the permission request it made as the user would. */
    private void grantThrough(Dialog dialog, String... expected) {
        // The dialog button makes the permission request; the last request must list exactly the
        // expected permissions, in order.
        dialog.findViewById(R.id.go_permission).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Arrays.asList(expected), Arrays.asList(request.requestedPermissions));
        // Granted on the application before the result is delivered, so checks made inside the
        // callback see the permissions as granted.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(expected);
        answer(request, PackageManager.PERMISSION_GRANTED);
    }

    /** Delivers the answer to a permission request the way the system does. */
    private void answer(ShadowActivity.PermissionsRequest request, int result) {
        // Every requested permission gets the same result.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, result);
        Intent data = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        // The result goes through the activity's own dispatch method, reached by reflection, with
        // the names and results as intent extras and the original request code.
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchRequestPermissionsResult",
                ClassParameter.from(int.class, request.requestCode), ClassParameter.from(Intent.class, data));
        ShadowLooper.idleMainLooper();
    }

    private void resumeAgain() {
        // Pause then resume runs the onResume gate again against the current permissions and
        // adapter state.
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void launcherOpensMainActivity() {
        ActivityController<FlashActivity> flash = Robolectric.buildActivity(FlashActivity.class).setup();
        Intent next = shadowOf(flash.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // FlashActivity starts MainActivity and finishes itself.
        assertTrue(flash.get().isFinishing());
    }

    @Test
    public void gateAsksLocationThenBluetoothPermissionThenBluetoothOnThenFirstBattery() {
        start();
        // At first start only the location dialog exists; the later dialogs have not been created.
        assertTrue(activity.locationDialog.isShowing());
        assertNull(activity.bluetoothDialog);
        assertNull(activity.scanDialog);
        assertNull(activity.addBatteryDialog);

        // Coarse and fine location are requested together, in that order.
        grantThrough(activity.locationDialog, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        assertFalse(activity.locationDialog.isShowing());
        // then background location is asked for; the user refuses it
        ShadowActivity.PermissionsRequest background = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_BACKGROUND_LOCATION), Arrays.asList(background.requestedPermissions));
        // Refusing background location still lets the gate move on.
        answer(background, PackageManager.PERMISSION_DENIED);
        // The gate only moves on when onResume runs again.
        resumeAgain();
        assertTrue(activity.bluetoothDialog.isShowing());
        assertNull(activity.scanDialog);

        grantThrough(activity.bluetoothDialog, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        assertFalse(activity.bluetoothDialog.isShowing());
        resumeAgain();
        // With both permissions granted and the adapter off, the Bluetooth-on dialog shows next.
        assertTrue(activity.scanDialog.isShowing());
        assertNull(activity.addBatteryDialog);

        // Turning the adapter on and resuming hides that dialog, and with no battery saved, the
        // add-battery dialog follows.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        resumeAgain();
        assertFalse(activity.scanDialog.isShowing());
        assertTrue(activity.addBatteryDialog.isShowing());
    }

    @Test
    public void selectingATabShowsItsPage() {
        start();
        // Four tabs, with page 0 shown first.
        assertEquals(4, activity.tabLayout.getTabCount());
        assertEquals(0, activity.viewPager2.getCurrentItem());

        activity.selectTab(2);
        ShadowLooper.idleMainLooper();
        assertEquals(2, activity.viewPager2.getCurrentItem());
        // The test expects page 2's fragment under the tag "f2".
        Fragment page = activity.getSupportFragmentManager().findFragmentByTag("f2");
        assertTrue(page instanceof DeviceFragment);
        assertTrue(page.isResumed());

        // Selecting the tab itself also moves the pager, and the page left behind is no longer
        // resumed.
        activity.tabLayout.getTabAt(3).select();
        ShadowLooper.idleMainLooper();
        assertEquals(3, activity.viewPager2.getCurrentItem());
        Fragment settings = activity.getSupportFragmentManager().findFragmentByTag("f3");
        assertTrue(settings instanceof SettingFragment);
        assertTrue(settings.isResumed());
        assertFalse(page.isResumed());
    }

    @Test
    public void scannerErrorsShowAndEvent37ClosesThem() {
        start();
        // Error event 35 carries 133, which must appear in the dialog text.
        EventBus.getDefault().post(new MsgEvent<>(35, 133));
        ShadowLooper.idleMainLooper();
        Dialog error = activity.errorDialog;
        assertTrue(error.isShowing());
        assertTrue(((TextView) error.findViewById(R.id.text)).getText().toString().contains("133"));

        // a second error waits while one is showing
        EventBus.getDefault().post(new MsgEvent<>(36, 2));
        ShadowLooper.idleMainLooper();
        // The same dialog instance stays, so the second error did not replace the one showing.
        assertTrue(activity.errorDialog == error);

        // Event 37 dismisses the open error dialog.
        EventBus.getDefault().post(new MsgEvent<>(37));
        ShadowLooper.idleMainLooper();
        assertFalse(error.isShowing());

        // Once none is showing, a new error shows again, and its ok button closes it.
        EventBus.getDefault().post(new MsgEvent<>(36, 2));
        ShadowLooper.idleMainLooper();
        assertTrue(activity.errorDialog.isShowing());
        activity.errorDialog.findViewById(R.id.ok).performClick();
        assertFalse(activity.errorDialog.isShowing());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSyncProgress(MsgEvent event) {
        // Only events of type 20 are recorded: "40:closed" when the loading dialog is null or
        // hidden, otherwise the progress followed by the dialog's text.
        if (event.type == 20) {
            Dialog d = activity.loadingDialog;
            overlay.add(event.data + ":" + (d != null && d.isShowing()
                    ? ((TextView) d.findViewById(R.id.loading_text)).getText() : "closed"));
        }
    }

    @Test
    public void syncOverlayShowsInSingleModeAndClosesAtTheEnd() throws InterruptedException {
        // the app starts with a battery saved for the monitor stand-in and every permission granted
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        // Cleared before start(), so the instances MainActivity uses are created within this test.
        BleConnectionManager.instance = null;
        BleScanner.instance = null;
        // This MAC is the one the monitor is later built from through battery.getMac().
        BatteryInfo battery = new BatteryInfo("C8:47:80:12:34:56");
        battery.setSeq(1);
        battery.setType(1);
        battery.setLeadType(1);
        BatteryInfoDao.getInstance().save(battery);
        start();
        // Single mode is set before event 33, so the overlay opens showing the deal_data_wait
        // text.
        BleConnectionManager.getInstance().singleMode = true;
        EventBus.getDefault().post(new MsgEvent<>(33));
        ShadowLooper.idleMainLooper();
        assertTrue(activity.loadingDialog.isShowing());
        assertEquals(activity.getString(R.string.deal_data_wait),
                ((TextView) activity.loadingDialog.findViewById(R.id.loading_text)).getText().toString());

        // Progress 100 closes the overlay even for another MAC.
        EventBus.getDefault().post(new MsgEvent<>("AA:BB:CC:DD:EE:01", 20, 100));
        ShadowLooper.idleMainLooper();
        assertFalse(activity.loadingDialog.isShowing());

        // progress of a monitor that is not connected shows nothing
        EventBus.getDefault().post(new MsgEvent<>("AA:BB:CC:DD:EE:01", 20, 40));
        ShadowLooper.idleMainLooper();
        assertFalse(activity.loadingDialog.isShowing());

        // outside single mode the overlay is not used
        BleConnectionManager.getInstance().singleMode = false;
        // With single mode off, event 33 leaves the overlay closed; single mode is turned back on
        // for the session below.
        EventBus.getDefault().post(new MsgEvent<>(33));
        ShadowLooper.idleMainLooper();
        assertFalse(activity.loadingDialog.isShowing());
        BleConnectionManager.getInstance().singleMode = true;

        // BleService connects the monitor; its history sync shows each step, and 100 closes the overlay
        monitor = new MonitorStandIn(battery.getMac(), "BM6").start();
        // Thirty plain history records give the sync several progress steps before 100.
        for (int i = 0; i < 30; i++) monitor.history.add(MonitorStandIn.record(12.6f, 85, 21, 0));
        // Registered after the activity, so the recorded state is the one just after MainActivity
        // handled the event.
        EventBus.getDefault().register(this);
        service = Robolectric.buildService(BleService.class).create().startCommand(0, 1).get();
        // At most 400 passes of 50 ms on the fake clock plus a 50 ms sleep, about 20 s in real
        // time.
        for (int i = 0; i < 400 && !overlay.contains("100:closed"); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        int end = overlay.indexOf("100:closed");
        // end > 0 requires at least one progress step before "100:closed".
        assertTrue(String.valueOf(overlay), end > 0);
        for (String step : overlay.subList(0, end)) {
            int progress = Integer.parseInt(step.substring(0, step.indexOf(':')));
            // Each earlier step must show is_synchronize formatted with its own progress, so 40
            // must read "40:" followed by getString(is_synchronize, 40).
            assertEquals(progress + ":" + activity.getString(R.string.is_synchronize, progress), step);
        }
    }
}
