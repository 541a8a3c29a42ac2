/*
 * Persists charge-test results in charge_test_table, each row holding a ChargeBean turned into
 * bytes by Java object serialization in the data blob, next to its mac, test_time, test_time_cn
 * and isupload columns. save writes those columns, and the three readers select rows by MAC plus
 * month string, by the upload flag, or by MAC for the newest test, then deserialize each blob back
 * into a ChargeBean. Blob read errors are caught inside the readers, so a bad row is left out of a
 * list or makes the single-row reader return null.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.dc.bm6_intact.mvp.model.ChargeBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import com.dc.bm6_intact.db.DbManager;
import app.util.DateFormatter;
import app.util.FileLogger;

public class ChargeDao {

    public static ChargeDao getInstance() {
        return ChargeDaoHolder.getInstance();
    }

    public static class ChargeDaoHolder {
        public static ChargeDao INSTANCE = new ChargeDao();

        public static ChargeDao getInstance() {
            return INSTANCE;
        }
    }

    public boolean deleteByMac(String mac) {
        try {
            int count = DbManager.getInstance().getDb().delete("charge_test_table", "mac=?", new String[]{mac});
            return count > 0;
        } catch (Exception e) {
            FileLogger.logToAll("ChargeDao delete Exception:" + e.getMessage());
        }
        return false;
    }

    /**
     * Returns an empty list for a null or empty MAC or a zero date. The date becomes a string
     * through DateFormatter.formatYearMonthNumeric and is matched exactly against test_time_cn,
     * which save fills from getTestTimeStr, so both must produce the same text for a record to be
     * found. Results come newest first by test_time.
     */
    public List<ChargeBean> getByMacAndTime(String mac, long date) {
        List<ChargeBean> chargeBeans = new ArrayList<>();
        if (TextUtils.isEmpty(mac) || date == 0) {
            return chargeBeans;
        }
        String[] columns = new String[]{"data"};
        String[] selectionArgs = new String[]{mac, DateFormatter.formatYearMonthNumeric(date)};
        // The query sits outside any try block, so a database error here reaches the caller
        // instead of being logged.
        Cursor cursor = DbManager.getInstance().getDb()
                .query("charge_test_table", columns, "mac = ? and test_time_cn = ?", selectionArgs, null, null, "test_time DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Each blob is deserialized on its own; an IOException or ClassNotFoundException
                // prints a stack trace and drops only that row.
                byte[] data = cursor.getBlob(cursor.getColumnIndexOrThrow("data"));
                ByteArrayInputStream bais = new ByteArrayInputStream(data);
                try {
                    ObjectInputStream ois = new ObjectInputStream(bais);
                    ChargeBean chargeBean = (ChargeBean) ois.readObject();
                    ois.close();
                    bais.close();
                    chargeBeans.add(chargeBean);
                } catch (IOException | ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
            cursor.close();
        }
        return chargeBeans;
    }

    /**
     * Collects, in no set order, every stored test whose isupload column equals "0"; that column
     * holds the bean's isUpLoaded value as written by save.
     */
    public List<ChargeBean> getNotUploaded() {
        List<ChargeBean> chargeBeans = new ArrayList<>();
        String[] columns = new String[]{"data"};
        String selection = "isupload =?";
        String[] selectionArgs = new String[]{"0"};
        try (Cursor cursor = DbManager.getInstance().getDb().query("charge_test_table", columns, selection, selectionArgs, null, null, null)) {
            // Like getByMacAndTime, a bad blob is logged and skipped, and the loop goes on to
            // the following rows.
            while (cursor.moveToNext()) {
                byte[] data = cursor.getBlob(cursor.getColumnIndexOrThrow("data"));
                ByteArrayInputStream bais = new ByteArrayInputStream(data);
                try {
                    ObjectInputStream ois = new ObjectInputStream(bais);
                    ChargeBean chargeBean = (ChargeBean) ois.readObject();
                    ois.close();
                    bais.close();
                    chargeBeans.add(chargeBean);
                } catch (Exception e) {
                    FileLogger.logToAll("ChargeTestDao getChargeTestListNotUpload Exception:" + e.getMessage());
                }
            }
        } catch (Exception e) {
            FileLogger.logToAll("ChargeTestDao getChargeTestListNotUpload Exception:" + e.getMessage());
        }
        return chargeBeans;
    }

    /**
     * Ordering by test_time DESC puts the newest test first, so decoding one row gives the latest;
     * null comes back for an empty MAC, no rows, or a blob that cannot be deserialized.
     */
    public ChargeBean getLatestByMac(String mac) {
        if (TextUtils.isEmpty(mac)) return null;
        String[] columns = new String[]{"data"};
        String selection = "mac=?";
        String[] selectionArgs = new String[]{mac};
        String orderBy = "test_time DESC";
        Cursor cursor = DbManager.getInstance().getDb()
                .query("charge_test_table", columns, selection, selectionArgs, null, null, orderBy, null);
        ChargeBean chargeBean = null;
        if (cursor != null) {
            if (cursor.moveToNext()) {
                byte[] data = cursor.getBlob(cursor.getColumnIndex("data"));
                ByteArrayInputStream bais = new ByteArrayInputStream(data);
                ObjectInputStream ois;
                try {
                    ois = new ObjectInputStream(bais);
                    chargeBean = (ChargeBean) ois.readObject();
                } catch (Exception e) {
                    e.printStackTrace();
                    FileLogger.logToAll("ChargeDao getLast Exception:" + e.getMessage());
                }
            }
            cursor.close();
        }
        return chargeBean;
    }

    /**
     * The bean is serialized and flushed before toByteArray so the blob holds the whole object;
     * writeObject throws NotSerializableException, an IOException, if the bean cannot be
     * serialized. replace then inserts the row or swaps out any row clashing with a unique
     * constraint. A null bean is ignored and errors are only logged, so the caller gets no sign of
     * whether the write happened.
     */
    public void save(ChargeBean chargeBean) {
        if (chargeBean == null) return;
        byte[] data;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(chargeBean);
            oos.flush();
            data = baos.toByteArray();
            oos.close();
            baos.close();
            ContentValues values = new ContentValues();
            values.put("mac", chargeBean.getMac());
            values.put("test_time", chargeBean.testTimestamp);
            values.put("test_time_cn", chargeBean.getTestTimeStr());
            values.put("data", data);
            values.put("isupload", chargeBean.isUpLoaded);
            DbManager.getInstance().getDb().replace("charge_test_table", null, values);
        } catch (IOException e) {
            e.printStackTrace();
            FileLogger.logToAll("ChargeDao replace Exception:" + e.getMessage());
        }
    }
}
