/*
 * Stores one version number per device mac in "Version_Table" and reads it back as a VersionBean.
 * Failures are logged and become false or null.
 */
package com.dc.bm6_intact.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.dc.bm6_intact.db.DbManager;
import com.dc.bm6_intact.mvp.model.VersionBean;

public class VersionDao {

    private static class DaoHolder {
        private static VersionDao dao = new VersionDao();
    }

    public static VersionDao getInstance() {
        return DaoHolder.dao;
    }

    /**
     * replace至VERSION表
     *
     * @param bean 数据
     */
    public boolean replace(VersionBean bean) {
        if (null == bean) {
            return false;
        }
        try {
            ContentValues values = new ContentValues();
            values.put("mac", bean.getMac());
            values.put("version", bean.getVersion());
           // Returns false when replace reports -1 or an exception is caught and logged.
           return DbManager.getInstance().getDb().replace("Version_Table", null, values) != -1;
        } catch (Exception e) {
            LogUtils.e("VersionDao replace Exception:" + e.getMessage());
        }
        return false;
    }

    public VersionBean query(String mac) {
        // A null or empty mac returns null without querying.
        if (TextUtils.isEmpty(mac)) {
            return null;
        }
        try (Cursor cursor = DbManager.getInstance().getDb().query("Version_Table", null, "mac=?", new String[]{mac}, null, null, null, null)) {
            if (cursor != null && cursor.moveToNext()) {
                VersionBean bean = new VersionBean();

                bean.setMac(cursor.getString(cursor.getColumnIndex("mac")));
                // The stored version is read as a string and parsed as a float. A null or
                // non-numeric value throws, is logged, and the method returns null.
                bean.setVersion(Float.parseFloat(cursor.getString(cursor.getColumnIndex("version"))));
                return bean;
            }
        } catch (Exception e) {
            LogUtils.e("VersionDao query Exception:" + e.getMessage());
        }

        return null;
    }

    /**
     * 删除全部数据
     *
     * @return true删除成功，false删除失败
     */
    public boolean deleteAll() {
        try {
            // Returns true only when at least one row was deleted, so an empty table gives false.
            return DbManager.getInstance().getDb().delete("Version_Table", null, null) > 0;
        } catch (Exception e) {
            LogUtils.e("VersionDao deleteAll Exception:" + e.getMessage());
        }
        return false;
    }
}
