/*
 * Stores real-time snapshots in real_time_table. save Java-serializes a whole RealTimeBean into
 * the data blob beside its mac and upload flag, and both queries deserialize that blob back.
 * queryByMac reads a device's snapshot, queryNotUploaded collects those whose flag is unset, and
 * deleteByMac clears a device's rows.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.dc.bm6_intact.mvp.model.RealTimeBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import com.dc.bm6_intact.db.DbManager;
import app.util.FileLogger;

public class RealTimeDao {

    public static class RealTimeDaoHolder {
        public static RealTimeDao instance = new RealTimeDao();
        public static RealTimeDao getInstance() {
            return instance;
        }
    }

    public static RealTimeDao getInstance() {
        return RealTimeDaoHolder.getInstance();
    }

    /**
     * True only if some row for this mac was deleted; no match or an exception gives false.
     */
    public boolean deleteByMac(String mac) {
        try {
            int row = DbManager.getInstance().getDb()
                    .delete("real_time_table", "mac=?", new String[]{mac});
            if (row > 0) {
                return true;
            }
        } catch (Exception e) {
            FileLogger.logToAll("RealDao delete Exception:" + e.getMessage());
            return false;
        }
        return false;
    }

    //获取到RealTime的数据
    public RealTimeBean queryByMac(String mac) {
        // A null or empty mac returns null without querying.
        if (TextUtils.isEmpty(mac)) {
            return null;
        }
        RealTimeBean realTime=null;
        String[] columns = new String[]{"data"};
        String selection = "mac = ?";
        String[] selectionArgs = new String[]{mac};
        Cursor cursor = DbManager.getInstance()
                .getDb()
                .query("real_time_table", columns, selection, selectionArgs, null, null, null);
        if (cursor != null){
            // Only the first matching row is read. A blob that fails to deserialize, or is not a
            // RealTimeBean, is printed and the method returns null, as it does when nothing
            // matches.
            if (cursor.moveToFirst()) {
                byte[] blob = cursor.getBlob(cursor.getColumnIndexOrThrow("data"));
                ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(blob);
                ObjectInputStream objectInputStream = null;
                try {
                    objectInputStream = new ObjectInputStream(byteArrayInputStream);
                    realTime = (RealTimeBean) objectInputStream.readObject();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        objectInputStream.close();
                        byteArrayInputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            cursor.close();
        }
        return realTime;
    }

    //查询未上传的实时数据
    public List<RealTimeBean> queryNotUploaded() {
        List<RealTimeBean> beanList = new ArrayList<>();
        // Matches rows whose isupload is 0, the value that save writes for a false isUpload flag.
        String selection = "isupload =?";
        String[] selectionArgs = new String[]{"0"};
        // The try-with-resources closes the cursor even when the query or a read fails, and the
        // outer catch logs that and returns the beans collected so far. A row whose blob fails to
        // deserialize is printed and skipped without stopping the loop.
        try (Cursor cursor = DbManager.getInstance()
                .getDb()
                .query("real_time_table", null, selection, selectionArgs, null, null, null)) {
            while (cursor.moveToNext()) {
                byte[] blob = cursor.getBlob(cursor.getColumnIndexOrThrow("data"));
                ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(blob);
                try {
                    ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
                    RealTimeBean realTimeBean = (RealTimeBean) objectInputStream.readObject();
                    beanList.add(realTimeBean);
                    objectInputStream.close();
                    byteArrayInputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            FileLogger.logToAll("RealDao getRealDataNoLoad Exception:" + e.getMessage());
        }
        return beanList;
    }

    public void save(RealTimeBean bean) {
        // A null bean is ignored; if serialization fails, the error is printed and nothing is
        // written.
        if (bean == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("mac", bean.getMac());
        values.put("isupload", bean.isUpload());

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            objectOutputStream.writeObject(bean);
            // The flush pushes the stream's buffered bytes into byteArrayOutputStream; without it
            // toByteArray could return an incomplete object.
            objectOutputStream.flush();
            byte[] blob = byteArrayOutputStream.toByteArray();
            objectOutputStream.close();
            byteArrayOutputStream.close();
            values.put("data", blob);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // replace lets the new snapshot overwrite any row that clashes on a unique key.
        DbManager.getInstance().getDb().replace("real_time_table", null, values);
    }
}
