/*
 * Stores a float version per mac in Version_Table and reads it back. saveVersion writes it with
 * replace. findByMac parses the first row for the mac into a VersionBean, or returns null when the
 * mac is empty, no row exists or anything fails.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dc.bm6_intact.mvp.model.VersionBean;

import com.dc.bm6_intact.db.DbManager;
import app.util.FileLogger;

public class VersionDao {
    public static VersionDao getInstance() {
        return VersionDaoHolder.getInstance();
    }

    /**
     * The version is read as text and parsed with Float.parseFloat, so a null or non-numeric
     * stored value throws. The exception is logged and the method returns null, the same as when
     * no row exists.
     */
    public VersionBean findByMac(String mac) {
        if (TextUtils.isEmpty(mac)) {
            return null;
        }
        try {
            SQLiteDatabase database = DbManager.getInstance().getDb();
            Cursor cursor = database.query(
                    "Version_Table",
                    null,
                    "mac=?",
                    new String[]{mac},
                    null,
                    null,
                    null,
                    null);
            if (cursor != null) {
                try {
                    if (cursor.moveToNext()) {
                        VersionBean versionBean = new VersionBean();
                        versionBean.setMac(cursor.getString(cursor.getColumnIndexOrThrow("mac")));
                        String versionStr = cursor.getString(cursor.getColumnIndexOrThrow("version"));
                        float version = Float.parseFloat(versionStr);
                        versionBean.setVersion(version);
                        return versionBean;
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            FileLogger.logToAll("VersionDao query Exception:" + e.getMessage());
        }
        return null;
    }

    /**
     * A null bean gives false. Otherwise the result is true unless replace returns -1 or an
     * exception is logged. If Version_Table has a unique constraint on mac, an existing row for
     * that mac is replaced rather than duplicated.
     */
    public boolean saveVersion(VersionBean versionBean) {
        if (versionBean == null) {
            return false;
        }
        try {
            SQLiteDatabase database = DbManager.getInstance().getDb();
            ContentValues cv = new ContentValues();
            cv.put("mac", versionBean.getMac());
            cv.put("version", versionBean.getVersion());
            long replace = database.replace("Version_Table", null, cv);
            if (replace != -1) {
                return true;
            }
        } catch (Exception e) {
            FileLogger.logToAll("VersionDao replace Exception:" + e.getMessage());
        }
        return false;
    }

    /**
     * The JVM initializes this holder class, and so the shared instance, once, on first access.
     */
    public static class VersionDaoHolder {
        public static VersionDao instance = new VersionDao();

        public static VersionDao getInstance() {
            return instance;
        }
    }
}
