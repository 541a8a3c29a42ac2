package com.dc.bm6_intact.mvp.view.trip.interf;

import com.dc.bm6_intact.mvp.base.BaseView;
import com.dc.bm6_intact.mvp.model.BatteryInfo;
import com.dc.bm6_intact.mvp.model.MonthItemStatus;
import com.dc.bm6_intact.mvp.model.TravelBean;

import java.util.List;

public interface ITrip extends BaseView {
    void getTripList(List<TravelBean> tripBeanList);

    void getMonthList(List<MonthItemStatus> monthItemStatusList);

    void getBatteryList(List<BatteryInfo> batteryInfoList);
}
