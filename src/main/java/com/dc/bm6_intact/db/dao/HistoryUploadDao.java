/*
 * Tracks per-device upload records in the "HistoryUpload" table, each holding a mac, a record date
 * string and a status flag. replace has a batch form that writes every row in one transaction and
 * a single-row form; both build rows through getValues. getUploadHistoryNotUpload selects rows
 * whose status is 0 and rebuilds them with getUploadHistory. The delete methods return true only
 * when at least one row was removed.
 */
package com.dc.bm6_intact.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.blankj.utilcode.util.LogUtils;
import com.dc.bm6_intact.db.DbManager;
import com.dc.bm6_intact.mvp.model.UploadHistory;

import java.util.ArrayList;
import java.util.List;

public class HistoryUploadDao {

    public static HistoryUploadDao getInstance() {
        return DaoHolder.dao;
    }

    /**
     * 插入上传历史记录列表
     *
     * @param uploadHistoryList 上传历史记录列表
     */
    public void replace(List<UploadHistory> uploadHistoryList) {
        // Null or empty lists return before a transaction is opened.
        if (uploadHistoryList == null) {
            return;
        }
        if (uploadHistoryList.size() == 0) {
            return;
        }
        SQLiteDatabase db = DbManager.getInstance().getDb();
        try {
            // Every row is written in one transaction; an exception skips
            // setTransactionSuccessful, so endTransaction rolls back the whole batch.
            db.beginTransaction();//开始事务
            for (UploadHistory uploadHistory : uploadHistoryList) {
                // REPLACE semantics mean a record conflicting on the table's unique constraint
                // overwrites the existing row.
                db.replace("HistoryUpload", null, getValues(uploadHistory));
            }
            db.setTransactionSuccessful();//标记事务成功
        } catch (Exception e) {
            LogUtils.e("HistoryUploadDao insertList failed:" + e.getMessage());
        } finally {
            db.endTransaction();//结束事务
        }
    }

    /**
     * 插入上传历史记录
     *
     * @param uploadHistory 上传历史记录
     */
    public void replace(UploadHistory uploadHistory) {
        if (uploadHistory==null) {
            return;
        }
        // Unlike the batch form, this writes without a transaction, and failures are only logged,
        // so the caller gets no result.
        try {
            ContentValues values = getValues(uploadHistory);
            DbManager.getInstance().getDb().replace("HistoryUpload", null, values);
        } catch (Exception e) {
            LogUtils.e("HistoryUploadDao update failed:" + e.getMessage());
        }
    }

    private ContentValues getValues(UploadHistory uploadHistory) {
        ContentValues values = new ContentValues();
        values.put("mac", uploadHistory.getMac());
        values.put("time", uploadHistory.getRecordDate());
        // Android stores a Boolean as 1 or 0. The "0" filter in getUploadHistoryNotUpload and the
        // "1" check in getUploadHistory both depend on that encoding.
        values.put("status", uploadHistory.isUploadStatus());
        return values;
    }

    /**
     *  获取未上传的上传历史记录
     * @return 未上传的上传历史记录
     */
    public List<UploadHistory> getUploadHistoryNotUpload() {
        List<UploadHistory> uploadHistoryList = new ArrayList<>();
        try {
            SQLiteDatabase db = DbManager.getInstance().getDb();
            String selection = "status =?";
            // Status 0 marks records not yet uploaded; rows come back in no set order because no
            // sort is given.
            String[] selectionArgs = {"0"};
            Cursor cursor = db.query("HistoryUpload", null, selection, selectionArgs, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                UploadHistory history = getUploadHistory(cursor);
                uploadHistoryList.add(history);
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            LogUtils.e("HistoryUploadDao queryAll failed:" + e.getMessage());
        }
        return uploadHistoryList;
    }

    private UploadHistory getUploadHistory(Cursor cursor) {
        UploadHistory uploadHistory = new UploadHistory();
        uploadHistory.setMac(cursor.getString(cursor.getColumnIndex("mac")));
        uploadHistory.setRecordDate(cursor.getString(cursor.getColumnIndex("time")));
        // Only a status reading "1" becomes true; any other value reads as false. A null status
        // throws, and the caller's catch then returns the records built so far.
        uploadHistory.setUploadStatus(cursor.getString(cursor.getColumnIndex("status")).equalsIgnoreCase("1"));
        return uploadHistory;
    }

    /**
     * 删除所有的上传历史记录
     *
     * @return true:删除完成    false:删除失败
     */
    public boolean deleteAll() {
        try {
            SQLiteDatabase db = DbManager.getInstance().getDb();
            // Also returns false when the table was already empty.
            int k = db.delete("HistoryUpload", null, null);
            if (k <= 0) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            LogUtils.e("HistoryUploadDao deleteAll Exception:" + e.getMessage());
            return false;
        }
    }

    /**
     * 删除指定mac的上传历史记录
     *
     * @param mac 设备mac
     * @return true:删除完成    false:删除失败
     */
    public boolean delete(String mac) {
        try {
            SQLiteDatabase db = DbManager.getInstance().getDb();
            String whereClause = "mac=?";
            String[] conditions = {mac};
            // Returns false both when the mac has no rows and when an error happens.
            int k = db.delete("HistoryUpload", whereClause, conditions);
            if (k <= 0) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            LogUtils.e("HistoryUploadDao delete Exception:" + e.getMessage());
            return false;
        }
    }

    /**
     * Holder class, initialized on the first getInstance call so the instance is created lazily
     * and exactly once.
     */
    private static class DaoHolder {
        private static HistoryUploadDao dao = new HistoryUploadDao();
    }
}
