/*
 * Presenter for the device list that loads stored BatteryInfo records and deletes devices by mac
 * address. Database work runs on an io thread and results reach the IDevice view on the main
 * thread. Both loadData and deleteDevice push the resulting list into BleConnectionManager, so the
 * connection layer matches what is stored. Deletion clears every per-mac table, then repairs the
 * seq markers on the remaining list before saving it back whole.
 */
package com.dc.bm6_intact.mvp.view.device.presenter;

import android.text.TextUtils;

import com.dc.bm6_intact.R;
import com.dc.bm6_intact.app.MyApp;
import com.dc.bm6_intact.ble.BleConnectionManager;
import app.dao.BatteryInfoDao;
import app.dao.ChargeDao;
import app.dao.CrankDao;
import app.dao.HistoryDao;
import app.dao.UploadHistoryDao;
import app.dao.RealTimeDao;
import app.dao.TripDao;
import app.dao.TripPointDao;
import com.dc.bm6_intact.mvp.base.BasePresenter;
import com.dc.bm6_intact.mvp.model.BatteryInfo;
import com.dc.bm6_intact.mvp.model.MsgEvent;
import com.dc.bm6_intact.mvp.view.device.interf.IDevice;
import app.util.AppHelper;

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
     * Reads the stored list on the io thread, hands it to BleConnectionManager there, then delivers it
     * to the view on the main thread.
     */
    public void loadData() {
        compositeDisposable.add(Observable.create((ObservableOnSubscribe<List<BatteryInfo>>) observableEmitter -> {
            List<BatteryInfo> list = BatteryInfoDao.getInstance().getAll();
            // Runs before the emit, so BleConnectionManager already holds the list when the view
            // receives it.
            BleConnectionManager.getInstance().updateBatteries(list);
            observableEmitter.onNext(list);
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(batteryInfos -> mView.showDevices(batteryInfos)));
    }

    /**
     * macs is a comma-separated list; empty entries from stray commas are skipped, and each entry
     * goes through AppHelper.formatMacAddress before use.
     */
    public void deleteDevice(String macs) {
        // Loading is shown here on the caller's thread and is cleared only in the success handler
        // below.
        mView.showLoading(MyApp.getInstance().getString(R.string.loading));
        compositeDisposable.add(Observable.create((ObservableOnSubscribe<Boolean>) observableEmitter -> {
            List<BatteryInfo> batteryInfoList = BatteryInfoDao.getInstance().getAll();
            // String.split drops trailing empty strings, so "A,B," yields two entries, while an
            // inner empty such as in "A,,B" reaches the isEmpty check.
            String[] macArray = macs.split(",");
            for (String mac : macArray) {
                if (!TextUtils.isEmpty(mac)) {
                    String macS = AppHelper.formatMacAddress(mac);
                    // Removal relies on BatteryInfo equality built from the mac alone; the list is
                    // later written back whole by saveAll.
                    batteryInfoList.remove(new BatteryInfo(macS));
                    //数据库批量删除
                    BatteryInfoDao.getInstance().deleteByMac(macS);
                    // Every per-device table is cleared with the same formatted mac that the
                    // BatteryInfo row used.
                    RealTimeDao.getInstance().deleteByMac(macS);
                    UploadHistoryDao.getInstance().deleteByMac(macS);
                    CrankDao.getInstance().deleteByMac(macS);
                    ChargeDao.getInstance().deleteByMac(macS);
                    TripDao.getInstance().deleteByMac(macS);
                    HistoryDao.getInstance().deleteByMac(macS);
                    TripPointDao.getInstance().deleteByMac(macS);
                }
            }
            // Counts batteries with a seq above zero and notes whether any holds exactly 1; an
            // empty list skips the repair and is saved as empty.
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
                // No positive seq is left, for example seqs [0,0,0], so the first battery gets seq
                // 1 and the list becomes [1,0,0].
                if (nonZeroSeq == 0) {
                    batteryInfoList.get(0).setSeq(1);
                } else if (nonZeroSeq == 1 && !hasOneSeq) {
                    for (BatteryInfo batteryInfo : batteryInfoList) {
                        batteryInfo.setSeq(0);
                    }
                    batteryInfoList.get(0).setSeq(1);
                }
            }
            // Writes back the pruned list with its repaired seq values, then hands the same list
            // to BleConnectionManager.
            BatteryInfoDao.getInstance().saveAll(batteryInfoList);
            BleConnectionManager.getInstance().updateBatteries(batteryInfoList);
            observableEmitter.onNext(true);
        }) .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(aBoolean -> {
            mView.showContent();
            // Posts event code 27 with the original, unformatted macs string before the view is
            // told the result.
            EventBus.getDefault().post(new MsgEvent<>(27,macs));
            mView.onDeleteResult(aBoolean);
        }));


    }

}
