/*
 * Asks the server whether newer firmware exists for devices identified by mac. Each check reads
 * the device's stored version from VersionDao and sends it with the mac. A non-null UpgradeBean is
 * passed to the IUpgrade view together with the mac it belongs to.
 */
package com.dc.bm6_intact.mvp.view.setting.presenter;

import android.text.TextUtils;

import com.dc.bm6_intact.db.dao.VersionDao;
import com.dc.bm6_intact.mvp.base.BaseObserver;
import com.dc.bm6_intact.mvp.base.BasePresenter;
import com.dc.bm6_intact.mvp.model.HttpResponse;
import com.dc.bm6_intact.mvp.model.UpgradeBean;
import com.dc.bm6_intact.mvp.model.VersionBean;
import com.dc.bm6_intact.mvp.view.setting.interf.IUpgrade;

import java.util.List;

public class UpgradePresenter extends BasePresenter<IUpgrade> {

    public UpgradePresenter(IUpgrade view) {
        super(view);
    }

    public void checkUpgrade(List<String> macs) {
        // Null or empty macs are skipped, and each remaining mac starts its own separate request.
        for (String mac : macs) {
            if (TextUtils.isEmpty(mac)) {
                continue;
            }
            checkUpgrade(mac);
        }
    }

    public void checkUpgrade(String mac) {
        VersionBean versionBean = VersionDao.getInstance().query(mac);
        // With no stored version, no request is made and the view is never called for this mac.
        if (versionBean == null) {
            return;
        }
        addNetworkObservable(apiStores1.checkUpgrade(mac, versionBean.getVersion()+"", "queryFirmUpgrade", "YOUR_APP_ID", "bm6intact"), new BaseObserver(mView) {
            @Override
            public void onResponseSuccess(HttpResponse httpResponse) {
                // A reply with no data leaves the view untouched.
                UpgradeBean upgradeBean = (UpgradeBean) httpResponse.getData();
                if (upgradeBean != null) {
                    UpgradePresenter.this.mView.setLatestVersion(mac, upgradeBean);
                }
            }
        });
    }

    public void checkUpgradeDebug(final String mac) {
        VersionBean versionBean = VersionDao.getInstance().query(mac);
        if (versionBean == null) {
            return;
        }
        // Sends version 1 instead of the stored one, though a stored record is still required
        // above.
        addNetworkObservable(apiStores1.checkUpgrade(mac, 1+ "", "queryFirmUpgrade", "YOUR_APP_ID", "bm6intact"), new BaseObserver(mView) {
            @Override
            public void onResponseSuccess(HttpResponse httpResponse) {
                UpgradeBean upgradeBean = (UpgradeBean) httpResponse.getData();
                if (upgradeBean != null) {
                    UpgradePresenter.this.mView.setLatestVersion(mac, upgradeBean);
                }
            }
        });
    }
}
