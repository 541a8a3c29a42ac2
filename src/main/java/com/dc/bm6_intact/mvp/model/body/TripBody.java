/*
 * Converts a TravelBean into a trip upload body whose mac and timestamps are all strings.
 */
package com.dc.bm6_intact.mvp.model.body;

import com.dc.bm6_intact.mvp.model.TravelBean;

public class TripBody extends GsonBody {

    private String mac;
    private String startTimestamp;
    private String endTimestamp;

    public TripBody(TravelBean travelBean) {
        // Colons are stripped from the formatted mac, for example "AA:BB:CC" becomes "AABBCC".
        mac = travelBean.getMac().replaceAll(":", "");
        startTimestamp = ""+travelBean.getStartTimestamp();
        endTimestamp = ""+travelBean.getEndTimestamp();
    }
}
