/*
 * Loads trip, month-status and battery data for an ITrip view. Each public method runs one
 * database query inside an RxJava Observable on the io scheduler and delivers the list to the
 * matching view callback on the Android main thread. Every subscription goes into the inherited
 * compositeDisposable, so the base presenter can dispose of pending loads together.
 */
package com.dc.bm6_intact.mvp.view.trip.presenter;

import com.dc.bm6_intact.ble.BleConnectionManager;
import app.dao.BatteryInfoDao;
import app.dao.TripDao;
import com.dc.bm6_intact.mvp.base.BasePresenter;
import com.dc.bm6_intact.mvp.model.BatteryInfo;
import com.dc.bm6_intact.mvp.model.MonthItemStatus;
import com.dc.bm6_intact.mvp.model.TravelBean;
import com.dc.bm6_intact.mvp.view.trip.interf.ITrip;
import app.util.DateFormatter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;
import java.util.List;

public class TripPresenter extends BasePresenter<ITrip> {
    public TripPresenter(ITrip iView) {
        super(iView);
    }

    /**
     * isYear selects the scope: true queries every trip in the calendar's year, false only those
     * in its year and month.
     */
    public void loadTrips(final String mac, final Calendar calendar, final boolean isYear) {
        // Both keys are formatted up front from the same instant, so the lambda only picks one and
        // does no formatting on the io thread.
        final String yyyyMMTimeForCN = DateFormatter.formatYearMonthNumeric(calendar.getTime().getTime());
        final String yyyyTimeForCN = DateFormatter.formatYear(calendar.getTime().getTime());

        // subscribeOn runs the query on the io scheduler, while observeOn moves the view callback
        // to the main thread, where UI updates must happen.
        compositeDisposable.add(Observable.create(emitter -> {
            List<TravelBean> datas;
            if (isYear) {
                datas = TripDao.getInstance().lookUpAllByYear(mac, yyyyTimeForCN);
            } else {
                datas = TripDao.getInstance().lookUpAllByYearMonth(mac, yyyyMMTimeForCN);
            }
            emitter.onNext(datas);
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(o -> mView.showTrips((List<TravelBean>) o)));
    }

    /**
     * Passes the calendar's current instant in milliseconds straight through, so the month queried
     * is whatever month that instant lies in.
     */
    public void loadMonthStatus(String mac, Calendar calendar) {
        loadDayStatus(mac, calendar.getTimeInMillis());
    }

    /**
     * Queries per-day status for the given time and reports it through onMonthStatusLoaded, the
     * same callback that loadMonthStatus leads to.
     */
    public void loadDayStatus(String mac, long time) {
        compositeDisposable.add(Observable.create(emitter -> {
            List<MonthItemStatus> monthItemStatusList = TripDao.getInstance().lookUpMonthStatus(mac, time);
            emitter.onNext(monthItemStatusList);
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(o -> mView.onMonthStatusLoaded((List<MonthItemStatus>) o)));

    }

    public void loadBatteries() {
        compositeDisposable.add(Observable.create(emitter -> {
            List<BatteryInfo> data = BatteryInfoDao.getInstance().getAll();
            // The connection manager receives the freshly read list before the view does, still on
            // the io thread.
            BleConnectionManager.getInstance().updateBatteries(data);
            emitter.onNext(data);
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(o -> mView.onBatteryListLoaded((List<BatteryInfo>) o)));
    }
}
