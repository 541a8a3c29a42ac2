/*
 * Shows the unit setting as two radio buttons backed by the "unit" preference, where 0 selects
 * imperial and 1 selects metric.
 */
package com.dc.bm6_intact.mvp.view.setting.activity;

import android.view.View;
import android.widget.RadioButton;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.SPUtils;
import com.dc.bm6_intact.R;
import com.dc.bm6_intact.mvp.base.BaseActivity;
import com.dc.bm6_intact.mvp.model.MsgEvent;

import org.greenrobot.eventbus.EventBus;

public class TripLogActivity extends BaseActivity  {

    @BindView(R.id.imperial)
    public RadioButton imperial;
    @BindView(R.id.metric)
    public RadioButton metric;

    @Override
    public int getBodyLayoutId() {
        return R.layout.activity_trip_log;
    }

    @Override
    public void initView() {
        setTitleText(getString(R.string.unit));
        // A missing value reads as 1, so metric is checked by default; any value other than 0 or 1
        // leaves both buttons unchecked.
        int unit = SPUtils.getInstance().getInt("unit", 1);
        switch (unit) {
            case 0:
                imperial.setChecked(true);
                break;
            case 1:
                metric.setChecked(true);
                break;
        }
    }

    @OnClick({R.id.imperial, R.id.metric})
    public void onViewClicked(View view) {
        // Stores the tapped choice at once; the event after the switch is posted on every click,
        // including the default branch.
        switch (view.getId()) {
            case R.id.imperial:
                SPUtils.getInstance().put("unit", 0);
                break;
            case R.id.metric:
                SPUtils.getInstance().put("unit", 1);
                break;
            default:
                break;
        }
        // Notify other screens that the unit setting changed
        EventBus.getDefault().post(new MsgEvent<>(23));
    }
}
