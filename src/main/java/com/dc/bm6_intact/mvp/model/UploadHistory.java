/*
 * Describes one day of history for a device, made of a record date, a mac and an upload flag.
 * getData loads that day's HistoryBean rows from HistoryDao and serialises them to JSON.
 * getRecordDateCN reformats the date as yyyy-MM-dd.
 */
package com.dc.bm6_intact.mvp.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.dao.HistoryDao;
import app.util.DateFormatter;

public class UploadHistory {
    private String recordDate;
    /**
     * Defaults to false when the no-argument constructor is used.
     */
    private boolean uploadStatus;
    private String mac;

    public UploadHistory() {
    }

    public UploadHistory(String recordDate, boolean uploadStatus, String mac) {
        this.recordDate = recordDate;
        this.uploadStatus = uploadStatus;
        this.mac = mac;
    }

    public String getData() {
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        List<HistoryBean> historyBeanList = HistoryDao.getInstance().queryByDay(mac, recordDate);
        return gson.toJson(historyBeanList);
    }

    public String getMac() {
        return mac;
    }

    public String getRecordDate() {
        return recordDate;
    }

    public String getRecordDateCN() {
        // A null or empty recordDate is returned as is, so null stays null and "" stays "",
        // without reaching the parser.
        if (TextUtils.isEmpty(recordDate)) {
            return recordDate;
        }
        // The text is parsed to a timestamp and then formatted back, so the output shape is always
        // yyyy-MM-dd whatever form DateFormatter accepts.
        long time = DateFormatter.parseDate(recordDate);
        return getyyyyMMddTimeForCN(time);
    }

    public String getyyyyMMddTimeForCN(long timeStamp) {
        // A new formatter is built on each call and uses the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE);
        return sdf.format(new Date(timeStamp));
    }

    public boolean isUploadStatus() {
        return uploadStatus;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setRecordDate(String recordDate) {
        this.recordDate = recordDate;
    }

    public void setUploadStatus(boolean uploadStatus) {
        this.uploadStatus = uploadStatus;
    }
}
