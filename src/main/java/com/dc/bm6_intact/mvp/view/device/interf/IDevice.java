/*
 * View contract for the device list: it receives the stored battery list and the outcome of a
 * deletion.
 */
package com.dc.bm6_intact.mvp.view.device.interf;

import com.dc.bm6_intact.mvp.base.BaseView;
import com.dc.bm6_intact.mvp.model.BatteryInfo;

import java.util.List;

public interface IDevice extends BaseView {
    //取出本地保存的电池list
    void showDevices(List<BatteryInfo> list);

    //删除的false还不成功
    void onDeleteResult(boolean result);

}
