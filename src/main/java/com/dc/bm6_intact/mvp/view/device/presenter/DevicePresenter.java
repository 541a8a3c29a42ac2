package com.dc.bm6_intact.mvp.view.device.presenter;

import android.text.TextUtils;

import com.dc.bm6_intact.R;
import com.dc.bm6_intact.app.MyApp;
import com.dc.bm6_intact.ble.DevicesManager;
import com.dc.bm6_intact.db.dao.BatteryInfoDao;
import com.dc.bm6_intact.db.dao.ChargeDao;
import com.dc.bm6_intact.db.dao.CrankDao;
import com.dc.bm6_intact.db.dao.HistoryDao;
import com.dc.bm6_intact.db.dao.HistoryUploadDao;
import com.dc.bm6_intact.db.dao.RealDao;
import com.dc.bm6_intact.db.dao.TripDao;
import com.dc.bm6_intact.db.dao.TripPointDao;
import com.dc.bm6_intact.mvp.base.BasePresenter;
import com.dc.bm6_intact.mvp.model.BatteryInfo;
import com.dc.bm6_intact.mvp.model.MsgEvent;
import com.dc.bm6_intact.mvp.view.device.interf.IDevice;
import com.dc.bm6_intact.util.Utils;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DevicePresenter extends BasePresenter<IDevice> {
    public DevicePresenter(IDevice view) {
        super(view);
    }

    /**
     * Reads the stored list on the io thread, hands it to DevicesManager there, then delivers it
     * to the view on the main thread.
     */
    public void getBatteryList() {
        compositeDisposable.add(Observable.create((ObservableOnSubscribe<List<BatteryInfo>>) observableEmitter -> {
            List<BatteryInfo> list = BatteryInfoDao.getInstance().getBatteryList();
            DevicesManager.getInstance().setBatteryInfoList(list);
            observableEmitter.onNext(list);
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(batteryInfos -> mView.getBatteryList(batteryInfos)));
    }

    /**
     * macs is a comma-separated list; empty entries from stray commas are skipped, and each entry
     * goes through Utils.getMac before use.
     */
    public void remove(String macs) {
        mView.showLoading(MyApp.getApp().getString(R.string.loading));
        compositeDisposable.add(Observable.create((ObservableOnSubscribe<Boolean>) observableEmitter -> {
            List<BatteryInfo> batteryInfoList = BatteryInfoDao.getInstance().getBatteryList();
            String[] macArray = macs.split(",");
            for (String mac : macArray) {
                if (!TextUtils.isEmpty(mac)) {
                    String macS = Utils.getMac(mac);
                    // Removal relies on BatteryInfo equality built from the mac alone; the list is
                    // later written back whole by replaceAll.
                    batteryInfoList.remove(new BatteryInfo(macS));
                    //数据库批量删除
                    BatteryInfoDao.getInstance().delete(macS);
                    // Every table keyed by the mac is cleared so no readings or trips remain for a
                    // removed device.
                    RealDao.getInstance().delete(macS);
                    HistoryUploadDao.getInstance().delete(macS);
                    CrankDao.getInstance().delete(macS);
                    ChargeDao.getInstance().delete(macS);
                    TripDao.getInstance().delete(macS);
                    HistoryDao.getInstance().delete(macS);
                    TripPointDao.getInstance().delete(macS);
                }
            }
            // Keeps at least one battery with seq 1 among the survivors: with no seq above 0 the
            // first gets 1; with exactly one above 0 that is not 1, all are reset and the first
            // gets 1. Two or more seq values above 0 are left as they are.
            if (batteryInfoList.size() > 0) {
                int nonZeroSeq = 0;
                boolean hasOneSeq = false;
                for (BatteryInfo batteryInfo : batteryInfoList) {
                    if (batteryInfo.getSeq() > 0) {
                        nonZeroSeq++;
                    }
                    if (!hasOneSeq && batteryInfo.getSeq() == 1) {
                        hasOneSeq = true;
                    }
                }
                if (nonZeroSeq == 0) {
                    batteryInfoList.get(0).setSeq(1);
                } else if (nonZeroSeq == 1 && !hasOneSeq) {
                    for (BatteryInfo batteryInfo : batteryInfoList) {
                        batteryInfo.setSeq(0);
                    }
                    batteryInfoList.get(0).setSeq(1);
                }
            }
            // Runs even when every battery was removed, so an empty list is written and shared.
            BatteryInfoDao.getInstance().replaceAll(batteryInfoList);
            DevicesManager.getInstance().setBatteryInfoList(batteryInfoList);
            observableEmitter.onNext(true);
        }) .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(aBoolean -> {
            mView.showContent();
            // Event 27 carries the original macs string so listeners can drop the removed devices.
            EventBus.getDefault().post(new MsgEvent<>(27,macs));
            mView.deleteResult(aBoolean);
        }));


    }

}
