/*
 * Shows the history detail page: it sets the title and toolbar colour, supplies its body layout
 * and keeps the screen in landscape.
 */
package com.dc.bm6_intact.mvp.view.battery.activity;

import android.content.pm.ActivityInfo;

import com.dc.bm6_intact.R;
import com.dc.bm6_intact.mvp.base.BaseActivity;

/**
 * 历史记录的详情页面
 */
public class HistoryDesActivity extends BaseActivity {
    @Override
    public void initView() {
        setTitleText(getString(R.string.detail));
        setToolbarColor(getResources().getColor(R.color.green_1));
    }

    /**
     * The argument is ignored, so callers cannot switch this screen to portrait.
     */
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Always forces landscape, whatever is requested
        super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public int getBodyLayoutId() {
        // The layout id returned here is the body content for this screen.
        return R.layout.activity_history_des;
    }

}
