/*
 * Exports a battery's stored history, crank, charge and trip data for one mac and date to a file,
 * then hands that file to Utils.exportFile. getAllData shows a loading state, then export runs the
 * four queries on an io thread and SaveUtils writes their results into one file. The file path
 * comes back on the main thread, where loading is cleared and the file is exported; any error
 * shows the view's error state instead.
 */
package com.dc.bm6_intact.mvp.view.setting.presenter;

import android.content.Context;

import com.dc.bm6_intact.R;
import com.dc.bm6_intact.app.MyApp;
import com.dc.bm6_intact.db.dao.ChargeDao;
import com.dc.bm6_intact.db.dao.CrankDao;
import com.dc.bm6_intact.db.dao.HistoryDao;
import com.dc.bm6_intact.db.dao.TripDao;
import com.dc.bm6_intact.mvp.base.BasePresenter;
import com.dc.bm6_intact.mvp.model.ChargeBean;
import com.dc.bm6_intact.mvp.model.CrankVoltBean;
import com.dc.bm6_intact.mvp.model.HistoryBean;
import com.dc.bm6_intact.mvp.model.TravelBean;
import com.dc.bm6_intact.mvp.view.setting.interf.IShare;
import com.dc.bm6_intact.util.SaveUtils;
import com.dc.bm6_intact.util.Utils;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Calendar;
import java.util.List;

public class SharePresenter extends BasePresenter<IShare> {
    private Context context;

    public SharePresenter(IShare view) {
        super(view);
        // The view must itself be a Context, or this cast throws when the presenter is built; the
        // Context is kept for exporting the file.
        context = (Context) view;
    }

    public void getAllData(String mac, Calendar calendar) {
        mView.showLoading(MyApp.getApp().getString(R.string.exporting));
        export(mac, calendar);
    }

    private void export(String mac, Calendar calendar) {

        compositeDisposable.add(Observable.create((ObservableOnSubscribe<String>) observableEmitter -> {
            // All four queries share this one timestamp, and SaveUtils gets the matching Date from
            // the same calendar.
            long time = calendar.getTimeInMillis();
            List<List<HistoryBean>> history = HistoryDao.getInstance().queryByMonth(mac, time);
            List<CrankVoltBean> crank = CrankDao.getInstance().getAll(mac, time);
            List<ChargeBean> charge = ChargeDao.getInstance().getAll(mac, time);
            List<TravelBean> travel = TripDao.getInstance().lookUpAll(mac, time);

            String path = SaveUtils.saveFile(MyApp.getApp(), mac, calendar.getTime(), history, crank, charge, travel);
            observableEmitter.onNext(path);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s -> {
            mView.showContent();
            File file = new File(s);
            Utils.exportFile(context, file);

        }, throwable -> mView.showError()));
    }
}
