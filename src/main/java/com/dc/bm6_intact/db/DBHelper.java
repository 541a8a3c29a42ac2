/*
 * Defines the schema of the SQLite file "BM6.db": each nested class holds one table's name, its
 * column names and its CREATE TABLE statement, and the helper runs those statements. On a new
 * install onCreate builds all ten tables in their current form. On an existing file with a lower
 * stored version, onUpgrade walks through the versions in between and applies each change made
 * since. Every statement uses CREATE TABLE IF NOT EXISTS, so running one against a table that
 * already exists has no effect.
 */
package com.dc.bm6_intact.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

    /**
     * Schema version handed to SQLiteOpenHelper. Raising it makes the framework call onUpgrade
     * with the stored version as oldVersion, so each increase needs a matching step in the
     * onUpgrade loop.
     */
    private static final int VERSION = 5;

    public DBHelper(Context context) {
        // A null CursorFactory gives the default cursor type. The file is not opened here but on
        // the first getWritableDatabase or getReadableDatabase call, which is when onCreate or
        // onUpgrade runs.
        super(context, "BM6.db", null, VERSION);
    }

    /**
     * One row per crank test, identified by device MAC and test time, with the record itself
     * stored as text in the databean column.
     */
    public static class CrankTestTable {
        public static final String TABLE_NAME = "crank_test_table";
        public static final String ID = "id";
        public static final String MAC = "mac";
        public static final String TEST_TIME = "test_time";
        public static final String TIMECN = "test_time_cn";
        public static final String DATA = "databean";
        public static final String ISUPLOAD = "isupload";
        /**
         * The table-level unique constraint on (mac, test_time) makes a second plain insert for
         * the same device and time fail unless the caller picks a conflict strategy such as
         * replace or ignore; id is only a surrogate key.
         */
        public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
                + TABLE_NAME + "(" + ID + " integer PRIMARY KEY autoincrement,"
                + MAC + " TEXT," + TEST_TIME + " INTEGER," + TIMECN + " TEXT,"
                + DATA + " TEXT," + ISUPLOAD + " TEXT"
                + ", constraint id unique (" + MAC + "," +  TEST_TIME + "))";
    }

    /**
     * Same layout and uniqueness rule as CrankTestTable, except that the payload column is named
     * data instead of databean.
     */
    public static class ChargeTestTable {
        public static final String TABLE_NAME = "charge_test_table";
        public static final String ID = "id";
        public static final String MAC = "mac";
        public static final String TEST_TIME = "test_time";
        public static final String TIMECN = "test_time_cn";
        public static final String DATA = "data";
        public static final String ISUPLOAD = "isupload";
        public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
                + TABLE_NAME + "(" + ID + " integer PRIMARY KEY autoincrement,"
                + MAC + " TEXT," + TEST_TIME + " INTEGER," + TIMECN + " TEXT,"
                + DATA + " TEXT," + ISUPLOAD + " TEXT"
                + ", constraint id unique (" + MAC + "," + TEST_TIME + "))";
    }

    public static class RealTimeTable {
        public static final String TABLE_NAME = "real_time_table";
        public static final String ID = "id";
        public static final String MAC = "mac";
        public static final String ISUPLOAD = "isupload";
        public static final String DATA = "data";
        /**
         * mac is declared unique here, so the table holds at most one row per device.
         */
        public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
                + TABLE_NAME + "(" + ID + " integer PRIMARY KEY autoincrement,"
                + MAC + " TEXT unique," + ISUPLOAD + " TEXT," + DATA + " TEXT)";
    }

    /**
     * One row per device, since mac is unique. Coordinates, price, timestamps and voltages are
     * declared TEXT, so readers must parse them, and ordering or comparing them in SQL is textual,
     * not numeric.
     */
    public static class BatteryInfoTable {
        public static final String TABLE_NAME = "battery_info_table";
        public static final String ID = "id";
        public static final String MAC = "mac";
        public static final String INDEX_OF = "index_of";
        public static final String NICK_NAME = "nick_name";
        public static final String TYPE = "type";
        public static final String SYNCTIMESTAMP = "syncTimestamp";
        public static final String LATITUDE = "latitude";
        public static final String LONGITUDE = "longitude";
        public static final String FUELPRICE = "fuelPrice";
        public static final String GPSTIMESTAMP = "gpsTimestamp";
        public static final String LEADTYPE = "leadType";
        public static final String SOCTYPE = "socType";
        public static final String SOCVOLTAGES = "socVoltages";
        public static final String AVGFUEL = "avgFuel";
        public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
                + TABLE_NAME + "(" + ID + " integer primary key autoincrement,"
                + MAC + " TEXT unique,"
                + INDEX_OF + " INTEGER,"
                + NICK_NAME + " TEXT,"
                + TYPE + " INTEGER,"
                + SYNCTIMESTAMP + " TEXT,"
                + LATITUDE + " TEXT,"
                + LONGITUDE + " TEXT,"
                + FUELPRICE + " TEXT,"
                + GPSTIMESTAMP + " TEXT,"
                + LEADTYPE + " INTEGER,"
                + SOCTYPE + " INTEGER,"
                + SOCVOLTAGES + " TEXT,"
                + AVGFUEL + " TEXT"+")";

    }

    public static class HistoryUploadTable {
        public static final String TABLE_NAME = "HistoryUpload";
        public static final String ID = "id";
        public static final String MAC = "mac";
        public static final String TIME = "time";
        public static final String STATUS = "status";
        /**
         * Unique on (mac, time), so each device has at most one status row per time value.
         */
        public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
                + TABLE_NAME + "(" + ID + " integer PRIMARY KEY autoincrement,"
                + MAC + " TEXT," + TIME + " TEXT," + STATUS + " TEXT"
                + ", constraint ids unique (" + MAC + "," + TIME + "))";
    }

    public static class HistoryTable {
        public static final String TABLE_NAME = "History";
        public static final String ID = "id";
        public static final String MAC = "mac";
        public static final String TEMP = "temperature";
        public static final String VOL = "vol";
        public static final String SOC = "soc";
        public static final String TIME = "timeline";
        public static final String YYYYMMDD = "yyyyMMdd";
        public static final String yyyyMM = "yyyyMM";
        /**
         * Unique on (mac, timeline). Every reading and both date columns are TEXT, so range
         * queries on them compare strings and only match numeric order when the strings have a
         * fixed width.
         */
        public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
                + TABLE_NAME + "(" + ID + " integer PRIMARY KEY autoincrement,"
                + MAC + " TEXT," + TEMP + " TEXT," + VOL + " TEXT,"
                + SOC + " TEXT," + TIME + " TEXT,"
                + YYYYMMDD + " TEXT," + yyyyMM + " TEXT"
                + ", constraint ids unique (" + MAC + "," + TIME + "))";
    }

    public static class TripTable{
        public static final String TABLE_NAME="trip_table";
        public static final String ID="id";
        public static final String MAC="mac";
        public static final String START_TIME_CN="start_time_cn";
        public static final String START_TIME_CN_YYYY="start_time_cn_yyyy";
        public static final String STARTTIME="startTime";
        public static final String STALLTIME="stallTime";
        public static final String UPLOADSTATUS="upLoadStatus";

        /**
         * Already contains start_time_cn_yyyy, which versionUpdate1To2 adds to files created at
         * version 1, so both paths end with the same columns. Only the ALTER path gives that
         * column a default value.
         */
        public static final String CREATE_TABLE="CREATE TABLE IF NOT EXISTS "
                +TABLE_NAME+"("+ID+" integer PRIMARY KEY autoincrement,"
                +MAC+ " TEXT,"
                + START_TIME_CN+" TEXT,"
                + START_TIME_CN_YYYY+" TEXT,"
                + STARTTIME+ " TEXT,"
                + STALLTIME+ " TEXT,"
                + UPLOADSTATUS+ " TEXT"
                + ", constraint ids unique ("+MAC+","+STARTTIME+"))";
    }

    public static class VersionTable {
        public static final String TABLE_NAME = "Version_Table";
        public static final String ID = "id";
        public static final String MAC = "mac";
        public static final String VERSION = "version";
        static final String DROP = "drop table if exists " + TABLE_NAME;
        /**
         * Holds at most one version string per device, since mac is unique.
         */
        public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
                + TABLE_NAME + "(" + ID + " integer PRIMARY KEY autoincrement,"
                + MAC + " TEXT unique," + VERSION + " TEXT)";
    }

    /**
     * One row per device per day (unique on mac and yyyyMMdd), holding two integer status codes
     * whose meanings are listed above CREATE_TABLE.
     */
    public static class RecordTable {
        public static final String TABLE_NAME = "Record_Table";
        public static final String ID = "id";
        public static final String MAC = "mac";
        public static final String YYYYMMDD = "yyyyMMdd";
        public static final String yyyyMM = "yyyyMM";
        public static final String batteryTempStatus = "batteryTempStatus";
        public static final String batteryVolStatus = "batteryVolStatus";
        static final String DROP = "drop table if exists " + TABLE_NAME;

        //integer 0=没有差异 1=有差异 2=在同一行程中  3=在区间以外 -1=未收到汽车的数据
        public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
                + TABLE_NAME + "(" + ID + " integer PRIMARY KEY autoincrement,"
                + MAC + " TEXT," + YYYYMMDD + " TEXT," + yyyyMM + " TEXT,"
                + batteryTempStatus + " integer," + batteryVolStatus + " integer"
                + ", constraint ids unique (" + MAC + "," + YYYYMMDD + "))";
    }

    public static class TripPointTable {
        public static final String TABLE_NAME = "Trip_Point_Table";
        public static final String ID = "id";
        public static final String MAC = "mac";
        public static final String MARK = "mark";
        public static final String TIME = "time";
        public static final String RAPIDACCE = "rapidAcce";
        public static final String RAPIDDECE = "rapidDece";
        static final String DROP = "drop table if exists " + TABLE_NAME;

        /**
         * Unique on (mac, time), so a repeated point for the same device and time is rejected by a
         * plain insert.
         */
        public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
                + TABLE_NAME + "(" + ID + " integer PRIMARY KEY autoincrement,"
                + MAC + " TEXT," + MARK + " TEXT," + TIME + " TEXT,"
                + RAPIDACCE + " integer," + RAPIDDECE + " integer"
                + ", constraint ids unique (" + MAC + "," + TIME + "))";
    }


    /**
     * Runs only when the database file does not exist yet. It builds every table in its latest
     * form, including start_time_cn_yyyy, Record_Table and Trip_Point_Table, so none of the
     * upgrade steps are needed for that file.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CrankTestTable.CREATE_TABLE);
        db.execSQL(ChargeTestTable.CREATE_TABLE);
        db.execSQL(RealTimeTable.CREATE_TABLE);
        db.execSQL(BatteryInfoTable.CREATE_TABLE);
        db.execSQL(HistoryUploadTable.CREATE_TABLE);
        db.execSQL(HistoryTable.CREATE_TABLE);
        db.execSQL(TripTable.CREATE_TABLE);
        db.execSQL(VersionTable.CREATE_TABLE);
        db.execSQL(RecordTable.CREATE_TABLE);
        db.execSQL(TripPointTable.CREATE_TABLE);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Applies one step per version crossed. Moving from 2 to 5, the loop runs with i = 2, 3
        // and 4, which creates Record_Table and then runs the Trip_Point_Table CREATE twice;
        // thanks to IF NOT EXISTS, the second run does nothing.
        for (int i = oldVersion; i < newVersion; i++) {
            if (i == 1) {
                versionUpdate1To2(db);
            }

            if (i == 2) {
                versionUpdate2To3(db);
            }

            if (i == 3) {
                versionUpdate4To5(db);
            }

            if (i == 4) {
                versionUpdate4To5(db);
            }
        }
    }

    private void versionUpdate1To2(SQLiteDatabase db) {
        // ADD COLUMN fills every existing row with the given default. The statement has no
        // existence guard, so it would throw on a trip_table that already has the column; only
        // files stored at version 1 reach it.
        db.execSQL("ALTER TABLE trip_table ADD COLUMN start_time_cn_yyyy TEXT default '2022'");
    }

    private void versionUpdate2To3(SQLiteDatabase db) {
        // Reached only for files stored at version 2 or lower, which have no Record_Table yet.
        db.execSQL(DBHelper.RecordTable.CREATE_TABLE);
    }

    private void versionUpdate4To5(SQLiteDatabase db) {
        // Adds Trip_Point_Table to files stored below version 5. IF NOT EXISTS keeps a repeated
        // call from failing.
        db.execSQL(TripPointTable.CREATE_TABLE);
    }
}
