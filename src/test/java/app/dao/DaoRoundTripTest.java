/*
 * Robolectric tests that write through each DAO singleton and read back, checking field round
 * trips, same-key replacement, day and month lookups, upload flags and a version-1 schema upgrade.
 * Timestamps come from march(), which gives exact local-time instants in March 2024, so month
 * edges can be tested to the millisecond.
 */
package app.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dc.bm6_intact.db.DBHelper;
import com.dc.bm6_intact.db.DbManager;
import com.dc.bm6_intact.mvp.model.BUPoint;
import com.dc.bm6_intact.mvp.model.BatteryInfo;
import com.dc.bm6_intact.mvp.model.ChargeBean;
import com.dc.bm6_intact.mvp.model.CrankVoltBean;
import com.dc.bm6_intact.mvp.model.DayItemStatus;
import com.dc.bm6_intact.mvp.model.HistoryBean;
import com.dc.bm6_intact.mvp.model.MonthItemStatus;
import com.dc.bm6_intact.mvp.model.RealTimeBean;
import com.dc.bm6_intact.mvp.model.TravelBean;
import com.dc.bm6_intact.mvp.model.TripPointBean;
import com.dc.bm6_intact.mvp.model.UploadHistory;
import com.dc.bm6_intact.mvp.model.VersionBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Each table of the app's database (DbManager / DBHelper) written and read back through app/dao,
 * and the month lookups the trip picker and the monthly report rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class DaoRoundTripTest {
    /**
     * Two macs, so each lookup can be shown not to mix batteries.
     */
    static final String MAC = "AA:BB:CC:DD:EE:01";
    static final String OTHER = "AA:BB:CC:DD:EE:02";

    /** 2024-03-{day} at {hour}:00 local time. */
    static long march(int day, int hour) {
        Calendar c = Calendar.getInstance();
        // clear() zeroes the seconds and milliseconds, so equal arguments always give the same
        // instant.
        c.clear();
        c.set(2024, Calendar.MARCH, day, hour, 0);
        return c.getTimeInMillis();
    }

    /** Closes the shared handle, so the next use opens a fresh database in this test's files. */
    @Before
    @After
    public void reopenDb() {
        // Opening first gives closeDb a handle to release.
        DbManager.getInstance().getDb();
        DbManager.getInstance().closeDb();
    }

    @Test
    public void batteryInfoRoundTrip() {
        BatteryInfo info = new BatteryInfo(MAC);
        info.setNickName("Car");
        info.setSeq(2);
        info.setType(2);
        info.setSyncTimestamp(march(1, 8));
        info.setLatitude(52.5);
        info.setLongitude(13.25);
        info.setFuelPrice(1.5f);
        info.setLeadType(3);
        info.setSocType(1);
        info.setSocVoltages("12.0,12.5");
        BatteryInfoDao dao = BatteryInfoDao.getInstance();
        // save reports success as a boolean.
        assertTrue(dao.save(info));
        dao.save(new BatteryInfo(OTHER));

        BatteryInfo read = dao.getByMac(MAC);
        assertEquals("Car", read.getNickName());
        assertEquals(2, read.getSeq());
        assertEquals(march(1, 8), read.getSyncTimestamp());
        assertEquals(52.5, read.getLatitude(), 1e-9);
        assertEquals(3, read.getLeadType());
        assertEquals("12.0,12.5", read.getSocVoltages());
        assertEquals(2, dao.getTypeByMac(MAC));
        assertEquals("Car", dao.getNickName(MAC));
        // getAll must list OTHER before MAC, even though MAC was saved first.
        assertEquals(Arrays.asList(OTHER, MAC), Arrays.asList(dao.getAll().get(0).getMac(), dao.getAll().get(1).getMac()));

        // Saving the same mac again replaces the row.
        info.setNickName("Boat");
        dao.save(info);
        assertEquals(2, dao.getAll().size());
        assertEquals("Boat", dao.getByMac(MAC).getNickName());

        assertTrue(dao.deleteByMac(MAC));
        // After the delete, exists is false and getByMac gives null rather than throwing.
        assertFalse(dao.exists(MAC));
        assertNull(dao.getByMac(MAC));
    }

    @Test
    public void chargeAndCrankTestsAreFoundByTheirMonth() {
        // A stored charge test that no longer reads back is skipped; the rows after it still upload.
        ContentValues unreadable = new ContentValues();
        unreadable.put("mac", OTHER);
        unreadable.put("test_time", march(9, 9));
        unreadable.put("data", new byte[]{1, 2, 3});
        unreadable.put("isupload", false);
        // Written straight into the table, past ChargeDao, with a three-byte data blob that does
        // not read back as a charge test.
        DbManager.getInstance().getDb().insert("charge_test_table", null, unreadable);
        ChargeBean charge = new ChargeBean();
        charge.mac = MAC;
        charge.testTimestamp = march(10, 9);
        charge.noloadVolt = 12.86f;
        ChargeDao.getInstance().save(charge);
        CrankVoltBean crank = new CrankVoltBean();
        crank.mac = MAC;
        crank.testTimestamp = march(12, 9);
        crank.voltage = 10.5f;
        CrankDao.getInstance().save(crank);

        // The report asks with any time of the month.
        List<ChargeBean> charges = ChargeDao.getInstance().getByMacAndTime(MAC, march(31, 23));
        assertEquals(1, charges.size());
        assertEquals(12.86f, charges.get(0).noloadVolt, 1e-6f);
        // The first instant of March (March 1 00:00) still matches the March 12 crank.
        List<CrankVoltBean> cranks = CrankDao.getInstance().getByMacAndTime(MAC, march(1, 0));
        assertEquals(1, cranks.size());
        assertEquals(10.5f, cranks.get(0).voltage, 1e-6f);
        // One millisecond before March 1 falls in February, so no crank comes back.
        assertEquals(0, CrankDao.getInstance().getByMacAndTime(MAC, march(1, 0) - 1).size());

        // One, not two: the raw OTHER row is also not uploaded, but it is dropped when read, while
        // MAC's charge still comes back.
        assertEquals(1, ChargeDao.getInstance().getNotUploaded().size());
        charge.isUpLoaded = true;
        // Saving the same bean again with the flag set leaves nothing pending, so this save
        // updates its row and adds none.
        ChargeDao.getInstance().save(charge);
        assertEquals(0, ChargeDao.getInstance().getNotUploaded().size());
        assertEquals(march(12, 9), CrankDao.getInstance().getLatestByMac(MAC).testTimestamp);
        assertTrue(CrankDao.getInstance().deleteByMac(MAC));
    }

    static HistoryBean history(long time, float volt) {
        HistoryBean h = new HistoryBean(volt, 80, 25);
        h.setMac(MAC);
        h.setTime(time);
        return h;
    }

    @Test
    public void historyIsFoundByDayAndMonth() {
        HistoryDao dao = HistoryDao.getInstance();
        // Two readings two minutes (120000 ms) apart on March 3, and one on March 20.
        dao.saveAll(Arrays.asList(history(march(3, 10), 12.6f), history(march(3, 10) + 120000, 12.7f),
                history(march(20, 10), 12.8f)));

        // The day lookup takes a yyyy-MM-dd string, and both March 3 readings match.
        assertEquals(2, dao.queryByDay(MAC, "2024-03-03").size());
        List<List<HistoryBean>> month = dao.queryByMonth(MAC, march(15, 0));
        // Two groups for three readings; the second group starts with the March 20 reading (12.8),
        // so groups follow time order.
        assertEquals(2, month.size());
        assertEquals(12.8f, month.get(1).get(0).getVolt(), 1e-6f);
        assertEquals(march(20, 10), dao.getLatestTime(MAC));
        // March 3 00:00 up to March 4 00:00 covers March 3, giving both of that day's readings.
        assertEquals(2, dao.queryByTime(MAC, march(3, 0), march(4, 0)).size());
        // The raw column is read directly: yyyyMM holds the month with a dash.
        try (Cursor c = DbManager.getInstance().getDb().rawQuery("select yyyyMM from History", null)) {
            assertTrue(c.moveToFirst());
            assertEquals("2024-03", c.getString(0));
        }
    }

    static TravelBean trip(long start, long end) {
        TravelBean t = new TravelBean();
        t.setMac(MAC);
        t.setStartTimestamp(start);
        t.setEndTimestamp(end);
        return t;
    }

    @Test
    public void tripsAreFoundByMonthYearAndReportLookup() {
        TripDao dao = TripDao.getInstance();
        // saveTrip returns true for each new trip.
        assertTrue(dao.saveTrip(trip(march(5, 8), march(5, 9))));
        assertTrue(dao.saveTrip(trip(march(25, 8), march(25, 10))));

        List<MonthItemStatus> months = dao.lookUpMonthStatus(MAC, march(1, 0));
        // Two trips in March give a single month entry.
        assertEquals(1, months.size());
        assertEquals("2024-03", months.get(0).getMonth());
        assertEquals("2024", months.get(0).getYear());
        assertEquals(2, dao.lookUpAllByYearMonth(MAC, "2024-03").size());
        assertEquals(2, dao.lookUpAllByYear(MAC, "2024").size());
        // The monthly report's lookup: every trip of the month of the time given, newest first.
        List<TravelBean> report = dao.lookUpAllByDay(MAC, march(15, 0));
        assertEquals(2, report.size());
        // The March 25 trip comes first.
        assertEquals(march(25, 8), report.get(0).getStartTimestamp());

        // march(5, 9), the first trip's end, counts as included; march(5, 8), its start, does not.
        assertTrue(dao.isIncluded(MAC, march(5, 9)));
        assertFalse(dao.isIncluded(MAC, march(5, 8)));
        // A time one minute (60000 ms) after a trip's start finds that start.
        assertEquals(march(5, 8), dao.findStartTimeNear(MAC, march(5, 8) + 60000));
        // Both trips are still pending upload.
        assertEquals(2, dao.lookUpNotUploaded().size());
        assertTrue(dao.deleteByMac(MAC));
        // After the delete, the month lookup for MAC is empty.
        assertEquals(0, dao.lookUpMonthStatus(MAC, march(1, 0)).size());
    }

    @Test
    public void realTimeReadingRoundTrip() {
        RealTimeBean r = new RealTimeBean();
        r.mac = MAC;
        r.volt = 12.61f;
        r.power = 88;
        // A temperature below zero must come back unchanged.
        r.temp = -3;
        r.testTime = march(2, 7);
        // The point list is stored with the reading and read back with it.
        r.buPointList = new ArrayList<>(Arrays.asList(new BUPoint(r.testTime, 12.6f)));
        RealTimeDao.getInstance().save(r);

        RealTimeBean read = RealTimeDao.getInstance().queryByMac(MAC);
        assertEquals(12.61f, read.getVolt(), 1e-6f);
        assertEquals(-3, read.getTemp());
        assertEquals(12.6f, read.getBuPointList().get(0).v, 1e-6f);
        assertEquals(1, RealTimeDao.getInstance().queryNotUploaded().size());
        r.setUpload(true);
        // Saving again with the upload flag set clears it from the pending list.
        RealTimeDao.getInstance().save(r);
        assertEquals(0, RealTimeDao.getInstance().queryNotUploaded().size());
    }

    @Test
    public void versionDayStatusUploadMarksAndTripPoints() {
        VersionBean v = new VersionBean();
        v.setMac(MAC);
        v.setVersion(1.25f);
        assertTrue(VersionDao.getInstance().saveVersion(v));
        assertEquals(1.25f, VersionDao.getInstance().findByMac(MAC).getVersion(), 1e-6f);

        RecordDao.getInstance().saveAll(Arrays.asList(new DayItemStatus(1, 0, "2024-03-07", MAC),
                new DayItemStatus(0, 1, "2024-03-07", OTHER), new DayItemStatus(0, 0, "2024-04-01", MAC)));
        // The April row falls outside the month of March 9, leaving one day key; OTHER's March 7
        // row has the same date.
        HashMap<String, List<DayItemStatus>> map = RecordDao.getInstance().queryMonthMap(Arrays.asList(MAC), march(9, 0));
        assertEquals(1, map.size());
        // MAC's row, with temperature status 1, is the first entry under that day.
        assertEquals(1, map.get("2024-03-07").get(0).getBatteryTempStatus());

        UploadHistoryDao.getInstance().saveAll(Arrays.asList(new UploadHistory("2024-03-07", false, MAC),
                new UploadHistory("2024-03-08", true, MAC)));
        // Only the entry built with false is pending.
        List<UploadHistory> pending = UploadHistoryDao.getInstance().queryPending();
        assertEquals(1, pending.size());
        assertEquals("2024-03-07", pending.get(0).getRecordDate());

        TripPointBean start = new TripPointBean();
        start.setMac(MAC);
        start.setMark(1);
        start.setTime(march(6, 8));
        TripPointDao.getInstance().saveTripPoint(start);
        // With a start mark (1) latest, the lookup gives that mark's time.
        assertEquals(march(6, 8), TripPointDao.getInstance().findLatestMarkTime(MAC));
        TripPointBean stop = new TripPointBean();
        stop.setMac(MAC);
        stop.setMark(2);
        stop.setTime(march(6, 9));
        TripPointDao.getInstance().saveTripPoint(stop);
        // The latest mark is a stop: no trip is open.
        assertEquals(-1, TripPointDao.getInstance().findLatestMarkTime(MAC));
    }

    @Test
    public void theDatabaseStaysOpenWhileAnotherHolderHasIt() {
        DbManager manager = DbManager.getInstance();
        manager.getDb();
        // init is called while the handle is already open; one closeDb afterwards must still leave
        // the database open and writable.
        manager.init(RuntimeEnvironment.getApplication());
        manager.closeDb();
        assertTrue(manager.getDb().isOpen());
        // Even an empty VersionBean saves, which shows the handle still works.
        assertTrue(VersionDao.getInstance().saveVersion(new VersionBean()));
    }

    @Test
    public void versionOneDatabaseUpgradesToTheTablesTheDaosRead() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // The file is deleted first; the table below is then built by hand in the version-1
        // layout, with start_time_cn holding yyyy-MM and no year column.
        app.deleteDatabase("BM6.db");
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("BM6.db"), null);
        old.execSQL("CREATE TABLE trip_table(id integer PRIMARY KEY autoincrement, mac TEXT, start_time_cn TEXT,"
                + " startTime TEXT, stallTime TEXT, upLoadStatus TEXT, constraint ids unique (mac,startTime))");
        old.execSQL("INSERT INTO trip_table(mac, start_time_cn, startTime, stallTime, upLoadStatus) VALUES('m', '2022-05', '1', '2', '1')");
        old.setVersion(1);
        old.close();

        // Opening through DBHelper upgrades the version-1 file.
        SQLiteDatabase db = new DBHelper(app).getWritableDatabase();
        try (Cursor c = db.rawQuery("select start_time_cn_yyyy from trip_table", null)) {
            assertTrue(c.moveToFirst());
            // The new year column is filled from start_time_cn: "2022-05" gives "2022".
            assertEquals("2022", c.getString(0));
        }
        // Preparing a query that names a missing table or column throws, so these two queries show
        // the upgrade created Record_Table and Trip_Point_Table with the columns the DAOs read.
        db.rawQuery("select mac, yyyyMMdd, yyyyMM, batteryTempStatus, batteryVolStatus from Record_Table", null).close();
        db.rawQuery("select mac, mark, time, rapidAcce, rapidDece from Trip_Point_Table", null).close();
        db.close();
    }
}
