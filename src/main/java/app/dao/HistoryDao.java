/*
 * Reads and writes battery history readings in the History table, keyed by device mac, through the
 * database DbManager provides. fromCursor and toContentValues convert between rows and
 * HistoryBean, and the day string stored with each row is what queryByDay filters on. queryByMonth
 * calls queryByDay once per calendar day. queryByTimeSlots spreads queryByTime's results over a
 * fixed two-minute grid, and saveAll writes a batch in one transaction.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dc.bm6_intact.mvp.model.HistoryBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import com.dc.bm6_intact.db.DbManager;
import app.util.DateFormatter;
import app.util.FileLogger;

public class HistoryDao {

    /**
     * The instance is built when this holder class is first initialized, which the JVM does once,
     * so every getInstance call shares one HistoryDao.
     */
    public static class HistoryDaoHolder {
        public static HistoryDao instance = new HistoryDao();

        public static HistoryDao getInstance() {
            return instance;
        }
    }

    public static HistoryDao getInstance() {
        return HistoryDaoHolder.getInstance();
    }

    //从数据库中找数据并组装
    public final HistoryBean fromCursor(Cursor cursor) {
        // Each column is read as text and parsed, so a non-numeric value throws
        // NumberFormatException; queryByDay and queryByTime catch it and return the rows gathered
        // so far.
        HistoryBean data = new HistoryBean();
        data.setMac(cursor.getString(cursor.getColumnIndexOrThrow("mac")));
        data.setTemp(Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("temperature"))));
        data.setVolt(Float.parseFloat(cursor.getString(cursor.getColumnIndexOrThrow("vol"))));
        data.setPower(Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("soc"))));
        data.setTime(Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow("timeline"))));
        return data;
    }

    //将HistoryBean 数据存入数据库
    public final ContentValues toContentValues(HistoryBean data) {
        // Voltage is stored as its String.valueOf text; the day and month strings come from the
        // bean and are what the day filter later matches.
        ContentValues values = new ContentValues();
        values.put("mac", data.getMac());
        values.put("temperature", data.getTemp());
        values.put("vol", String.valueOf(data.getVolt()));
        values.put("soc", data.getPower());
        values.put("timeline", data.getTime());
        values.put("yyyyMMdd", data.getyyyyMMddString());
        values.put("yyyyMM", data.getyyyyMMString());
        return values;
    }

    public boolean deleteByMac(String mac) {
        try {
            int row = DbManager.getInstance().getDb()
                    .delete("History", "mac=?", new String[]{mac});
            if (row > 0) {
                return true;
            }
        } catch (Exception e) {
            FileLogger.logToAll("HistoryDao delete Exception:" + e.getMessage());
            return false;
        }
        return false;
    }

    //查询该设备最新一条记录的时间
    public long getLatestTime(String mac) {
        // A null mac returns 0 without querying, the same value returned when no row comes back.
        if (mac == null) {
            return 0;
        }
        long latestTime = 0;
        // The cast makes MAX compare numerically, so 10000 beats 9999 even if both are stored as
        // text, where text order would pick "9999".
        String sql = "SELECT max (CAST(timeline AS LONG)) AS timeline" +
                " FROM History WHERE mac =?";
        Cursor cursor = DbManager.getInstance().getDb().rawQuery(sql,new String[]{mac});
        if (cursor != null && cursor.moveToFirst()) {
            latestTime = cursor.getLong(cursor.getColumnIndexOrThrow("timeline"));
            cursor.close();
        }
        return latestTime;
    }

    /**
     * Matches the stored yyyyMMdd string exactly, so time must be in the form toContentValues
     * saved; rows come back oldest first.
     */
    public List<HistoryBean> queryByDay(String mac, String time) {
        List<HistoryBean> list = new ArrayList<>();
        try {
            String sql = "mac =? and yyyyMMdd =?";
            String[] arg = new String[]{mac, time};
            //查询天
            Cursor cursor = null;
            cursor = DbManager.getInstance().getDb().query("History", null, sql, arg,
                    null, null, "timeline ASC");
            while (cursor != null && cursor.moveToNext()) {
                HistoryBean data = fromCursor(cursor);
                list.add(data);
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            FileLogger.logToAll("HistoryDao queryByDay failed" + e.getMessage());
        }
        return list;
    }

    /**
     * Empty days are left out, so list position is not the day number: readings on days 3 and 17
     * of a 30-day month give two lists after 30 queries. Stepping the day field keeps the
     * time-of-day of time.
     */
    public List<List<HistoryBean>> queryByMonth(String mac, long time) {
        List<List<HistoryBean>> month = new ArrayList<>();
        //查询月
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(time);
        for (int i = 1; i <= mCalendar.getActualMaximum(Calendar.DATE); i++) {
            //查询单条天
            mCalendar.set(Calendar.DATE, i);
            String date = DateFormatter.formatIsoDate(mCalendar.getTimeInMillis());
            List<HistoryBean> day = queryByDay(mac, date);
            if (day.size() != 0) {
                month.add(day);
            }
        }
        return month;
    }

    /**
     * 查询时间段内的数据
     */
    public final List<HistoryBean> queryByTime(String mac, long start, long stop) {
        List<HistoryBean> list = new ArrayList<>();
        try {
            // Both bounds are inclusive and passed as decimal text.
            String sql = "mac =? and timeline >=? and timeline <=?";
            String[] arg = new String[]{mac, start + "", stop + ""};
            //查询时间段
            Cursor cursor = DbManager.getInstance()
                    .getDb()
                    .query("History",
                            null,
                            sql,
                            arg,
                            null,
                            null,
                            "timeline ASC");
            while (cursor != null && cursor.moveToNext()) {
                HistoryBean data = fromCursor(cursor);
                list.add(data);
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            FileLogger.logToAll("HistoryDao queryByTime failed" + e.getMessage());
            return list;
        }
        return list;
    }

    public List<HistoryBean> queryByTimeSlots(String mac, long start, long end, int searchCount) {
        List<HistoryBean> slotList = new ArrayList<>();
        //每两分钟一个槽位，每天720个，先用空数据占位
        int totalSlots = searchCount * 720;
        for (int i = 0; i < totalSlots; i++) {
            slotList.add(new HistoryBean(-1001.0F, -1001, -1001));
        }
        try {
            List<HistoryBean> historyList = queryByTime(mac, start, end);
            if (historyList.size() > 0) {
                for (HistoryBean item : historyList) {
                    // The offset from start in whole two-minute steps: a reading 5 minutes in
                    // gives 300000 / 1000 / 60 / 2 = 2. Readings arrive oldest first, so the
                    // latest one in a slot wins. Negative offsets are skipped; an index of
                    // totalSlots or more throws, and the catch logs it.
                    int index = (int) ((item.getTime() - start) / 1000L / 60L / 2L);
                    if (index < 0) {
                        continue;
                    }
                    slotList.set(index, item);
                }
            }
        } catch (Exception e) {
            FileLogger.logToAll("HistoryDao queryByDay failed" + e.getMessage());
        }
        return slotList;
    }

    /**
     * 批量插入数据
     */
    public void saveAll(List<HistoryBean> data) {
        if (data == null || data.size() == 0) {
            return;
        }

        long startTime = System.currentTimeMillis();
        FileLogger.logToAll("TimeDao", "历史数据存储事务开始：" + DateFormatter.formatDateTimeSeconds(startTime));
        SQLiteDatabase db = DbManager.getInstance().getDb();
        try {
            // replace swaps out any row that clashes on a unique key. An exception escaping the
            // loop skips setTransactionSuccessful, so endTransaction rolls back the whole batch.
            db.beginTransaction();
            for (HistoryBean item : data) {
                db.replace("History", null, toContentValues(item));
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            FileLogger.logToAll("HistoryDao replaceAll failed:" + e.getMessage());
        } finally {
            // Runs in finally, so the transaction always ends and the timing is logged even on
            // failure; 1530 ms logs as 1.53s.
            db.endTransaction();

            long endTime = System.currentTimeMillis();
            FileLogger.logToAll("TimeDao", "历史数据存储事务结束：" + DateFormatter.formatDateTimeSeconds(endTime));
            FileLogger.logToAll("TimeDao", String.format(Locale.ENGLISH, "历史数据存本次耗时：%ss",(float) (endTime - startTime) / 1000));
        }
    }
}
