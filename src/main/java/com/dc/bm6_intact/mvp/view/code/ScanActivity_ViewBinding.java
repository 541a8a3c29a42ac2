/*
 * Butter Knife binding that copies ScanActivity's toolbar, back button, pager and tab layout from
 * the inflated layout into its fields, and sets them to null again on unbind.
 */
package com.dc.bm6_intact.mvp.view.code;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dc.bm6_intact.R;
import com.google.android.material.tabs.TabLayout;

public class ScanActivity_ViewBinding implements Unbinder {
  public ScanActivity target;

  @UiThread
  public ScanActivity_ViewBinding(ScanActivity target, View source) {
    this.target = target;

    // Each lookup throws if scan_activity lacks the id or the view has a different type.
    target.toolBar = Utils.findRequiredViewAsType(source, R.id.toolBar, "field 'toolBar'", Toolbar.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", TextView.class);
    target.viewpage2 = Utils.findRequiredViewAsType(source, R.id.viewpage2, "field 'viewpage2'", ViewPager2.class);
    target.tab_layout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tab_layout'", TabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScanActivity target = this.target;
    // Calling unbind twice throws here, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolBar = null;
    target.back = null;
    target.viewpage2 = null;
    target.tab_layout = null;
  }
}
