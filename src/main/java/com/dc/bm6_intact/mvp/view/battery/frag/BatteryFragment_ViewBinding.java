/*
 * Binds the battery screen's layout views to fields on a BatteryFragment and routes ten clickable
 * views to that fragment's single onViewClicked(View) handler. The constructor looks up every view
 * in the given source hierarchy and fails at once if any id is absent or has the wrong type.
 * unbind() reverses this: it clears the fragment's view fields and detaches every listener, and it
 * may run only once. The View fields here exist so unbind can find the views whose listeners it
 * must remove.
 */
package com.dc.bm6_intact.mvp.view.battery.frag;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dc.bm6_intact.R;
import com.dc.bm6_intact.util.chart.CurveSurfaceView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class BatteryFragment_ViewBinding implements Unbinder {
  /**
   * Set to the fragment by the constructor and to null by unbind, so null here marks a binding
   * that has already been cleared.
   */
  public BatteryFragment target;

  /**
   * Each listener-bearing view is kept here, not just on the fragment, so unbind can remove its
   * listener even for views the fragment holds no field for.
   */
  public View managerView;

  public View deviceAddView;

  public View deviceLlView;

  public View notConnectLlView;

  /**
   * This field and the next four hold views that are bound only for clicks; the fragment has no
   * field for them, so these are the only references unbind can use.
   */
  public View clickView635;

  public View clickView454;

  public View clickView419;

  public View clickView614;

  public View clickView615;

  public View locationView;

  @UiThread
  public BatteryFragment_ViewBinding(final BatteryFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView handles the lookup and castView checks the type separately, because the
    // same View object also needs a listener and is stored in managerView.
    view = Utils.findRequiredView(source, R.id.manager, "field 'manager' and method 'onViewClicked'");
    target.manager = Utils.castView(view, R.id.manager, "field 'manager'", ImageView.class);
    managerView = view;
    // The listener captures the constructor's final target parameter, not this.target, so it keeps
    // calling the fragment until unbind removes it. ButterKnife's debouncing drops a click that
    // arrives while an earlier debounced click is still pending, which blocks double taps across
    // all such listeners.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.device_add, "field 'deviceAdd' and method 'onViewClicked'");
    target.deviceAdd = Utils.castView(view, R.id.device_add, "field 'deviceAdd'", ImageView.class);
    deviceAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Views that have no click handler use findRequiredViewAsType, which does the lookup and the
    // cast in one call.
    target.deviceName = Utils.findRequiredViewAsType(source, R.id.device_name, "field 'deviceName'", TextView.class);
    target.deviceNo = Utils.findRequiredViewAsType(source, R.id.device_no, "field 'deviceNo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.device_ll, "field 'deviceLl' and method 'onViewClicked'");
    target.deviceLl = Utils.castView(view, R.id.device_ll, "field 'deviceLl'", LinearLayoutCompat.class);
    deviceLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.deviceTitle = Utils.findRequiredViewAsType(source, R.id.device_title, "field 'deviceTitle'", TextView.class);
    target.bluetoothStatus = Utils.findRequiredViewAsType(source, R.id.bluetooth_status, "field 'bluetoothStatus'", ImageView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.status, "field 'status'", TextView.class);
    target.soc = Utils.findRequiredViewAsType(source, R.id.soc, "field 'soc'", TextView.class);
    target.socLl = Utils.findRequiredViewAsType(source, R.id.soc_ll, "field 'socLl'", LinearLayoutCompat.class);
    target.voltage = Utils.findRequiredViewAsType(source, R.id.voltage, "field 'voltage'", TextView.class);
    target.temp = Utils.findRequiredViewAsType(source, R.id.temp, "field 'temp'", TextView.class);
    target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", SmartRefreshLayout.class);
    target.curveSfv = Utils.findRequiredViewAsType(source, R.id.curve_sfv, "field 'curveSfv'", CurveSurfaceView.class);
    target.locationLl = Utils.findRequiredViewAsType(source, R.id.location_ll, "field 'locationLl'", LinearLayoutCompat.class);
    view = Utils.findRequiredView(source, R.id.not_connect_ll, "field 'notConnectLl' and method 'onViewClicked'");
    target.notConnectLl = Utils.castView(view, R.id.not_connect_ll, "field 'notConnectLl'", LinearLayoutCompat.class);
    notConnectLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The description names only the method because the help view is not stored on the fragment.
    view = Utils.findRequiredView(source, R.id.help, "method 'onViewClicked'");
    clickView635 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.crank_test, "method 'onViewClicked'");
    clickView454 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.charge_test, "method 'onViewClicked'");
    clickView419 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.full, "method 'onViewClicked'");
    clickView614 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.full_fl, "method 'onViewClicked'");
    clickView615 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.location_enable, "method 'onViewClicked'");
    locationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The fragment is copied to a local before this.target is cleared, so the rest of the method
    // can still reach it. A second call finds null and throws.
    BatteryFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, any fragment code that reads these fields sees null rather than views from a
    // layout being torn down.
    target.manager = null;
    target.deviceAdd = null;
    target.deviceName = null;
    target.deviceNo = null;
    target.deviceLl = null;
    target.deviceTitle = null;
    target.bluetoothStatus = null;
    target.time = null;
    target.status = null;
    target.soc = null;
    target.socLl = null;
    target.voltage = null;
    target.temp = null;
    target.refresh = null;
    target.curveSfv = null;
    target.locationLl = null;
    target.notConnectLl = null;

    // Removing listeners is required because each one holds the fragment. Clearing this.target
    // alone would not stop later clicks from reaching onViewClicked.
    managerView.setOnClickListener(null);
    managerView = null;
    deviceAddView.setOnClickListener(null);
    deviceAddView = null;
    deviceLlView.setOnClickListener(null);
    deviceLlView = null;
    notConnectLlView.setOnClickListener(null);
    notConnectLlView = null;
    clickView635.setOnClickListener(null);
    clickView635 = null;
    clickView454.setOnClickListener(null);
    clickView454 = null;
    clickView419.setOnClickListener(null);
    clickView419 = null;
    clickView614.setOnClickListener(null);
    clickView614 = null;
    clickView615.setOnClickListener(null);
    clickView615 = null;
    locationView.setOnClickListener(null);
    locationView = null;
  }
}
