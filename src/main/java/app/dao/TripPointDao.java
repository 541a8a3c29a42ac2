/*
 * Stores and reads trip points in Trip_Point_Table; each row holds a mac, a mark, a time and two
 * rapid counters. saveTripPoint writes one row with replace, and saveAll repeats it inside one
 * transaction. findLatestMarkTime scans a mac's points newest first and returns the time of the
 * latest mark 1 that no mark 2 follows.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dc.bm6_intact.mvp.model.TripPointBean;

import java.util.List;

import com.dc.bm6_intact.db.DbManager;
import app.util.FileLogger;

/**
 * 行程
 */
public class TripPointDao {
    public static TripPointDao getInstance() {
        return TripPointDao.TripPointDaoHolder.getInstance();
    }

    /**
     * 根据mac删除
     *
     * @return 返回是否删除成功
     */
    public boolean deleteByMac(String mac) {
        try {
            SQLiteDatabase database = DbManager.getInstance().getDb();
            // False covers both no matching rows and a logged exception.
            int delCount = database.delete("Trip_Point_Table", "mac=?", new String[]{mac});
            return delCount > 0;
        } catch (Exception e) {
            FileLogger.logToAll("TripDao delete Exception:" + e.getMessage());
        }
        return false;
    }

    /**
     * The caller must already have moved the cursor onto a row.
     */
    public final TripPointBean toTripPointBean(Cursor cursor) {
        TripPointBean tripPointBean = new TripPointBean();
        tripPointBean.setMac(cursor.getString(cursor.getColumnIndexOrThrow("mac")));
        tripPointBean.setMark(cursor.getInt(cursor.getColumnIndexOrThrow("mark")));
        tripPointBean.setTime(cursor.getLong(cursor.getColumnIndexOrThrow("time")));
        tripPointBean.setRapidAcce(cursor.getInt(cursor.getColumnIndexOrThrow("rapidAcce")));
        tripPointBean.setRapidDece(cursor.getInt(cursor.getColumnIndexOrThrow("rapidDece")));
        return tripPointBean;
    }

    /**
     * 根据mac查询最近一条Mark = 1的时间
     *
     * @param mac Mac地址
     * @return 返回该时间,没有则返回-1
     */
    public long findLatestMarkTime(String mac) {
        // The scan stops at the first mark 1 or 2; other marks are skipped. For example,
        // newest-first marks 0, 1, 2 give the time of the 1, while 2, 1 give -1. No points at all
        // also gives -1. The query here is not wrapped in a catch, so database errors reach the
        // caller.
        if (TextUtils.isEmpty(mac)) {
            return -1;
        }
        long markTime = -1;
        SQLiteDatabase database = DbManager.getInstance().getDb();
        Cursor cursor = database.query("Trip_Point_Table", null, "mac=?", new String[]{mac}, null, null, "time DESC");
        if (cursor != null) {
            try {
                //按时间从新到旧,先遇到Mark = 2则返回-1,先遇到Mark = 1则返回该条数据的时间
                while (cursor.moveToNext()) {
                    TripPointBean tripPointBean = toTripPointBean(cursor);
                    if (tripPointBean.getMark() == 2) {
                        return -1;//返回一个无效的数
                    }
                    if (tripPointBean.getMark() == 1) {
                        markTime = tripPointBean.getTime();
                        return markTime;
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return markTime;
    }


    public boolean saveTripPoint(TripPointBean tripPointBean) {
        if (tripPointBean == null) {
            return false;
        }
        try {
            SQLiteDatabase database = DbManager.getInstance().getDb();
            ContentValues cv = new ContentValues();
            cv.put("mac", tripPointBean.getMac());
            cv.put("mark", tripPointBean.getMark());
            cv.put("time", tripPointBean.getTime());
            cv.put("rapidAcce", tripPointBean.getRapidAcce());
            cv.put("rapidDece", tripPointBean.getRapidDece());
            // The method returns true unless replace reports -1 or an exception is logged.
            long replace = database.replace("Trip_Point_Table", null, cv);
            if (replace != -1) {
                return true;
            }
        } catch (Exception e) {
            FileLogger.logToAll("TripPointDao replace Exception:" + e.getMessage());
        }
        return false;
    }


    public void saveAll(List<TripPointBean> tripPointBeans) {
        if (tripPointBeans == null || tripPointBeans.size() == 0) {
            return;
        }
        SQLiteDatabase db = DbManager.getInstance().getDb();
        try {
            db.beginTransaction();
            // Each saveTripPoint catches its own exceptions, and its false result is ignored here.
            // So a failing row neither stops the loop nor prevents setTransactionSuccessful, and
            // endTransaction commits whatever rows succeeded.
            for (TripPointBean tripBean : tripPointBeans) {
                saveTripPoint(tripBean);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            FileLogger.logToAll("TripPointDao replaceAll failed:" + e.getMessage());
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The JVM initializes this holder class, and so the instance, once, on first access.
     */
    public static class TripPointDaoHolder {
        public static TripPointDao instance = new TripPointDao();

        public static TripPointDao getInstance() {
            return instance;
        }
    }
}
