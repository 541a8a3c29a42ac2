/*
 * Runs the charge test end to end through BleTestBase's monitor and service. ChargeActivity's
 * retest button opens StepActivity, where each step's test button starts a countdown that finishes
 * only when countDown moves a TestScheduler. The step commands reach the monitor, and the reply is
 * stored by ChargeDao and shown on the still-open SuperChargeFragment. The computation-scheduler
 * hook is set inside the test, and resetRx removes it after each test.
 */
package com.dc.bm6_intact.mvp.view.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dc.bm6_intact.R;
import com.dc.bm6_intact.ble.BleTestBase;
import com.dc.bm6_intact.mvp.model.ChargeBean;
import com.dc.bm6_intact.mvp.view.battery.activity.ChargeActivity;
import com.dc.bm6_intact.mvp.view.battery.activity.StepActivity;
import com.dc.bm6_intact.mvp.view.battery.frag.SuperChargeFragment;
import com.dc.bm6_intact.mvp.view.battery.frag.charge.Step1Fragment;
import com.dc.bm6_intact.mvp.view.battery.frag.charge.Step2Fragment;
import com.dc.bm6_intact.mvp.view.battery.frag.charge.Step3Fragment;
import com.dc.bm6_intact.util.chart.StripeProgress.StripeLevel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

import app.dao.BatteryInfoDao;
import app.dao.ChargeDao;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

/** The three-step charge test run from StepActivity against the monitor stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChargeMonitorTest extends BleTestBase {
    static final String MAC = "C8:47:80:12:34:56";

    @After
    public void resetRx() {
        RxJavaPlugins.reset();
    }

    /**
     * Six seconds covers one step's countdown; idling then runs the main-thread work that the
     * countdown's end posts.
     */
    void countDown(TestScheduler clock) {
        clock.advanceTimeBy(6, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void threeStepTestFromStepActivityIsStoredAndShown() {
        monitor.volts = 12.9f; // lead-acid no-load below 13.5 V
        startService();
        // Holds the test until this command has reached the monitor; the retest button checked
        // below needs the connection.
        assertTrue(waitFor(() -> received("D15507"), 20));
        // The steps' six-second countdowns run on a clock the test moves.
        TestScheduler clock = new TestScheduler();
        // Installed after the service starts, so only work scheduled from here on runs on the test
        // clock.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);

        Intent info = new Intent().putExtra("info", BatteryInfoDao.getInstance().getByMac(MAC));
        ChargeActivity charge = Robolectric.buildActivity(ChargeActivity.class, info).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        SuperChargeFragment page = (SuperChargeFragment) charge.fragments.get(charge.viewpager2.getCurrentItem());
        assertTrue("retest enabled while connected", page.reloadTest.isEnabled());
        page.reloadTest.performClick();
        // The click only records the intent; StepActivity is built from it on the next line.
        Intent started = shadowOf(charge).getNextStartedActivity();
        assertEquals(StepActivity.class.getName(), started.getComponent().getClassName());

        StepActivity step = Robolectric.buildActivity(StepActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((Step1Fragment) step.fragments.get(0)).test.performClick();
        // Without this advance the step's countdown would never end, and the next step would not
        // run.
        countDown(clock);
        ((Step2Fragment) step.fragments.get(1)).test.performClick();
        countDown(clock);
        ((Step3Fragment) step.fragments.get(2)).test.performClick();
        countDown(clock);
        // After the third step, StepActivity finishes itself.
        assertTrue(step.isFinishing());
        assertTrue(waitFor(() -> received("D1550403"), 5));
        // The first two step commands also reached the monitor, so no step was skipped.
        assertTrue(received("D1550401") && received("D1550402"));

        // The result reaches the charge page asynchronously; chargeBean is set once it has
        // arrived.
        assertTrue(waitFor(() -> page.chargeBean != null, 10));
        ChargeBean stored = ChargeDao.getInstance().getLatestByMac(MAC);
        // The no-load value matches monitor.volts set above. Being under 13.5, it makes the
        // no-load stripe warn.
        assertEquals(12.90f, stored.noloadVolt, 0.001f);
        assertEquals(12.55f, stored.loadVolt, 0.001f);
        assertEquals(StripeLevel.WARNING, page.noloadProgress.level);
        assertEquals("12.90V", page.noloadProgress.showValue);
        assertEquals(StripeLevel.WARNING, page.loadProgress.level);
        assertEquals(StripeLevel.NORMAL, page.rippleProgress.level);
        assertEquals("25mV", page.rippleProgress.showValue);
        assertEquals(page.getString(R.string.normal_status), page.status.getText().toString());
    }
}
