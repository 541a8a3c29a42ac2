/*
 * Keeps the latest real-time data for each device in "real_time_table". The whole RealTimeBean is
 * stored as a Java-serialized blob in "data", next to its mac and an "isupload" flag. replace
 * serializes the bean and writes the row. getRealData and getRealDataNoLoad deserialize blobs with
 * ObjectInputStream, so stored rows stay readable only while RealTimeBean's serialized form is
 * compatible. getRealDataNoLoad returns only rows whose flag is 0.
 */
package com.dc.bm6_intact.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.dc.bm6_intact.db.DbManager;
import com.dc.bm6_intact.mvp.model.RealTimeBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RealDao {

    public static RealDao getInstance() {
        return DaoHolder.dao;
    }

    /**
     * 通过mac获得此蓝牙设备当前的实时数据
     *
     * @param mac 设备mac
     * @return 设备当前的实时数据
     */
    public RealTimeBean getRealData(String mac) {
        // Returns null for a null or empty mac, when no row exists, or when the blob fails to
        // deserialize.
        if (TextUtils.isEmpty(mac)) {
            return null;
        }
        String dataName = "data";
        String[] columns = {dataName}, selectionArgs = {mac};
        SQLiteDatabase db = DbManager.getInstance().getDb();
        Cursor cursor = db.query("real_time_table", columns, "mac = ?", selectionArgs, null, null, null);
        RealTimeBean realTimeBean = null;
        if (cursor != null) {
            // Only the first matching row is read.
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(dataName);
                byte[] databytes = cursor.getBlob(columnIndex);
                ByteArrayInputStream bais = new ByteArrayInputStream(databytes);
                ObjectInputStream ois = null;
                try {
                    ois = new ObjectInputStream(bais);
                    realTimeBean = (RealTimeBean) ois.readObject();//数据类型
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        // If the ObjectInputStream constructor threw, ois is null, so
                        // requireNonNull throws here and bais.close is skipped; the catch below
                        // only prints the exception.
                        Objects.requireNonNull(ois).close();
                        bais.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            cursor.close();
        }
        return realTimeBean;
    }

    /**
     * 将实时数据添加到数据库
     *
     * @param realTimeBean 实时数据
     */
    public void replace(RealTimeBean realTimeBean) {
        if (realTimeBean == null) {
            return;
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put("mac", realTimeBean.getMac());
        // The flag is stored in its own column so getRealDataNoLoad can filter on it without
        // deserializing every blob.
        contentValues.put("isupload", realTimeBean.isUpload());

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            // writeObject needs RealTimeBean to be Serializable. If it throws, the method returns
            // before anything is written, so the table never gets a row without a blob.
            oos.writeObject(realTimeBean);
            // Flushing before toByteArray makes sure buffered object data has reached baos.
            oos.flush();

            byte[] databytes = baos.toByteArray();
            oos.close();
            baos.close();
            contentValues.put("data", databytes);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // REPLACE semantics: a row conflicting with an existing one on a unique constraint
        // overwrites it.
        DbManager.getInstance().getDb().replace("real_time_table", null, contentValues);

    }

    /**
     * 获取未上传的实时数据
     *
     * @return 未上传的实时数据
     */
    public List<RealTimeBean> getRealDataNoLoad() {
        List<RealTimeBean> realTimeBeanList = new ArrayList<>();
        String dataName = "data", statusName = "isupload";
        String selection = statusName + " =?";
        String[] args = {"0"};
        // Try-with-resources closes the cursor even when a row fails. If the query or cursor
        // throws, the outer catch logs it and the beans gathered so far are returned.
        try (Cursor cursor = DbManager.getInstance().getDb().query("real_time_table", null, selection, args, null, null, null)) {
            while (cursor.moveToNext()) {
                int columnIndex = cursor.getColumnIndex(dataName);
                byte[] data = cursor.getBlob(columnIndex);
                ByteArrayInputStream bais = new ByteArrayInputStream(data);
                // A blob that fails to deserialize is skipped and the loop moves on, so one bad
                // row does not hide the others.
                try {
                    ObjectInputStream ois = new ObjectInputStream(bais);
                    RealTimeBean realTimeBean = (RealTimeBean) ois.readObject();//数据类型
                    realTimeBeanList.add(realTimeBean);
                    //记得要关闭流
                    ois.close();
                    bais.close();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            LogUtils.e("RealDao getRealDataNoLoad Exception:" + e.getMessage());
        }
        return realTimeBeanList;
    }

    /***
     * 删除所有的实时数据
     *
     * @return true:删除完成    false:删除失败
     */
    public boolean deleteAll() {
        try {
            SQLiteDatabase db = DbManager.getInstance().getDb();
            // Returns false when there were no rows to delete, not only on error.
            int k = db.delete("real_time_table", null, null);
            if (k <= 0) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            LogUtils.e("RealDao deleteAll Exception:" + e.getMessage());
            return false;
        }
    }

    /***
     * 删除指定mac的实时数据
     *
     * @param mac 设备mac
     * @return true:删除完成    false:删除失败
     */
    public boolean delete(String mac) {
        try {
            SQLiteDatabase db = DbManager.getInstance().getDb();
            String whereClause = "mac=?";
            String[] conditions = {mac};
            // Returns false when the mac has no row as well as on error.
            int k = db.delete("real_time_table", whereClause, conditions);
            if (k <= 0) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            LogUtils.e("RealDao delete Exception:" + e.getMessage());
            return false;
        }
    }

    /**
     * Holder class whose initialization on the first getInstance call creates the single instance.
     */
    private static class DaoHolder {
        private static RealDao dao = new RealDao();
    }
}
