/*
 * Persists crank voltage test results in crank_test_table, storing each CrankVoltBean, serialised
 * with Java object serialisation, in the databean blob next to mac, test_time, the test_time_cn
 * string and the upload flag as filterable columns. Reads select the blob and deserialise it, so
 * the bean class must remain compatible with the stored bytes. hasSameTime reports whether a test
 * for a mac already lies within five units of a given test_time. One shared instance from
 * DaoHolder fetches the database from DbManager on every call.
 */
package com.dc.bm6_intact.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.dc.bm6_intact.db.DbManager;
import com.dc.bm6_intact.mvp.model.CrankVoltBean;
import com.dc.bm6_intact.util.TimeUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class CrankDao {
    /**
     * Returns the single instance, created once when DaoHolder is first loaded.
     */
    public static CrankDao getInstance() {
        return CrankDao.DaoHolder.dao;
    }

    /**
     * Matches rows for this mac whose test_time lies within std of testTimestamp, bounds included
     * and in the same unit as test_time; for example testTimestamp 1000 matches 995 through 1005.
     * Both bounds are passed as strings in the selection arguments. Any match gives true, while no
     * row or an exception gives false.
     */
    public boolean hasSameTime(String mac, long testTimestamp) {
        long std = 5;
        try {
            SQLiteDatabase db = DbManager.getInstance().getDb();
            try (Cursor cursor = db.query("crank_test_table", null, "mac =? and test_time <=? and test_time >=?", new String[]{mac, (testTimestamp + std) + "", (testTimestamp - std) + ""}, null, null, null)) {
                if (cursor != null) {
                    if (cursor.moveToNext()) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.e("CrankDao hasSameTime Exception:" + e.getMessage());
        }
        return false;
    }

    /**
     * Writes all beans inside one transaction. replace catches its own IOException and returns
     * nothing, so a bean that fails to serialise is skipped without stopping the others; a null or
     * empty list does nothing.
     */
    public void replaceAll(List<CrankVoltBean> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        try {
            DbManager.getInstance().getDb().beginTransaction();
            for (CrankVoltBean gd : list) {
                replace(gd);
            }
            DbManager.getInstance().getDb().setTransactionSuccessful();
            DbManager.getInstance().getDb().endTransaction();
        } catch (Exception e) {
            LogUtils.e("CrankDao replaceAll Exception:" + e.getMessage());
        }
    }

    /**
     * Same layout as the charge table, except that the blob column here is named databean, which
     * every read in this class must use.
     */
    public void replace(CrankVoltBean gd) {
        if (gd == null) {
            return;
        }
        byte[] data = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(gd);
            // Flushing before toByteArray makes sure all serialised bytes have reached the byte
            // array.
            oos.flush();
            data = baos.toByteArray();
            oos.close();
            baos.close();

            ContentValues values = new ContentValues();
            values.put("mac", gd.getMac());
            values.put("test_time", gd.testTimestamp);
            values.put("test_time_cn", gd.getTestTimeStr());
            values.put("databean", data);
            values.put("isupload", gd.isUpLoaded);

            // REPLACE overwrites a row that clashes on a unique constraint; the result is ignored,
            // so failure is not reported to the caller.
            DbManager.getInstance().getDb().replace("crank_test_table", null, values);
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.e("CrankDao replace Exception:" + e.getMessage());
        }

    }

    /**
     * Returns the newest test for this mac by test_time, or null for an empty mac, no rows or an
     * unreadable blob.
     */
    public CrankVoltBean getLast(String mac) {
        if (TextUtils.isEmpty(mac)) {
            return null;
        }
        CrankVoltBean bean = null;
        byte[] data = null;
        String[] column = {"databean"};
        SQLiteDatabase db = DbManager.getInstance().getDb();
        Cursor cursor = db.query("crank_test_table", column, "mac=?", new String[]{mac}, null, null, "test_time DESC", null);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                data = cursor.getBlob(cursor.getColumnIndex("databean"));
                ByteArrayInputStream bais = new ByteArrayInputStream(data);
                try {
                    ObjectInputStream ois = new ObjectInputStream(bais);
                    bean = (CrankVoltBean) ois.readObject();
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.e("CrankDao getLast Exception:" + e.getMessage());
                }
            }
            cursor.close();
        }
        return bean;
    }

    /**
     * Returns this mac's tests whose test_time_cn equals TimeUtils.getyyyyMMTimeForCN(testTime),
     * newest first, so matching relies on replace storing getTestTimeStr in that format. An empty
     * mac or a testTime of 0 yields an empty list.
     */
    public List<CrankVoltBean> getAll(String mac, long testTime) {
        List<CrankVoltBean> list = new ArrayList<>();
        if (TextUtils.isEmpty(mac) || testTime == 0) {
            return list;
        }
        String[] column = {"databean"};
        SQLiteDatabase db = DbManager.getInstance().getDb();
        Cursor cursor = db.query("crank_test_table", column, "mac = ? and test_time_cn = ?", new String[]{mac, TimeUtils.getyyyyMMTimeForCN(testTime)}, null, null, "test_time DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                byte[] data = cursor.getBlob(cursor.getColumnIndex("databean"));
                ByteArrayInputStream bais = new ByteArrayInputStream(data);
                ObjectInputStream ois = null;
                try {
                    ois = new ObjectInputStream(bais);
                    list.add((CrankVoltBean) ois.readObject());
                    ois.close();
                    bais.close();
                } catch (IOException | ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Selects whole rows with isupload equal to 0 but reads only the blob. Each row has its own
     * catch, so an unreadable blob is skipped; the outer catch covers only failures of the query
     * or cursor, returning whatever was gathered by then.
     */
    public List<CrankVoltBean> getCrankTestListNotUpload() {
        List<CrankVoltBean> list = new ArrayList<>();
        String[] condition = {"0"};
        try (Cursor cursor = DbManager.getInstance().getDb().query("crank_test_table", null, "isupload =?", condition, null, null, null)) {
            while (cursor.moveToNext()) {
                byte[] data = cursor.getBlob(cursor.getColumnIndex("databean"));
                ByteArrayInputStream bais = new ByteArrayInputStream(data);
                try {
                    ObjectInputStream ois = new ObjectInputStream(bais);
                    list.add((CrankVoltBean) ois.readObject());
                    ois.close();
                    bais.close();
                } catch (IOException | ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            LogUtils.e("CrankDao getCrankTestListNotUpload Exception:" + e.getMessage());
        }
        return list;
    }

    /**
     * Returns false when the table was already empty.
     */
    public boolean deleteAll() {
        try {
            return (DbManager.getInstance().getDb().delete("crank_test_table", null, null) > 0);
        } catch (Exception e) {
            LogUtils.e("CrankDao deleteAll Exception:" + e.getMessage());
        }
        return false;
    }

    /**
     * Removes all tests for one mac; true only when at least one row was deleted.
     */
    public boolean delete(String mac) {
        try {
            return (DbManager.getInstance().getDb().delete("crank_test_table", "mac=?", new String[]{mac}) > 0);
        } catch (Exception e) {
            LogUtils.e("CrankDao delete Exception:" + e.getMessage());
        }
        return false;
    }

    private static class DaoHolder {
        private static CrankDao dao = new CrankDao();
    }


}
