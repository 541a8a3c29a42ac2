/*
 * Connects the activity's bound fields to views in its inflated layout and routes two views'
 * clicks to onViewClicked. The constructor looks up each required view, casts it to the field's
 * type and installs click listeners; unbind reverses this, nulling every field and removing the
 * listeners, and may run only once.
 */
package com.dc.bm6_intact.mvp.view.setting.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dc.bm6_intact.R;
import com.dc.bm6_intact.mvp.base.BaseActivity_ViewBinding;

public class UpgradeSingleActivity_ViewBinding extends BaseActivity_ViewBinding {

    public UpgradeSingleActivity target;

    /**
     * Kept so unbind can detach their click listeners.
     */
    public View progressBarView;
    public View firmwareButtonView;

    @UiThread
    public UpgradeSingleActivity_ViewBinding(UpgradeSingleActivity target, View source) {
        super(target, source);
        this.target = target;
        // Each lookup reports a missing or wrongly typed view using the quoted description, so a
        // layout mismatch surfaces at bind time.
        target.mLastVersion = Utils.findRequiredViewAsType(source, R.id.last_version, "field 'mLastVersion'", TextView.class);
        target.mLastVersionTip = Utils.findRequiredViewAsType(source, R.id.last_version_tip, "field 'mLastVersionTip'", TextView.class);
        target.mLastVersionLayout = Utils.findRequiredViewAsType(source, R.id.last_version_layout, "field 'mLastVersionLayout'", LinearLayoutCompat.class);
        target.mNewLastVersion = Utils.findRequiredViewAsType(source, R.id.new_last_version, "field 'mNewLastVersion'", TextView.class);
        target.mNewVersion = Utils.findRequiredViewAsType(source, R.id.new_version, "field 'mNewVersion'", TextView.class);
        // The progress bar is both a field and a click source, so it is found once, cast
        // separately, and its view kept for unbind.
        View progressView = Utils.findRequiredView(source, R.id.progress_bar, "field 'mProgressBar' and method 'onViewClicked'");
        target.mProgressBar = Utils.castView(progressView, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
        progressBarView = progressView;
        // DebouncingOnClickListener suppresses rapid repeat clicks, on top of the activity's own
        // AppHelper check.
        progressView.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.mUpgrade = Utils.findRequiredViewAsType(source, R.id.upgrade, "field 'mUpgrade'", TextView.class);
        target.mUpgradeTip = Utils.findRequiredViewAsType(source, R.id.upgrade_tip, "field 'mUpgradeTip'", TextView.class);
        target.mHasNewVersionLayout = Utils.findRequiredViewAsType(source, R.id.has_new_version_layout, "field 'mHasNewVersionLayout'", LinearLayoutCompat.class);
        target.noDeviceLayout = Utils.findRequiredViewAsType(source, R.id.no_device_layout, "field 'noDeviceLayout'", LinearLayoutCompat.class);
        target.mDeviceFl = Utils.findRequiredViewAsType(source, R.id.device_fl, "field 'mDeviceFl'", FrameLayout.class);
        target.VNet = Utils.findRequiredViewAsType(source, R.id.radio_0, "field 'VNet'", RadioButton.class);
        target.V17 = Utils.findRequiredViewAsType(source, R.id.radio_1, "field 'V17'", RadioButton.class);
        target.V18 = Utils.findRequiredViewAsType(source, R.id.radio_2, "field 'V18'", RadioButton.class);
        target.firmwareVerLl = Utils.findRequiredViewAsType(source, R.id.ll_firmware_ver, "field 'firmwareVerLl'", LinearLayoutCompat.class);
        // This view has no field and is bound only for its click.
        View checkButton = Utils.findRequiredView(source, R.id.tv_check_firmware_upgrade, "method 'onViewClicked'");
        firmwareButtonView = checkButton;
        checkButton.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    public void unbind() {
        UpgradeSingleActivity activity = this.target;
        // A null target means unbind already ran; a second call throws instead of working on
        // cleared references.
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            activity.mLastVersion = null;
            activity.mLastVersionTip = null;
            activity.mLastVersionLayout = null;
            activity.mNewLastVersion = null;
            activity.mNewVersion = null;
            activity.mProgressBar = null;
            activity.mUpgrade = null;
            activity.mUpgradeTip = null;
            activity.mHasNewVersionLayout = null;
            activity.noDeviceLayout = null;
            activity.mDeviceFl = null;
            activity.VNet = null;
            activity.V17 = null;
            activity.V18 = null;
            activity.firmwareVerLl = null;

            // Listeners are removed so the views no longer call into the released activity;
            // super.unbind then clears the base class's bindings.
            this.progressBarView.setOnClickListener(null);
            this.progressBarView = null;
            this.firmwareButtonView.setOnClickListener(null);
            this.firmwareButtonView = null;
            super.unbind();
        }
    }
}
