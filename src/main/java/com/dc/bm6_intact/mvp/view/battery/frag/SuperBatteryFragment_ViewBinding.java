/*
 * Binds SuperBatteryFragment's viewpager2 field to the layout's viewpager2 view and clears that
 * field again on unbind.
 */
package com.dc.bm6_intact.mvp.view.battery.frag;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dc.bm6_intact.R;

public class SuperBatteryFragment_ViewBinding implements Unbinder {
  public SuperBatteryFragment target;

  @UiThread
  public SuperBatteryFragment_ViewBinding(SuperBatteryFragment target, View source) {
    this.target = target;

    // Throws if the layout has no viewpager2 view, or if the view is not a ViewPager2, so a layout
    // mismatch fails when the view is created.
    target.viewpager2 = Utils.findRequiredViewAsType(source, R.id.viewpager2, "field 'viewpager2'", ViewPager2.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SuperBatteryFragment target = this.target;
    // unbind works only once. The first call nulls target, so any later call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewpager2 = null;
  }
}
