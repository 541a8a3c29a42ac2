/*
 * Carries four parallel lists, for cranking, charging, history and trip records, as one object
 * with no logic of its own. Each getter returns the exact list reference last set, and a list that
 * was never set stays null, so callers must check before iterating.
 */
package com.dc.bm6_intact.mvp.model;

import java.util.List;

public class ShareData {
    private List<CrankVoltBean> cranking;
    private List<ChargeBean> charging;
    private List<HistoryBeanNet> history;
    private List<TravelBean> trip;

    public List<ChargeBean> getCharging() {
        return charging;
    }

    public List<CrankVoltBean> getCranking() {
        return cranking;
    }

    public List<HistoryBeanNet> getHistory() {
        return history;
    }

    public List<TravelBean> getTrip() {
        return trip;
    }

    public void setCharging(List<ChargeBean> charging) {
        this.charging = charging;
    }

    public void setCranking(List<CrankVoltBean> cranking) {
        this.cranking = cranking;
    }

    public void setHistory(List<HistoryBeanNet> history) {
        this.history = history;
    }

    public void setTrip(List<TravelBean> trip) {
        this.trip = trip;
    }
}
