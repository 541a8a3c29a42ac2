package contract;

import com.dc.bm6_intact.mvp.base.BaseView;
import com.dc.bm6_intact.mvp.model.UpgradeBean;

/**
 * An upgrade screen as FirmwareUpgradePresenter sees it: told of a newer firmware for a monitor.
 */
public interface UpgradeView extends BaseView {
    /**
     * mac names the monitor that upgradeBean's firmware is for.
     */
    void onNewVersion(String mac, UpgradeBean upgradeBean);
}
