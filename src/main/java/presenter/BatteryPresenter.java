package presenter;

import com.dc.bm6_intact.ble.BleConnectionManager;
import com.dc.bm6_intact.mvp.base.BaseObserver;
import com.dc.bm6_intact.mvp.base.BasePresenter;
import com.dc.bm6_intact.mvp.model.BatteryInfo;
import com.dc.bm6_intact.mvp.model.HttpResponse;
import com.dc.bm6_intact.mvp.model.ShowBean;
import com.dc.bm6_intact.retrifit.ApiStores;

import java.util.List;

import app.dao.BatteryInfoDao;
import app.network.RetrofitClient;
import contract.BatteryView;

/**
 * Presenter of the single-battery page.
 */
public class BatteryPresenter extends BasePresenter<BatteryView> {
    public ApiStores apiStores = RetrofitClient.getPrimaryRetrofit().create(ApiStores.class);

    public BatteryPresenter(BatteryView view) {
        super(view);
    }

    /**
     * The current battery is the stored one whose seq is 1; with none, the page shows no device.
     */
    public void loadCurrentDevice() {
        BatteryInfo current = null;
        List<BatteryInfo> all = BatteryInfoDao.getInstance().getAll();
        for (BatteryInfo info : all) {
            // The first match in getAll order wins if more than one has seq 1.
            if (info.getSeq() == 1) {
                current = info;
                break;
            }
        }
        mView.onDeviceSelected(current);
    }

    /**
     * Asks the server for the battery's last synced reading; a failed request reports false.
     */
    public void loadShowData(String mac) {
        // Shows no loading state. Transport errors never reach onShowDataLoaded; only a server
        // refusal reports false.
        addNetworkObservable(apiStores.getShow(mac), new BaseObserver(mView) {
            @Override
            public void onSuccess(HttpResponse response) {
                if (response.isSuccess()) {
                    mView.onShowDataLoaded(true, (ShowBean) response.getData());
                } else {
                    mView.onShowDataLoaded(false, null);
                }
            }
        });
    }

    /**
     * Puts the battery on the dashboard at seq on the server, then stores that seq and hands the
     * new set of batteries to the connection manager.
     */
    public void addBattery(String mac, int seq, BatteryInfo info) {
        mView.showLoading("");
        addNetworkObservable(apiStores.addShow(mac, seq), new BaseObserver(mView) {
            @Override
            public void onSuccess(HttpResponse response) {
                mView.showContent();
                // A refusal calls no view method beyond showContent, and nothing is stored.
                if (!response.isSuccess()) {
                    return;
                }
                info.setSeq(seq);
                // Clears the checked mark before saving, so the stored entry is unchecked.
                info.setChecked(false);
                BatteryInfoDao.getInstance().save(info);
                // The manager gets the whole stored list, not just this battery.
                BleConnectionManager.getInstance().updateBatteries(BatteryInfoDao.getInstance().getAll());
                mView.onBatteryChanged(true, info);
            }
        });
    }
}
