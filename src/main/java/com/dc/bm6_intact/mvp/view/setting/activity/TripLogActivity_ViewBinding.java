/*
 * Binds TripLogActivity's imperial and metric radio buttons through ButterKnife and routes their
 * clicks to onViewClicked. unbind may be called only once and clears both fields and both
 * listeners.
 */
package com.dc.bm6_intact.mvp.view.setting.activity;

import android.view.View;
import android.widget.RadioButton;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dc.bm6_intact.mvp.base.BaseActivity_ViewBinding;
import com.dc.bm6_intact.R;

public class TripLogActivity_ViewBinding extends BaseActivity_ViewBinding {
  public TripLogActivity target;

  /**
   * Clickable views kept so unbind can remove their listeners.
   */
  public View imperialView;

  public View metricView;

  @UiThread
  public TripLogActivity_ViewBinding(TripLogActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Throws at bind time if the id is missing from the layout or the view is not a RadioButton.
    view = Utils.findRequiredView(source, R.id.imperial, "field 'imperial' and method 'onViewClicked'");
    target.imperial = Utils.castView(view, R.id.imperial, "field 'imperial'", RadioButton.class);
    imperialView = view;
    // The debouncing listener turns a rapid double tap into one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.metric, "field 'metric' and method 'onViewClicked'");
    target.metric = Utils.castView(view, R.id.metric, "field 'metric'", RadioButton.class);
    metricView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    TripLogActivity target = this.target;
    // A repeated unbind fails here because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imperial = null;
    target.metric = null;

    // Clearing the listeners stops the views from referencing the activity.
    imperialView.setOnClickListener(null);
    imperialView = null;
    metricView.setOnClickListener(null);
    metricView = null;

    super.unbind();
  }
}
