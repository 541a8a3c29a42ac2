/*
 * Records, per MAC, the timestamp of the last history sync.
 */
package com.dc.bm6_intact.mvp.model;

/**
 * 历史数据同步时间
 */
public class HistorySyncTime {
    public String mac;
    public long syncTimestamp;
}
