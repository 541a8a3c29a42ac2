/*
 * Robolectric tests for the trip tab and the device tab, run against the real database through the
 * DAO singletons. Each test seeds batteries, trips and history with the static helpers, then
 * builds either a bare host activity or MainActivity. It drives the UI by clicks and direct
 * listener calls, pumping the main looper with idle() and forcing a layout pass with layout() so
 * RecyclerView rows exist. setUp routes Rx io work onto the trampoline scheduler and registers the
 * test on the default EventBus so posted MsgEvents collect in events; tearDown undoes both and
 * closes the database. The last test links a battery to a MonitorStandIn over BLE and swaps in a
 * TestScheduler to step a delayed action.
 */
package com.dc.bm6_intact.mvp.view.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dc.bm6_intact.R;
import com.dc.bm6_intact.ble.BleConnectionManager;
import com.dc.bm6_intact.ble.BleDeviceConnection;
import com.dc.bm6_intact.db.DbManager;
import com.dc.bm6_intact.mvp.main.activity.MainActivity;
import com.dc.bm6_intact.mvp.main.adapt.MyPagerAdapt;
import com.dc.bm6_intact.mvp.model.BatteryInfo;
import com.dc.bm6_intact.mvp.model.HistoryBean;
import com.dc.bm6_intact.mvp.model.MsgEvent;
import com.dc.bm6_intact.mvp.model.TravelBean;
import com.dc.bm6_intact.mvp.view.battery.activity.AddBatteryActivity;
import com.dc.bm6_intact.mvp.view.battery.frag.BatteryFragment;
import com.dc.bm6_intact.mvp.view.battery.frag.SuperBatteryFragment;
import com.dc.bm6_intact.mvp.view.device.frag.DeviceFragment;
import com.dc.bm6_intact.mvp.view.trip.frag.TripFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.dao.BatteryInfoDao;
import app.dao.HistoryDao;
import app.dao.TripDao;
import app.util.DateFormatter;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;
import standin.MonitorStandIn;

/**
 * The trip log tab and the device list tab.
 */
@RunWith(RobolectricTestRunner.class)
public class TripAndDeviceTabsTest {
    /**
     * Assertions compare against new BatteryInfo(mac), so finding rows and checking the selected
     * battery depend on BatteryInfo equality matching these addresses.
     */
    static final String MAC_A = "AA:BB:CC:DD:EE:0A";
    static final String MAC_B = "AA:BB:CC:DD:EE:0B";
    /**
     * Filled by onMsgEvent; the device test checks it for an event of type 27.
     */
    public final List<MsgEvent> events = new ArrayList<>();

    @Subscribe
    public void onMsgEvent(MsgEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        // Trampoline runs subscribeOn(io()) work at once on the calling thread, so DAO loads
        // finish inside the click or idle() that started them; it must be set before any fragment
        // is created.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        // The default bus is process-wide, so registering here and unregistering in tearDown keeps
        // one test instance from receiving another test's events.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // Also clears the computation handler that the last test replaces with a TestScheduler.
        RxJavaPlugins.reset();
        DbManager.getInstance().closeDb();
    }

    static void idle() {
        // Advances the paused main looper's clock by 500 ms, running posted tasks and any delayed
        // task due within that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    static void layout(View root) {
        // RecyclerView binds holders only for rows that were laid out, and
        // findViewHolderForAdapterPosition returns null otherwise, so tests call this before
        // reading rows.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /**
     * Type is fixed at 1; seq decides which battery the tabs treat as current, and the tests
     * assert on how it changes.
     */
    static void saveBattery(String mac, String name, int seq) {
        BatteryInfo info = new BatteryInfo(mac);
        info.setNickName(name);
        info.setType(1);
        info.setSeq(seq);
        BatteryInfoDao.getInstance().save(info);
    }

    /** A trip of last year (always in the past): month (0 = January), day, start hour and minute, length in minutes. */
    static long trip(String mac, int month, int day, int hour, int minute, double minutes) {
        Calendar c = Calendar.getInstance();
        // Calendar months are zero-based, so month 0 is January; seconds are set to 0 here.
        c.set(c.get(Calendar.YEAR) - 1, month, day, hour, minute, 0);
        // Calendar.getInstance() keeps the current milliseconds, which would otherwise leak into
        // start.
        c.set(Calendar.MILLISECOND, 0);
        long start = c.getTimeInMillis();
        // TravelBean takes the end time first, then the start: minutes 0.5 gives end = start +
        // 30,000 ms, and the long cast drops any fractional millisecond.
        TripDao.getInstance().saveTrip(new TravelBean(mac, start + (long) (minutes * 60_000), start));
        return start;
    }

    /**
     * Checks the first bound row's R.id.time text against the adapter's first day group, so the
     * view and the data must agree after a reload.
     */
    static void assertShowsFirstDay(TripFragment tab, AppCompatActivity host) {
        layout(host.getWindow().getDecorView());
        TextView day = tab.recycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.time);
        assertEquals(tab.timeAdapter.getData().get(0).getTime(), day.getText().toString());
    }

    @Test
    public void theTripTabListsTheMonthsTripsByDayAndThePickerNarrowsThem() {
        // Four trips in one year: Jan 2 twice (30 and 65 min), Jan 3 (0.5 min) and Feb 5 (60 min),
        // giving two January days and three days in all.
        saveBattery(MAC_A, "Car", 1);
        long jan2 = trip(MAC_A, 0, 2, 10, 0, 30);
        trip(MAC_A, 0, 2, 14, 0, 65);
        trip(MAC_A, 0, 3, 8, 0, 0.5);
        trip(MAC_A, 1, 5, 9, 0, 60);

        // A bare AppCompatActivity tests TripFragment on its own; commitNow attaches it before the
        // first idle().
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TripFragment tab = new TripFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        idle();

        // the battery with seq 1; the picker steps back a year, marks its months with trips, and "All" picks it
        assertEquals("Car", tab.deviceName.getText().toString());
        tab.timeData.performClick();
        idle();
        // The trips are dated last year, so the picker must step back once before that year's
        // months can be marked.
        tab.datePicker.findViewById(R.id.picker_prev).performClick();
        idle();
        assertTrue(tab.datePicker.monthsWithTrips.contains(DateFormatter.formatYearMonth(jan2)));
        tab.datePicker.adapter.getOnItemClickListener().onItemClick(tab.datePicker.adapter, tab.datePicker.monthsView, 0);
        tab.datePicker.findViewById(R.id.picker_confirm).performClick();
        idle();
        // its whole year: Feb 5, Jan 3, Jan 2 (two trips)
        assertTrue(tab.isRangeMode);
        assertEquals(3, tab.timeAdapter.getData().size());
        assertEquals(2, tab.timeAdapter.getData().get(2).getTravelBeanList().size());
        // The first layout binds the outer row and creates its nested RecyclerView; the second
        // lays out that nested list so its holders exist.
        layout(host.getWindow().getDecorView());
        RecyclerView day = tab.recycler.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.recycler);
        layout(host.getWindow().getDecorView());
        TextView duration = day.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.drive_time);
        // Day index 1 is Jan 3, whose only trip lasts 30,000 ms; the test expects its shown
        // duration to end in " 1min".
        assertTrue(duration.getText().toString().endsWith(" 1min"));

        // the picker: months with trips are marked; picking January shows January only
        tab.timeData.performClick();
        idle();
        assertTrue(tab.datePicker.isShowing());
        assertTrue(tab.datePicker.monthsWithTrips.contains(DateFormatter.formatYearMonth(jan2)));
        // Position 1 follows the All entry at position 0.
        tab.datePicker.adapter.getOnItemClickListener().onItemClick(tab.datePicker.adapter, tab.datePicker.monthsView, 1);
        tab.datePicker.findViewById(R.id.picker_confirm).performClick();
        idle();
        assertFalse(tab.isRangeMode);
        // Jan 2 and Jan 3 remain; the Feb 5 trip is filtered out, and isRangeMode is off for a
        // single month.
        assertEquals(2, tab.timeAdapter.getData().size());
        assertShowsFirstDay(tab, host);

        // pull to refresh reads the database again, and the list shows the new day
        trip(MAC_A, 0, 4, 7, 0, 10);
        // The Jan 4 trip is saved after the list loaded, so the count going from 2 to 3 proves
        // onRefresh queries the database again.
        tab.onRefresh(tab.refresh);
        idle();
        assertEquals(3, tab.timeAdapter.getData().size());
        assertShowsFirstDay(tab, host);
    }

    @Test
    public void theDeviceTabListsAddsEditsAndDeletesWithAllItsData() {
        // A has seq 1 and B seq 0; once A is deleted, B is expected to be renumbered to seq 1.
        saveBattery(MAC_A, "Car", 1);
        saveBattery(MAC_B, "Boat", 0);
        long jan2 = trip(MAC_A, 0, 2, 10, 0, 30);
        // Timestamped a minute ago so the 0 to Long.MAX_VALUE query later would find it if it
        // survived.
        HistoryBean h = new HistoryBean(12.5f, 90, 25);
        h.setMac(MAC_A);
        h.setTime(System.currentTimeMillis() - 60_000);
        HistoryDao.getInstance().saveAll(Collections.singletonList(h));

        // past the onboarding gate: permissions held, Bluetooth on
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        // Together with the granted permissions this lets MainActivity build its tabs instead of
        // stopping at the onboarding gate.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        layout(main.getWindow().getDecorView());
        // Pager order is 0 battery, 1 trip, 2 device.
        List<?> tabs = ((MyPagerAdapt) main.viewPager2.getAdapter()).fragments;
        TripFragment trips = (TripFragment) tabs.get(1);
        DeviceFragment devices = (DeviceFragment) tabs.get(2);
        assertEquals(2, devices.adapter.getData().size());
        // The trip tab starts on A, the battery with seq 1.
        assertEquals(new BatteryInfo(MAC_A), trips.selectedBattery);

        // add and edit open AddBatteryActivity
        devices.add.performClick();
        idle();
        // getNextStartedActivity removes the intent it returns, so the edit check below sees only
        // the intent from the edit click.
        Intent add = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AddBatteryActivity.class.getName(), add.getComponent().getClassName());
        // Bringing the device tab to the front before layout lets its rows bind.
        main.selectTab(2);
        idle();
        layout(main.getWindow().getDecorView());
        devices.recycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.edit).performClick();
        idle();
        Intent edit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AddBatteryActivity.class.getName(), edit.getComponent().getClassName());
        // The edit intent carries the battery as the serializable extra "info".
        assertNotNull(edit.getSerializableExtra("info"));

        // edit mode: check A, delete, confirm
        devices.delete.performClick();
        idle();
        layout(main.getWindow().getDecorView());
        // Locates A by equality instead of assuming its position in the list.
        int a = devices.adapter.getData().indexOf(new BatteryInfo(MAC_A));
        View row = devices.recycler.findViewHolderForAdapterPosition(a).itemView;
        assertTrue(row.findViewById(R.id.check).isShown());
        assertTrue(row.findViewById(R.id.icon).isShown());
        assertFalse(row.findViewById(R.id.arrow_iv).isShown());
        row.findViewById(R.id.check).performClick();
        idle();
        layout(main.getWindow().getDecorView());
        assertTrue(devices.recycler.findViewHolderForAdapterPosition(a).itemView.findViewById(R.id.icon).isSelected());
        // With a row checked, the test expects the add view to open deleteDialog rather than
        // AddBatteryActivity.
        devices.add.performClick();
        idle();
        devices.deleteDialog.confirmView.performClick();
        idle();

        // Deletion must reach every store: the battery row, A's trips for that year, its history,
        // the BLE manager's device map, a type-27 event and the adapter.
        List<BatteryInfo> left = BatteryInfoDao.getInstance().getAll();
        assertEquals(1, left.size());
        assertEquals(MAC_B, left.get(0).getMac());
        // B moves from seq 0 to seq 1 once it is the only battery left.
        assertEquals(1, left.get(0).getSeq());
        assertTrue(TripDao.getInstance().lookUpAllByYear(MAC_A, DateFormatter.formatYear(jan2)).isEmpty());
        assertTrue(HistoryDao.getInstance().queryByTime(MAC_A, 0, Long.MAX_VALUE).isEmpty());
        assertFalse(BleConnectionManager.getInstance().getDevices().containsKey(MAC_A));
        assertTrue(events.stream().anyMatch(e -> e.type == 27));
        assertEquals(1, devices.adapter.getData().size());
        // the trip tab let go of the deleted battery
        assertEquals(new BatteryInfo(MAC_B), trips.selectedBattery);
    }

    @Test
    public void choosingAConnectedBatteryMakesItTheActiveOneAndGoesBackToTheBatteryTab() {
        // A has seq 1 and B seq 2 before B is chosen.
        saveBattery(MAC_A, "Car", 1);
        saveBattery(MAC_B, "Boat", 2);
        // B is linked to the monitor stand-in
        BleConnectionManager.instance = null;
        BleConnectionManager.getInstance().updateBatteries(BatteryInfoDao.getInstance().getAll());
        MonitorStandIn monitor = new MonitorStandIn(MAC_B, "BM6").start();
        BleDeviceConnection link = new BleDeviceConnection(MAC_B);
        link.connect();
        // Polls up to 40 idle() calls, that is 20 s of looper time, stopping early once the link
        // reports connected.
        for (int i = 0; i < 40 && !link.isConnected(); i++) idle();
        assertTrue(BleConnectionManager.getInstance().isConnected(MAC_B));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        List<?> tabs = ((MyPagerAdapt) main.viewPager2.getAdapter()).fragments;
        DeviceFragment devices = (DeviceFragment) tabs.get(2);
        main.selectTab(2);
        idle();
        layout(main.getWindow().getDecorView());
        assertEquals(2, main.viewPager2.getCurrentItem());
        // Installed only after the activity is built, so only work scheduled from the click onward
        // runs on this clock.
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        int b = devices.adapter.getData().indexOf(new BatteryInfo(MAC_B));
        devices.recycler.findViewHolderForAdapterPosition(b).itemView.findViewById(R.id.check).performClick();
        // Fires every computation task due within 1.5 s; the two idle() calls then run the
        // main-thread work those tasks posted.
        clock.advanceTimeBy(1500, TimeUnit.MILLISECONDS);
        idle();
        idle();

        // The chosen battery B must end with seq 1 and every other battery with seq 0.
        for (BatteryInfo info : BatteryInfoDao.getInstance().getAll()) {
            assertEquals(info.getMac().equals(MAC_B) ? 1 : 0, info.getSeq());
        }
        assertEquals(0, main.viewPager2.getCurrentItem());
        SuperBatteryFragment batteryTab = (SuperBatteryFragment) tabs.get(0);
        BatteryFragment single = (BatteryFragment) ((MyPagerAdapt) batteryTab.viewpager2.getAdapter()).fragments.get(0);
        assertEquals(new BatteryInfo(MAC_B), single.batteryInfo);
        assertEquals("Boat", single.deviceName.getText().toString());
        // Disconnects and powers the monitor off so no link or callback carries over into later
        // tests.
        BleConnectionManager.getInstance().disconnectAll();
        monitor.powerOff();
        idle();
    }
}
