/*
 * Observer for the device-info request that uploadDeviceInfo subscribes through
 * subscribeWithRetry; on success it only logs when the response is non-null with code 0, and
 * errors go to BaseObserver.
 */
package com.dc.bm6_intact.ble.operation;

import com.dc.bm6_intact.mvp.model.HttpResponse;

import app.util.FileLogger;

import com.dc.bm6_intact.mvp.base.BaseObserver;
import com.dc.bm6_intact.mvp.base.BaseView;

public class DeviceUploadCallback extends BaseObserver {
    private final BleDataOperation operation;
    public DeviceUploadCallback(BleDataOperation operation, BaseView view) {
        super(view);
        this.operation = operation;

    }

    @Override
    public void onSuccess(HttpResponse response) {
        if (response != null && response.getCode() == 0) {
            FileLogger.logToAll("----上传设备信息成功 Success ----");
        }
    }
}
