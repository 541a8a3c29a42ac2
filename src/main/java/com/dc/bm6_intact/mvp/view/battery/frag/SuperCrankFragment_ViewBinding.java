/*
 * Binds SuperCrankFragment's six view fields and sends taps on the tips view to the fragment's
 * argument-free onViewClicked. unbind nulls each field and removes that listener.
 */
package com.dc.bm6_intact.mvp.view.battery.frag;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dc.bm6_intact.R;
import com.dc.bm6_intact.util.chart.BTChart;
import com.dc.bm6_intact.util.chart.StripeProgress;

public class SuperCrankFragment_ViewBinding implements Unbinder {
  public SuperCrankFragment target;

  /**
   * The tips view has no field in the fragment. It is kept only so unbind can remove its listener.
   */
  public View viewTip;

  @UiThread
  public SuperCrankFragment_ViewBinding(final SuperCrankFragment target, View source) {
    this.target = target;

    View view;
    // A missing view or a view of the wrong type throws here, with a message naming the field.
    target.testTime = Utils.findRequiredViewAsType(source, R.id.test_time, "field 'testTime'", TextView.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.status, "field 'status'", TextView.class);
    target.crankTime = Utils.findRequiredViewAsType(source, R.id.crank_time, "field 'crankTime'", TextView.class);
    target.crankVoltage = Utils.findRequiredViewAsType(source, R.id.crank_voltage, "field 'crankVoltage'", TextView.class);
    target.curve = Utils.findRequiredViewAsType(source, R.id.curve, "field 'curve'", BTChart.class);
    target.mStripProgress = Utils.findRequiredViewAsType(source, R.id.strip_progress, "field 'mStripProgress'", StripeProgress.class);
    view = Utils.findRequiredView(source, R.id.tips, "method 'onViewClicked'");
    viewTip = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SuperCrankFragment target = this.target;
    // unbind works only once, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.testTime = null;
    target.status = null;
    target.crankTime = null;
    target.crankVoltage = null;
    target.curve = null;
    target.mStripProgress = null;

    // Removing the listener releases the anonymous class that captures target, so the view no
    // longer keeps the fragment reachable.
    viewTip.setOnClickListener(null);
    viewTip = null;
  }
}
