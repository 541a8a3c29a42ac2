/*
 * Binds SuperChargeFragment's ten view fields and routes taps on reload_test and tips to
 * onViewClicked, passing the tapped view so the fragment can switch on its id. unbind nulls each
 * of those fields, detaches both listeners and drops the kept view references.
 */
package com.dc.bm6_intact.mvp.view.battery.frag;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dc.bm6_intact.R;
import com.dc.bm6_intact.util.chart.StripeProgress;

public class SuperChargeFragment_ViewBinding implements Unbinder {
  public SuperChargeFragment target;

  /**
   * The tips view has no field in the fragment. It is kept here only so unbind can remove its
   * listener.
   */
  public View viewTip;

  public View viewReloadTest;

  @UiThread
  public SuperChargeFragment_ViewBinding(final SuperChargeFragment target, View source) {
    this.target = target;

    View view;
    target.testTime = Utils.findRequiredViewAsType(source, R.id.test_time, "field 'testTime'", TextView.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.status, "field 'status'", TextView.class);
    target.loadProgress = Utils.findRequiredViewAsType(source, R.id.load_progress, "field 'loadProgress'", StripeProgress.class);
    target.chargeLoad = Utils.findRequiredViewAsType(source, R.id.charge_load, "field 'chargeLoad'", TextView.class);
    target.noloadProgress = Utils.findRequiredViewAsType(source, R.id.noload_progress, "field 'noloadProgress'", StripeProgress.class);
    target.chargeNoload = Utils.findRequiredViewAsType(source, R.id.charge_noload, "field 'chargeNoload'", TextView.class);
    target.rippleProgress = Utils.findRequiredViewAsType(source, R.id.ripple_progress, "field 'rippleProgress'", StripeProgress.class);
    target.chargeRipple = Utils.findRequiredViewAsType(source, R.id.charge_ripple, "field 'chargeRipple'", TextView.class);
    // reload_test is looked up once and serves as both the reloadTest field, cast to TextView, and
    // a click target.
    view = Utils.findRequiredView(source, R.id.reload_test, "field 'reloadTest' and method 'onViewClicked'");
    target.reloadTest = Utils.castView(view, R.id.reload_test, "field 'reloadTest'", TextView.class);
    viewReloadTest = view;
    // The debouncing listener ignores a repeat tap that arrives before the previous one has been
    // handled, so a quick double tap does not open StepActivity twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // A missing view or a view of the wrong type throws here, with a message naming the field.
    target.scroll = Utils.findRequiredViewAsType(source, R.id.scroll, "field 'scroll'", NestedScrollView.class);
    view = Utils.findRequiredView(source, R.id.tips, "method 'onViewClicked'");
    viewTip = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SuperChargeFragment target = this.target;
    // A second unbind throws, because the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.testTime = null;
    target.status = null;
    target.loadProgress = null;
    target.chargeLoad = null;
    target.noloadProgress = null;
    target.chargeNoload = null;
    target.rippleProgress = null;
    target.chargeRipple = null;
    target.reloadTest = null;
    target.scroll = null;

    // Removing the listeners lets go of the anonymous classes, which capture target. Without this,
    // the views would keep the fragment reachable after unbind.
    viewReloadTest.setOnClickListener(null);
    viewReloadTest = null;
    viewTip.setOnClickListener(null);
    viewTip = null;
  }
}
