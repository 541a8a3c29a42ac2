/*
 * Tracks, per device mac and record date, whether that history has been uploaded, in the
 * HistoryUpload table. toContentValues writes the status as a boolean and fromCursor reads it
 * back. queryPending returns the entries whose flag is 0, and save and saveAll write one entry, or
 * a transactional batch, with replace.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dc.bm6_intact.mvp.model.UploadHistory;

import java.util.ArrayList;
import java.util.List;

import com.dc.bm6_intact.db.DbManager;
import app.util.FileLogger;

public class UploadHistoryDao {
    public static class UploadHistoryDaoHolder {
        public static UploadHistoryDao instance = new UploadHistoryDao();

        public static UploadHistoryDao getInstance() {
            return instance;
        }
    }

    public static UploadHistoryDao getInstance() {
        return UploadHistoryDao.UploadHistoryDaoHolder.getInstance();
    }

    //从数据库中找数据并组装
    public final UploadHistory fromCursor(Cursor cursor) {
        // status is read as text and counts as uploaded only when it equals "1"; any other text,
        // including "0", gives false.
        UploadHistory data = new UploadHistory();
        data.setMac(cursor.getString(cursor.getColumnIndexOrThrow("mac")));
        data.setRecordDate(cursor.getString(cursor.getColumnIndexOrThrow("time")));
        data.setUploadStatus(cursor.getString(cursor.getColumnIndexOrThrow("status"))
                .equalsIgnoreCase("1"));
        return data;
    }

    //将UploadHistory 数据存入数据库
    public final ContentValues toContentValues(UploadHistory item) {
        // The boolean is stored as 1 or 0, the values that fromCursor and queryPending compare
        // against.
        ContentValues values = new ContentValues();
        values.put("mac", item.getMac());
        values.put("time", item.getRecordDate());
        values.put("status", item.isUploadStatus());
        return values;
    }

    public List<UploadHistory> queryPending() {
        List<UploadHistory> list = new ArrayList<>();
        try {
            String sql = "status =?";
            // "0" selects entries whose status is false, so uploaded entries are not returned.
            String[] arg = new String[]{"0"};
            //查询未上传的记录
            Cursor cursor = DbManager.getInstance()
                    .getDb()
                    .query("HistoryUpload",
                            null,
                            sql,
                            arg,
                            null,
                            null,
                            null);
            // No ordering is given, so rows come back in whatever order SQLite yields them; an
            // exception returns what was read so far after logging.
            while (cursor != null && cursor.moveToNext()) {
                UploadHistory data = fromCursor(cursor);
                list.add(data);
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            FileLogger.logToAll("HistoryUploadDao queryAll failed:" + e.getMessage());
            return list;
        }
        return list;
    }

    public boolean deleteByMac(String mac) {
        try {
            int row = DbManager.getInstance().getDb()
                    .delete("HistoryUpload", "mac=?", new String[]{mac});
            // True only when at least one row for this mac was deleted.
            if (row > 0) {
                return true;
            }
        } catch (Exception e) {
            FileLogger.logToAll("HistoryUploadDao delete Exception:" + e.getMessage());
            return false;
        }
        return false;
    }

    /**
     * 单个插入
     */
    public void save(UploadHistory item) {
        if (item == null) {
            return;
        }
        // Failures are logged and swallowed, so the caller cannot tell whether the entry was
        // written.
        try {
            ContentValues values = toContentValues(item);
            DbManager.getInstance()
                    .getDb()
                    .replace("HistoryUpload", null, values);
        } catch (Exception e) {
            FileLogger.logToAll("HistoryUploadDao update failed:" + e.getMessage());
        }
    }

    /**
     * 批量插入
     */
    public void saveAll(List<UploadHistory> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        SQLiteDatabase db = DbManager.getInstance().getDb();
        try {
            // All replaces share one transaction; an exception from the loop skips
            // setTransactionSuccessful, so endTransaction in finally rolls back every entry of the
            // batch.
            db.beginTransaction();
            for (UploadHistory item : list) {
                ContentValues values = toContentValues(item);
                db.replace("HistoryUpload", null, values);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            FileLogger.logToAll("HistoryUploadDao insertList failed:" + e.getMessage());
        } finally {
            db.endTransaction();
        }
    }
}
