package com.dc.bm6_intact.mvp.model;

import java.util.List;

/**
 * A time label with the trips grouped under it.
 */
public class TimeTravelBean {
    private String time;
    private List<TravelBean> travelBeanList;

    public TimeTravelBean(String time, List<TravelBean> travelBeanList) {
        this.time = time;
        this.travelBeanList = travelBeanList;
    }

    public String getTime() {
        return time;
    }

    public List<TravelBean> getTravelBeanList() {
        return travelBeanList;
    }
}
