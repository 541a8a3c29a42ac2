/*
 * Stores one status record per device per day in "Record_Table": temperature status, voltage
 * status, the yyyyMM month and the yyyyMMdd date. replace writes one row and reports success;
 * replaceAll calls it for each item inside a transaction. getDay builds a month view by querying
 * each date of the month that contains the given time. It keeps only rows whose mac is in the
 * given list and groups them by date string. The delete methods return true only when rows were
 * removed.
 */
package com.dc.bm6_intact.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.blankj.utilcode.util.LogUtils;
import com.dc.bm6_intact.db.DbManager;
import com.dc.bm6_intact.mvp.model.DayItemStatus;
import com.dc.bm6_intact.util.TimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class RecordDao {

    public static RecordDao getInstance() {
        return DaoHolder.dao;
    }

    /**
     * 插入record表
     *
     * @param dayItemStatus 记录状态
     */
    public boolean replace(DayItemStatus dayItemStatus) {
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
            // SQLiteDatabase.replace returns -1 on failure, which becomes false. A conflicting row
            // on a unique constraint is overwritten rather than rejected.
            return DbManager.getInstance().getDb().replace("Record_Table", null, values) != -1;
        } catch (Exception e) {
            LogUtils.e("RecordDao replace Exception:" + e.getMessage());
            return false;
        }
    }

    /**
     * 插入 list到 record表
     *
     * @param dayItemStatusList mac 对应的记录状态[每天]
     */
    public void replaceAll(List<DayItemStatus> dayItemStatusList) {
        if (dayItemStatusList == null) {
            return;
        }
        if (dayItemStatusList.size() == 0) {
            return;
        }

        SQLiteDatabase db = DbManager.getInstance().getDb();
        try {
            db.beginTransaction();//开始事务
            for (DayItemStatus dayItemStatus : dayItemStatusList) {
                // replace catches its own exceptions and its result is ignored here. A failing row
                // therefore never reaches the catch below, and the other rows are still marked
                // successful.
                replace(dayItemStatus);
            }
            db.setTransactionSuccessful();//标记事务成功
        } catch (Exception e) {
            LogUtils.e("RecordDao replaceAll failed:" + e.getMessage());
        } finally {
            db.endTransaction();//结束事务
        }
    }

    /**
     * 删除对应MAC的数据
     *
     * @param mac 设备mac
     * @return true:删除完成    false:删除失败
     */
    public boolean delete(String mac) {
        try {
            SQLiteDatabase db = DbManager.getInstance().getDb();
            String whereClause = "mac=?";
            String[] conditions = {mac};
            int k = db.delete("Record_Table", whereClause, conditions);
            if (k <= 0) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            LogUtils.e("TripDao delete Exception:" + e.getMessage());
            return false;
        }
    }

    /**
     * 删除记录表中的数据
     *
     * @return true:删除完成    false:删除失败
     */
    public boolean deleteAll() {
        try {
            SQLiteDatabase db = DbManager.getInstance().getDb();
            int k = db.delete("Record_Table", null, null);
            if (k <= 0) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            LogUtils.e("RecordDao deleteAll Exception:" + e.getMessage());
            return false;
        }
    }

    /**
     * The yyyyMM column is not read back; only mac, the two statuses and the full date are filled
     * in.
     */
    private DayItemStatus getBean(Cursor cursor) {
        DayItemStatus dayItemStatus = new DayItemStatus();
        dayItemStatus.setMac(cursor.getString(cursor.getColumnIndex("mac")));
        dayItemStatus.setBatteryTempStatus(cursor.getInt(cursor.getColumnIndex("batteryTempStatus")));
        dayItemStatus.setBatteryVolStatus(cursor.getInt(cursor.getColumnIndex("batteryVolStatus")));
        dayItemStatus.setRecordDate(cursor.getString(cursor.getColumnIndex("yyyyMMdd")));
        return dayItemStatus;
    }

    /**
     * 获取对应Mac的记录
     *
     * @param macList              设备mac列表
     * @param currentTimeInMillsec 日历对应的时间
     * @return 对应Mac的记录
     */
    public HashMap<String/**年月日**/, List<DayItemStatus>> getDay(List<String> macList, long currentTimeInMillsec) {
        // Keys are date strings built as yyyyMM plus "-" plus a two-digit day. Days with no record
        // for a listed mac get no key.
        HashMap<String, List<DayItemStatus>> dayItemStatusMap = new HashMap<>();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentTimeInMillsec);//给日历设置显示的月份的某一天时间
        calendar.set(Calendar.DAY_OF_MONTH, 1);//每个月第一天为1，保证日期不越界
        // Stored yyyyMMdd values must equal this month string plus "-" and a padded day, or no
        // rows match. For example, a month value M and day 5 give "M-05".
        String yyyyMM = TimeUtils.getyyyyMMTimeForCN(calendar.getTimeInMillis());//年月
        int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);//得到当前月份的最大日
        for (int i = 1; i <= maxDays; i++) {
            List<DayItemStatus> dayItemStatusList = new ArrayList<>();
            String yyyyMMdd = yyyyMM + "-" + getDay(String.valueOf(i));//年月日
            // There is one query per day, and it matches only the date. Rows for every device on
            // that date are read, then filtered by mac in Java.
            Cursor cursor = DbManager.getInstance().getDb().rawQuery("select * from Record_Table where yyyyMMdd=?", new String[]{yyyyMMdd});
            while (cursor != null && cursor.moveToNext()) {
                DayItemStatus bean = getBean(cursor);
                // A null macList throws here, and this method does not catch it.
                if (macList.contains(bean.getMac())) {//添加mac列表中的设备的记录数据
                    dayItemStatusList.add(bean);
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            if (dayItemStatusList.size() != 0) {
                dayItemStatusMap.put(yyyyMMdd, dayItemStatusList);
            }
        }
        return dayItemStatusMap;
    }

    /**
     * Pads a one-digit day with a leading zero: "7" becomes "07", while "15" is returned
     * unchanged.
     */
    private String getDay(String value) {
        if (value.length() == 1) {
            return "0" + value;
        } else {
            return value;
        }
    }

    /**
     * Holder class, initialized on the first getInstance call so exactly one instance is created
     * lazily.
     */
    private static class DaoHolder {
        private static RecordDao dao = new RecordDao();
    }
}
