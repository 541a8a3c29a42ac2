package com.dc.bm6_intact.util.recycler;

import android.content.Context;

import androidx.recyclerview.widget.DividerItemDecoration;

/**
 * The thin line drawn between the rows of a device list, across (VERTICAL) or down (HORIZONTAL)
 * the list.
 */
public class DeviceItemDecoration extends DividerItemDecoration {

    /**
     * orientation must be VERTICAL or HORIZONTAL; DividerItemDecoration rejects other values.
     */
    public DeviceItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
