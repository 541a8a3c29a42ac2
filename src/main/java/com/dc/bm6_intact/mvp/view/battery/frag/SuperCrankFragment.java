/*
 * Shows one battery's crank test result: test time, pass/fail status, duration in milliseconds, a
 * curve of sampled values and a voltage bar judged against a threshold. Like the charge tab,
 * initData reads the MAC from "param1", sets the threshold from the stored battery type and
 * registers on EventBus. onResume asks CrankPresenter to load while no bean is cached.
 * setCrankData takes results from the presenter or from type 9 bus events whose MAC matches,
 * caches them and renders them. onDestroyView unregisters.
 */
package com.dc.bm6_intact.mvp.view.battery.frag;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.dc.bm6_intact.R;
import com.dc.bm6_intact.mvp.base.MvpFragment;
import com.dc.bm6_intact.mvp.model.BatteryInfo;
import com.dc.bm6_intact.mvp.model.CrankVoltBean;
import com.dc.bm6_intact.mvp.model.MsgEvent;
import com.dc.bm6_intact.mvp.view.battery.activity.CrankDesActivity;
import com.dc.bm6_intact.util.chart.BTChart;
import com.dc.bm6_intact.util.chart.StripeProgress;
import com.umeng.analytics.MobclickAgent;

import app.dao.BatteryInfoDao;
import app.util.DateFormatter;

import contract.CrankView;

import presenters.CrankPresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.ThreadMode;

/**
 * 信息中心中启动标签
 */
public class SuperCrankFragment extends MvpFragment<CrankPresenter> implements CrankView {

    @BindView(R.id.test_time)
    public TextView testTime;
    @BindView(R.id.status)
    public TextView status;
    @BindView(R.id.crank_time)
    public TextView crankTime;
    @BindView(R.id.crank_voltage)
    public TextView crankVoltage;
    @BindView(R.id.curve)
    public BTChart curve;
    @BindView(R.id.strip_progress)
    public StripeProgress mStripProgress;

    //界面mac
    public String mac;
    //启动标签对应bean
    public CrankVoltBean crankVoltBean;
    //电压
    public float ratedVoltage = 9.6f;

    public static SuperCrankFragment newInstance(String param1) {
        SuperCrankFragment fragment = new SuperCrankFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_super_crank;
    }

    @Override
    public void initData() {
        if (getArguments() != null) {
            mac = getArguments().getString("param1");
        }
        //根据mac 取得对应 bean
        BatteryInfo battery = BatteryInfoDao.getInstance().getByMac(mac);
        // Type 1 sets 9.6 V and type 2 sets 8 V. Any other type, or no stored battery, keeps 9.6.
        if (battery != null) {
            //判断bean电池类型
            int type = battery.getType();
            //不同的电池类型 使用不同的电压阈值
            if (type == 1) {
                ratedVoltage = 9.6f;
            } else if (type == 2) {
                ratedVoltage = 8f;
            }
        }

        //启动于onMsgEvents的监听
        EventBus.getDefault().register(this);
    }

    //创建启动标签的presenter对象
    @Override
    public CrankPresenter createPresenter() {
        return new CrankPresenter(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgEvents(MsgEvent msgEvent) {
        switch (msgEvent.type) {
            case 9:
                String changeMac = msgEvent.mac;
                CrankVoltBean changeData = (CrankVoltBean) msgEvent.data;
                // The MAC comparison ignores case. Events for other batteries are dropped.
                if (changeMac.equalsIgnoreCase(mac)) {
                    setCrankData(changeData);
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter is asked again on every resume until a bean is cached.
        if (crankVoltBean == null) {
            presenter.loadData(mac);
        }
    }

    @OnClick(R.id.tips)
    public void onViewClicked() {
        // Opens the crank description screen and records the "CrankingTip" analytics event.
        ActivityUtils.startActivity(CrankDesActivity.class);
        MobclickAgent.onEvent(context, "CrankingTip");
    }

    @Override
    public void setCrankData(CrankVoltBean bean) {
        // The bean is cached before the null check. A null bean clears the cache and leaves the
        // screen untouched, so the next resume reloads.
        this.crankVoltBean = bean;
        if (bean == null) {
            return;
        }

        testTime.setText(getString(R.string.tested_at, DateFormatter.formatDateTimeSeconds(bean.testTimestamp)));

        Drawable stateDrawable;
        // Status 1 is green and qualified, and 2 is red and failed. Any other value keeps the old
        // text and color and adds no icon.
        switch (bean.status) {
            case 1:
                stateDrawable = getResources().getDrawable(R.mipmap.battery_normal);
                status.setTextColor(getResources().getColor(R.color.colorGreen));
                status.setText(R.string.qualified);
                break;
            case 2:
                stateDrawable = getResources().getDrawable(R.mipmap.battery_abnormal);
                status.setTextColor(getResources().getColor(R.color.red));
                status.setText(R.string.fails);
                break;
            default:
                stateDrawable = null;
        }

        if (stateDrawable != null) {
            // Unlike the charge tab's fixed 15dp size, the icon is sized to the drawable's minimum
            // width and height.
            stateDrawable.setBounds(0, 0, stateDrawable.getMinimumWidth(), stateDrawable.getMinimumHeight());
            status.setCompoundDrawablePadding(ConvertUtils.dp2px(5f));
            status.setCompoundDrawables(stateDrawable, null, null, null);
        }

        // The number is drawn at 18sp and the "ms" suffix at 14sp; the true flag makes both sizes
        // sp.
        SpanUtils.with(crankTime)
                .append(bean.duration + "").setFontSize(18, true)
                .append("ms").setFontSize(14, true)
                .create();

        List<PointF> list = new ArrayList<>();
        // Each sample becomes a point at x = (i + 1) × 0.01, so samples are 0.01 apart and start
        // at 0.01. For example, three samples plot at 0.01, 0.02 and 0.03.
        for (int i = 0; i < bean.getList().size(); i++) {
            list.add(new PointF((float) ((i + 1) * 0.01), bean.getList().get(i)));
        }
        curve.setLineData(list);

        //根据mac取得电池类型
        int proportion = BatteryInfoDao.getInstance().getTypeByMac(bean.getMac());


        // There are three bands: below ratedVoltage is a warning (not sufficient), above 14 is a
        // warning (overcharge), and anything else is normal. For a type 2 battery (8 V), 7.9
        // warns, 8.0 and 14.0 are normal, and 14.1 reports overcharge.
        if (bean.voltage < ratedVoltage) {
            // The bar label uses two decimals with an English locale, so 10.5 shows as "10.50V".
            mStripProgress.updateProgress(bean.getVoltProgress(proportion == 1), String.format(Locale.ENGLISH, "%.2fV", bean.voltage), StripeProgress.StripeLevel.WARNING, true);
            crankVoltage.setText(getString(R.string.cranking_voltage, bean.voltage + "", getString(R.string.not_sufficient)));
        } else if (bean.voltage > 14f) {
            mStripProgress.updateProgress(bean.getVoltProgress(proportion == 1), String.format(Locale.ENGLISH, "%.2fV", bean.voltage), StripeProgress.StripeLevel.WARNING, true);
            crankVoltage.setText(getString(R.string.cranking_voltage, bean.voltage + "", getString(R.string.overcharge_)));
        } else {
            mStripProgress.updateProgress(bean.getVoltProgress(proportion == 1), String.format(Locale.ENGLISH, "%.2fV", bean.voltage), StripeProgress.StripeLevel.NORMAL, true);
            crankVoltage.setText(getString(R.string.cranking_voltage, bean.voltage + "", getString(R.string.normal_)));
        }
    }
}
