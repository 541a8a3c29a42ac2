/*
 * Attaches VoltageFragment's chartView field to the ChartView with id chartView in an inflated
 * layout, and detaches it again. The constructor does the binding, and unbind clears it once.
 */
package com.dc.bm6_intact.mvp.view.battery.frag.history;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dc.bm6_intact.R;
import com.dc.bm6_intact.util.chart.ChartView;

public class VoltageFragment_ViewBinding implements Unbinder {
    public VoltageFragment target;

    @UiThread
    public VoltageFragment_ViewBinding(VoltageFragment target, View source) {
        this.target = target;
        // Binding fails at once if the layout holds no ChartView with this id.
        target.chartView = Utils.findRequiredViewAsType(source, R.id.chartView, "field 'chartView'", ChartView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        VoltageFragment target = this.target;
        // A second unbind finds target already null and throws, so the binding can be cleared only
        // once.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.chartView = null;
    }
}
