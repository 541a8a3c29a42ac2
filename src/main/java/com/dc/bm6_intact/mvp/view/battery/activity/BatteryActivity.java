/*
 * Hides the toolbar and fills R.id.fl with a BatteryFragment built from the BatteryInfo passed in
 * the intent.
 */
package com.dc.bm6_intact.mvp.view.battery.activity;

import com.dc.bm6_intact.mvp.base.BaseActivity;
import com.dc.bm6_intact.mvp.model.BatteryInfo;
import com.dc.bm6_intact.mvp.view.battery.frag.BatteryFragment;
import com.dc.bm6_intact.R;

public class BatteryActivity extends BaseActivity {

    @Override
    public int getBodyLayoutId() {
        return R.layout.activity_battery;
    }

    @Override
    public void initView() {
        setToolbarVisible(false);
        // getSerializableExtra returns null when no "info" extra was put, and that null reaches
        // newInstance unchanged; the cast throws if the extra holds another type.
        BatteryInfo batteryInfo = (BatteryInfo) getIntent().getSerializableExtra("info");
        getSupportFragmentManager().beginTransaction().replace(R.id.fl, BatteryFragment.newInstance(true, batteryInfo)).commit();
    }

}
