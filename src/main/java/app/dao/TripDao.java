/*
 * Stores and queries trips in trip_table, keyed by device mac, through the database handle from
 * DbManager. toContentValues turns a TravelBean into a row and adds two keys derived from the
 * start timestamp, start_time_cn and start_time_cn_yyyy. The month, year and day lookups match on
 * those keys, so they only find rows written through saveTrip. toTravelBean is the reverse mapping
 * that every TravelBean list query uses. The save, delete and lookup methods other than
 * lookUpMonthStatus catch exceptions and return an empty, false or fallback result instead of
 * throwing.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dc.bm6_intact.mvp.model.MonthItemStatus;
import com.dc.bm6_intact.mvp.model.TravelBean;

import java.util.ArrayList;
import java.util.List;

import com.dc.bm6_intact.db.DbManager;
import app.util.DateFormatter;
import app.util.FileLogger;

/**
 * 行程
 */
public class TripDao {
    public static TripDao getInstance() {
        return TripDao.TripDaoHolder.getInstance();
    }

    /**
     * 根据mac删除
     *
     * @return 返回是否删除成功
     */
    public boolean deleteByMac(String mac) {
        // Returns true only when at least one row was removed, so false covers both no matching
        // rows and a logged exception.
        try {
            SQLiteDatabase database = DbManager.getInstance().getDb();
            int delCount = database.delete("trip_table", "mac=?", new String[]{mac});
            return delCount > 0;
        } catch (Exception e) {
            FileLogger.logToAll("TripDao delete Exception:" + e.getMessage());
        }
        return false;
    }

    /**
     * The caller must already have moved the cursor onto a row. Timestamps are read as strings and
     * parsed, so a null or non-numeric value throws NumberFormatException, which the list queries
     * catch. upLoadStatus maps 1 to true and anything else to false.
     */
    public final TravelBean toTravelBean(Cursor cursor) {
        TravelBean travelBean = new TravelBean();
        travelBean.setMac(cursor.getString(cursor.getColumnIndexOrThrow("mac")));
        travelBean.setStartTimestamp(Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow("startTime"))));
        travelBean.setEndTimestamp(Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow("stallTime"))));
        travelBean.setUpLoadStatus(cursor.getInt(cursor.getColumnIndexOrThrow("upLoadStatus")) == 1);
        return travelBean;
    }

    /**
     * "3" becomes "03"; "12" or any longer string comes back unchanged.
     */
    public final String padTwoDigits(String src) {
        if (src.length() == 1) {
            return "0" + src;
        }
        return src;
    }

    /**
     * Returns one MonthItemStatus for each month of time's year that has at least one trip for the
     * mac, in order January to December. Months without trips are skipped, so the list may be
     * empty. It runs twelve separate queries and only checks whether a first row exists.
     */
    public List<MonthItemStatus> lookUpMonthStatus(String mac, long time) {
        List<MonthItemStatus> statuses = new ArrayList<>();
        String date = DateFormatter.formatYear(time);
        for (int i = 1; i <= 12; i++) {
            // Builds keys like year + "-03"; they match only if start_time_cn was written in the
            // same year-dash-month form by toContentValues.
            String formatDate = date + "-" + padTwoDigits(String.valueOf(i));
            SQLiteDatabase db = DbManager.getInstance().getDb();
            String sql = "select * from trip_table where mac =? and start_time_cn=?";
            String[] selectionArgs = new String[]{mac, formatDate};
            Cursor cursor = db.rawQuery(sql, selectionArgs);
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    statuses.add(new MonthItemStatus(formatDate, date));
                }
                cursor.close();
            }

        }

        return statuses;
    }

    /**
     * Both derived keys come from the start timestamp only, so a trip is filed under the month and
     * year it started in, even if it ends later.
     */
    public final ContentValues toContentValues(TravelBean travelBean) {
        ContentValues cv = new ContentValues();
        cv.put("mac", travelBean.getMac());
        cv.put("start_time_cn", DateFormatter.formatYearMonthNumeric(travelBean.getStartTimestamp()));
        cv.put("start_time_cn_yyyy", DateFormatter.formatYearDigits(travelBean.getStartTimestamp()));
        cv.put("startTime", travelBean.getStartTimestamp());
        cv.put("stallTime", travelBean.getEndTimestamp());
        // The boolean is stored as a 1/0 flag, which toTravelBean reads back with == 1 and
        // lookUpNotUploaded selects with "0".
        cv.put("upLoadStatus", travelBean.isUpLoadStatus());
        return cv;
    }

    /**
     * @param startTime 行程开始时间
     */
    public List<TravelBean> lookUpAllByDay(String mac, long startTime) {
        // Gives null for a missing mac or a zero start time, unlike the empty list returned when
        // nothing matches or the query fails.
        if (mac == null || startTime == 0) {
            return null;
        }
        // The filter is the start_time_cn key, so every trip for the mac whose key matches the one
        // formatted from startTime is returned, newest start first.
        String startTime_cn = DateFormatter.formatYearMonthNumeric(startTime);
        String selection = "mac = ? and start_time_cn = ?";
        String[] selectionArgs = new String[]{mac, startTime_cn};
        //根据开始时间降序:从后面的时间到前面的时间点进行查出
        String orderBy = "startTime DESC";
        List<TravelBean> travels = new ArrayList<>();
        // Try-with-resources closes the cursor. Errors, including parse failures in toTravelBean,
        // are only printed, and the trips read before the failure are still returned.
        try (Cursor cursor = DbManager.getInstance().getDb()
                .query("trip_table", null, selection, selectionArgs, null, null, orderBy)) {
            while (cursor != null && cursor.moveToNext()) {
                travels.add(toTravelBean(cursor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return travels;
    }

    /**
     * 根据原始的特定的年查询数据库,并按照时间的先后顺序进行排序
     *
     * @param mac  Mac地址
     * @param time 传入特定的时间,目的是获取该年的所有记录
     * @return 返回降序的数据集合
     */
    public List<TravelBean> lookUpAllByYear(String mac, String time) {
        // time must be in the form toContentValues wrote to start_time_cn_yyyy; any other form
        // matches nothing and gives an empty list.
        List<TravelBean> travels = new ArrayList<>();
        try (Cursor cursor = DbManager.getInstance().getDb().query(
                     "trip_table",
                     null,
                     "mac=? and start_time_cn_yyyy=?",
                     new String[]{mac, time},
                     null,
                     null,
                     "startTime DESC")//根据开始时间降序:从后面的时间到前面的时间点进行查出
        ) {
            while (cursor != null && cursor.moveToNext()) {
                TravelBean trip = toTravelBean(cursor);
                travels.add(trip);
            }
        } catch (Exception e) {
            FileLogger.logToAll("TripDao lookUpAllByYYYY(String mac, String time) Exception:" + e.getMessage());
        }

        return travels;
    }

    /**
     * 根据原始的特定的年月查询数据库,并按照时间的先后顺序进行排序
     *
     * @param mac  Mac地址
     * @param time 传入特定的时间,目的是获取该月的所有记录
     * @return 返回降序的数据集合
     */
    public List<TravelBean> lookUpAllByYearMonth(String mac, String time) {
        // time must equal a start_time_cn value as written by toContentValues, otherwise the list
        // is empty.
        List<TravelBean> travels = new ArrayList<>();
        try (Cursor cursor = DbManager.getInstance().getDb().query(
                     "trip_table",
                     null,
                     "mac=? and start_time_cn=?",
                     new String[]{mac, time},
                     null,
                     null,
                     "startTime DESC")//根据开始时间降序:从后面的时间到前面的时间点进行查出
        ) {
            while (cursor != null && cursor.moveToNext()) {
                TravelBean trip = toTravelBean(cursor);
                travels.add(trip);
            }
        } catch (Exception e) {
            FileLogger.logToAll("TripDao lookUpAllByYYYYMM(String mac, String time) Exception:" + e.getMessage());
        }

        return travels;
    }

    /**
     * 查询未上传成功的行程
     *
     * @return 所有没有上传成功的行程数据的集合
     */
    public List<TravelBean> lookUpNotUploaded() {
        // Covers trips of every mac whose flag is 0, in whatever order the database returns them.
        List<TravelBean> travels = new ArrayList<>();
        try {
            SQLiteDatabase database = DbManager.getInstance().getDb();
            Cursor cursor = database.query("trip_table", null, "upLoadStatus=?", new String[]{"0"}, null, null, null);
            // The inner finally closes the cursor even when toTravelBean throws; the outer catch
            // then logs, and the trips collected so far are returned.
            try {
                while (cursor != null && cursor.moveToNext()) {
                    TravelBean trip = toTravelBean(cursor);
                    travels.add(trip);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            FileLogger.logToAll("TripDao lookUpAll Exception:" + e.getMessage());
        }
        return travels;
    }

    /**
     * Looks for a trip of the same mac that started within two minutes either side of startTime.
     * If several match, it returns the startTime of the latest one. With no match or on error it
     * returns startTime unchanged. For example, with startTime 1,000,000 the search runs from
     * 880,000 to 1,120,000.
     */
    public long findStartTimeNear(String mac, long startTime) {
        int interval = 1000 * 60 * 2;//两分钟之内
        try {
            SQLiteDatabase database = DbManager.getInstance().getDb();
            Cursor cursor = database.query(
                    "trip_table",
                    null,
                    "mac =? and startTime <=? and startTime >=?",
                    new String[]{mac, startTime + interval + "", startTime - interval + ""},
                    null,
                    null,
                    "startTime DESC");
            if (cursor != null) {
                try {
                    if (cursor.moveToNext()) {
                        long exist = Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow("startTime")));
                        return exist;
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            FileLogger.logToAll("TripDao queryExistStartTimeAndReturnStartTime Exception:" + e.getMessage());
        }
        return startTime;
    }

    /**
     * Uses the same window as findStartTimeNear, but on stallTime. The value returned is the
     * startTime column of the matching row with the latest start. With no match or on error, the
     * stallTime argument itself comes back.
     */
    public long findStallTimeNear(String mac, long stallTime) {
        int interval = 1000 * 60 * 2;//两分钟之内
        try {
            SQLiteDatabase database = DbManager.getInstance().getDb();
            Cursor cursor = database.query(
                    "trip_table",
                    null,
                    "mac =? and stallTime <=? and stallTime >=?",
                    new String[]{mac, stallTime + interval + "", stallTime - interval + ""},
                    null,
                    null,
                    "startTime DESC");
            if (cursor != null) {
                try {
                    if (cursor.moveToNext()) {
                        long exist = Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow("startTime")));
                        return exist;
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            FileLogger.logToAll("TripDao queryExistStartTimeAndReturnStartTimeMerge Exception:" + e.getMessage());
        }
        return stallTime;
    }

    /**
     * 判断传入的时间是否被某一次行程包含
     *
     * @param time 传入的时间
     * @return 是否被包含
     */
    public boolean isIncluded(String mac, long time) {
        // True when some trip of the mac started strictly before time and stopped at or after it.
        // A time equal to a trip's start does not count, while one equal to its stall time does.
        try {
            SQLiteDatabase database = DbManager.getInstance().getDb();
            Cursor cursor = database.query(
                    "trip_table",
                    null,
                    "mac =? and startTime <? and stallTime >=?",
                    new String[]{mac, time + "", time + ""},
                    null,
                    null,
                    null);
            if (cursor != null) {
                try {
                    if (cursor.moveToNext()) {
                        return true;
                    }
                } finally {
                    cursor.close();
                }
            }

        } catch (Exception e) {
            FileLogger.logToAll("TripDao queryIncluded Exception:" + e.getMessage());
        }
        return false;
    }

    /**
     * replace inserts the row, or replaces the existing row if it clashes with a unique constraint
     * on trip_table. The method returns true unless the row id is -1 or an exception was logged.
     */
    public boolean saveTrip(TravelBean trip) {
        if (trip == null) {
            return false;
        }
        try {
            SQLiteDatabase database = DbManager.getInstance().getDb();
            long replace = database.replace("trip_table", null, toContentValues(trip));
            if (replace != -1) {
                return true;
            }
        } catch (Exception e) {
            FileLogger.logToAll("TripDao replace Exception:" + e.getMessage());
        }
        return false;
    }

    /**
     * The JVM initializes this holder class, and so the shared instance, once, on the first
     * getInstance call.
     */
    public static class TripDaoHolder {
        public static TripDao instance = new TripDao();

        public static TripDao getInstance() {
            return instance;
        }
    }
}
