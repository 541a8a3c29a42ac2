package com.dc.bm6_intact.mvp.model;

/**
 * A month ("yyyy-MM") of a year that holds at least one trip.
 */
public class MonthItemStatus {
    private String month;
    private String year;

    /**
     * month comes first and already includes the year, as "yyyy-MM".
     */
    public MonthItemStatus(String month, String year) {
        this.month = month;
        this.year = year;
    }

    public String getMonth() {
        return month;
    }

    public String getYear() {
        return year;
    }
}
