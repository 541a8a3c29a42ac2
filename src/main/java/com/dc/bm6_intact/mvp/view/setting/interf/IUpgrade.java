/*
 * View contract that receives the latest firmware details for a given mac.
 */
package com.dc.bm6_intact.mvp.view.setting.interf;

import com.dc.bm6_intact.mvp.base.BaseView;
import com.dc.bm6_intact.mvp.model.UpgradeBean;

public interface IUpgrade extends BaseView {
    void setLatestVersion(String mac, UpgradeBean upgrade);
}
