/*
 * Binds the multi-battery screen to a BatteryMuchFragment. That screen has four device slots, each
 * with the same set of views, plus shared controls, a curve view and four CheckBoxes. The
 * constructor finds every view by id in the source hierarchy and stores typed references on the
 * fragment. It attaches a debounced listener to eighteen views, and each listener forwards the
 * clicked view to the fragment's single onViewClicked(View). unbind() clears all fifty-seven
 * fragment fields, detaches every listener and throws if called again. The View fields on this
 * class exist only so unbind can reach each listener-bearing view, including those the fragment
 * does not store.
 */
package com.dc.bm6_intact.mvp.view.battery.frag;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.bingoogolapple.progressbar.BGAProgressBar;

import com.dc.bm6_intact.R;
import com.dc.bm6_intact.util.chart.MuchCurveSurfaceView;

public class BatteryMuchFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind. It is the only state unbind checks to detect a
   * repeated call.
   */
  public BatteryMuchFragment target;

  /**
   * Each of these View fields mirrors one view that received a click listener. unbind walks them
   * to remove listeners, so a new clickable view needs a field here, a listener in the constructor
   * and a matching line in unbind.
   */
  public View removeView;

  public View device1AddView;

  public View device1DeleteView;

  public View device2AddView;

  public View device2DeleteView;

  public View device3AddView;

  public View device3DeleteView;

  public View device4AddView;

  public View device4DeleteView;

  /**
   * The four info views are stored both here and on the fragment as device_N_info, which keeps the
   * underscore naming the fragment uses.
   */
  public View device1InfoView;

  public View device2InfoView;

  public View device3InfoView;

  public View device4InfoView;

  public View notConnectLlView;

  /**
   * The manager view is bound only for its click and is not stored on the fragment, so this field
   * is the only reference to it.
   */
  public View managerView;

  public View clickView614;

  public View clickView615;

  public View locationView;

  @UiThread
  public BatteryMuchFragment_ViewBinding(final BatteryMuchFragment target, View source) {
    this.target = target;

    View view;
    // The remove view is both a fragment field, cast to TextView, and a click target, so the
    // lookup and the cast are separate steps sharing one View.
    view = Utils.findRequiredView(source, R.id.remove, "field 'remove' and method 'onViewClicked'");
    target.remove = Utils.castView(view, R.id.remove, "field 'remove'", TextView.class);
    removeView = view;
    // Every listener captures the final constructor parameter target, so clicks keep reaching the
    // fragment until unbind clears the listener. Debouncing ignores a second click while an
    // earlier one is still pending.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Slot 1's display views are background, ble icon, name, soc, soc unit, voltage, temperature
    // and status. None of them has a listener, so findRequiredViewAsType does the lookup and the
    // cast in one step. Slots 2 to 4 repeat this pattern with ids ending in their slot number.
    target.device1Bg = Utils.findRequiredViewAsType(source, R.id.device_1_bg, "field 'device1Bg'", ImageView.class);
    target.device1Ble = Utils.findRequiredViewAsType(source, R.id.device_1_ble, "field 'device1Ble'", ImageView.class);
    target.device1Name = Utils.findRequiredViewAsType(source, R.id.device_1_name, "field 'device1Name'", TextView.class);
    target.device1Soc = Utils.findRequiredViewAsType(source, R.id.device_1_soc, "field 'device1Soc'", TextView.class);
    target.device1SocUnit = Utils.findRequiredViewAsType(source, R.id.device_1_soc_unit, "field 'device1SocUnit'", TextView.class);
    target.device1Voltage = Utils.findRequiredViewAsType(source, R.id.device_1_voltage, "field 'device1Voltage'", TextView.class);
    target.device1Temp = Utils.findRequiredViewAsType(source, R.id.device_1_temp, "field 'device1Temp'", TextView.class);
    target.device1Status = Utils.findRequiredViewAsType(source, R.id.device_1_status, "field 'device1Status'", TextView.class);
    // Each slot has an add view cast to ImageView and a delete view cast to LinearLayoutCompat.
    // Both call the same onViewClicked, so the clicked view passed in is what tells the handler
    // which slot and action fired.
    view = Utils.findRequiredView(source, R.id.device_1_add, "field 'device1Add' and method 'onViewClicked'");
    target.device1Add = Utils.castView(view, R.id.device_1_add, "field 'device1Add'", ImageView.class);
    device1AddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The delete view is a LinearLayoutCompat container, so a click anywhere inside it that child
    // views don't consume reaches this listener.
    view = Utils.findRequiredView(source, R.id.device_1_delete, "field 'device1Delete' and method 'onViewClicked'");
    target.device1Delete = Utils.castView(view, R.id.device_1_delete, "field 'device1Delete'", LinearLayoutCompat.class);
    device1DeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Slot 2 repeats slot 1's eight display views with device_2 ids. A layout that drops any
    // slot's views makes construction throw.
    target.device2Bg = Utils.findRequiredViewAsType(source, R.id.device_2_bg, "field 'device2Bg'", ImageView.class);
    target.device2Ble = Utils.findRequiredViewAsType(source, R.id.device_2_ble, "field 'device2Ble'", ImageView.class);
    target.device2Name = Utils.findRequiredViewAsType(source, R.id.device_2_name, "field 'device2Name'", TextView.class);
    target.device2Soc = Utils.findRequiredViewAsType(source, R.id.device_2_soc, "field 'device2Soc'", TextView.class);
    target.device2SocUnit = Utils.findRequiredViewAsType(source, R.id.device_2_soc_unit, "field 'device2SocUnit'", TextView.class);
    target.device2Voltage = Utils.findRequiredViewAsType(source, R.id.device_2_voltage, "field 'device2Voltage'", TextView.class);
    target.device2Temp = Utils.findRequiredViewAsType(source, R.id.device_2_temp, "field 'device2Temp'", TextView.class);
    target.device2Status = Utils.findRequiredViewAsType(source, R.id.device_2_status, "field 'device2Status'", TextView.class);
    view = Utils.findRequiredView(source, R.id.device_2_add, "field 'device2Add' and method 'onViewClicked'");
    target.device2Add = Utils.castView(view, R.id.device_2_add, "field 'device2Add'", ImageView.class);
    device2AddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Slot 2's delete view uses the same LinearLayoutCompat cast as slot 1's.
    view = Utils.findRequiredView(source, R.id.device_2_delete, "field 'device2Delete' and method 'onViewClicked'");
    target.device2Delete = Utils.castView(view, R.id.device_2_delete, "field 'device2Delete'", LinearLayoutCompat.class);
    device2DeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Slot 3's display views follow the same order and types as slots 1 and 2.
    target.device3Bg = Utils.findRequiredViewAsType(source, R.id.device_3_bg, "field 'device3Bg'", ImageView.class);
    target.device3Ble = Utils.findRequiredViewAsType(source, R.id.device_3_ble, "field 'device3Ble'", ImageView.class);
    target.device3Name = Utils.findRequiredViewAsType(source, R.id.device_3_name, "field 'device3Name'", TextView.class);
    target.device3Soc = Utils.findRequiredViewAsType(source, R.id.device_3_soc, "field 'device3Soc'", TextView.class);
    target.device3SocUnit = Utils.findRequiredViewAsType(source, R.id.device_3_soc_unit, "field 'device3SocUnit'", TextView.class);
    target.device3Voltage = Utils.findRequiredViewAsType(source, R.id.device_3_voltage, "field 'device3Voltage'", TextView.class);
    target.device3Temp = Utils.findRequiredViewAsType(source, R.id.device_3_temp, "field 'device3Temp'", TextView.class);
    target.device3Status = Utils.findRequiredViewAsType(source, R.id.device_3_status, "field 'device3Status'", TextView.class);
    view = Utils.findRequiredView(source, R.id.device_3_add, "field 'device3Add' and method 'onViewClicked'");
    target.device3Add = Utils.castView(view, R.id.device_3_add, "field 'device3Add'", ImageView.class);
    device3AddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.device_3_delete, "field 'device3Delete' and method 'onViewClicked'");
    target.device3Delete = Utils.castView(view, R.id.device_3_delete, "field 'device3Delete'", LinearLayoutCompat.class);
    device3DeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Slot 4 is the last slot bound, so the layout must provide all four slots.
    target.device4Bg = Utils.findRequiredViewAsType(source, R.id.device_4_bg, "field 'device4Bg'", ImageView.class);
    target.device4Ble = Utils.findRequiredViewAsType(source, R.id.device_4_ble, "field 'device4Ble'", ImageView.class);
    target.device4Name = Utils.findRequiredViewAsType(source, R.id.device_4_name, "field 'device4Name'", TextView.class);
    target.device4Soc = Utils.findRequiredViewAsType(source, R.id.device_4_soc, "field 'device4Soc'", TextView.class);
    target.device4SocUnit = Utils.findRequiredViewAsType(source, R.id.device_4_soc_unit, "field 'device4SocUnit'", TextView.class);
    target.device4Voltage = Utils.findRequiredViewAsType(source, R.id.device_4_voltage, "field 'device4Voltage'", TextView.class);
    target.device4Temp = Utils.findRequiredViewAsType(source, R.id.device_4_temp, "field 'device4Temp'", TextView.class);
    target.device4Status = Utils.findRequiredViewAsType(source, R.id.device_4_status, "field 'device4Status'", TextView.class);
    view = Utils.findRequiredView(source, R.id.device_4_add, "field 'device4Add' and method 'onViewClicked'");
    target.device4Add = Utils.castView(view, R.id.device_4_add, "field 'device4Add'", ImageView.class);
    device4AddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.device_4_delete, "field 'device4Delete' and method 'onViewClicked'");
    target.device4Delete = Utils.castView(view, R.id.device_4_delete, "field 'device4Delete'", LinearLayoutCompat.class);
    device4DeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The four CheckBoxes and their container checkLl are stored without listeners. Any reaction
    // to their checked state has to be wired elsewhere.
    target.bm1 = Utils.findRequiredViewAsType(source, R.id.bm1, "field 'bm1'", CheckBox.class);
    target.bm2 = Utils.findRequiredViewAsType(source, R.id.bm2, "field 'bm2'", CheckBox.class);
    target.bm3 = Utils.findRequiredViewAsType(source, R.id.bm3, "field 'bm3'", CheckBox.class);
    target.bm4 = Utils.findRequiredViewAsType(source, R.id.bm4, "field 'bm4'", CheckBox.class);
    target.checkLl = Utils.findRequiredViewAsType(source, R.id.check_ll, "field 'checkLl'", LinearLayoutCompat.class);
    // The curve view is typed as MuchCurveSurfaceView here. A layout that uses a different class
    // under curve_sfv fails the type check during construction.
    target.curveSfv = Utils.findRequiredViewAsType(source, R.id.curve_sfv, "field 'curveSfv'", MuchCurveSurfaceView.class);
    target.locationLl = Utils.findRequiredViewAsType(source, R.id.location_ll, "field 'locationLl'", LinearLayoutCompat.class);
    // Each slot also has an info container that is both stored and clickable. It joins the add and
    // delete views as a third click target per slot, giving twelve slot listeners in total.
    view = Utils.findRequiredView(source, R.id.device_1_info, "field 'device_1_info' and method 'onViewClicked'");
    target.device_1_info = Utils.castView(view, R.id.device_1_info, "field 'device_1_info'", LinearLayoutCompat.class);
    device1InfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.device_2_info, "field 'device_2_info' and method 'onViewClicked'");
    target.device_2_info = Utils.castView(view, R.id.device_2_info, "field 'device_2_info'", LinearLayoutCompat.class);
    device2InfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.device_3_info, "field 'device_3_info' and method 'onViewClicked'");
    target.device_3_info = Utils.castView(view, R.id.device_3_info, "field 'device_3_info'", LinearLayoutCompat.class);
    device3InfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.device_4_info, "field 'device_4_info' and method 'onViewClicked'");
    target.device_4_info = Utils.castView(view, R.id.device_4_info, "field 'device_4_info'", LinearLayoutCompat.class);
    device4InfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The four progress bars are stored only. They are typed as BGAProgressBar from the
    // bingoogolapple progressbar library, so the layout must declare that class under each id.
    target.device_1_progress = Utils.findRequiredViewAsType(source, R.id.device_1_progress, "field 'device_1_progress'", BGAProgressBar.class);
    target.device_2_progress = Utils.findRequiredViewAsType(source, R.id.device_2_progress, "field 'device_2_progress'", BGAProgressBar.class);
    target.device_3_progress = Utils.findRequiredViewAsType(source, R.id.device_3_progress, "field 'device_3_progress'", BGAProgressBar.class);
    target.device_4_progress = Utils.findRequiredViewAsType(source, R.id.device_4_progress, "field 'device_4_progress'", BGAProgressBar.class);
    // The not-connected container is stored and clickable. All of the fragment's views bound so
    // far have now been assigned before the click-only views below.
    view = Utils.findRequiredView(source, R.id.not_connect_ll, "field 'notConnectLl' and method 'onViewClicked'");
    target.notConnectLl = Utils.castView(view, R.id.not_connect_ll, "field 'notConnectLl'", LinearLayoutCompat.class);
    notConnectLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Only the click is bound for manager. Unlike the remove view, there is no fragment field, so
    // the description string names just the method.
    view = Utils.findRequiredView(source, R.id.manager, "method 'onViewClicked'");
    managerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The full and full_fl views are click-only. clickView614 and clickView615 are their only
    // references, and unbind needs both.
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
    // This listener is attached to the view with id location. The stored container locationLl,
    // bound earlier, is a separate view with no listener of its own.
    view = Utils.findRequiredView(source, R.id.location, "method 'onViewClicked'");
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
    // The fragment is read into a local and the field is cleared first, so a second unbind throws
    // IllegalStateException instead of running the clean-up again on null fields.
    BatteryMuchFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every fragment field assigned in the constructor is cleared here, fifty-seven in all. A
    // field added to the constructor but not listed here would keep its view after unbind.
    target.remove = null;
    target.device1Bg = null;
    target.device1Ble = null;
    target.device1Name = null;
    target.device1Soc = null;
    target.device1SocUnit = null;
    target.device1Voltage = null;
    target.device1Temp = null;
    target.device1Status = null;
    target.device1Add = null;
    target.device1Delete = null;
    target.device2Bg = null;
    target.device2Ble = null;
    target.device2Name = null;
    target.device2Soc = null;
    target.device2SocUnit = null;
    target.device2Voltage = null;
    target.device2Temp = null;
    target.device2Status = null;
    target.device2Add = null;
    target.device2Delete = null;
    target.device3Bg = null;
    target.device3Ble = null;
    target.device3Name = null;
    target.device3Soc = null;
    target.device3SocUnit = null;
    target.device3Voltage = null;
    target.device3Temp = null;
    target.device3Status = null;
    target.device3Add = null;
    target.device3Delete = null;
    target.device4Bg = null;
    target.device4Ble = null;
    target.device4Name = null;
    target.device4Soc = null;
    target.device4SocUnit = null;
    target.device4Voltage = null;
    target.device4Temp = null;
    target.device4Status = null;
    target.device4Add = null;
    target.device4Delete = null;
    // The CheckBoxes, curve view, containers, info views and progress bars are cleared just like
    // the slot views, even though only the info views had listeners.
    target.bm1 = null;
    target.bm2 = null;
    target.bm3 = null;
    target.bm4 = null;
    target.checkLl = null;
    target.curveSfv = null;
    target.locationLl = null;
    target.device_1_info = null;
    target.device_2_info = null;
    target.device_3_info = null;
    target.device_4_info = null;
    target.device_1_progress = null;
    target.device_2_progress = null;
    target.device_3_progress = null;
    target.device_4_progress = null;
    target.notConnectLl = null;

    // Listeners are detached after the fragment fields are cleared. Each anonymous listener still
    // holds the fragment, so this step is what stops later clicks from reaching onViewClicked.
    removeView.setOnClickListener(null);
    removeView = null;
    device1AddView.setOnClickListener(null);
    device1AddView = null;
    device1DeleteView.setOnClickListener(null);
    device1DeleteView = null;
    device2AddView.setOnClickListener(null);
    device2AddView = null;
    device2DeleteView.setOnClickListener(null);
    device2DeleteView = null;
    device3AddView.setOnClickListener(null);
    device3AddView = null;
    device3DeleteView.setOnClickListener(null);
    device3DeleteView = null;
    device4AddView.setOnClickListener(null);
    device4AddView = null;
    device4DeleteView.setOnClickListener(null);
    device4DeleteView = null;
    // The info views' listeners are removed through the stored View fields, not the fragment
    // fields, because the fragment fields are already null by this point.
    device1InfoView.setOnClickListener(null);
    device1InfoView = null;
    device2InfoView.setOnClickListener(null);
    device2InfoView = null;
    device3InfoView.setOnClickListener(null);
    device3InfoView = null;
    device4InfoView.setOnClickListener(null);
    device4InfoView = null;
    notConnectLlView.setOnClickListener(null);
    notConnectLlView = null;
    // The click-only views have no fragment field, so these stored references are the only way to
    // remove their listeners. Each field is nulled right after its listener is removed.
    managerView.setOnClickListener(null);
    managerView = null;
    clickView614.setOnClickListener(null);
    clickView614 = null;
    clickView615.setOnClickListener(null);
    clickView615 = null;
    locationView.setOnClickListener(null);
    locationView = null;
  }
}
