package com.dc.bm6_intact.mvp.view.trip.presenter;

import com.dc.bm6_intact.ble.DevicesManager;
import com.dc.bm6_intact.db.dao.BatteryInfoDao;
import com.dc.bm6_intact.db.dao.TripDao;
import com.dc.bm6_intact.mvp.base.BasePresenter;
import com.dc.bm6_intact.mvp.model.BatteryInfo;
import com.dc.bm6_intact.mvp.model.MonthItemStatus;
import com.dc.bm6_intact.mvp.model.TravelBean;
import com.dc.bm6_intact.mvp.view.trip.interf.ITrip;
import com.dc.bm6_intact.util.TimeUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;
import java.util.List;

public class TripPresenter extends BasePresenter<ITrip> {
    public TripPresenter(ITrip iView) {
        super(iView);
    }

    public void getTripListLocal(final String mac, final Calendar calendar, final boolean isYear) {
        final String yyyyMMTimeForCN = TimeUtils.getyyyyMMTimeForCN(calendar.getTime().getTime());
        final String yyyyTimeForCN = TimeUtils.getyyyyTimeForCN(calendar.getTime().getTime());

        compositeDisposable.add(Observable.create(emitter -> {
            List<TravelBean> datas;
            if (isYear) {
                datas = TripDao.getInstance().lookUpAllByYYYY(mac, yyyyTimeForCN);
            } else {
                datas = TripDao.getInstance().lookUpAllByYYYYMM(mac, yyyyMMTimeForCN);
            }
            emitter.onNext(datas);
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(o -> mView.getTripList((List<TravelBean>) o)));
    }

    public void calculate(String mac, Calendar calendar) {
        calculate(mac, calendar.getTimeInMillis());
    }

    public void calculate(String mac, long time) {
        compositeDisposable.add(Observable.create(emitter -> {
            List<MonthItemStatus> monthItemStatusList = TripDao.getInstance().getMonthRecord(mac, time);
            emitter.onNext(monthItemStatusList);
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(o -> mView.getMonthList((List<MonthItemStatus>) o)));

    }

    public void getBatteryList() {
        compositeDisposable.add(Observable.create(emitter -> {
            List<BatteryInfo> data = BatteryInfoDao.getInstance().getBatteryList();
            DevicesManager.getInstance().setBatteryInfoList(data);
            emitter.onNext(data);
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(o -> mView.getBatteryList((List<BatteryInfo>) o)));
    }
}
