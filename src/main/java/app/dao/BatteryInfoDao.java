/*
 * Stores and reads battery records in battery_info_table, one row per MAC string, through the
 * database handle from DbManager. readRow turns the current cursor row into a BatteryInfo and
 * toValues does the reverse, so every lookup and write goes through that one column mapping, and
 * both must change together when a column is added. Each database method opens its cursor in
 * try-with-resources, catches its exceptions, logs them through FileLogger and returns a fallback
 * such as null, an empty list, false or 1 instead of throwing. saveAll wraps repeated save calls
 * in one transaction.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.dc.bm6_intact.mvp.model.BatteryInfo;

import java.util.ArrayList;
import java.util.List;

import com.dc.bm6_intact.db.DbManager;
import app.util.FileLogger;

public class BatteryInfoDao {

    /**
     * Returns the single instance kept by the nested holder, which is created when
     * BatteryDaoHolder is first loaded.
     */
    public static BatteryInfoDao getInstance() {
        return BatteryDaoHolder.getInstance();
    }

    public static class BatteryDaoHolder {
        public static BatteryInfoDao INSTANCE = new BatteryInfoDao();

        public static BatteryInfoDao getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Returns true only when at least one row with this MAC was removed; a MAC with no row and a
     * failed delete both give false, so callers cannot tell them apart.
     */
    public boolean deleteByMac(String mac) {
        try {
            int count = DbManager
                    .getInstance()
                    .getDb()
                    .delete("battery_info_table", "mac=?", new String[]{mac});
            return count > 0;
        } catch (Exception e) {
            FileLogger.logToAll("BatteryInfoDao delete Exception:" + e.getMessage());
        }
        return false;
    }

    /**
     * Expects the cursor to already sit on a row and to include all thirteen columns;
     * getColumnIndexOrThrow throws IllegalArgumentException for a missing one, which the calling
     * query methods catch and log. Names must match those written by toValues, for example
     * index_of holds seq.
     */
    public final BatteryInfo readRow(Cursor cursor) {
        BatteryInfo battery = new BatteryInfo();
        battery.setMac(cursor.getString(cursor.getColumnIndexOrThrow("mac")));
        battery.setNickName(cursor.getString(cursor.getColumnIndexOrThrow("nick_name")));
        battery.setSeq(cursor.getInt(cursor.getColumnIndexOrThrow("index_of")));
        battery.setType(cursor.getInt(cursor.getColumnIndexOrThrow("type")));
        battery.setSyncTimestamp(cursor.getLong(cursor.getColumnIndexOrThrow("syncTimestamp")));
        battery.setLatitude(cursor.getDouble(cursor.getColumnIndexOrThrow("latitude")));
        battery.setLongitude(cursor.getDouble(cursor.getColumnIndexOrThrow("longitude")));
        battery.setFuelPrice(cursor.getFloat(cursor.getColumnIndexOrThrow("fuelPrice")));
        battery.setGpsTimestamp(cursor.getLong(cursor.getColumnIndexOrThrow("gpsTimestamp")));
        battery.setAvgFuel(cursor.getFloat(cursor.getColumnIndexOrThrow("avgFuel")));
        battery.setLeadType(cursor.getInt(cursor.getColumnIndexOrThrow("leadType")));
        battery.setSocType(cursor.getInt(cursor.getColumnIndexOrThrow("socType")));
        battery.setSocVoltages(cursor.getString(cursor.getColumnIndexOrThrow("socVoltages")));
        return battery;
    }

    /**
     * A null or empty MAC returns null without querying. Only the first matching row is mapped,
     * and null also comes back when no row matches or the query fails.
     */
    public BatteryInfo getByMac(String mac) {
        BatteryInfo batteryInfo = null;
        if (TextUtils.isEmpty(mac)) {
            return null;
        }
        try (
                Cursor cursor = DbManager
                        .getInstance().getDb()
                        .query("battery_info_table", null, "mac=?", new String[]{mac}, null, null, null)
        ) {
            if (cursor.moveToNext()) {
                batteryInfo = readRow(cursor);
            }
        } catch (Exception e) {
            FileLogger.logToAll("BatteryInfoDao getBatteryInfo Exception:" + e.getMessage());
        }
        return batteryInfo;
    }

    /**
     * Rows are sorted by the mac text descending, so "CC:..." comes before "AA:...". If an error
     * is thrown partway through, the rows already read stay in the returned list.
     */
    public List<BatteryInfo> getAll() {
        List<BatteryInfo> batteryList = new ArrayList<>();
        try (
                Cursor cursor = DbManager
                        .getInstance().getDb()
                        .query("battery_info_table", null, null, null, null, null, "mac DESC")
        ) {
            while (cursor.moveToNext()) {
                BatteryInfo batteryInfo = readRow(cursor);
                batteryList.add(batteryInfo);
            }
        } catch (Exception e) {
            FileLogger.logToAll("BatteryInfoDao getBatteryList Exception:" + e.getMessage());
        }
        return batteryList;
    }

    /**
     * Reads only the type column of the first match; with no match or a failed query the result is
     * 1, so a stored 1 and a missing record look the same to the caller.
     */
    public int getTypeByMac(String mac) {
        try (
                Cursor cursor = DbManager
                        .getInstance().getDb()
                        .query("battery_info_table", new String[]{"type"}, "mac=?", new String[]{mac}, null, null, null)
        ) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(cursor.getColumnIndexOrThrow("type"));
            }
        } catch (Exception e) {
            FileLogger.logToAll("BatteryInfoDao getBatteryType() Exception:" + e.getMessage());
        }
        return 1;
    }

    /**
     * Writes the same thirteen columns readRow reads, so a saved BatteryInfo reads back with every
     * mapped field.
     */
    public final ContentValues toValues(BatteryInfo battery) {
        ContentValues values = new ContentValues();
        values.put("mac", battery.getMac());
        values.put("nick_name", battery.getNickName());
        values.put("type", battery.getType());
        values.put("index_of", battery.getSeq());
        values.put("syncTimestamp", battery.getSyncTimestamp());
        values.put("latitude", battery.getLatitude());
        values.put("longitude", battery.getLongitude());
        values.put("fuelPrice", battery.getFuelPrice());
        values.put("gpsTimestamp", battery.getGpsTimestamp());
        values.put("avgFuel", battery.getAvgFuel());
        values.put("leadType", battery.getLeadType());
        values.put("socType", battery.getSocType());
        values.put("socVoltages", battery.getSocVoltages());
        return values;
    }

    public String getNickName(String mac) {
        try (
                Cursor cursor = DbManager
                        .getInstance().getDb()
                        .query("battery_info_table", new String[]{"nick_name"}, "mac=?", new String[]{mac}, null, null, null)
        ) {
            // A stored row wins even when its nick_name is null, and that null is returned.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow("nick_name"));
            }
            // No stored row: fall back to the MAC without separators
            return mac.replaceAll(":", "");
        } catch (Exception e) {
            FileLogger.logToAll("BatteryInfoDao getNickName() Exception:" + e.getMessage());
        }
        // On failure the MAC comes back with its colons kept, unlike the no-row case where "AA:BB"
        // becomes "AABB".
        return mac;
    }

    /**
     * Queries the whole table only to test for a first row; true means at least one battery is
     * stored.
     */
    public boolean hasAny() {
        try (
                Cursor cursor = DbManager
                        .getInstance().getDb()
                        .query("battery_info_table", null, null, null, null, null, "mac DESC")
        ) {
            if (cursor.moveToNext()) {
                return true;
            }
        } catch (Exception e) {
            FileLogger.logToAll("BatteryInfoDao hasBattery Exception:" + e.getMessage());
        }
        return false;
    }

    /**
     * Same test as getByMac but through a raw SQL string and without mapping the row; any query
     * failure counts as not existing.
     */
    public boolean exists(String mac) {
        try (
                Cursor cursor = DbManager
                        .getInstance().getDb()
                        .rawQuery("select * from battery_info_table where mac=?", new String[]{mac})
        ) {
            if (cursor != null && cursor.moveToFirst()) {
                return true;
            }
        } catch (Exception e) {
            FileLogger.logToAll("BatteryInfoDao isExist() Exception:" + e.getMessage());
        }
        return false;
    }

    /**
     * replace inserts the row, or, when it clashes with a unique constraint, deletes the old row
     * and inserts the new one; SQLiteDatabase.replace returns -1 on error, which becomes false
     * here.
     */
    public boolean save(BatteryInfo batteryInfo) {
        if (batteryInfo == null) {
            return false;
        }
        try {
            long count = DbManager.getInstance().getDb().replace("battery_info_table", null, toValues(batteryInfo));
            return count != -1;
        } catch (Exception e) {
            FileLogger.logToAll("BatteryInfoDao replace Exception:" + e.getMessage());
        }
        return false;
    }

    /**
     * Null or empty lists return at once. All saves share one transaction so the rows commit
     * together. Since save catches its own errors and its result is ignored here, a row that fails
     * does not stop the batch and the transaction is still marked successful.
     */
    public void saveAll(List<BatteryInfo> infos) {
        if (infos == null || infos.size() == 0) {
            return;
        }
        try {
            DbManager.getInstance().getDb().beginTransaction();
            for (BatteryInfo battery : infos) {
                save(battery);
            }
            DbManager.getInstance().getDb().setTransactionSuccessful();
            DbManager.getInstance().getDb().endTransaction();
        } catch (Exception e) {
            FileLogger.logToAll("BatteryInfoDao replaceAll Exception:" + e.getMessage());
        }
    }
}
