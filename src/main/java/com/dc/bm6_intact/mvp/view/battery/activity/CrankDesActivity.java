/*
 * Shows the cranking description page, using the crank_des_activity layout under the crank title.
 */
package com.dc.bm6_intact.mvp.view.battery.activity;

import com.dc.bm6_intact.R;
import com.dc.bm6_intact.mvp.base.BaseActivity;

public class CrankDesActivity extends BaseActivity {
    @Override
    public int getBodyLayoutId() {
        return R.layout.crank_des_activity;
    }

    @Override
    public void initView() {
        setTitleText(getString(R.string.title_crank));
    }
}
