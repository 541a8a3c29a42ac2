/*
 * Attaches TempFragment's chartView field to the ChartView with id chartView in an inflated
 * layout, and detaches it again. The constructor binds the field, and unbind clears it once.
 */
package com.dc.bm6_intact.mvp.view.battery.frag.history;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dc.bm6_intact.R;
import com.dc.bm6_intact.util.chart.ChartView;

public class TempFragment_ViewBinding implements Unbinder {
    public TempFragment target;

    @UiThread
    public TempFragment_ViewBinding(TempFragment target, View source) {
        this.target = target;
        // Binding fails at once if the layout lacks a ChartView with this id.
        target.chartView = Utils.findRequiredViewAsType(source, R.id.chartView, "field 'chartView'", ChartView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TempFragment target = this.target;
        // A second unbind finds target already null and throws, so the binding can be cleared only
        // once.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.chartView = null;
    }
}
