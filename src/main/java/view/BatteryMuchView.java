/*
 * Callbacks BatteryMuchPresenter makes after loading, placing or removing batteries.
 */
package view;

import com.dc.bm6_intact.mvp.base.BaseView;
import com.dc.bm6_intact.mvp.model.BatteryInfo;

import java.util.List;

/**
 * The multi-battery page as BatteryMuchPresenter sees it.
 */
public interface BatteryMuchView extends BaseView {
    void onBatteryListLoaded(List<BatteryInfo> batteryInfoList);

    /**
     * success is false when the server answered with failure.
     */
    void onDeviceAdded(boolean success, BatteryInfo batteryInfo);

    void onRemoveResult(boolean success);
}
