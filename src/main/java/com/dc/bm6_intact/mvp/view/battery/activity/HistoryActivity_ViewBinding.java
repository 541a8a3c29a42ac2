/*
 * Binds the history screen's views from its layout into a HistoryActivity and clears them again
 * later. The constructor first lets the base binding handle the shared views. It then looks up
 * each view by id, stores the typed view in the activity's field and, for clickable views,
 * attaches a debouncing listener that forwards to target.onViewClicked. It keeps each clickable
 * view in a field of its own, so unbind can detach its listener. Unbind nulls the activity fields,
 * removes every listener it added and finally delegates to the base unbind.
 */
package com.dc.bm6_intact.mvp.view.battery.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dc.bm6_intact.R;
import com.dc.bm6_intact.mvp.base.BaseActivity_ViewBinding;

public class HistoryActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Set in the constructor and nulled by unbind. A null value marks the bindings as already
   * cleared.
   */
  public HistoryActivity target;

  /**
   * Clickable views are held here only so unbind can remove their listeners. viewReadData,
   * viewLlRight and viewChart have no matching field on the activity.
   */
  public View viewIvRight;

  public View viewTitleLeft;

  public View viewTitleRight;

  public View viewDays;

  public View viewBm1;

  public View viewBm2;

  public View viewBm3;

  public View viewBm4;

  public View viewReadData;

  public View viewLlRight;

  public View viewChart;

  @UiThread
  public HistoryActivity_ViewBinding(HistoryActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // The lookup and the cast are split so that the same View instance can be both assigned to the
    // field and given the click listener.
    view = Utils.findRequiredView(source, R.id.iv_right, "field 'mIvRight' and method 'onViewClicked'");
    target.mIvRight = Utils.castView(view, R.id.iv_right, "field 'mIvRight'", ImageView.class);
    viewIvRight = view;
    // ButterKnife's debouncing listener drops a repeat click that arrives before the previous one
    // has been handled, so onViewClicked is not run twice for a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every clickable view shares this one handler, so onViewClicked has to tell them apart by
        // v.getId().
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_title_left, "field 'mTitleLeft' and method 'onViewClicked'");
    target.mTitleLeft = Utils.castView(view, R.id.tv_title_left, "field 'mTitleLeft'", TextView.class);
    viewTitleLeft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Bound as a field only, with no click handling here.
    target.llLeft = Utils.findRequiredViewAsType(source, R.id.ll_left, "field 'llLeft'", LinearLayoutCompat.class);
    view = Utils.findRequiredView(source, R.id.tv_title_right, "field 'mTitleRight' and method 'onViewClicked'");
    target.mTitleRight = Utils.castView(view, R.id.tv_title_right, "field 'mTitleRight'", TextView.class);
    viewTitleRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.days, "field 'days' and method 'onViewClicked'");
    target.days = Utils.castView(view, R.id.days, "field 'days'", TextView.class);
    viewDays = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The radio group and its three buttons are bound as fields only. No listener is set on them
    // in this binding.
    target.rg = Utils.findRequiredViewAsType(source, R.id.rg, "field 'rg'", RadioGroup.class);
    target.soc = Utils.findRequiredViewAsType(source, R.id.soc, "field 'soc'", RadioButton.class);
    target.temp = Utils.findRequiredViewAsType(source, R.id.temp, "field 'temp'", RadioButton.class);
    target.voltage = Utils.findRequiredViewAsType(source, R.id.voltage, "field 'voltage'", RadioButton.class);
    target.typeText = Utils.findRequiredViewAsType(source, R.id.typeText, "field 'typeText'", TextView.class);
    target.viewPager2 = Utils.findRequiredViewAsType(source, R.id.viewpager2, "field 'viewPager2'", ViewPager2.class);
    // The four check boxes are both stored and clickable, and their clicks also arrive at
    // onViewClicked.
    view = Utils.findRequiredView(source, R.id.bm1, "field 'bm1' and method 'onViewClicked'");
    target.bm1 = Utils.castView(view, R.id.bm1, "field 'bm1'", CheckBox.class);
    viewBm1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bm2, "field 'bm2' and method 'onViewClicked'");
    target.bm2 = Utils.castView(view, R.id.bm2, "field 'bm2'", CheckBox.class);
    viewBm2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bm3, "field 'bm3' and method 'onViewClicked'");
    target.bm3 = Utils.castView(view, R.id.bm3, "field 'bm3'", CheckBox.class);
    viewBm3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bm4, "field 'bm4' and method 'onViewClicked'");
    target.bm4 = Utils.castView(view, R.id.bm4, "field 'bm4'", CheckBox.class);
    viewBm4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // No activity field is assigned for this button. It is looked up only so that it can carry the
    // click listener.
    view = Utils.findRequiredView(source, R.id.btn_readData, "method 'onViewClicked'");
    viewReadData = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llRight, "method 'onViewClicked'");
    viewLlRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.chart, "method 'onViewClicked'");
    viewChart = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied to a local first so that this.target can be cleared before the activity
    // fields are reset.
    HistoryActivity target = this.target;
    // Calling unbind a second time fails here rather than dereferencing the cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the activity's view fields drops its references to the bound view hierarchy.
    target.mIvRight = null;
    target.mTitleLeft = null;
    target.llLeft = null;
    target.mTitleRight = null;
    target.days = null;
    target.rg = null;
    target.soc = null;
    target.temp = null;
    target.voltage = null;
    target.typeText = null;
    target.viewPager2 = null;
    target.bm1 = null;
    target.bm2 = null;
    target.bm3 = null;
    target.bm4 = null;

    // Each listener holds the target, so detaching it keeps the views from reaching the activity
    // after unbind.
    viewIvRight.setOnClickListener(null);
    viewIvRight = null;
    viewTitleLeft.setOnClickListener(null);
    viewTitleLeft = null;
    viewTitleRight.setOnClickListener(null);
    viewTitleRight = null;
    viewDays.setOnClickListener(null);
    viewDays = null;
    viewBm1.setOnClickListener(null);
    viewBm1 = null;
    viewBm2.setOnClickListener(null);
    viewBm2 = null;
    viewBm3.setOnClickListener(null);
    viewBm3 = null;
    viewBm4.setOnClickListener(null);
    viewBm4 = null;
    viewReadData.setOnClickListener(null);
    viewReadData = null;
    viewLlRight.setOnClickListener(null);
    viewLlRight = null;
    viewChart.setOnClickListener(null);
    viewChart = null;

    // The base unbind runs last, after this class's own views have been released.
    super.unbind();
  }
}
