/*
 * Connects ChargeActivity to its layout: the constructor looks up each required view by id,
 * assigns it to the activity's field and routes clicks on the back button and device header to
 * onViewClicked. Both views are kept here so unbind can detach their listeners and clear every
 * field it set. The base binding is set up first and released last.
 */
package com.dc.bm6_intact.mvp.view.battery.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dc.bm6_intact.R;
import com.dc.bm6_intact.mvp.base.BaseActivity_ViewBinding;

public class ChargeActivity_ViewBinding extends BaseActivity_ViewBinding {
    /**
     * Non-null from construction until unbind; unbind uses it to detect a second call.
     */
    public ChargeActivity target4;

    public View deviceLlView;
    public View backView;

    @UiThread
    public ChargeActivity_ViewBinding(ChargeActivity target, View source) {
        super(target, source);

        this.target4 = target;

        // findRequiredViewAsType throws if the id is missing or the view has another type, so
        // layout errors surface when the screen is created.
        target.deviceName = Utils.findRequiredViewAsType(source, R.id.device_name, "field 'deviceName'", TextView.class);
        target.deviceNo = Utils.findRequiredViewAsType(source, R.id.device_no, "field 'deviceNo'", TextView.class);
        target.bluetoothStatus = Utils.findRequiredViewAsType(source, R.id.bluetooth_status, "field 'bluetoothStatus'", ImageView.class);
        target.viewpager2 = Utils.findRequiredViewAsType(source, R.id.viewpager2, "field 'viewpager2'", ViewPager2.class);
        target.group = Utils.findRequiredViewAsType(source, R.id.group, "field 'group'", RadioGroup.class);
        View view;
        // The header view is both a field and a click target, so it is looked up once and cast for
        // the field.
        view = Utils.findRequiredView(source, R.id.device_ll, "field 'deviceLl' and method 'onViewClicked'");
        target.deviceLl = Utils.castView(view, R.id.device_ll, "field 'deviceLl'", LinearLayoutCompat.class);
        deviceLlView = view;
        // The debouncing listener drops a click posted while an earlier one is still pending,
        // which stops a double tap opening two popups.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.back, "method 'onViewClicked'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        ChargeActivity target = this.target4;
        // A second unbind fails here instead of touching fields already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target4 = null;

        target.deviceName = null;
        target.deviceNo = null;
        target.bluetoothStatus = null;
        target.viewpager2 = null;
        target.group = null;
        target.deviceLl = null;

        // Listeners are removed before the references are dropped so the views no longer call back
        // into the activity.
        this.deviceLlView.setOnClickListener(null);
        this.deviceLlView = null;

        this.backView.setOnClickListener(null);
        this.backView = null;

        // The base binding is released only after this class's fields are cleared.
        super.unbind();
    }
}
