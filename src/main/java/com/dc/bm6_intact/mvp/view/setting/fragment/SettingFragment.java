/*
 * Settings tab page. initViews, which runs once the root view exists, wires each row's click to
 * open its screen with the page's context. The firmware row picks its screen from
 * BleConnectionManager's mode at tap time and passes the seq 1 monitor's mac as "mac".
 */
package com.dc.bm6_intact.mvp.view.setting.fragment;

import android.content.Intent;
import android.view.View;

import com.dc.bm6_intact.R;
import com.dc.bm6_intact.ble.BleConnectionManager;
import com.dc.bm6_intact.mvp.base.BaseFragment;
import com.dc.bm6_intact.mvp.model.BatteryInfo;
import com.dc.bm6_intact.mvp.view.setting.activity.AboutActivity;
import com.dc.bm6_intact.mvp.view.setting.activity.FeedBackActivity;
import com.dc.bm6_intact.mvp.view.setting.activity.ShareActivity;
import com.dc.bm6_intact.mvp.view.setting.activity.TripLogActivity;
import com.dc.bm6_intact.mvp.view.setting.activity.UpgradeActivity;
import com.dc.bm6_intact.mvp.view.setting.activity.UpgradeSingleActivity;

import app.dao.BatteryInfoDao;

/**
 * Tab 3: one row per settings screen. The firmware row opens the single or the four-slot upgrade
 * screen as the connection mode is, the single one for the active monitor (seq 1).
 */
public class SettingFragment extends BaseFragment {

    @Override
    public int getBodyLayoutId() {
        return R.layout.fragment_setting;
    }

    @Override
    public void initViews() {
        // BaseFragment calls initViews from onViewCreated, when the inflated root is already set,
        // so getView() is not null here.
        View root = getView();
        root.findViewById(R.id.about).setOnClickListener(v -> open(AboutActivity.class));
        root.findViewById(R.id.feedback).setOnClickListener(v -> open(FeedBackActivity.class));
        root.findViewById(R.id.share).setOnClickListener(v -> open(ShareActivity.class));
        root.findViewById(R.id.trip_log).setOnClickListener(v -> open(TripLogActivity.class));
        root.findViewById(R.id.firmware_update).setOnClickListener(v -> {
            // The mode is read on each tap, so a change since the page was built is honoured.
            Intent intent = new Intent(context, BleConnectionManager.getInstance().isSingleMode() ? UpgradeSingleActivity.class : UpgradeActivity.class);
            for (BatteryInfo info : BatteryInfoDao.getInstance().getAll()) {
                // If several batteries have seq 1, the last one's mac wins. With none, no "mac"
                // extra is sent.
                if (info.getSeq() == 1) {
                    intent.putExtra("mac", info.getMac());
                }
            }
            startActivity(intent);
        });
    }

    private void open(Class<?> screen) {
        // context is the attached activity, set in onAttach.
        startActivity(new Intent(context, screen));
    }
}
