/*
 * Binds ShareActivity's date and export text views and its device list through ButterKnife, and
 * sends clicks on both text views to onViewClicked. unbind clears those fields and listeners once
 * and fails if it is called again.
 */
package com.dc.bm6_intact.mvp.view.setting.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dc.bm6_intact.mvp.base.BaseActivity_ViewBinding;
import com.dc.bm6_intact.R;

public class ShareActivity_ViewBinding extends BaseActivity_ViewBinding {
  public ShareActivity target;

  /**
   * Kept so that unbind can detach the listeners after the activity's fields have been nulled.
   */
  public View dateView;

  public View exportView;

  @UiThread
  public ShareActivity_ViewBinding(ShareActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Both lookups throw at bind time if the id is missing or the view is not a TextView.
    view = Utils.findRequiredView(source, R.id.date, "field 'date' and method 'onViewClicked'");
    target.date = Utils.castView(view, R.id.date, "field 'date'", TextView.class);
    dateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.export, "field 'export' and method 'onViewClicked'");
    target.export = Utils.castView(view, R.id.export, "field 'export'", TextView.class);
    exportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.deviceRv = Utils.findRequiredViewAsType(source, R.id.device_rv, "field 'deviceRv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ShareActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.date = null;
    target.export = null;
    target.deviceRv = null;

    // Detaching the listeners releases the anonymous classes' hold on the activity.
    dateView.setOnClickListener(null);
    dateView = null;
    exportView.setOnClickListener(null);
    exportView = null;

    super.unbind();
  }
}
