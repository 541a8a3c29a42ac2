package com.dc.bm6_intact.mvp.model;

import java.util.Calendar;

import app.util.DateFormatter;

/**
 * One month entry in the picker; isAll marks the entry that stands for all months.
 */
public class MonthItem {
    private long time;
    private boolean isAll;

    public MonthItem(long time, boolean isAll) {
        this.time = time;
        this.isAll = isAll;
    }

    public long getTime() {
        return time;
    }

    public boolean isAll() {
        return isAll;
    }

    /**
     * Times in the future are disabled, and the comparison uses the current clock on every call.
     */
    public boolean isEnable() {
        return time <= Calendar.getInstance().getTimeInMillis();
    }

    public boolean isSelect(long the) {
        // Two times match when they fall in the same month of the same year.
        return DateFormatter.formatYearMonth(time).equalsIgnoreCase(DateFormatter.formatYearMonth(the));
    }
}
