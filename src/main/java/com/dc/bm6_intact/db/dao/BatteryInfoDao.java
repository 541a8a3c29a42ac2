/*
 * Stores and reads per-device battery records in the SQLite table battery_info_table, with every
 * single-record query selecting by the mac column. One shared instance, created lazily through
 * DaoHolder, fetches the database from DbManager on each call, so DbManager must be ready before
 * any method here runs. Writes go through getContentValues and reads through the cursor-mapping
 * getBatteryInfo, so those two must cover the same columns. Each database method catches and logs
 * its own exceptions, and those with a result then return a neutral value (false, null, a list,
 * the mac or type 1) instead of throwing.
 */
package com.dc.bm6_intact.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.dc.bm6_intact.db.DbManager;
import com.dc.bm6_intact.mvp.model.BatteryInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 电池信息
 */
public class BatteryInfoDao {

    /**
     * Returns the one instance held by DaoHolder; the JVM initialises that holder class on first
     * use, so the instance is built lazily and only once.
     */
    public static BatteryInfoDao getInstance() {
        return DaoHolder.dao;
    }

    /**
     * Writes with SQLite REPLACE, so a row that clashes with an existing one on a unique
     * constraint is overwritten rather than rejected. Returns true when a row id comes back, false
     * for null input, a -1 result or an exception.
     */
    public boolean replace(BatteryInfo batteryInfo) {
        if (batteryInfo == null) {
            return false;
        }
        try {
            return (DbManager.getInstance().getDb().replace("battery_info_table", null, getContentValues(batteryInfo)) != -1);
        } catch (Exception e) {
            LogUtils.e("BatteryInfoDao replace Exception:" + e.getMessage());
        }
        return false;
    }

    /**
     * Runs every replace inside one transaction so the rows are committed together. Because
     * replace catches its own errors and its boolean is ignored here, a record that fails to write
     * does not stop the loop; a null or empty list does nothing.
     */
    public void replaceAll(List<BatteryInfo> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        try {
            DbManager.getInstance().getDb().beginTransaction();
            for (BatteryInfo bi : list) {
                replace(bi);
            }
            DbManager.getInstance().getDb().setTransactionSuccessful();
            DbManager.getInstance().getDb().endTransaction();
        } catch (Exception e) {
            LogUtils.e("BatteryInfoDao replaceAll Exception:" + e.getMessage());
        }
    }
    /**
     * Returns the first row whose mac matches, or null for a null or empty mac, no match or a
     * failure. The full-row projection is needed because getBatteryInfo(Cursor) reads all thirteen
     * columns by name. Try-with-resources closes the cursor on every path.
     */
    public BatteryInfo getBatteryInfo(String mac) {
        if (TextUtils.isEmpty(mac)) {
            return null;
        }
        try (Cursor cursor = DbManager.getInstance().getDb().query("battery_info_table",
                null, "mac=?",
                new String[]{mac}, null, null, null)) {
            if (cursor.moveToNext()) {
                return getBatteryInfo(cursor);
            }
        } catch (Exception e) {
            LogUtils.e("BatteryInfoDao getBatteryInfo Exception:" + e.getMessage());
        }
        return null;
    }

    /**
     * True only when at least one row with this mac was deleted; a null or empty mac returns false
     * before the database is touched.
     */
    public boolean deleteBattery(String mac) {
        if (TextUtils.isEmpty(mac)) {
            return false;
        }
        try {
            return (DbManager.getInstance().getDb().delete("battery_info_table", "mac=?", new String[]{mac}) > 0);
        } catch (Exception e) {
            LogUtils.e("BatteryInfoDao deleteBattery Exception:" + e.getMessage());
        }
        return false;
    }

    /**
     * Clears the table; returns false when it was already empty, since the deleted-row count is
     * then 0.
     */
    public boolean deleteAll() {
        try {
            return (DbManager.getInstance().getDb().delete("battery_info_table", null, null) > 0);
        } catch (Exception e) {
            LogUtils.e("BatteryInfoDao deleteAll Exception:" + e.getMessage());
        }
        return false;
    }

    /**
     * Same delete as deleteBattery but without the empty-mac guard, so the mac goes straight into
     * the selection arguments and any exception leads to false.
     */
    public boolean delete(String mac) {
        try {
            return (DbManager.getInstance().getDb().delete("battery_info_table", "mac=?", new String[]{mac}) > 0);
        } catch (Exception e) {
            LogUtils.e("BatteryInfoDao delete Exception:" + e.getMessage());
        }
        return false;
    }

    /**
     * Loads every record sorted by mac in descending string order. If reading fails midway, the
     * rows collected so far are still returned, so a non-empty list does not prove the whole table
     * was read.
     */
    public List<BatteryInfo> getBatteryList() {
        List<BatteryInfo> list = new ArrayList<>();
        try (Cursor cursor = DbManager.getInstance().getDb().query("battery_info_table", null, null,null, null, null, "mac DESC")) {
            while (cursor.moveToNext()) {
                list.add(getBatteryInfo(cursor));
            }
        } catch (Exception e) {
            LogUtils.e("BatteryInfoDao getBatteryList Exception:" + e.getMessage());
        }
        return list;
    }

    /**
     * Maps the model onto column names; seq is stored in the column index_of. A new field must be
     * added both here and in getBatteryInfo(Cursor) to survive a write and read.
     */
    private ContentValues getContentValues(BatteryInfo bi) {
        ContentValues values = new ContentValues();
        values.put("mac", bi.getMac());
        values.put("nick_name", bi.getNickName());
        values.put("type", bi.getType());
        values.put("index_of", bi.getSeq());
        values.put("syncTimestamp", bi.getSyncTimestamp());
        values.put("latitude", bi.getLatitude());
        values.put("longitude", bi.getLongitude());
        values.put("fuelPrice", bi.getFuelPrice());
        values.put("gpsTimestamp", bi.getGpsTimestamp());
        values.put("avgFuel", bi.getAvgFuel());
        values.put("leadType", bi.getLeadType());
        values.put("socType", bi.getSocType());
        values.put("socVoltages", bi.getSocVoltages());
        return values;
    }

    /**
     * Builds a model from the cursor's current row, finding each column by name so column order
     * does not matter; callers must position the cursor on a row and select every column read
     * here.
     */
    private BatteryInfo getBatteryInfo(Cursor cursor) {
        BatteryInfo bi = new BatteryInfo();
        bi.setMac(cursor.getString(cursor.getColumnIndex("mac")));
        bi.setNickName(cursor.getString(cursor.getColumnIndex("nick_name")));
        bi.setSeq(cursor.getInt(cursor.getColumnIndex("index_of")));
        bi.setType(cursor.getInt(cursor.getColumnIndex("type")));
        bi.setSyncTimestamp(cursor.getLong(cursor.getColumnIndex("syncTimestamp")));
        bi.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
        bi.setLongitude(cursor.getDouble(cursor.getColumnIndex("longitude")));
        bi.setFuelPrice(cursor.getFloat(cursor.getColumnIndex("fuelPrice")));
        bi.setGpsTimestamp(cursor.getLong(cursor.getColumnIndex("gpsTimestamp")));
        bi.setAvgFuel(cursor.getFloat(cursor.getColumnIndex("avgFuel")));
        bi.setLeadType(cursor.getInt(cursor.getColumnIndex("leadType")));
        bi.setSocType(cursor.getInt(cursor.getColumnIndex("socType")));
        bi.setSocVoltages(cursor.getString(cursor.getColumnIndex("socVoltages")));
        return bi;
    }


    /**
     * True when at least one row has this mac; no row or an exception gives false.
     */
    public boolean isExist(String mac) {
        try {
            SQLiteDatabase db = DbManager.getInstance().getDb();
            try (Cursor cursor = db.rawQuery("select * from battery_info_table where mac=?", new String[]{mac})) {
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.e("BatteryInfoDao isExist() Exception:" + e.getMessage());
        }
        return false;
    }

    /**
     * Returns nick_name from the first matching row, which is null if that column holds NULL. If
     * the query throws, the mac comes back unchanged, so AA:BB stays AA:BB, while a missing row
     * gives AABB.
     */
    public String getNickName(String mac) {
        try {
            SQLiteDatabase db = DbManager.getInstance().getDb();
            try (Cursor cursor = db.query("battery_info_table", new String[]{"nick_name"},
                    "mac=?", new String[]{mac}, null, null, null)) {
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        return cursor.getString(cursor.getColumnIndex("nick_name"));
                    }
                }
                // 无记录时以去掉冒号的 mac 作为名称
                return mac.replaceAll(":", "");
            }
        } catch (Exception e) {
            LogUtils.e("BatteryInfoDao getNickName() Exception:" + e.getMessage());
        }
        return mac;
    }

    /**
     * Returns the type column of the first row for this mac; a missing row and an exception both
     * fall through to the default below.
     */
    public int getBatteryType(String mac) {
        try {
            SQLiteDatabase db = DbManager.getInstance().getDb();
            try (Cursor c = db.query("battery_info_table", new String[]{"type"},
                    "mac=?", new String[]{mac}, null, null, null)) {
                if (c != null) {
                    if (c.moveToFirst()) {
                        return c.getInt(c.getColumnIndex("type"));
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.e("BatteryInfoDao getBatteryType() Exception:" + e.getMessage());
        }
        //找不到时返回默认电池类型
        return 1;
    }

    private static class DaoHolder {
        private static BatteryInfoDao dao = new BatteryInfoDao();
    }

}
