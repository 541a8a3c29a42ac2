/*
 * Persists crank-voltage test results in crank_test_table, storing each CrankVoltBean as a
 * Java-serialized blob in the databean column beside mac, test_time, test_time_cn and isupload.
 * save writes the row, and the readers pick rows by MAC plus month string, by the upload flag, or
 * by MAC for the newest test, deserializing each blob back into a CrankVoltBean. The layout
 * matches ChargeDao except that the blob column is named databean rather than data.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.dc.bm6_intact.mvp.model.CrankVoltBean;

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

public class CrankDao {

    public static CrankDao getInstance() {
        return CrankDaoHolder.getInstance();
    }

    public static class CrankDaoHolder {
        public static CrankDao INSTANCE = new CrankDao();

        public static CrankDao getInstance() {
            return INSTANCE;
        }
    }

    /**
     * True only when a row was removed; no match and a failed delete both give false.
     */
    public boolean deleteByMac(String mac) {
        try {
            int count = DbManager.getInstance().getDb().delete("crank_test_table", "mac=?", new String[]{mac});
            return count > 0;
        } catch (Exception e) {
            FileLogger.logToAll("CrankDao delete Exception:" + e.getMessage());
        }
        return false;
    }

    /**
     * An empty MAC or zero date gives an empty list. The month string from
     * DateFormatter.formatYearMonthNumeric must equal the test_time_cn text save stored from
     * getTestTimeStr, and rows come newest first. The query is outside any try, so a database
     * error reaches the caller.
     */
    public List<CrankVoltBean> getByMacAndTime(String mac, long date) {
        List<CrankVoltBean> chargeBeans = new ArrayList<>();
        if (TextUtils.isEmpty(mac) || date == 0) {
            return chargeBeans;
        }
        String[] columns = new String[]{"databean"};
        String[] selectionArgs = new String[]{mac, DateFormatter.formatYearMonthNumeric(date)};
        Cursor cursor = DbManager.getInstance().getDb()
                .query("crank_test_table", columns, "mac = ? and test_time_cn = ?", selectionArgs, null, null, "test_time DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                byte[] data = cursor.getBlob(cursor.getColumnIndexOrThrow("databean"));
                ByteArrayInputStream bais = new ByteArrayInputStream(data);
                // A blob that throws IOException or ClassNotFoundException only prints a stack
                // trace and is left out of the list.
                try {
                    ObjectInputStream ois = new ObjectInputStream(bais);
                    CrankVoltBean chargeBean = (CrankVoltBean) ois.readObject();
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

    public List<CrankVoltBean> getNotUploaded() {
        List<CrankVoltBean> crankBeans = new ArrayList<>();
        String[] selectionArgs = new String[]{"0"};
        // All columns are fetched though only databean is read. A blob error drops just that row,
        // while any other failure, such as a missing databean column or a failed cast, is caught
        // by the outer handler and ends the loop, returning what was collected so far.
        try (Cursor cursor = DbManager.getInstance().getDb().query("crank_test_table", null, "isupload =?", selectionArgs, null, null, null)) {
            while (cursor.moveToNext()) {
                byte[] data = cursor.getBlob(cursor.getColumnIndexOrThrow("databean"));
                ByteArrayInputStream bais = new ByteArrayInputStream(data);
                try {
                    ObjectInputStream ois = new ObjectInputStream(bais);
                    CrankVoltBean crankVoltBean = (CrankVoltBean) ois.readObject();
                    ois.close();
                    bais.close();
                    crankBeans.add(crankVoltBean);
                } catch (IOException | ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            FileLogger.logToAll("CrankDao getCrankTestListNotUpload Exception:" + e.getMessage());
        }
        return crankBeans;
    }

    /**
     * Only the first row of the newest-first ordering is decoded; null comes back for an empty
     * MAC, no rows, or a blob that cannot be read.
     */
    public CrankVoltBean getLatestByMac(String mac) {
        if (TextUtils.isEmpty(mac)) return null;
        String[] columns = new String[]{"databean"};
        String selection = "mac=?";
        String[] selectionArgs = new String[]{mac};
        String orderBy = "test_time DESC";
        Cursor cursor = DbManager.getInstance().getDb()
                .query("crank_test_table", columns, selection, selectionArgs, null, null, orderBy, null);
        CrankVoltBean crankBean = null;
        if (cursor != null) {
            if (cursor.moveToNext()) {
                byte[] data = cursor.getBlob(cursor.getColumnIndexOrThrow("databean"));
                ByteArrayInputStream bais = new ByteArrayInputStream(data);
                ObjectInputStream ois;
                try {
                    ois = new ObjectInputStream(bais);
                    crankBean = (CrankVoltBean) ois.readObject();
                } catch (Exception e) {
                    e.printStackTrace();
                    FileLogger.logToAll("CrankDao getLast Exception:" + e.getMessage());
                }
            }
            cursor.close();
        }
        return crankBean;
    }

    /**
     * The bean is serialized and flushed before toByteArray so the blob holds the full object; a
     * bean that cannot be serialized makes writeObject throw NotSerializableException, which is
     * logged like any IOException and leaves the table unchanged.
     */
    public void save(CrankVoltBean chargeBean) {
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
            values.put("databean", data);
            values.put("isupload", chargeBean.isUpLoaded);
            DbManager.getInstance().getDb().replace("crank_test_table", null, values);
        } catch (IOException e) {
            e.printStackTrace();
            FileLogger.logToAll("CrankDao replace Exception:" + e.getMessage());
        }
    }
}
