/*
 * Persists charge test results in charge_test_table by serialising each ChargeBean with Java
 * object serialisation into the data blob, while copying mac, test_time, the test_time_cn string
 * and the upload flag into plain columns that queries filter and sort on. Reads select only the
 * blob and deserialise it back into a ChargeBean, so the bean class must stay compatible with the
 * bytes already stored. The single instance comes from DaoHolder and fetches the database from
 * DbManager on every call.
 */
package com.dc.bm6_intact.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.dc.bm6_intact.db.DbManager;
import com.dc.bm6_intact.mvp.model.ChargeBean;
import com.dc.bm6_intact.util.TimeUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ChargeDao {
    /**
     * Returns the lazily created single instance, built once when DaoHolder is first loaded.
     */
    public static ChargeDao getInstance() {
        return DaoHolder.dao;
    }

    /**
     * Groups all replace calls into one transaction. replace returns nothing and catches
     * IOException itself, so a bean that fails to serialise is skipped while the rest are still
     * written; a null or empty list does nothing.
     */
    public void replaceAll(List<ChargeBean> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        try {
            DbManager.getInstance().getDb().beginTransaction();
            for (ChargeBean gd : list) {
                replace(gd);
            }
            DbManager.getInstance().getDb().setTransactionSuccessful();
            DbManager.getInstance().getDb().endTransaction();
        } catch (Exception e) {
            LogUtils.e("ChargeDao replaceAll Exception:" + e.getMessage());
        }
    }

    public void replace(ChargeBean bean) {
        if (bean == null) {
            return;
        }
        byte[] data = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            // A bean that cannot be serialised makes writeObject throw an IOException, so no row
            // is written for it.
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(bean);
            // Flushing before toByteArray makes sure no object data is still buffered inside the
            // ObjectOutputStream.
            oos.flush();
            data = baos.toByteArray();
            oos.close();
            baos.close();

            // These columns duplicate values held in the blob so getLast, getAll and the upload
            // query can filter and sort without deserialising.
            ContentValues values = new ContentValues();
            values.put("mac", bean.getMac());
            values.put("test_time", bean.testTimestamp);
            values.put("test_time_cn", bean.getTestTimeStr());
            values.put("data", data);
            values.put("isupload", bean.isUpLoaded);

            // REPLACE overwrites a row that clashes on a unique constraint; its return value is
            // ignored, so callers get no signal of success.
            DbManager.getInstance().getDb().replace("charge_test_table", null, values);
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.e("ChargeDao replace Exception:" + e.getMessage());
        }
    }

    /**
     * Returns the newest test for this mac by test_time, deserialising only the first row. Null
     * comes back for an empty mac, no rows, or bytes that cannot be read as a ChargeBean.
     */
    public ChargeBean getLast(String mac) {
        if (TextUtils.isEmpty(mac)) {
            return null;
        }
        ChargeBean bean = null;
        byte[] data = null;
        String[] column = {"data"};
        SQLiteDatabase db = DbManager.getInstance().getDb();
        Cursor cursor = db.query("charge_test_table", column, "mac=?", new String[]{mac}, null, null, "test_time DESC", null);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                data = cursor.getBlob(cursor.getColumnIndex("data"));
                ByteArrayInputStream bais = new ByteArrayInputStream(data);
                try {
                    ObjectInputStream ois = new ObjectInputStream(bais);
                    bean = (ChargeBean) ois.readObject();
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.e("ChargeDao getLast Exception:" + e.getMessage());
                }
            }
            cursor.close();
        }
        return bean;
    }

    /**
     * Returns every test for this mac whose test_time_cn equals the string
     * TimeUtils.getyyyyMMTimeForCN builds from testTime, newest first. A match therefore depends
     * on replace having stored getTestTimeStr in that same format. An empty mac or a testTime of 0
     * returns an empty list.
     */
    public List<ChargeBean> getAll(String mac, long testTime) {
        List<ChargeBean> list = new ArrayList<>();
        if (TextUtils.isEmpty(mac) || testTime == 0) {
            return list;
        }
        String[] column = {"data"};
        SQLiteDatabase db = DbManager.getInstance().getDb();
        Cursor cursor = db.query("charge_test_table", column, "mac = ? and test_time_cn = ?", new String[]{mac, TimeUtils.getyyyyMMTimeForCN(testTime)}, null, null, "test_time DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                byte[] data = cursor.getBlob(cursor.getColumnIndex("data"));
                ByteArrayInputStream bais = new ByteArrayInputStream(data);
                ObjectInputStream ois = null;
                try {
                    ois = new ObjectInputStream(bais);
                    list.add((ChargeBean) ois.readObject());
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
     * Collects the tests whose isupload column equals 0. Unlike getAll, one unreadable blob ends
     * the loop through the outer catch, and the list then holds only the rows read before it.
     */
    public List<ChargeBean> getChargeTestListNotUpload() {
        List<ChargeBean> list = new ArrayList<>();
        String[] column = {"data"};
        String[] condition = {"0"};
        try (Cursor cursor = DbManager.getInstance().getDb().query("charge_test_table", column, "isupload =?", condition, null, null, null)) {
            while (cursor.moveToNext()) {
                byte[] data = cursor.getBlob(cursor.getColumnIndex("data"));
                ByteArrayInputStream bais = new ByteArrayInputStream(data);
                ObjectInputStream ois = new ObjectInputStream(bais);
                list.add((ChargeBean) ois.readObject());
                ois.close();
                bais.close();
            }
        } catch (Exception e) {
            LogUtils.e("ChargeTestDao getChargeTestListNotUpload Exception:" + e.getMessage());
        }
        return list;
    }


    /**
     * Returns false when there was nothing to delete.
     */
    public boolean deleteAll() {
        try {
            return (DbManager.getInstance().getDb().delete("charge_test_table", null, null) > 0);
        } catch (Exception e) {
            LogUtils.e("ChargeDao deleteAll Exception:" + e.getMessage());
        }
        return false;
    }

    /**
     * Removes all tests for one mac; true only when at least one row was deleted.
     */
    public boolean delete(String mac) {
        try {
            return (DbManager.getInstance().getDb().delete("charge_test_table", "mac=?", new String[]{mac}) > 0);
        } catch (Exception e) {
            LogUtils.e("ChargeDao delete Exception:" + e.getMessage());
        }
        return false;
    }

    private static class DaoHolder {
        private static ChargeDao dao = new ChargeDao();
    }


}
