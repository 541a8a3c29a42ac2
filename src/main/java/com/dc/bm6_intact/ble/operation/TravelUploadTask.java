/*
 * Runnable that uploadTravelAsync passes to ThreadPoolManager to upload one trip;
 * TravelUploadCallback reads the package-visible bean to record the result.
 */
package com.dc.bm6_intact.ble.operation;

import com.dc.bm6_intact.mvp.model.HttpResponse;
import com.dc.bm6_intact.mvp.model.TravelBean;
import com.dc.bm6_intact.mvp.model.TripResult;
import com.dc.bm6_intact.mvp.model.body.BaseBody;
import com.dc.bm6_intact.mvp.model.body.TripBody;

import io.reactivex.Observable;

import app.network.ApiService;
import app.network.RetrofitClient;

public class TravelUploadTask implements Runnable {
    private final BleDataOperation operation;
    final TravelBean bean;

    public TravelUploadTask(BleDataOperation operation, TravelBean bean) {
        this.operation = operation;
        this.bean = bean;
    }

    @Override
    public void run() {
        // Creating the Observable sends nothing; the request runs when subscribeWithRetry
        // subscribes on the io scheduler, with one retry on error.
        Observable<HttpResponse<TripResult>> o = RetrofitClient.getPrimaryRetrofit().create(ApiService.class)
                .uploadTrip(new BaseBody(new TripBody(bean)));
        operation.subscribeWithRetry(o, new TravelUploadCallback(this, null));
    }
}
