/*
 * Stores and reads trip records in "trip_table", using the database that DbManager hands out; each
 * row holds a device mac, a start time, an end time ("stallTime") and an upload flag. Every write
 * goes through getValues, which also stores month and year strings derived from the start time.
 * lookUpAllByYYYYMM, lookUpAll and getMonthRecord use the month string to filter, and
 * lookUpAllByYYYY uses the year string. Reads turn cursor rows back into TravelBean objects
 * through getBean. Two start-time helpers look for trips within two minutes of a new trip: one
 * deletes a near-duplicate and the other returns an older start time to merge into. Most methods
 * catch and log exceptions, then return false, null, a partial list or the given time instead of
 * throwing.
 */
package com.dc.bm6_intact.db.dao;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.blankj.utilcode.util.LogUtils;
import com.dc.bm6_intact.db.DbManager;
import com.dc.bm6_intact.mvp.model.MonthItemStatus;
import com.dc.bm6_intact.mvp.model.TravelBean;
import com.dc.bm6_intact.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TripDao {

    /**
     * Holder idiom: JVM class initialisation creates the single TripDao lazily on the first
     * getInstance call, and only once.
     */
    private static class DaoHolder {
        private static TripDao dao = new TripDao();
    }

    public static TripDao getInstance() {
        return DaoHolder.dao;
    }

    /**
     * replace数据至行程表
     *
     * @param bean 行程数据
     * @return true插入成功，false插入失败
     */
    public boolean replace(TravelBean bean) {
        // SQLiteDatabase.replace returns the new row id, or -1 on failure. A thrown exception is
        // logged and also gives false.
        if (bean == null) {
            return false;
        }
        try {
            return DbManager.getInstance().getDb().replace("trip_table", null, getValues(bean)) != -1;
        } catch (Exception e) {
            LogUtils.e("TripDao replace Exception:" + e.getMessage());
        }
        return false;
    }

    /**
     * replace至行程表
     *
     * @param list 行程数据集合
     */
    public void replace(List<TravelBean> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        try {
            DbManager.getInstance().getDb().beginTransaction();
            // replace(bean) catches its own exceptions and only returns false, so a failed row
            // neither stops the loop nor prevents the batch from being marked successful.
            for (TravelBean bean : list) {
                this.replace(bean);
            }
            DbManager.getInstance().getDb().setTransactionSuccessful();
            DbManager.getInstance().getDb().endTransaction();
        } catch (Exception e) {
            LogUtils.e("TripDao replace(List<TripTypeBean> list) Exception:" + e.getMessage());
        }
    }

    /**
     * 按月读取行程表
     *
     * @param mac  设备地址
     * @param time 时间（如：2021-04）
     */
    public List<TravelBean> lookUpAllByYYYYMM(String mac, String time) {
        List<TravelBean> list = new ArrayList<>();
        // Matches the month string that getValues stored at write time, so time must use the same
        // format that TimeUtils.getyyyyMMTimeForCN produces. Results come newest first. If an
        // exception occurs, the rows read so far are returned.
        try (Cursor cursor = DbManager.getInstance().getDb().query("trip_table", null, "mac=? and start_time_cn=?", new String[]{mac, time}, null, null, "startTime DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                list.add(getBean(cursor));
            }
        } catch (Exception e) {
            LogUtils.e("TripDao lookUpAllByYYYYMM(String mac, String time) Exception:" + e.getMessage());
        }
        return list;
    }

    /**
     * 按年读取行程表
     *
     * @param mac  设备地址
     * @param time 时间（年）
     */
    public List<TravelBean> lookUpAllByYYYY(String mac, String time) {
        List<TravelBean> list = new ArrayList<>();
        // Same as the month lookup, but matches the year string that getValues stored from
        // TimeUtils.getyyyyTimeForCN.
        try (Cursor cursor = DbManager.getInstance().getDb().query("trip_table", null, "mac=? and start_time_cn_yyyy=?", new String[]{mac, time}, null, null, "startTime DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                list.add(getBean(cursor));
            }
        } catch (Exception e) {
            LogUtils.e("TripDao lookUpAllByYYYY(String mac, String time) Exception:" + e.getMessage());
        }
        return list;
    }

    /**
     * 新开启行程时，查找开始时间前后2分钟内已有的行程并将其删除
     *
     * @param mac       设备地址
     * @param startTime 开始时间
     * @return 传入的开始时间
     */
    public long queryExistStartTimeAndReturnStartTime(String mac, long startTime) {
        // The window is inclusive on both sides. For example, startTime 1,000,000 gives 880,000 to
        // 1,120,000 ms. Because of the DESC order, only the latest-starting match is deleted,
        // again selected by its exact startTime. Any other rows in the window stay.
        try (Cursor cursor = DbManager.getInstance().getDb().query("trip_table", null, "mac =? and startTime <=? and startTime >=?", new String[]{mac, startTime + 2 * 60000 + "", startTime - 2 * 60000 + ""}, null, null, "startTime DESC")) {
            if (cursor != null && cursor.moveToNext()) {
                long existStartTime = Long.parseLong(cursor.getString(cursor.getColumnIndex("startTime")));
                DbManager.getInstance().getDb().delete("trip_table", "mac=? and startTime=?", new String[]{mac, existStartTime + ""});
            }
        } catch (Exception e) {
            LogUtils.e("TripDao queryExistStartTimeAndReturnStartTime Exception:" + e.getMessage());
        }
        // The given start time is returned unchanged, whether or not a row was deleted or an
        // exception occurred.
        return startTime;
    }

    /**
     * 新开启行程时，根据时间判断是否存在已有startTime 并返回（用于合并行程），当前逻辑：识别到新行程开始时间 前后2分钟内 存在结束时间就进行合并
     *
     * @param mac     设备地址
     * @param newTime 新开启行程时间
     * @return 可合并行程的开始时间，不合并则返回newTime
     */
    public long queryExistStartTimeAndReturnStartTimeMerge(String mac, long newTime) {
        // Unlike the method above, this one matches on the end time (stallTime). For example,
        // newTime 600,000 accepts trips ending between 480,000 and 720,000. A trip that ended at
        // 500,000 makes the method return that trip's startTime, so the caller continues it
        // instead of starting a new one.
        try (Cursor cursor = DbManager.getInstance().getDb().query("trip_table", null, "mac =? and stallTime <=? and stallTime >=?", new String[]{mac, newTime + 2 * 60000 + "", newTime - 2 * 60000 + ""}, null, null, "startTime DESC")) {
            if (cursor != null && cursor.moveToNext()) {
                return Long.parseLong(cursor.getString(cursor.getColumnIndex("startTime")));
            }
        } catch (Exception e) {
            LogUtils.e("TripDao queryExistStartTimeAndReturnStartTimeMerge Exception:" + e.getMessage());
        }
        return newTime;
    }

    /**
     * 根据时间判断是否存在于行程中
     *
     * @param mac       设备地址
     * @param timestamp 时间
     * @return true包含，false不包含
     */
    public boolean queryIncluded(String mac, long timestamp) {
        // Both bounds are inclusive, so a timestamp equal to a trip's start or end counts as
        // included.
        try (Cursor cursor = DbManager.getInstance().getDb().query("trip_table", null, "mac =? and startTime <=? and stallTime >=?", new String[]{mac, timestamp + "", timestamp + ""}, null, null, null)) {
            if (cursor != null && cursor.moveToNext()) {
                return true;
            }
        } catch (Exception e) {
            LogUtils.e("TripDao queryIncluded Exception:" + e.getMessage());
        }
        return false;
    }

    /**
     * 按月读取行程表
     *
     * @param mac       设备地址
     * @param timestamp 时间戳
     */
    public List<TravelBean> lookUpAll(String mac, long timestamp) {
        // Returns null rather than an empty list for a null mac or a zero timestamp. The month
        // string is derived the same way getValues derives it, so the method finds trips that
        // start in the same month as timestamp.
        if (mac == null || timestamp == 0) {
            return null;
        }
        String time = TimeUtils.getyyyyMMTimeForCN(timestamp);
        String[] arg = {mac, time};
        List<TravelBean> list = new ArrayList<>();
        try (Cursor cursor = DbManager.getInstance().getDb().query("trip_table", null, "mac = ? and start_time_cn = ?", arg, null, null, "startTime DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                list.add(getBean(cursor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 读取未上传的行程表
     *
     * @return List<TravelBean>
     */
    public List<TravelBean> lookUpAllNoUpload() {
        List<TravelBean> list = new ArrayList<>();
        // getValues writes the boolean upload flag, and getBean reads 1 back as true, so "0"
        // selects trips not yet uploaded. No order is applied.
        try (Cursor cursor = DbManager.getInstance().getDb().query("trip_table", null, "upLoadStatus=?", new String[]{"0"}, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                list.add(getBean(cursor));
            }
        } catch (Exception e) {
            LogUtils.e("TripDao lookUpAll Exception:" + e.getMessage());
        }
        return list;
    }

    /**
     * 根据行程开始时间读取行程
     *
     * @return 行程数据，未找到返回null
     */
    public TravelBean queryByMacAndStartTime(String mac, String startTime) {
        // Only the first matching row is returned. startTime is compared as the string the caller
        // passes in.
        try (Cursor cursor = DbManager.getInstance().getDb().query("trip_table", null, "mac=? and startTime=?", new String[]{mac, startTime}, null, null, null)) {
            if (cursor != null && cursor.moveToNext()) {
                return getBean(cursor);
            }
        } catch (Exception e) {
            LogUtils.e("TripDao queryByMacAndStartTime Exception:" + e.getMessage());
        }
        return null;
    }

    /**
     * 将bean类转化成ContentValues
     *
     * @param value 行程数据
     * @return ContentValues数据
     */
    private ContentValues getValues(TravelBean value) {
        ContentValues values = new ContentValues();
        values.put("mac", value.getMac());
        // These derived strings are stored next to the raw timestamp so that month and year
        // queries can use plain equality instead of range arithmetic.
        values.put("start_time_cn", TimeUtils.getyyyyMMTimeForCN(value.getStartTimestamp()));
        values.put("start_time_cn_yyyy", TimeUtils.getyyyyTimeForCN(value.getStartTimestamp()));
        values.put("startTime", value.getStartTimestamp());
        // The bean's end timestamp is kept in the stallTime column, which queryIncluded and the
        // merge lookup read.
        values.put("stallTime", value.getEndTimestamp());
        values.put("upLoadStatus", value.isUpLoadStatus());
        return values;
    }

    /**
     * replace数据至行程表
     *
     * @param list 行程数据
     */
    public void replaceAll(List<TravelBean> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        // Unlike replace(List), this method checks each result, counting any id >= 0 as success.
        // It stops at the first failure and leaves the transaction unmarked, so endTransaction
        // rolls back every row of the batch.
        long startTime = System.currentTimeMillis();
        LogUtils.e("TimeDao", "行程数据存储事务开始：" + TimeUtils.getyyyyMMddHHmmssTime(startTime));
        SQLiteDatabase db = DbManager.getInstance().getDb();

        //默认直接提交数据
        boolean isReplaced = true;
        db.beginTransaction();
        try {
            for (TravelBean bean : list) {
                isReplaced = DbManager.getInstance().getDb().replace("trip_table", null, getValues(bean)) >= 0;
                if (!isReplaced) {
                    break;
                }
            }
            //只要有一个替换失败了，就全部回退
            if (isReplaced) {
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        } finally {
            // Runs in finally, so the transaction is always closed. It commits only if it was
            // marked successful.
            db.endTransaction();
            long endTime = System.currentTimeMillis();
            LogUtils.e("TimeDao", "行程数据存储事务结束：" + TimeUtils.getyyyyMMddHHmmssTime(endTime));
            // The elapsed milliseconds are divided by 1000 as a float. For example, 1500 ms is
            // logged as 1.5s.
            LogUtils.e("TimeDao", String.format(Locale.ENGLISH, "行程数据存储本次耗时：%ss", (float) (endTime - startTime) / 1000));
        }
    }

    /**
     * 将Cursor指针指向的当前数据转化为bean类
     *
     * @param cursor 指向某条数据
     * @return TravelBean数据
     */
    private TravelBean getBean(Cursor cursor) {
        TravelBean bean = new TravelBean();
        bean.setMac(cursor.getString(cursor.getColumnIndex("mac")));
        // Times are read as strings and parsed. A null or non-numeric value throws
        // NumberFormatException, which the calling query's catch handles by returning whatever it
        // has collected.
        bean.setStartTimestamp(Long.parseLong(cursor.getString(cursor.getColumnIndex("startTime"))));
        bean.setEndTimestamp(Long.parseLong(cursor.getString(cursor.getColumnIndex("stallTime"))));
        // The upload flag is true only when the stored value is exactly 1.
        bean.setUpLoadStatus(cursor.getInt(cursor.getColumnIndex("upLoadStatus")) == 1);
        return bean;
    }

    /**
     * 行程解绑时清空表
     *
     * @return true清空成功，false清空失败
     */
    public boolean deleteAll() {
        try {
            // Returns true only when at least one row was removed, so an already empty table gives
            // false.
            return DbManager.getInstance().getDb().delete("trip_table", null, null) > 0;
        } catch (Exception e) {
            LogUtils.e("TripDao deleteAll Exception:" + e.getMessage());
        }
        return false;
    }

    /**
     * 设备删除或恢复出厂设置时清空MAC相同的行程数据
     *
     * @param mac 设备的mac地址
     */
    public boolean delete(String mac) {
        try {
            // True only when at least one row with this mac existed and was removed.
            return DbManager.getInstance().getDb().delete("trip_table", "mac=?", new String[]{mac}) > 0;
        } catch (Exception e) {
            LogUtils.e("TripDao delete Exception:" + e.getMessage());
        }
        return false;
    }

    /**
     * 获取年月状态列表
     *  @param mac       设备MAC
     * @param timestamp 所查年份内的时间戳
     */
    public List<MonthItemStatus> getMonthRecord(String mac, long timestamp) {
        List<MonthItemStatus> list = new ArrayList<>();
        // Builds a "yyyy-MM" key for each month of the timestamp's year. For example, year "2021"
        // with i = 4 gives "2021-04". A MonthItemStatus is added only for months that have at
        // least one trip, so the list is in month order and holds 0 to 12 entries. Exceptions are
        // not caught here.
        String yyyy = TimeUtils.getYyyy(timestamp);
        for (int i = 1; i <= 12; i++) {
            String month = yyyy+"-"+getMonth(String.valueOf(i));
            // One query runs for each of the 12 months, and each cursor is closed after use.
            @SuppressLint("Recycle") Cursor cursor = DbManager.getInstance().getDb().rawQuery("select * from trip_table where mac =? and start_time_cn=?", new String[]{mac, month});
            if (cursor != null && cursor.moveToNext()) {
                MonthItemStatus monthItemStatus = new MonthItemStatus(month, yyyy);
                list.add(monthItemStatus);
            }
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }

    /**
     * Left-pads single-digit months, so "4" becomes "04" and "11" stays as it is, to match the
     * stored month format.
     */
    private String getMonth(String s) {
        if(s.length()==1){
            s = "0"+s;
        }
        return s;
    }
}
