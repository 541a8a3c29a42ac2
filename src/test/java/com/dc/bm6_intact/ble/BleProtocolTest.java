/*
 * Feeds hand-built notify packets straight into BleDataOperation.onDataReceived and checks what
 * the parser stores in HistoryDao and CrankDao. Each packet is zero-padded to one 16-byte block
 * and encrypted with AesCipher. After every packet, notify blocks on a task queued to BleExecutor,
 * so the checks run after the parser's queued work.
 */
package com.dc.bm6_intact.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dc.bm6_intact.ble.operation.BleDataOperation;
import com.dc.bm6_intact.mvp.model.CrankVoltBean;
import com.dc.bm6_intact.mvp.model.HistoryBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.dao.CrankDao;
import app.dao.HistoryDao;
import app.util.AesCipher;
import app.util.BleExecutor;
import standin.MonitorStandIn;

/** The notify parser's branches: history end marker and leading empty records, crank markers. */
@RunWith(RobolectricTestRunner.class)
public class BleProtocolTest extends BleTestBase {

    private final BleDataOperation op = new BleDataOperation(MAC, "BM6");

    private void notify(String hex) throws Exception {
        // copyOf pads a short packet with zeros; a 5-byte packet gets 11 zero bytes to make 16.
        byte[] block = java.util.Arrays.copyOf(MonitorStandIn.unhex(hex), 16);
        op.onDataReceived(AesCipher.encrypt(block), MAC);
        CountDownLatch done = new CountDownLatch(1);
        // The countdown task is queued behind the parser's work; if it does not run within 5 s,
        // the test fails.
        BleExecutor.getInstance().execute(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void historyIsParsedAtTheEndMarkerAfterLeadingEmptyRecords() throws Exception {
        // Set before any packet; the second saved record must carry exactly this time.
        op.historyBaseTime = 1_700_000_000_000L;
        notify("D155050003");
        String r1 = MonitorStandIn.record(12.61f, 80, 20, 0), r2 = MonitorStandIn.record(12.59f, 79, 20, 0);
        notify("00000000" + r1 + r2);
        // Records are held back until the end-marker packets arrive.
        assertTrue("nothing before the end marker", HistoryDao.getInstance().queryByTime(MAC, 0, Long.MAX_VALUE).isEmpty());
        notify("FEFEFE");
        notify("FFFEFE");
        List<HistoryBean> saved = HistoryDao.getInstance().queryByTime(MAC, 0, Long.MAX_VALUE);
        // The empty leading record is skipped, leaving the two real ones.
        assertEquals("both records after the empty one", 2, saved.size());
        assertEquals(12.59f, saved.get(0).getVolt(), 0.001f);
        assertEquals(1_700_000_000_000L, saved.get(1).getTime());
    }

    @Test
    public void crankIsTakenBetweenItsMarkers() throws Exception {
        notify("D15503FF");
        assertNull("no crank stored", CrankDao.getInstance().getLatestByMac(MAC));
        notify("D1550301041A012C0002");
        notify("FFFFFE4E24E83FC4A64A64A64A64A64A"); // a sample runs on into the next packet
        // Nothing is stored until the closing marker arrives.
        assertNull("samples still open", CrankDao.getInstance().getLatestByMac(MAC));
        notify("6FFFEFE");
        CrankVoltBean crank = CrankDao.getInstance().getLatestByMac(MAC);
        // Voltage, duration and all nine chart samples come from the packets above, and event 9
        // must follow on the bus.
        assertEquals(10.5f, crank.voltage, 0.001f);
        assertEquals(300, crank.duration);
        assertEquals("[12.5,12.56,10.2,11.9,11.9,11.9,11.9,11.9,11.9]", crank.chartData);
        assertTrue(waitFor(() -> lastEvent(9) != null, 2));
    }
}
