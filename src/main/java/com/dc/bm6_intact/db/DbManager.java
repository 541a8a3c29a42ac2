/*
 * Shares one process-wide SQLiteDatabase opened through DBHelper, guarded by a reference count.
 * init opens the database only on the first call, closeDb closes it only when the count falls back
 * to zero, and getDb opens it on demand.
 */
package com.dc.bm6_intact.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dc.bm6_intact.app.MyApp;

import java.util.concurrent.atomic.AtomicInteger;

public class DbManager {

    private SQLiteDatabase mDb;
    /**
     * Equals init calls minus closeDb calls. Only the step from 0 to 1 opens the database, and
     * only the step from 1 to 0 closes it.
     */
    private AtomicInteger openCount = new AtomicInteger();

    public static DbManager getInstance() {
        return DbManagerHolder.manager;
    }

    public void init(Context context) {
        int i = openCount.incrementAndGet();
        if (i == 1) {
            mDb = new DBHelper(context).getWritableDatabase();
        }
    }

    /**
     * 关闭数据库的方法
     */
    public void closeDb() {
        int i = openCount.decrementAndGet();
        if (i == 0) {
            if (mDb != null) {
                mDb.close();
            }
            mDb = null;
        }
    }

    private static class DbManagerHolder {
        private static DbManager manager = new DbManager();
    }

    public SQLiteDatabase getDb() {
        // Double-checked lazy open using the application context from MyApp. It goes through init,
        // so it also raises openCount.
        if (null == mDb) {
            synchronized (this) {
                if (null == mDb) {
                    init(MyApp.getInstance());
                }
            }
        }

        return mDb;
    }
}
