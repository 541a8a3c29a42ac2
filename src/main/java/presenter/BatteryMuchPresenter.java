/*
 * Drives the multi-battery page. loadBatteries takes the stored batteries in slots 1 to 4 from
 * BatteryInfoDao. addBattery and removeBattery first ask the server to place or clear a slot. Only
 * after a successful answer do they save the record, pass the whole stored list to
 * BleConnectionManager and tell the view.
 */
package presenter;

import com.dc.bm6_intact.ble.BleConnectionManager;
import com.dc.bm6_intact.mvp.base.BaseObserver;
import com.dc.bm6_intact.mvp.base.BasePresenter;
import com.dc.bm6_intact.mvp.model.BatteryInfo;
import com.dc.bm6_intact.mvp.model.HttpResponse;
import com.dc.bm6_intact.mvp.model.ShowBean;
import com.dc.bm6_intact.retrifit.ApiStores;

import java.util.ArrayList;
import java.util.List;

import app.dao.BatteryInfoDao;
import app.network.RetrofitClient;
import view.BatteryMuchView;

public class BatteryMuchPresenter extends BasePresenter<BatteryMuchView> {
    /**
     * Built once per presenter from the primary Retrofit client.
     */
    public ApiStores apiStores = RetrofitClient.getPrimaryRetrofit().create(ApiStores.class);

    public BatteryMuchPresenter(BatteryMuchView view) {
        super(view);
    }

    /**
     * The batteries placed in slots (seq 1 to 4), each with its last stored reading.
     */
    public void loadBatteries() {
        List<BatteryInfo> shown = new ArrayList<>();
        for (BatteryInfo info : BatteryInfoDao.getInstance().getAll()) {
            // Seq 0 means the battery is in no slot; values 1 to 4 are shown, in the DAO's order.
            if (info.getSeq() >= 1 && info.getSeq() <= 4) {
                info.setRealTimeBean();
                shown.add(info);
            }
        }
        mView.onBatteryListLoaded(shown);
    }

    /**
     * Places the battery in slot seq on the server, then stores it with the reading the server
     * answers with.
     */
    public void addBattery(String mac, int seq, BatteryInfo info) {
        mView.showLoading("");
        // The caller's info object is changed only inside onSuccess, so a failed request leaves
        // its old seq in place.
        addNetworkObservable(apiStores.addShow(mac, seq), new BaseObserver(mView) {
            @Override
            public void onSuccess(HttpResponse response) {
                mView.showContent();
                // An answer that arrives but reports failure changes nothing locally; the view
                // just gets false.
                if (!response.isSuccess()) {
                    mView.onDeviceAdded(false, info);
                    return;
                }
                info.setSeq(seq);
                info.setChecked(false);
                // The add answer's data is cast to ShowBean and becomes the stored reading.
                info.setRealTimeBean((ShowBean) response.getData());
                BatteryInfoDao.getInstance().save(info);
                // The full stored list is passed, not just this battery, so the connection manager
                // sees the new slot layout.
                BleConnectionManager.getInstance().updateBatteries(BatteryInfoDao.getInstance().getAll());
                mView.onDeviceAdded(true, info);
            }
        });
    }

    /**
     * Takes the battery off the dashboard on the server, then stores it without a slot.
     */
    public void removeBattery(String mac, BatteryInfo info) {
        mView.showLoading("");
        // There is no onError override, so a network error reaches the page only through
        // BaseObserver's handling.
        addNetworkObservable(apiStores.removeShow(mac), new BaseObserver(mView) {
            @Override
            public void onSuccess(HttpResponse response) {
                mView.showContent();
                if (!response.isSuccess()) {
                    mView.onRemoveResult(false);
                    return;
                }
                // Seq 0 takes the battery out of the 1 to 4 range that loadBatteries shows.
                info.setSeq(0);
                BatteryInfoDao.getInstance().save(info);
                BleConnectionManager.getInstance().updateBatteries(BatteryInfoDao.getInstance().getAll());
                mView.onRemoveResult(true);
            }
        });
    }
}
