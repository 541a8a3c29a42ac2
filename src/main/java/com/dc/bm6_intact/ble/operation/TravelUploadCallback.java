/*
 * Completes a single trip upload started by TravelUploadTask: on success it sets the task bean's
 * upload status and saves it through TripDao, and an unsuccessful response leaves the stored trip
 * as it was.
 */
package com.dc.bm6_intact.ble.operation;

import com.dc.bm6_intact.mvp.model.HttpResponse;

import app.dao.TripDao;
import app.util.FileLogger;

import com.dc.bm6_intact.mvp.base.BaseObserver;
import com.dc.bm6_intact.mvp.base.BaseView;

public class TravelUploadCallback extends BaseObserver {
    private final TravelUploadTask task;

    public TravelUploadCallback(TravelUploadTask task, BaseView view) {
        super(view);
        this.task = task;
    }

    @Override
    public void onSuccess(HttpResponse response) {
        if (response.isSuccess()) {
            task.bean.setUpLoadStatus(true);

            TripDao.getInstance().saveTrip(task.bean);

            FileLogger.logToAll("----上传行程数据成功----");
        }
    }
}
