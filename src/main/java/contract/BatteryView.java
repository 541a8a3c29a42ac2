/*
 * Callbacks a presenter uses to drive the single-battery page: a device picked, a battery added or
 * edited, a load result, and closing open dialogs.
 */
package contract;

import com.dc.bm6_intact.mvp.base.BaseView;
import com.dc.bm6_intact.mvp.model.BatteryInfo;
import com.dc.bm6_intact.mvp.model.ShowBean;

/**
 * The single-battery page as BatteryPresenter sees it.
 */
public interface BatteryView extends BaseView {
    void onDeviceSelected(BatteryInfo info);

    void onBatteryChanged(boolean isAdd, BatteryInfo info);

    void onShowDataLoaded(boolean success, ShowBean show);

    void dismissAllDialogs();
}
