/*
 * Pairs a start time with integer-keyed lists of VoltPoint.
 */
package com.dc.bm6_intact.mvp.model;

import java.util.List;
import java.util.Map;

public class CurveDataBean {
    private long startTime;//开始时间
    private Map<Integer, List<VoltPoint>> integerListMap;

    public CurveDataBean(long startTime, Map<Integer, List<VoltPoint>> integerListMap) {
        this.startTime = startTime;
        this.integerListMap = integerListMap;
    }

    public Map<Integer, List<VoltPoint>> getIntegerListMap() {
        return integerListMap;
    }

    public long getStartTime() {
        // Zero means unset and is replaced by the current time, so repeated calls can return
        // different values.
        return startTime == 0 ? System.currentTimeMillis() : startTime;
    }
}
