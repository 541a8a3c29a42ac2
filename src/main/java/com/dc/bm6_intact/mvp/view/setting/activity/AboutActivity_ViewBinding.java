/*
 * Binds AboutActivity to its layout: the constructor looks up each annotated view in source,
 * stores it in the activity's fields and attaches click listeners that forward to onViewClicked.
 * The six clickable views are also kept here so unbind can detach their listeners. unbind is meant
 * to run once after the constructor; it nulls the activity fields and listeners before the base
 * class clears its own bindings.
 */
package com.dc.bm6_intact.mvp.view.setting.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dc.bm6_intact.R;
import com.dc.bm6_intact.mvp.base.BaseActivity_ViewBinding;
import com.kyleduo.switchbutton.SwitchButton;

public class AboutActivity_ViewBinding extends BaseActivity_ViewBinding {
    /**
     * unbind sets this to null, and a null value tells a later unbind call that the bindings are
     * already released.
     */
    public AboutActivity target;

    /**
     * These are kept only so unbind can remove their listeners; version is both a bound field and
     * a click target, so it is looked up once and used for both.
     */
    public View viewVersion;
    public View viewPolicyText;
    public View viewServiceText;
    public View viewFaqText;
    public View viewFeedbackText;
    public View viewSend;

    @UiThread
    public AboutActivity_ViewBinding(final AboutActivity target, View source) {
        // The base binding is set up first, before this class binds its own views.
        super(target, source);

        this.target = target;

        View view;
        // findRequiredView throws with a message naming the field and method when the id is not in
        // the layout, so a missing view fails at screen creation rather than on first use.
        view = Utils.findRequiredView(source, R.id.version, "field 'version' and method 'onViewClicked'");
        target.version = Utils.castView(view, R.id.version, "field 'version'", TextView.class);
        viewVersion = view;
        // Each debouncing listener passes the clicked view to onViewClicked, which switches on its
        // id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // These views have no click handlers; they are only looked up, cast to their declared type
        // and assigned.
        target.debug_ll = Utils.findRequiredViewAsType(source, R.id.debug_ll, "field 'debug_ll'", LinearLayoutCompat.class);
        target.history_day = Utils.findRequiredViewAsType(source, R.id.history_day, "field 'history_day'", SwitchButton.class);
        target.showTime = Utils.findRequiredViewAsType(source, R.id.showTime, "field 'showTime'", SwitchButton.class);
        target.send_cur_time = Utils.findRequiredViewAsType(source, R.id.send_cur_time, "field 'send_cur_time'", TextView.class);
        target.hardware_cur_time = Utils.findRequiredViewAsType(source, R.id.hardware_cur_time, "field 'hardware_cur_time'", TextView.class);
        target.system_time = Utils.findRequiredViewAsType(source, R.id.system_time, "field 'system_time'", TextView.class);
        target.ibeacon = Utils.findRequiredViewAsType(source, R.id.ibeacon, "field 'ibeacon'", SwitchButton.class);
        view = Utils.findRequiredView(source, R.id.policy_text, "method 'onViewClicked'");
        this.viewPolicyText = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.service_text, "method 'onViewClicked'");
        this.viewServiceText = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.faq_text, "method 'onViewClicked'");
        this.viewFaqText = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.feedback_text, "method 'onViewClicked'");
        this.viewFeedbackText = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.send, "method 'onViewClicked'");
        this.viewSend = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        AboutActivity target = this.target;
        // A second call throws instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.version = null;
        target.debug_ll = null;
        target.history_day = null;
        target.showTime = null;
        target.send_cur_time = null;
        target.hardware_cur_time = null;
        target.system_time = null;
        target.ibeacon = null;

        // Removing the listeners means these views no longer hold a reference back to the activity
        // after unbinding.
        this.viewVersion.setOnClickListener(null);
        this.viewVersion = null;
        this.viewPolicyText.setOnClickListener(null);
        this.viewPolicyText = null;
        this.viewServiceText.setOnClickListener(null);
        this.viewServiceText = null;
        this.viewFaqText.setOnClickListener(null);
        this.viewFaqText = null;
        this.viewFeedbackText.setOnClickListener(null);
        this.viewFeedbackText = null;
        this.viewSend.setOnClickListener(null);
        this.viewSend = null;

        // Runs last, so the base class releases its bindings after this class has released its
        // own.
        super.unbind();
    }
}
