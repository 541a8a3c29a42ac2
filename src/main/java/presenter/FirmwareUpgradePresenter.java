/*
 * Asks the server whether newer firmware exists for devices identified by MAC address. Each check
 * first looks up the device's stored version record; without one, no request is sent. Requests are
 * registered through addSubscription, and a non-null UpgradeBean in the response is passed to the
 * view's onNewVersion together with the MAC.
 */
package presenter;

import android.text.TextUtils;

import com.dc.bm6_intact.mvp.model.HttpResponse;
import com.dc.bm6_intact.mvp.model.UpgradeBean;
import com.dc.bm6_intact.mvp.model.VersionBean;

import java.util.List;

import app.dao.VersionDao;

import contract.UpgradeView;

import com.dc.bm6_intact.mvp.base.BaseObserver;
import base.BasePresenter;

public class FirmwareUpgradePresenter extends BasePresenter<UpgradeView> {

    public FirmwareUpgradePresenter(UpgradeView view) {
        super(view);
    }


    public void checkUpgrade(final String mac) {
        // A null record means the device has no stored version, and the method returns without a
        // request or a callback.
        VersionBean vehicleVersion = VersionDao.getInstance().findByMac(mac);
        if (vehicleVersion != null) {
            // The stored version is turned into a string by concatenating it with an empty string;
            // the MAC is captured so the callback can report which device the result is for.
            addSubscription(ApiClient.checkUpgrade(mac, "" + vehicleVersion.getVersion(), "queryFirmUpgrade", "YOUR_APP_KEY", "bm6intact"),
                    new BaseObserver(this.view) {
                        @Override
                        public void onSuccess(HttpResponse result) {
                            // The response payload is cast to UpgradeBean; null data means no new
                            // version and the view is not notified.
                            UpgradeBean data = (UpgradeBean) result.getData();
                            if (data != null) {
                                FirmwareUpgradePresenter.this.view.onNewVersion(mac, data);
                            }
                        }
                    });
        }
    }

    public void checkUpgrades(List<String> macs) {
        // Each MAC is checked as a separate request, so the view may get several onNewVersion
        // calls; null or empty entries are skipped.
        for (final String mac : macs) {
            if (TextUtils.isEmpty(mac))
                continue;
            checkUpgrade(mac);
        }
    }

    public void checkUpgradeSilently(final String mac) {
        VersionBean vehicleVersion = VersionDao.getInstance().findByMac(mac);
        if (vehicleVersion != null) {
            // Sends the fixed version string "1" in place of the stored version, which is still
            // required to exist before anything is sent.
            addSubscription(ApiClient.checkUpgrade(mac, "1", "queryFirmUpgrade", "YOUR_APP_KEY", "bm6intact"),
                    new BaseObserver(this.view) {
                        @Override
                        public void onSuccess(HttpResponse result) {
                            UpgradeBean data = (UpgradeBean) result.getData();
                            if (data != null) {
                                FirmwareUpgradePresenter.this.view.onNewVersion(mac, data);
                            }
                        }
                    });
        }
    }
}
