/*
 * Attaches Step3Fragment's fields to layout views and wires clicks on the test view to
 * onViewClicked. unbind releases the fields and the listener, and it is allowed once per binding.
 */
package com.dc.bm6_intact.mvp.view.battery.frag.charge;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dc.bm6_intact.R;

public class Step3Fragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, and the cleared value is how a repeated unbind is caught.
   */
  public Step3Fragment target;

  /**
   * Stored so that unbind can take the click listener off again.
   */
  public View testView;

  @UiThread
  public Step3Fragment_ViewBinding(Step3Fragment target, View source) {
    this.target = target;

    target.timer = Utils.findRequiredViewAsType(source, R.id.timer, "field 'timer'", TextView.class);
    target.timerLl = Utils.findRequiredViewAsType(source, R.id.timer_ll, "field 'timerLl'", LinearLayout.class);
    View view;
    // The same view feeds the test field and the click handler, and the lookup throws if the id is
    // absent.
    view = Utils.findRequiredView(source, R.id.test, "field 'test' and method 'onViewClicked'");
    target.test = Utils.castView(view, R.id.test, "field 'test'", TextView.class);
    testView = view;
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
    Step3Fragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled before the fields, so a second unbind throws instead of repeating.
    this.target = null;

    target.timer = null;
    target.timerLl = null;
    target.test = null;

    // Removing the listener breaks the view's link back to the fragment.
    testView.setOnClickListener(null);
    testView = null;
  }
}
