/*
 * Stores and reads per-device history samples in the SQLite "History" table from DbManager, keyed
 * by mac, with a millisecond "timeline" column and precomputed day and month strings. Writes go
 * through replaceAll, which turns each bean into a row with getValues inside one transaction.
 * Reads rebuild beans with getHistoryBean, which parses every column from its string form.
 * queryByMonth calls queryByDay once per calendar day, and the public queryByTime places the
 * private range query onto a fixed grid of two-minute slots. getLatestHisTime returns the newest
 * stored timeline for a device.
 */
package com.dc.bm6_intact.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.blankj.utilcode.util.LogUtils;
import com.dc.bm6_intact.db.DbManager;
import com.dc.bm6_intact.mvp.model.HistoryBean;
import com.dc.bm6_intact.util.TimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class HistoryDao {

    /**
     * Returns the one instance held by DaoHolder; the JVM creates it when DaoHolder is first
     * initialized, which happens on the first call here.
     */
    public static HistoryDao getInstance() {
        return DaoHolder.dao;
    }

    /**
     * 获取 设备对应的最新的历史记录的时间
     *
     * @param mac 设备Mac
     * @return 历史记录的时间
     */
    public long getLatestHisTime(String mac) {
        // A null mac returns 0, the same value returned when the device has no rows, so callers
        // cannot tell the two cases apart.
        if (mac == null) {
            return 0;
        }
        String[] sel = {"timeline"};
        String selection = "mac=?";
        String[] selectionArgs = {mac};
        SQLiteDatabase db = DbManager.getInstance().getDb();
        // Sorting by timeline descending puts the newest sample first, so only the first row is
        // read; rows at 1000 and 5000 ms give 5000.
        Cursor cursor = db.query("History", sel, selection, selectionArgs, null, null, "timeline DESC");
        long time = 0;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                time = cursor.getLong(cursor.getColumnIndex("timeline"));
            }
            cursor.close();
        }

        return time;
    }

    /**
     * 存储历史记录列表
     *
     * @param historyBeanList 历史记录列表
     */
    public void replaceAll(List<HistoryBean> historyBeanList) {
        // Null or empty input returns before any transaction is opened or any timing is logged.
        if (historyBeanList == null || historyBeanList.size() == 0) {
            return;
        }
        long time1 = System.currentTimeMillis();
        LogUtils.e("TimeDao", "历史数据存储事务开始：" + TimeUtils.getyyyyMMddHHmmssTime(time1));
        SQLiteDatabase db = DbManager.getInstance().getDb();
        try {
            // One transaction covers the whole batch: an exception in the loop skips
            // setTransactionSuccessful, so endTransaction rolls back every row written so far
            // instead of committing part of the list.
            db.beginTransaction();//开始事务
            for (HistoryBean historyBean : historyBeanList) {
                // SQLite REPLACE semantics: a row that conflicts with an existing row on a unique
                // constraint overwrites it rather than failing.
                db.replace("History", null, getValues(historyBean));
            }
            db.setTransactionSuccessful();//标记事务成功
        } catch (Exception e) {
            LogUtils.e("HistoryDao replaceAll failed:" + e.getMessage());
        } finally {
            db.endTransaction();//结束事务
        }
        long time2 = System.currentTimeMillis();
        LogUtils.e("TimeDao", "历史数据存储事务结束：" + TimeUtils.getyyyyMMddHHmmssTime(time2));
        // Elapsed milliseconds are divided by 1000 for the log; a 1500 ms batch prints "1.5s".
        LogUtils.e("TimeDao", String.format(Locale.ENGLISH, "历史数据存本次耗时：%ss", (float) (time2 - time1) / 1000f));
    }

    /**
     * Maps a bean to the History columns. The day and month strings are stored so that queryByDay
     * can match a day by string equality instead of computing a time range.
     */
    private ContentValues getValues(HistoryBean historyBean) {
        ContentValues values = new ContentValues();
        values.put("mac", historyBean.getMac());
        values.put("temperature", historyBean.getTemp());
        // Voltage is stored as text; getHistoryBean turns it back into a float with
        // Float.parseFloat.
        values.put("vol", String.valueOf(historyBean.getVolt()));
        values.put("soc", historyBean.getPower());
        values.put("timeline", historyBean.getTime());
        values.put("yyyyMMdd", historyBean.getyyyyMMddString());
        values.put("yyyyMM", historyBean.getyyyyMMString());
        return values;
    }

    /**
     * 获取对应mac 在对应 日 的历史记录数据
     *
     * @param mac       Mac
     * @param yyyyMMdd String  年月日
     * @return List<HistoryBean> 对应日期的数据
     */
    public List<HistoryBean> queryByDay(String mac, String yyyyMMdd) {
        // Always returns a list, never null: it is empty when nothing matches and holds the rows
        // read so far if the query throws partway.
        List<HistoryBean> historyBeanList = new ArrayList<>();
        try {
            SQLiteDatabase db = DbManager.getInstance().getDb();
            String selection = "mac =? and yyyyMMdd =?";
            String[] selectionArgs = {mac, yyyyMMdd};
            String sortOrder = "timeline ASC";
            // The yyyyMMdd argument must use exactly the format written by
            // HistoryBean.getyyyyMMddString, because the match is plain string equality.
            Cursor cursor = db.query("History", null, selection, selectionArgs, null, null, sortOrder);
            while (cursor != null && cursor.moveToNext()) {
                HistoryBean historyBean = getHistoryBean(cursor);
                historyBeanList.add(historyBean);
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            LogUtils.e("HistoryDao queryByDay failed" + e.getMessage());
        }
        return historyBeanList;
    }

    /**
     * 获取对应mac 在对应 月 的历史记录数据
     *
     * @param mac                  Mac
     * @param currentTimeInMillsec long 日历对应的时间
     * @return List<HistoryBean> 对应月份的数据
     */
    public List<List<HistoryBean>> queryByMonth(String mac, long currentTimeInMillsec) {
        // Each element holds one day's samples in day order. Days without data are left out, so an
        // element's index is not its day of the month.
        List<List<HistoryBean>> historyBeanList = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentTimeInMillsec);
        // The loop runs once per day of the given month; for a 28-day February it queries days 1
        // through 28.
        int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 1; i <= maxDays; i++) {
            // Only the day changes while the time of day stays the same. The date string from
            // TimeUtils must match the stored yyyyMMdd format for queryByDay to find rows.
            calendar.set(Calendar.DAY_OF_MONTH, i);
            List<HistoryBean> list = queryByDay(mac, TimeUtils.getyyyyMMddTimeForCN(calendar.getTimeInMillis()));
            if (list.size() != 0) {
                historyBeanList.add(list);
            }
        }
        return historyBeanList;
    }

    /**
     * 获取对应mac 在对应 时间段 的历史记录数据
     *
     * @param mac   Mac
     * @param from: 起始时间
     * @param to : 结束时间
     * @return List<HistoryBean> 对应上面两个值在时间范围内的数据
     */
    private List<HistoryBean> queryByTime(String mac, long from, long to) {
        // Both bounds are inclusive, and results come back in ascending time order.
        List<HistoryBean> historyBeanList = new ArrayList<>();
        try {
            SQLiteDatabase db = DbManager.getInstance().getDb();
            String selection = "mac =? and timeline >=? and timeline <=?";
            String[] selectionArgs = {mac, from + "", to + ""};
            String sortOrder = "timeline ASC";
            Cursor cursor = db.query("History", null, selection, selectionArgs, null, null, sortOrder);
            while (cursor != null && cursor.moveToNext()) {
                HistoryBean historyBean = getHistoryBean(cursor);
                historyBeanList.add(historyBean);
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            LogUtils.e("HistoryDao queryByTime failed" + e.getMessage());
        }
        return historyBeanList;
    }

    /**
     * Returns exactly 720 * days slots, one for every two minutes starting at from. Slots without
     * a sample keep a placeholder bean, so each slot's position stays tied to its time.
     */
    public List<HistoryBean> queryByTime(String mac, long from, long to, int days) {
        List<HistoryBean> historyBeanList = new ArrayList<>();
        // 每天720个槽位（每2分钟一个），先用占位数据填满
        for (int i = 0; i < 720 * days; i++) {
            HistoryBean historyBean = new HistoryBean(-1001f, -1001, -1001);
            historyBeanList.add(historyBean);
        }
        try {
            List<HistoryBean> list = queryByTime(mac, from, to);
            if (list.size() > 0) {
                for (HistoryBean historyBean : list) {
                    // The slot index is the elapsed milliseconds divided by 120000; a sample
                    // 300000 ms after from lands in slot 2. Because rows are ascending, a later
                    // sample in the same slot replaces an earlier one. An index at or past 720 *
                    // days throws, the catch below takes it, and the remaining samples are not
                    // placed.
                    int position = (int) ((historyBean.getTime() - from) / (1000 * 60 * 2));
                    if (position < 0) {
                        continue;
                    }
                    historyBeanList.set(position, historyBean);
                }
            }
        } catch (Exception e) {
            LogUtils.e("HistoryDao queryByDay failed" + e.getMessage());
        }

        return historyBeanList;
    }

    /**
     * 删除所有的历史数据
     *
     * @return true:删除完成    false:删除失败
     */
    public boolean deleteAll() {
        try {
            SQLiteDatabase db = DbManager.getInstance().getDb();
            // A delete with no where clause removes every row and returns the count, so false also
            // means the table was already empty, not only that an error happened.
            int k = db.delete("History", null, null);
            if (k <= 0) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            LogUtils.e("HistoryDao deleteAll Exception:" + e.getMessage());
            return false;
        }
    }

    /**
     * 删除指定mac的历史数据
     *
     * @param mac 设备mac
     * @return true:删除完成    false:删除失败
     */
    public boolean delete(String mac) {
        try {
            SQLiteDatabase db = DbManager.getInstance().getDb();
            String whereClause = "mac=?";
            String[] conditions = {mac};
            // Returns false when the mac had no rows as well as on error.
            int k = db.delete("History", whereClause, conditions);
            if (k <= 0) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            LogUtils.e("HistoryDao delete Exception:" + e.getMessage());
            return false;
        }
    }

    /**
     * Each column is read as a string and parsed, so a non-numeric value throws
     * NumberFormatException. The calling query's catch takes it, and the query returns the beans
     * built before that row.
     */
    private HistoryBean getHistoryBean(Cursor cursor) {
        HistoryBean historyBean = new HistoryBean();
        historyBean.setMac(cursor.getString(cursor.getColumnIndex("mac")));
        historyBean.setTemp(Integer.parseInt(cursor.getString(cursor.getColumnIndex("temperature"))));
        historyBean.setVolt(Float.parseFloat(cursor.getString(cursor.getColumnIndex("vol"))));
        historyBean.setPower(Integer.parseInt(cursor.getString(cursor.getColumnIndex("soc"))));
        historyBean.setTime(Long.parseLong(cursor.getString(cursor.getColumnIndex("timeline"))));
        return historyBean;
    }

    /**
     * Holder class, initialized only on the first getInstance call, which makes creating the
     * instance lazy and thread-safe by class-initialization rules.
     */
    private static class DaoHolder {
        private static HistoryDao dao = new HistoryDao();
    }
}
