/*
 * Contract a trip screen implements so its presenter can hand back the trip list, per-day month
 * status and stored battery list once each background load completes.
 */
package com.dc.bm6_intact.mvp.view.trip.interf;

import com.dc.bm6_intact.mvp.base.BaseView;
import com.dc.bm6_intact.mvp.model.BatteryInfo;
import com.dc.bm6_intact.mvp.model.MonthItemStatus;
import com.dc.bm6_intact.mvp.model.TravelBean;

import java.util.List;

public interface ITrip extends BaseView {
    void showTrips(List<TravelBean> tripBeanList);

    void onMonthStatusLoaded(List<MonthItemStatus> monthItemStatusList);

    void onBatteryListLoaded(List<BatteryInfo> batteryInfoList);
}
