/*
 * Exercises tab 0's dashboards, hosted in a bare AppCompatActivity or in MainActivity. Tests drive
 * them with MsgEvents on the default EventBus, clicks and dialog picks, then check views and
 * BatteryInfo rows. SuperBatteryFragment's view pager holds BatteryFragment at index 0 for one
 * battery and BatteryMuchFragment at index 1 for several. The is_single preference and each
 * battery's seq decide the page shown and the slot a battery fills. setUp runs io work on
 * trampoline and starts ServerStandIn; tearDown closes every activity in started before stopping
 * the server and closing the database.
 */
package com.dc.bm6_intact.mvp.view.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dc.bm6_intact.R;
import com.dc.bm6_intact.db.DbManager;
import com.dc.bm6_intact.mvp.main.activity.MainActivity;
import com.dc.bm6_intact.mvp.main.adapt.MyPagerAdapt;
import com.dc.bm6_intact.mvp.model.BUPoint;
import com.dc.bm6_intact.mvp.model.BatteryInfo;
import com.dc.bm6_intact.mvp.model.MsgEvent;
import com.dc.bm6_intact.mvp.model.RealTimeBean;
import com.dc.bm6_intact.mvp.model.body.RealBody;
import com.dc.bm6_intact.mvp.model.body.UploadRealBody;
import com.dc.bm6_intact.mvp.view.battery.activity.BatteryActivity;
import com.dc.bm6_intact.mvp.view.battery.activity.BleTipsActivity;
import com.dc.bm6_intact.mvp.view.battery.frag.BatteryFragment;
import com.dc.bm6_intact.mvp.view.battery.frag.BatteryMuchFragment;
import com.dc.bm6_intact.mvp.view.battery.frag.SuperBatteryFragment;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.dao.BatteryInfoDao;
import app.network.ApiService;
import app.network.RetrofitClient;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import standin.ServerStandIn;

/**
 * Tab 0's dashboards (SuperBatteryFragment with BatteryFragment and BatteryMuchFragment),
 * BatteryActivity and BleTipsActivity, on the app's database, event bus and the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    static final String MAC1 = "AA:BB:CC:DD:EE:01";
    static final String MAC2 = "AA:BB:CC:DD:EE:02";
    static final String MAC3 = "AA:BB:CC:DD:EE:03";
    ServerStandIn server;
    /**
     * Every controller built by a test goes here, so tearDown can take each activity through
     * pause, stop and destroy.
     */
    final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        server = new ServerStandIn().start();
    }

    @After
    public void tearDown() {
        // Activities are torn down before the server and database they may still be using are
        // shut.
        for (ActivityController<?> c : started) c.pause().stop().destroy();
        server.stop();
        RxJavaPlugins.reset();
        DbManager.getInstance().closeDb();
    }

    /**
     * deviceName is BM plus the MAC's last character, such as BM1 for ...:01. seq 1 to 3 places
     * the battery in a slot, and seq 0 keeps it off the dashboard.
     */
    static void save(String mac, int seq) {
        BatteryInfo info = new BatteryInfo(mac);
        info.setDeviceName("BM" + mac.substring(mac.length() - 1));
        info.setSeq(seq);
        BatteryInfoDao.getInstance().save(info);
    }

    static void idle() {
        ShadowLooper.idleMainLooper();
    }

    static void click(View v) {
        v.performClick();
        idle();
    }

    /** Tab 0 as MainActivity hosts it, with the single/multi setting given. */
    SuperBatteryFragment dashboard(boolean single) {
        // Written before the fragment exists, so the fragment picks its starting page from it.
        SPUtils.getInstance().put("is_single", single);
        // A plain AppCompatActivity hosts the tab so that no MainActivity setup runs; commitNow
        // attaches the fragment synchronously.
        ActivityController<AppCompatActivity> c = Robolectric.buildActivity(AppCompatActivity.class).setup();
        started.add(c);
        SuperBatteryFragment tab = new SuperBatteryFragment();
        c.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        idle();
        return tab;
    }

    static BatteryFragment single(SuperBatteryFragment tab) {
        return (BatteryFragment) ((MyPagerAdapt) tab.viewpager2.getAdapter()).fragments.get(0);
    }

    static BatteryMuchFragment much(SuperBatteryFragment tab) {
        return (BatteryMuchFragment) ((MyPagerAdapt) tab.viewpager2.getAdapter()).fragments.get(1);
    }

    /**
     * Builds a live reading at 25 degrees with three curve points: one 2 s old holding -1, one 1 s
     * old at 12.5 V, and the current volt at testTime.
     */
    static RealTimeBean reading(String mac, int soc, float volt, int status) {
        RealTimeBean r = new RealTimeBean();
        r.mac = mac;
        r.power = soc;
        r.volt = volt;
        r.temp = 25;
        r.status = status;
        r.testTime = System.currentTimeMillis();
        r.buPointList = new ArrayList<>();
        r.buPointList.add(new BUPoint(r.testTime - 2000, -1));
        r.buPointList.add(new BUPoint(r.testTime - 1000, 12.5f));
        r.buPointList.add(new BUPoint(r.testTime, volt));
        return r;
    }

    /** Picks the battery with this mac in an add dialog's list and confirms. */
    static void pickInAddDialog(android.app.Dialog dialog, String mac) {
        RecyclerView rv = dialog.findViewById(R.id.rv);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) rv.getAdapter();
        // A BatteryInfo built from just the mac is enough for indexOf to find the listed row.
        int position = adapter.getData().indexOf(new BatteryInfo(mac));
        // The item click selects the row, and confirm then applies it.
        adapter.getOnItemClickListener().onItemClick(adapter, rv, position);
        click(dialog.findViewById(R.id.confirm));
    }

    @Test
    public void pageZeroShowsTheLiveReadingOfItsBattery() {
        save(MAC1, 1);
        SuperBatteryFragment tab = dashboard(true);
        assertEquals(0, tab.viewpager2.getCurrentItem());
        BatteryFragment page = single(tab);
        assertEquals(MAC1, page.batteryInfo.getMac());

        // Event type 10 carries a RealTimeBean for the mac passed first.
        EventBus.getDefault().post(new MsgEvent<>(MAC1, 10, reading(MAC1, 85, 12.6f, 2)));
        idle();
        assertEquals("85%", page.soc.getText().toString());
        assertEquals("12.6V", page.voltage.getText().toString());
        assertEquals(page.getString(R.string.charge_anything), page.status.getText().toString());
        // the point without a reading (-1) is left out of the curve
        assertEquals(2, page.curveSfv.getPoints().size());

        // another monitor's reading does not reach this page
        EventBus.getDefault().post(new MsgEvent<>(MAC2, 10, reading(MAC2, 20, 11.8f, 1)));
        idle();
        assertEquals("85%", page.soc.getText().toString());
    }

    @Test
    public void addingASecondBatteryMovesToPageOneAndEvent31SwitchesBack() {
        save(MAC1, 1);
        // seq 0 keeps MAC2 off the dashboard, so the add dialog offers it.
        save(MAC2, 0);
        SuperBatteryFragment tab = dashboard(true);
        BatteryFragment page = single(tab);

        click(page.deviceAdd);
        pickInAddDialog(page.addDialog, MAC2);
        idle();
        // The new battery takes seq 2, which is sent to device/addShow as the string 2 and saved
        // locally. With two batteries shown, single mode is switched off and the pager moves to
        // page 1.
        assertEquals("2", server.received("device/addShow").get(0).get("seq"));
        assertEquals(2, BatteryInfoDao.getInstance().getByMac(MAC2).getSeq());
        assertFalse(SPUtils.getInstance().getBoolean("is_single", true));
        assertEquals(1, tab.viewpager2.getCurrentItem());
        assertEquals(MAC2, much(tab).batteryList.get(1).getMac());

        // true = single: page 0, which gets the battery of seq 1 again
        EventBus.getDefault().post(new MsgEvent<>(31, true));
        idle();
        assertEquals(0, tab.viewpager2.getCurrentItem());
        assertEquals(MAC1, page.batteryInfo.getMac());
    }

    @Test
    public void multiBatterySlotsShowSyncProgressCurvesAddAndRemove() {
        save(MAC1, 1);
        save(MAC2, 2);
        save(MAC3, 0);
        SuperBatteryFragment tab = dashboard(false);
        assertEquals(1, tab.viewpager2.getCurrentItem());
        BatteryMuchFragment page = much(tab);
        assertEquals("BM1", page.device1Name.getText().toString());
        assertEquals("BM2", page.device2Name.getText().toString());
        assertEquals(View.VISIBLE, page.device3Add.getVisibility());
        assertEquals(View.GONE, page.bm3.getVisibility());

        // sync progress of slot 1, hidden at 100
        EventBus.getDefault().post(new MsgEvent<>(MAC1, 20, 40));
        idle();
        assertEquals(View.VISIBLE, page.device_1_progress.getVisibility());
        // Event type 20 carries the sync percentage for the mac's slot.
        assertEquals(40, page.device_1_progress.getProgress());
        EventBus.getDefault().post(new MsgEvent<>(MAC1, 20, 100));
        idle();
        assertEquals(View.GONE, page.device_1_progress.getVisibility());

        // a live reading fills slot 1 and its curve
        EventBus.getDefault().post(new MsgEvent<>(MAC1, 10, reading(MAC1, 70, 12.4f, 0)));
        idle();
        assertEquals("70", page.device1Soc.getText().toString());
        // getmMap().get(0) is slot 1's curve; it keeps two points after the -1 point is dropped.
        assertEquals(2, page.curveSfv.getmMap().get(0).size());

        // add to slot 3
        click(page.device3Add);
        pickInAddDialog(page.addDialog, MAC3);
        assertEquals(MAC3, page.batteryList.get(2).getMac());
        assertEquals(View.GONE, page.device3Add.getVisibility());
        // Slot 3 gives MAC3 seq 3 in the database.
        assertEquals(3, BatteryInfoDao.getInstance().getByMac(MAC3).getSeq());

        // remove slot 3: two batteries stay, so page 1 stays
        click(page.remove);
        // Pressing remove enters delete mode, which shows the delete button on filled slots.
        assertEquals(View.VISIBLE, page.device3Delete.getVisibility());
        click(page.device3Delete);
        // Confirming empties the slot, resets MAC3's seq to 0, sends one device/removeShow request
        // and leaves delete mode.
        click(page.removeDialog.confirmView);
        assertNull(page.batteryList.get(2));
        assertEquals(0, BatteryInfoDao.getInstance().getByMac(MAC3).getSeq());
        assertEquals(1, server.received("device/removeShow").size());
        assertFalse(page.remove.isSelected());
        assertEquals(1, tab.viewpager2.getCurrentItem());

        // remove slot 2: one battery left, so back to page 0
        click(page.remove);
        click(page.device2Delete);
        click(page.removeDialog.confirmView);
        // With one battery left, the tab returns to page 0, which takes up the remaining MAC1.
        assertEquals(0, tab.viewpager2.getCurrentItem());
        assertEquals(MAC1, single(tab).batteryInfo.getMac());
    }

    @Test
    public void oneTickedCurveWithoutPointsRedrawsTheChart() {
        save(MAC1, 1);
        save(MAC2, 2);
        BatteryMuchFragment page = much(dashboard(false));
        // Clearing the points makes slot 1's curve empty, so the ticking below redraws a chart
        // whose only ticked curve has no points.
        RealTimeBean noPoints = reading(MAC1, 70, 12.4f, 0);
        noPoints.buPointList.clear();
        EventBus.getDefault().post(new MsgEvent<>(MAC1, 10, noPoints));
        idle();

        page.bm1.setChecked(true);
        page.bm2.setChecked(true);
        page.bm2.setChecked(false);
        idle();
        // Reaching this assertion means the redraw did not throw, and the slot still shows the
        // reading.
        assertEquals("70", page.device1Soc.getText().toString());
    }

    @Test
    public void aSlotOpensBatteryActivityAndTheBannerOpensBleTips() {
        save(MAC1, 1);
        save(MAC2, 2);
        BatteryMuchFragment page = much(dashboard(false));

        click(page.device_1_info);
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BatteryActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<BatteryActivity> c = Robolectric.buildActivity(BatteryActivity.class, intent).setup();
        started.add(c);
        idle();
        BatteryFragment detail = (BatteryFragment) c.get().getSupportFragmentManager().findFragmentById(R.id.fl);
        // BatteryActivity hosts BatteryFragment in detail mode inside R.id.fl.
        assertTrue(detail.isDetail);
        assertEquals("BM1", detail.deviceName.getText().toString());
        // In detail mode, manager closes the hosting activity.
        click(detail.manager);
        assertTrue(c.get().isFinishing());

        click(page.notConnectLl);
        intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BleTipsActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<BleTipsActivity> tips = Robolectric.buildActivity(BleTipsActivity.class, intent).setup();
        started.add(tips);
        idle();
        String[] titles = tips.get().getResources().getStringArray(R.array.ble_tips_title);
        // The tips page opens on the first entry of the title array.
        assertEquals(titles[0], tips.get().tips_title.getText().toString());
    }

    @Test
    public void pullToRefreshLoadsTheServersShowData() {
        save(MAC1, 1);
        BatteryFragment page = single(dashboard(true));
        // The page shows -- while no reading exists for this battery.
        assertEquals("--", page.voltage.getText().toString());
        // a reading of this battery synced to the server, as the app uploads it
        RealTimeBean r = reading(MAC1, 64, 12.3f, 1);
        // Uploads a reading through the app's own Retrofit API, with the MAC sent without colons.
        // blockingFirst waits for the reply, so the data is on the server before the refresh asks
        // for it.
        RetrofitClient.getPrimaryRetrofit().create(ApiService.class).uploadRealtime(new UploadRealBody(new RealBody(
                "AABBCCDDEE01", "12.3", "64", "25", "1", r.testTime + ""), new Gson().toJson(r.buPointList))).blockingFirst();

        page.refresh.autoRefresh();
        // Runs up to five seconds of main-looper time so the refresh's request and the view update
        // both complete.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals("12.3V", page.voltage.getText().toString());
        assertEquals("64%", page.soc.getText().toString());
        assertEquals(2, page.curveSfv.getPoints().size());
        assertFalse(page.refresh.isRefreshing());
    }

    @Test
    public void theDevicePopupSwitchesBattery() {
        save(MAC1, 1);
        save(MAC2, 0);
        // MainActivity switches after a 1.5 s timer
        RxJavaPlugins.setComputationSchedulerHandler(s -> Schedulers.trampoline());
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        started.add(c);
        idle();
        BatteryFragment page = single((SuperBatteryFragment) ((MyPagerAdapt) c.get().viewPager2.getAdapter()).fragments.get(0));
        assertEquals(MAC1, page.batteryInfo.getMac());

        click(page.deviceLl);
        BaseQuickAdapter<?, ?> adapter = page.batterySelectAdapter;
        // Picking MAC2 in the popup swaps the seqs: MAC2 gets 1 and MAC1 drops to 0, as the
        // asserts below check.
        adapter.getOnItemClickListener().onItemClick(adapter, page.deviceLl, adapter.getData().indexOf(new BatteryInfo(MAC2)));
        idle();
        assertEquals(MAC2, page.batteryInfo.getMac());
        assertEquals("BM2", page.deviceName.getText().toString());
        assertEquals(1, BatteryInfoDao.getInstance().getByMac(MAC2).getSeq());
        assertEquals(0, BatteryInfoDao.getInstance().getByMac(MAC1).getSeq());
    }
}
