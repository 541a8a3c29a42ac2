/*
 * addBattery builds a BatteryInfo from the form, decides its seq from the stored batteries, saves
 * it through BatteryInfoDao and then posts the details to the server. updateBattery only posts.
 * Both show a loading state first. Both call the view's completion method from onSuccess and from
 * onError, after BaseObserver's own error handling.
 */
package presenter;

import com.dc.bm6_intact.R;
import com.dc.bm6_intact.app.MyApp;
import com.dc.bm6_intact.mvp.base.BaseObserver;
import com.dc.bm6_intact.mvp.model.BatteryInfo;
import com.dc.bm6_intact.mvp.model.HttpResponse;
import com.dc.bm6_intact.mvp.model.body.AddBody;
import com.dc.bm6_intact.mvp.model.body.BaseBody;
import com.dc.bm6_intact.mvp.model.body.EditBody;

import java.util.List;

import app.dao.BatteryInfoDao;
import app.network.ApiService;
import app.network.RetrofitClient;

import base.BasePresenter;

import contract.AddBatteryView;

/**
 * Saves a new battery locally and sends it to the server's device/add; sends an edited battery
 * (already saved by the screen) to device/edit. The screen closes once the server has answered,
 * whether or not the request went through.
 */
public class AddBatteryPresenter extends BasePresenter<AddBatteryView> {

    public AddBatteryPresenter(AddBatteryView view) {
        super(view);
    }

    /**
     * Only the nickname, type, lead type, SOC type and SOC voltages go on the local record; fuel
     * and firmware values travel only in the request body.
     */
    public void addBattery(String mac, String nickName, int type, int leadType, int socType, String socVoltages, String avgFuel, String fuelPrice, String firmwareVersion, String firmwareType) {
        BatteryInfo batteryInfo = new BatteryInfo(mac);
        batteryInfo.setNickName(nickName);
        batteryInfo.setType(type);
        batteryInfo.setLeadType(leadType);
        batteryInfo.setSocType(socType);
        batteryInfo.setSocVoltages(socVoltages);
        // The new battery becomes the selected one (seq 1) when no stored battery is selected.
        boolean hasSelected = false;
        List<BatteryInfo> all = BatteryInfoDao.getInstance().getAll();
        for (BatteryInfo info : all) {
            // The equals check leaves out a stored entry equal to the new one, so that entry is
            // not counted as another selected battery.
            if (info.getSeq() == 1 && !info.equals(batteryInfo)) {
                hasSelected = true;
                break;
            }
        }
        // Example: with stored seqs {0, 1} the new battery gets 0; with {0, 2}, or with nothing
        // stored, it gets 1.
        batteryInfo.setSeq(hasSelected ? 0 : 1);
        // The local save comes before the request, so the battery stays stored even when the
        // server call fails.
        BatteryInfoDao.getInstance().save(batteryInfo);

        view.showLoading(MyApp.getInstance().getString(R.string.loading));
        ApiService api = RetrofitClient.getPrimaryRetrofit().create(ApiService.class);
        addNetworkObservable(api.addDevice(new BaseBody(new AddBody(mac, nickName, type, leadType, socType, socVoltages, avgFuel, fuelPrice, firmwareVersion, firmwareType))),
                new BaseObserver(view) {
                    @Override
                    public void onSuccess(HttpResponse response) {
                        // No response.isSuccess() check is made here, so any answer that reaches
                        // onSuccess closes the screen.
                        mView.showContent();
                        mView.onBatterySaved();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The view still gets onBatterySaved, because the battery was already
                        // saved locally before the request.
                        super.onError(e);
                        mView.onBatterySaved();
                    }
                });
    }

    /**
     * Nothing is read or written locally here; the screen has stored the edit before calling this.
     */
    public void updateBattery(String mac, String nickName, int type, int leadType, int socType, String socVoltages, String avgFuel, String fuelPrice, String firmwareVersion, String firmwareType) {
        view.showLoading(MyApp.getInstance().getString(R.string.loading));
        ApiService api = RetrofitClient.getPrimaryRetrofit().create(ApiService.class);
        addNetworkObservable(api.editDevice(new BaseBody(new EditBody(mac, nickName, type, leadType, socType, socVoltages, avgFuel, fuelPrice))),
                new BaseObserver(view) {
                    @Override
                    public void onSuccess(HttpResponse response) {
                        mView.showContent();
                        mView.onSaveComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // After BaseObserver's error handling, onSaveComplete still runs, so the
                        // edit screen finishes on failure too.
                        mView.onSaveComplete();
                    }
                });
    }
}
