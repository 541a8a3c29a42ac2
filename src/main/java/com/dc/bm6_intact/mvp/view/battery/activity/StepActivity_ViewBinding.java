/*
 * Assigns StepActivity's ViewPager2 from its layout, and on unbind clears it before delegating to
 * the base binding. A second unbind throws IllegalStateException.
 */
package com.dc.bm6_intact.mvp.view.battery.activity;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.internal.Utils;

import com.dc.bm6_intact.R;
import com.dc.bm6_intact.mvp.base.BaseActivity_ViewBinding;

public class StepActivity_ViewBinding extends BaseActivity_ViewBinding {
  public StepActivity target;

  @UiThread
  public StepActivity_ViewBinding(StepActivity target, View source) {
    super(target, source);

    this.target = target;

    // The lookup throws if the layout has no viewpager2 id.
    target.viewpager2 = Utils.findRequiredViewAsType(source, R.id.viewpager2, "field 'viewpager2'", ViewPager2.class);
  }

  @Override
  public void unbind() {
    StepActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewpager2 = null;

    super.unbind();
  }
}
