/*
 * Connects TripFragment's view fields to the inflated layout and sends clicks on the date label,
 * device row and link icon to onViewClicked through debouncing listeners. The constructor looks up
 * each required view and throws if one is missing or has the wrong type. unbind clears those
 * fields and listeners, and it may run only once.
 */
package com.dc.bm6_intact.mvp.view.trip.frag;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.dc.bm6_intact.R;

public class TripFragment_ViewBinding implements Unbinder
{
    /**
     * Set to null by unbind, and that null is what makes a second unbind throw.
     */
    public TripFragment target;

    /**
     * The clickable views are kept so unbind can remove their listeners.
     */
    public View timeDataClickView;
    public View deviceLlClickView;
    public View bluetoothClickView;

    @UiThread
    public TripFragment_ViewBinding(TripFragment target, View source)
    {
        this.target = target;

        target.headerNoDataRl = Utils.findRequiredViewAsType(source, R.id.header_no_data_rl, "field 'headerNoDataRl'",
                RelativeLayout.class);
        target.headerDataRl = Utils.findRequiredViewAsType(source, R.id.header_data_rl, "field 'headerDataRl'", RelativeLayout.class);
        // One lookup serves both the field and the click listener; the message names both for the
        // error raised when the view is missing.
        View view = Utils.findRequiredView(source, R.id.time_data, "field 'timeData' and method 'onViewClicked'");
        target.timeData = Utils.castView(view, R.id.time_data, "field 'timeData'", TextView.class);
        this.timeDataClickView = view;
        // The debouncing listener drops clicks that come too soon after the last one, so a quick
        // double tap opens the date picker once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.device_ll, "field 'deviceLl' and method 'onViewClicked'");
        target.deviceLl = Utils.castView(view, R.id.device_ll, "field 'deviceLl'", LinearLayoutCompat.class);
        this.deviceLlClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.deviceName = Utils.findRequiredViewAsType(source, R.id.device_name, "field 'deviceName'", TextView.class);
        target.deviceNo = Utils.findRequiredViewAsType(source, R.id.device_no, "field 'deviceNo'", TextView.class);
        view = Utils.findRequiredView(source, R.id.bluetooth_status, "field 'bluetoothStatus' and method 'onViewClicked'");
        target.bluetoothStatus = Utils.castView(view, R.id.bluetooth_status, "field 'bluetoothStatus'", ImageView.class);
        this.bluetoothClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", SmartRefreshLayout.class);
        target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind()
    {
        TripFragment target = this.target;
        if (target == null) {
            // A second call fails here instead of clearing the fields again.
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields, so the binding drops the fragment even if a later step
        // throws.
        this.target = null;

        target.headerNoDataRl = null;
        target.headerDataRl = null;
        target.timeData = null;
        target.deviceLl = null;
        target.deviceName = null;
        target.deviceNo = null;
        target.bluetoothStatus = null;
        target.refresh = null;
        target.recycler = null;

        // The listeners are removed so the views no longer hold callbacks into the fragment.
        this.timeDataClickView.setOnClickListener(null);
        this.timeDataClickView = null;
        this.deviceLlClickView.setOnClickListener(null);
        this.deviceLlClickView = null;
        this.bluetoothClickView.setOnClickListener(null);
        this.bluetoothClickView = null;
    }
}
