/*
 * Keeps per-device trip point records in "Trip_Point_Table": a mark, a time and two counters
 * written from TripPointBean and read back through getBean. getLatestStartTime walks a device's
 * points newest first and treats mark 1 as a trip start and mark 2 as a trip end, to decide
 * whether a trip is still open and when it began. Write, delete and query methods catch and log
 * exceptions and report false or null.
 */
package com.dc.bm6_intact.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.dc.bm6_intact.db.DbManager;
import com.dc.bm6_intact.mvp.model.TripPointBean;

import java.util.List;

public class TripPointDao {

    private static class DaoHolder {
        private static TripPointDao dao = new TripPointDao();
    }

    public static TripPointDao getInstance() {
        return TripPointDao.DaoHolder.dao;
    }

    /**
     * replace至TRIP数据
     *
     * @param bean 任意数据
     */
    public boolean replace(TripPointBean bean) {
        if (null == bean) {
            return false;
        }
        try {
            ContentValues values = new ContentValues();
            values.put("mac", bean.getMac());
            values.put("mark", bean.getMark());
            values.put("time", bean.getTime());
            values.put("rapidAcce", bean.getRapidAcce());
            values.put("rapidDece", bean.getRapidDece());
            // Returns false when replace reports -1 or an exception is caught and logged.
            return DbManager.getInstance().getDb().replace("Trip_Point_Table", null, values) != -1;
        } catch (Exception e) {
            LogUtils.e("TripPointDao replace Exception:" + e.getMessage());
        }
        return false;
    }

    /**
     * replace至TRIP数据
     *
     * @param list 任意数据
     */
    public void replaceAll(List<TripPointBean> list) {
        // replace(bean) catches its own errors, so a failed row returns false and is skipped. The
        // transaction is still marked successful and committed in finally.
        if(null == list || list.size() == 0) return;

        SQLiteDatabase db = DbManager.getInstance().getDb();
        try {
            db.beginTransaction();
            for (TripPointBean bean : list) {
                this.replace(bean);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtils.e("TripPointDao replaceAll failed:" + e.getMessage());
        } finally {
            db.endTransaction();
        }
    }

    /**
     * True only when at least one row for this mac was removed.
     */
    public boolean delete(String mac) {
        try {
            return DbManager.getInstance().getDb().delete("Trip_Point_Table", "mac=?", new String[]{mac}) > 0;
        } catch (Exception e) {
            LogUtils.e("TripDao delete Exception:" + e.getMessage());
        }
        return false;
    }

    /**
     * 删除全部数据
     *
     * @return true删除成功，false删除失败
     */
    public boolean deleteAll() {
        try {
            return DbManager.getInstance().getDb().delete("Trip_Point_Table", null, null) > 0;
        } catch (Exception e) {
            LogUtils.e("TripPointDao deleteAll Exception:" + e.getMessage());
        }
        return false;
    }

    public TripPointBean query(String mac) {
        if (TextUtils.isEmpty(mac)) {
            return null;
        }
        // Returns the first matching row in whatever order the database yields, because no order
        // clause is given.
        try (Cursor cursor = DbManager.getInstance().getDb().query("Trip_Point_Table", null, "mac=?", new String[]{mac}, null, null, null, null)) {
            if (cursor != null && cursor.moveToNext()) {
                return getBean(cursor);
            }
        } catch (Exception e) {
            LogUtils.e("TripPointDao query Exception:" + e.getMessage());
        }

        return null;
    }

    private TripPointBean getBean(Cursor cursor) {
        TripPointBean bean = new TripPointBean();

        bean.setMac(cursor.getString(cursor.getColumnIndex("mac")));
        bean.setMark(cursor.getInt(cursor.getColumnIndex("mark")));
        bean.setTime(cursor.getLong(cursor.getColumnIndex("time")));
        bean.setRapidAcce(cursor.getInt(cursor.getColumnIndex("rapidAcce")));
        bean.setRapidDece(cursor.getInt(cursor.getColumnIndex("rapidDece")));

        return bean;
    }

    /**
     * 获取最近一次正常的行程开始时间
     */
    public long getLatestStartTime(String mac) {
        // -1 means no open trip: the mac is empty, there are no rows, or a mark 2 appears before
        // any mark 1. Rows with other marks are skipped. For example, newest-first marks 0, 1, 2
        // return the time of the mark-1 row, while 0, 2, 1 return -1. Exceptions from the query or
        // getBean are not caught here.
        if (TextUtils.isEmpty(mac)) {
            return -1;
        }

        long startTime = -1;
        //降序排序，由大到小排序
        Cursor cursor = DbManager.getInstance().getDb().query("Trip_Point_Table", null, "mac=?", new String[]{mac}, null, null, "time DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                TripPointBean tripPointBean = getBean(cursor);

                //遇到行程结束，则认为当前行程已结束，不必再判断行程
                if (tripPointBean.getMark() == 2) {
                    break;
                }

                //只要遇到start，则认为当前是开始了行程，取最近的一次行程开始时间
                if (tripPointBean.getMark() == 1) {
                    startTime = tripPointBean.getTime();
                    break;
                }
            }

            cursor.close();
        }

        return startTime;
    }
}
