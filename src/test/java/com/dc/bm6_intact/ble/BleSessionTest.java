/*
 * Runs whole sessions between BleService and the MonitorStandIn that BleTestBase sets up, starting
 * the service through startService. Each test checks what the monitor received, what the DAOs hold
 * and which events reached the bus. The tests cover history sync with trip derivation, crank data,
 * live readings every second, the low-charge notification, and the retry-then-disconnect of
 * BleConnectionManager.sendCommandWithAck.
 */
package com.dc.bm6_intact.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dc.bm6_intact.mvp.model.Constants;
import com.dc.bm6_intact.mvp.model.CrankVoltBean;
import com.dc.bm6_intact.mvp.model.HistoryBean;
import com.dc.bm6_intact.mvp.model.MsgEvent;
import com.dc.bm6_intact.mvp.model.RealTimeBean;
import com.dc.bm6_intact.mvp.model.VersionBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.dao.CrankDao;
import app.dao.HistoryDao;
import app.dao.TripDao;
import app.dao.TripPointDao;

/** BleService finds the stand-in monitor, connects it and runs the session over GATT. */
@RunWith(RobolectricTestRunner.class)
public class BleSessionTest extends BleTestBase {

    @Test
    public void sessionReadsVersionUnlocksSetsTypeAndSyncsHistory() {
        // The history is filled before the service starts, so it is there when the session asks
        // for it.
        fillHistory();
        startService();
        assertTrue("connected", monitor.isConnected());
        // If the 20 s wait fails, the message lists the commands the monitor received.
        assertTrue(String.valueOf(monitor.received), waitFor(() -> HistoryDao.getInstance().queryByTime(MAC, 0, Long.MAX_VALUE).size() == 30, 20));

        MsgEvent version = lastEvent(7);
        assertNotNull("event 7 posted with the version", version);
        assertEquals(1.7f, ((VersionBean) version.data).getVersion(), 0.001f);
        assertTrue("unlocked at once", received("D1550200"));
        // The type written to the monitor matches the setType(1) saved in BleTestBase.
        assertEquals("lead-acid flooded", 1, monitor.batteryType);
        assertTrue("ten test records first", received("D1550500000000000A"));

        List<HistoryBean> saved = HistoryDao.getInstance().queryByTime(MAC, 0, Long.MAX_VALUE);
        assertEquals("30 records, the accel record is not one", 30, saved.size());
        // 12.60 is the volt of the records fillHistory adds where i % 3 is 0.
        assertEquals(12.60f, saved.get(saved.size() - 1).getVolt(), 0.001f);
        // The trip starts at record 16 and stops at record 5: 16 − 5 = 11 steps give the expected
        // 22 minutes, two minutes per record.
        assertTrue("the trip was derived", waitFor(() -> TripDao.getInstance().lookUpNotUploaded().stream()
                .anyMatch(t -> MAC.equals(t.getMac()) && t.getEndTimestamp() - t.getStartTimestamp() == 22 * 60 * 1000L), 2));
        // -1 means no open trip mark is left once the stop record has been handled.
        assertEquals("the stop closes the trip", -1, TripPointDao.getInstance().findLatestMarkTime(MAC));
    }

    @Test
    public void crankDataReachesDaoAndEvent9() {
        // The assertions expect voltage 10.2 and duration 800 to echo the second and third
        // arguments, and the chart to hold exactly the four voltages passed last.
        monitor.setCrank(1, 10.2f, 800, 3, 12.5f, 10.2f, 10.9f, 11.8f);
        startService();
        assertTrue(waitFor(() -> lastEvent(9) != null, 20));
        CrankVoltBean crank = CrankDao.getInstance().getLatestByMac(MAC);
        assertNotNull(crank);
        assertEquals(10.2f, crank.voltage, 0.001f);
        assertEquals(800, crank.duration);
        assertEquals("[12.5,10.2,10.9,11.8]", crank.chartData);
        // After the crank data, the session goes on to request live data.
        assertTrue("live data asked after the crank", waitFor(() -> received("D15507"), 2));
    }

    @Test
    public void liveReadingsArriveAsEvent10EverySecond() {
        monitor.volts = 12.48f;
        monitor.temp = -5;
        startService();
        // At least three live readings within 25 s, the last of which is checked.
        assertTrue(waitFor(() -> events.stream().filter(e -> e.type == 10).count() >= 3, 25));
        RealTimeBean r = (RealTimeBean) lastEvent(10).data;
        assertEquals(MAC, lastEvent(10).mac);
        assertEquals(12.48f, r.volt, 0.001f);
        assertEquals(-5, r.temp);
        // The power of 88 comes from the monitor's default soc, as nothing set it.
        assertEquals(88, r.power);
    }

    @Test
    public void lowChargeLiveReadingRaisesNotification() {
        startService();
        assertTrue(waitFor(() -> lastEvent(10) != null, 25));
        assertNull("no low-charge notice at 88 %", notification(3));
        // The soc drops while connected; the next live reading must raise notification 3 within 5
        // s.
        monitor.soc = 40;
        assertTrue(waitFor(() -> notification(3) != null, 5));
    }

    @Test
    public void commandWithAckIsRetriedThenLinkDropped() {
        startService();
        assertTrue(waitFor(() -> lastEvent(10) != null, 25));
        // The monitor ignores the first two commands, so the third try is answered; with 10
        // ignored, all retries fail, the call returns false and the link is dropped.
        monitor.silentCommands = 2;
        assertTrue("answered on the third try", BleConnectionManager.getInstance().sendCommandWithAck(MAC, Constants.CMD_GET_TEST_TIME));
        monitor.silentCommands = 10;
        assertFalse(BleConnectionManager.getInstance().sendCommandWithAck(MAC, Constants.CMD_GET_TEST_TIME));
        assertTrue("disconnected after the retries", waitFor(() -> !monitor.isConnected(), 5));
    }
}
