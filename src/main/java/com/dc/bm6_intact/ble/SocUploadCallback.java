/*
 * Response observer for the SoC device-info upload; it only writes a log line when the response
 * code is 0.
 */
package com.dc.bm6_intact.ble;

import com.dc.bm6_intact.mvp.model.HttpResponse;

import callback.ResponseListener;
import callback.ResponseObserver;
import app.util.FileLogger;

public class SocUploadCallback extends ResponseObserver {
    private final BleService service;

    public SocUploadCallback(BleService service, ResponseListener mListener) {
        super(mListener);
        this.service = service;
    }

    @Override
    public void onSuccess(HttpResponse response) {
        // A null response is ignored, and non-zero codes are not logged here.
        if (response==null)return;
        if(response.getCode() == 0){
            FileLogger.logToAll("----修改设备后,上传SOC设备信息成功 Success ----");
        }

    }

}
