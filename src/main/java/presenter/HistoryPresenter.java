/*
 * Exports a month of stored device history to a report file and opens a share action for it.
 * refreshHistory shows a loading message, then loadHistoryAsync runs the database queries and the
 * export on an IO thread and hands the resulting path to the main thread. There shareFile shares
 * the file, or handleError tells the view the export failed.
 */
package presenter;

import android.content.Context;

import com.dc.bm6_intact.R;
import com.dc.bm6_intact.app.MyApp;
import com.dc.bm6_intact.mvp.model.ChargeBean;
import com.dc.bm6_intact.mvp.model.CrankVoltBean;
import com.dc.bm6_intact.mvp.model.HistoryBean;
import com.dc.bm6_intact.mvp.model.TravelBean;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Calendar;
import java.util.List;

import app.dao.ChargeDao;
import app.dao.CrankDao;
import app.dao.HistoryDao;
import app.dao.TripDao;

import app.util.AppHelper;
import app.util.ReportExporter;

import contract.HistoryView;

import base.BasePresenter;

public class HistoryPresenter extends BasePresenter<HistoryView> {

    public Context context;

    public HistoryPresenter(HistoryView view) {
        super(view);
        // The view must itself be a Context, such as an activity; any other implementation fails
        // with ClassCastException here.
        context = (Context) view;
    }

    /**
     * All four queries use the same timestamp from the calendar. The emitter gets exactly one path
     * and no completion, so exceptions thrown here reach the error callback.
     */
    public static void loadHistory(Calendar calendar, String mac, ObservableEmitter<String> emitter) throws Exception {
        long time = calendar.getTimeInMillis();
        List<List<HistoryBean>> history = HistoryDao.getInstance().queryByMonth(mac, time);
        List<CrankVoltBean> crankVoltBeans = CrankDao.getInstance().getByMacAndTime(mac, time);
        List<ChargeBean> chargeBeans = ChargeDao.getInstance().getByMacAndTime(mac, time);
        List<TravelBean> tripCounts = TripDao.getInstance().lookUpAllByDay(mac, time);
        String output = ReportExporter.exportReport(MyApp.getInstance(), mac, calendar.getTime(), history, crankVoltBeans, chargeBeans, tripCounts);
        emitter.onNext(output);
    }

    private void shareFile(String path) throws Exception {
        // The loading shown by refreshHistory is dismissed only here; on failure only onExportFailed
        // is called.
        view.dismissLoading();
        File file = new File(path);
        AppHelper.shareExcelFile(context, file);
    }

    private void handleError(Throwable e) throws Exception {
        view.onExportFailed();
    }

    public final void loadHistoryAsync(String mac, Calendar calendar) {
        // The subscription is kept in disposables so it can be disposed along with the presenter's
        // other work.
        disposables.add(Observable.create((ObservableOnSubscribe<String>) emitter -> loadHistory(calendar, mac, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::shareFile, this::handleError));
    }

    public void refreshHistory(String mac, Calendar calendar) {
        // The loading message must be shown before the async work starts, because shareFile
        // dismisses it on the main thread.
        view.showLoading(MyApp.getInstance().getString(R.string.retrieving_diagnosis_hint));
        loadHistoryAsync(mac, calendar);
    }
}
