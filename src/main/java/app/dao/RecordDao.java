/*
 * Stores a per-day battery status record for each device in Record_Table and reads a month of them
 * back grouped by day. queryMonthMap issues one query per calendar day, keeps only records whose
 * mac is in the caller's list, and keys the result by the date string it built. save writes one
 * record, and saveAll wraps a list of saves in a transaction.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dc.bm6_intact.mvp.model.DayItemStatus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import com.dc.bm6_intact.db.DbManager;
import app.util.DateFormatter;
import app.util.FileLogger;

public class RecordDao {
    public static class RecordDaoHolder {
        public static RecordDao instance = new RecordDao();

        public static RecordDao getInstance() {
            return instance;
        }
    }

    public static RecordDao getInstance() {
        return RecordDaoHolder.getInstance();
    }

    //从数据库中找数据并组装
    public final DayItemStatus fromCursor(Cursor cursor) {
        // Reads the two status columns as ints and the stored yyyyMMdd text as the record date.
        DayItemStatus data = new DayItemStatus();
        data.setMac(cursor.getString(cursor.getColumnIndexOrThrow("mac")));
        data.setBatteryTempStatus(cursor.getInt(cursor.getColumnIndexOrThrow("batteryTempStatus")));
        data.setBatteryVolStatus(cursor.getInt(cursor.getColumnIndexOrThrow("batteryVolStatus")));
        data.setRecordDate(cursor.getString(cursor.getColumnIndexOrThrow("yyyyMMdd")));
        return data;
    }

    /**
     * Left-pads one-digit text: "7" becomes "07", while "12" and "" pass unchanged.
     */
    public final String padTwoDigits(String s) {
        if (s.length() == 1) {
            return "0" + s;
        } else {
            return s;
        }
    }

    public HashMap<String, List<DayItemStatus>> queryMonthMap(List<String> allMac, long time) {
        HashMap<String, List<DayItemStatus>> listHashMap = new HashMap<>();
        //查询月
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(time);
        // Day 1 is set before formatting the year-month prefix and taking the month length, so the
        // loop covers exactly the month containing time.
        mCalendar.set(Calendar.DATE, 1);
        String formatted = DateFormatter.formatYearMonthNumeric(mCalendar.getTimeInMillis());
        for (int i = 1; i <= mCalendar.getActualMaximum(Calendar.DATE); i++) {
            //查询单条天
            List<DayItemStatus> day = new ArrayList<>();
            // Built as the prefix, a dash and the padded day, e.g. prefix + "-07", and used both
            // as the query value and as the map key.
            String date = formatted + "-" + padTwoDigits(String.valueOf(i));
            Cursor cursor = DbManager.getInstance()
                    .getDb()
                    .rawQuery("select * from Record_Table where yyyyMMdd=?", new String[]{date});
            while (cursor != null && cursor.moveToNext()) {
                DayItemStatus data = fromCursor(cursor);
                // Every record of the date is read and the mac filter runs here in Java, with a
                // linear contains per row; days with no kept record get no map entry.
                if (allMac.contains(data.getMac())) {
                    day.add(data);
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            if (day.size() != 0) {
                listHashMap.put(date, day);
            }
        }
        return listHashMap;
    }

    public boolean save(DayItemStatus dayItemStatus) {
        if (dayItemStatus == null) {
            return false;
        }
        try {
            ContentValues values = new ContentValues();
            values.put("mac", dayItemStatus.getMac());
            values.put("batteryTempStatus", dayItemStatus.getBatteryTempStatus());
            values.put("batteryVolStatus", dayItemStatus.getBatteryVolStatus());
            values.put("yyyyMM", dayItemStatus.getYYYYMM());
            values.put("yyyyMMdd", dayItemStatus.getRecordDate());
            long replace = DbManager.getInstance()
                    .getDb()
                    .replace("Record_Table", null, values);
            // replace returns -1 on failure, so any other row id means the record was written.
            if (replace != -1) {
                return true;
            }
        } catch (Exception e) {
            FileLogger.logToAll("RecordDao replace Exception:" + e.getMessage());
            return false;
        }
        return false;
    }

    public void saveAll(List<DayItemStatus> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        SQLiteDatabase arr = DbManager.getInstance().getDb();
        try {
            // save catches its own exceptions and returns false, and the results are ignored here,
            // so a failed item neither stops the loop nor rolls back the others.
            arr.beginTransaction();
            for (DayItemStatus item : list) {
                save(item);
            }
            arr.setTransactionSuccessful();
        } catch (Exception e) {
            FileLogger.logToAll("RecordDao replaceAll failed:" + e.getMessage());
        } finally {
            arr.endTransaction();
        }
    }
}
