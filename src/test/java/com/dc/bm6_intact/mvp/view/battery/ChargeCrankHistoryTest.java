/*
 * Checks the charge page, the crank record page and the history charts against rows written
 * through the DAOs or parsed by BleDataOperation. setUp routes RxJava's io scheduler to trampoline
 * and saves two batteries: MAC1 with seq 1 and type 1, and MAC2 with seq 2 and type 2. tearDown
 * removes the Rx hook again. Tests open an activity with start, passing the stored BatteryInfo
 * through withInfo, then read fragment fields directly. History tests first store one hour of
 * records for both batteries through saveHistory.
 */
package com.dc.bm6_intact.mvp.view.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.dc.bm6_intact.R;
import com.dc.bm6_intact.ble.operation.BleDataOperation;
import com.dc.bm6_intact.mvp.model.BatteryInfo;
import com.dc.bm6_intact.mvp.model.ChargeBean;
import com.dc.bm6_intact.mvp.model.HistoryBean;
import com.dc.bm6_intact.mvp.view.battery.activity.ChargeActivity;
import com.dc.bm6_intact.mvp.view.battery.activity.CrankActivity;
import com.dc.bm6_intact.mvp.view.battery.activity.HistoryActivity;
import com.dc.bm6_intact.mvp.view.battery.frag.SuperChargeFragment;
import com.dc.bm6_intact.mvp.view.battery.frag.SuperCrankFragment;
import com.dc.bm6_intact.util.chart.ChartView;
import com.dc.bm6_intact.util.chart.StripeProgress.StripeLevel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.dao.BatteryInfoDao;
import app.dao.ChargeDao;
import app.dao.HistoryDao;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * Charge page (SuperChargeFragment), crank record (SuperCrankFragment) and the history charts
 * (HistoryActivity), through the app's own screens and database; the step run is ChargeMonitorTest.
 */
@RunWith(RobolectricTestRunner.class)
public class ChargeCrankHistoryTest {
    static final String MAC1 = "AA:BB:CC:DD:EE:01";
    static final String MAC2 = "AA:BB:CC:DD:EE:02";

    @Before
    public void setUp() {
        // With trampoline, io work runs right away on the subscribing thread, so database loads
        // finish during setup() instead of on a background thread.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        saveBattery(MAC1, 1, 1);
        saveBattery(MAC2, 2, 2);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    /**
     * deviceName is BM followed by seq, which gives BM1 and BM2 here.
     */
    static void saveBattery(String mac, int seq, int type) {
        BatteryInfo info = new BatteryInfo();
        info.setMac(mac);
        info.setDeviceName("BM" + seq);
        info.setSeq(seq);
        info.setType(type);
        BatteryInfoDao.getInstance().save(info);
    }

    /**
     * Builds the activity through resume, then idles the main looper so tasks posted during
     * creation have run before the caller reads views.
     */
    static <T extends FragmentActivity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    static Intent withInfo(String mac) {
        // The extra carries the row read back from the database, not a newly built BatteryInfo.
        return new Intent().putExtra("info", BatteryInfoDao.getInstance().getByMac(mac));
    }

    @Test
    public void storedChargeTestShowsWhenThePageOpens() {
        // The monitor's answer to step 3: status 2, no-load 12.86 V, load 13.80 V, ripple 45 mV.
        new BleDataOperation(MAC1, "BM1").handleChargeData("D1550403" + "02" + "0506" + "0564" + "002D");
        // handleChargeData stores the parsed result, so MAC1's latest charge row exists before the
        // page opens and the page must load it from the database.
        ChargeBean stored = ChargeDao.getInstance().getLatestByMac(MAC1);
        assertEquals(12.86f, stored.noloadVolt, 0.001f);

        ChargeActivity charge = start(ChargeActivity.class, withInfo(MAC1));
        // The page shown is the fragment at the view pager's current item.
        SuperChargeFragment page = (SuperChargeFragment) charge.fragments.get(charge.viewpager2.getCurrentItem());
        assertEquals(MAC1, page.mac);
        // 12.86 V is below the lead-acid no-load bound of 13.5 V checked in the next test, hence
        // WARNING.
        assertEquals(StripeLevel.WARNING, page.noloadProgress.level);
        assertEquals("12.86V", page.noloadProgress.showValue);
        assertEquals(StripeLevel.NORMAL, page.loadProgress.level);
        assertEquals(StripeLevel.NORMAL, page.rippleProgress.level);
        assertEquals("45mV", page.rippleProgress.showValue);
        assertEquals(charge.getString(R.string.caution_), page.status.getText().toString());
    }

    /**
     * Builds a status-1 record for MAC1 with a fixed 14 V load and 20 ripple, so only the no-load
     * stripe differs between calls.
     */
    ChargeBean charge(float noload) {
        ChargeBean bean = new ChargeBean();
        bean.mac = MAC1;
        bean.status = 1;
        bean.noloadVolt = noload;
        bean.loadVolt = 14f;
        bean.rippleVolt = 20;
        return bean;
    }

    @Test
    public void leadAcidNoLoadWarnsBelow13_5() {
        ChargeActivity activity = start(ChargeActivity.class, withInfo(MAC1));
        SuperChargeFragment leadAcid = (SuperChargeFragment) activity.fragments.get(activity.viewpager2.getCurrentItem());
        // 13.49 warns and 13.5 does not, so the lower bound is inclusive. 14.8 warns again, so
        // there is also an upper bound somewhere between 13.5 and 14.8.
        leadAcid.setChargeData(charge(13.49f));
        assertEquals(StripeLevel.WARNING, leadAcid.noloadProgress.level);
        leadAcid.setChargeData(charge(13.5f));
        assertEquals(StripeLevel.NORMAL, leadAcid.noloadProgress.level);
        leadAcid.setChargeData(charge(14.8f));
        assertEquals(StripeLevel.WARNING, leadAcid.noloadProgress.level);

        // The device popup switches to the type-2 battery, whose page takes 13.0 V as its bound.
        activity.onViewClicked(activity.deviceLl);
        // The click on deviceLl opened this popup; getLatestPopupWindow fetches it from the
        // application shadow.
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView select = popup.getContentView().findViewById(R.id.select);
        ChargeActivity.ChargeDeviceAdapter adapter = (ChargeActivity.ChargeDeviceAdapter) select.getAdapter();
        // The position comes from MAC2's row as read from the database, and the listener is then
        // called directly, as a tap would.
        int position = adapter.getData().indexOf(BatteryInfoDao.getInstance().getByMac(MAC2));
        adapter.getOnItemClickListener().onItemClick(adapter, select, position);
        ShadowLooper.idleMainLooper();
        assertFalse(popup.isShowing());
        assertEquals(MAC2, activity.currentInfo.getMac());
        SuperChargeFragment other = (SuperChargeFragment) activity.fragments.get(activity.viewpager2.getCurrentItem());
        // 13.2 V would warn under the lead-acid bound but reads NORMAL here, which shows the new
        // page judges by its own battery's bound.
        ChargeBean bean = charge(13.2f);
        bean.mac = MAC2;
        other.setChargeData(bean);
        assertEquals(StripeLevel.NORMAL, other.noloadProgress.level);
    }

    @Test
    public void crankRecordShowsInSuperCrankFragment() {
        CrankActivity activity = start(CrankActivity.class, withInfo(MAC1));
        SuperCrankFragment page = (SuperCrankFragment) activity.fragments.get(activity.viewpager2.getCurrentItem());
        // status 1, lowest 10.00 V, 200 ms, just now; samples 12.00, 10.00, 11.50 V
        new BleDataOperation(MAC1, "BM1").handleCrankData("D1550301" + "03E8" + "00C8" + "0000" + "FFFFFE" + "4B03E847E" + "FFFEFE");
        // The parsed crank record reaches the page through main-looper work; idling one second
        // lets it run.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("200ms", page.crankTime.getText().toString());
        assertEquals(activity.getString(R.string.qualified), page.status.getText().toString());
        assertEquals(3, page.curve.getLineCount());
        assertEquals(StripeLevel.NORMAL, page.mStripProgress.level);
        assertEquals("10.00V", page.mStripProgress.showValue);
    }

    /** One record every 2 minutes from 00:00 today for an hour: SoC 50, 12.5 V, 20 degrees. */
    static void saveHistory(String mac) {
        // Starting at today's local midnight puts the records in the first 30 two-minute slots of
        // today.
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        List<HistoryBean> list = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            HistoryBean bean = new HistoryBean(12.5f, 50, 20);
            bean.setMac(mac);
            // The long multiplier keeps the arithmetic in long; record 29 falls 58 minutes after
            // midnight.
            bean.setTime(day.getTimeInMillis() + i * 120000L);
            list.add(bean);
        }
        HistoryDao.getInstance().saveAll(list);
    }

    HistoryActivity history(Intent intent) {
        // Both batteries get identical data before the activity opens, so either series can be
        // checked.
        saveHistory(MAC1);
        saveHistory(MAC2);
        return start(HistoryActivity.class, intent);
    }

    @Test
    public void socChartShowsCheckedBatteries() {
        HistoryActivity activity = history(new Intent());
        ChartView chart = activity.socFragment.chartView;
        // One day has 720 slots, one per two minutes (1440 / 2). Records 0 to 29 fill slots 0 to
        // 29, and slot 30 onward holds no value.
        assertEquals(720, chart.series[0].length);
        assertEquals("50", chart.series[0][0]);
        assertEquals("50", chart.series[1][29]);
        assertNull(ChartView.valueOf(chart.series[1][30]));
        assertTrue(chart.seriesVisible[0] && chart.seriesVisible[1]);
        // Unticking bm2 hides series 1 in both the SoC chart and the temperature chart.
        activity.bm2.performClick();
        assertFalse(chart.seriesVisible[1]);
        assertFalse(activity.tempFragment.chartView.seriesVisible[1]);
    }

    @Test
    public void voltageChartFromOneBatteryPage() {
        HistoryActivity activity = history(withInfo(MAC2));
        ChartView chart = activity.voltageFragment.chartView;
        // Opening from one battery's page ticks only that battery.
        assertFalse(activity.isBm1Checked());
        assertTrue(activity.isBm2Checked());
        assertFalse(chart.seriesVisible[0]);
        assertEquals(12.5f, ChartView.valueOf(chart.series[1][0]), 0.001f);
        assertFalse(chart.proportional);
    }

    @Test
    public void temperatureChartFollowsTheUnit() {
        // Unit 0 gives Fahrenheit: the stored 20 degrees shows as 68.0, since 20 x 9/5 + 32 = 68.
        SPUtils.getInstance().put("unit", 0);
        HistoryActivity activity = history(new Intent());
        ChartView chart = activity.tempFragment.chartView;
        assertEquals("68.0", chart.series[0][0]);
        assertEquals("℉", chart.unit);
        // Slot 719, the last two minutes of the day, has no record and reads -1001 in this series.
        assertEquals("-1001", chart.series[0][719]);
        SPUtils.getInstance().put("unit", 1);
    }

    @Test
    public void dayRangesSpan1_3_5Days() {
        HistoryActivity activity = history(new Intent());
        ChartView chart = activity.socFragment.chartView;
        // There is one more label than slots: 721 for 720, and likewise 2161 and 3601 below.
        assertEquals(721, chart.xLabel.length);
        // Each click on days moves to the next range, from 1 to 3 to 5 days and then back to 1.
        activity.days.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(HistoryActivity.DayRange.DAYS_3, activity.range);
        // Three days of 720 slots give 2160.
        assertEquals(2161, chart.xLabel.length);
        assertEquals(2160, chart.series[0].length);
        // today's first record sits after the two earlier days
        assertEquals("50", chart.series[0][1440]);
        assertNull(ChartView.valueOf(chart.series[0][0]));
        activity.days.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(3601, chart.xLabel.length);
        // With five days, today starts at slot 2880 (4 x 720).
        assertEquals("50", activity.socFragment.chartView.series[0][2880]);
        activity.days.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(HistoryActivity.DayRange.DAYS_1, activity.range);
        assertNotNull(chart.series[0]);
        // The same ChartView object serves every range; only its arrays are replaced.
        assertEquals(721, chart.xLabel.length);
    }
}
