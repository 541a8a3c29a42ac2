/*
 * Shows the result of a charging test for one battery, identified by the MAC passed in the
 * arguments under "param1". initData picks the voltage threshold from the stored battery type,
 * enables the retest button from the current BLE connection, and registers on EventBus. onResume
 * asks ChargePresenter to load data while no bean is cached. Results arrive through setChargeData,
 * either from the presenter or from type 8 bus events, and are cached before they are drawn. Type
 * 6 events turn the retest button on or off, and retest opens StepActivity only while the device
 * is connected.
 */
package com.dc.bm6_intact.mvp.view.battery.frag;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.dc.bm6_intact.R;
import com.dc.bm6_intact.ble.BleConnectionManager;
import com.dc.bm6_intact.ble.BleDeviceConnection;
import com.dc.bm6_intact.mvp.base.MvpFragment;
import com.dc.bm6_intact.mvp.model.BatteryInfo;
import com.dc.bm6_intact.mvp.model.ChargeBean;
import com.dc.bm6_intact.mvp.model.MsgEvent;
import com.dc.bm6_intact.mvp.view.battery.activity.ChargeDesActivity;
import com.dc.bm6_intact.mvp.view.battery.activity.StepActivity;
import com.dc.bm6_intact.util.chart.StripeProgress;
import com.umeng.analytics.MobclickAgent;

import app.dao.BatteryInfoDao;
import app.util.DateFormatter;

import contract.ChargeView;

import presenters.ChargePresenter;

import java.util.Locale;

import org.greenrobot.eventbus.ThreadMode;

/**
 * 信息中心中充电标签
 */
public class SuperChargeFragment extends MvpFragment<ChargePresenter> implements ChargeView {

    @BindView(R.id.test_time)
    public TextView testTime;
    @BindView(R.id.status)
    public TextView status;
    @BindView(R.id.load_progress)
    public StripeProgress loadProgress;
    @BindView(R.id.charge_load)
    public TextView chargeLoad;
    @BindView(R.id.noload_progress)
    public StripeProgress noloadProgress;
    @BindView(R.id.charge_noload)
    public TextView chargeNoload;
    @BindView(R.id.ripple_progress)
    public StripeProgress rippleProgress;
    @BindView(R.id.charge_ripple)
    public TextView chargeRipple;
    @BindView(R.id.reload_test)
    public TextView reloadTest;
    @BindView(R.id.scroll)
    public NestedScrollView scroll;

    public String mac;
    public ChargeBean chargeBean;
    /**
     * The lower threshold for both charge voltages. 13.5 stays in force when there is no stored
     * battery or its type is neither 1 nor 2.
     */
    public float ratedVoltage = 13.5f;

    /**
     * The MAC is stored under "param1", which is the key initData reads back.
     */
    public static SuperChargeFragment newInstance(String param1) {
        SuperChargeFragment fragment = new SuperChargeFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_super_charge;
    }

    @Override
    public void initData() {
        if (getArguments() != null) {
            this.mac = getArguments().getString("param1");
        }
        BatteryInfo battery = BatteryInfoDao.getInstance().getByMac(mac);
        if (battery != null) {
            int type = battery.getType();
            // Type 1 sets 13.5 V and type 2 sets 13.0 V; any other type keeps the current value.
            if (type == 1) {
                ratedVoltage = 13.5f;
            } else if (type == 2) {
                ratedVoltage = 13.0f;
            }
        }

        BleDeviceConnection connection = BleConnectionManager.getInstance().getDevice(mac);

        // The button starts disabled when there is no connection object or the device is not
        // connected. Type 6 events update it afterwards.
        reloadTest.setEnabled(connection != null && connection.isConnected());

        // Pairs with the unregister call in onDestroyView.
        EventBus.getDefault().register(this);
    }

    public void showChargeData(ChargeBean bean) {
        // A null bean leaves whatever is already on screen unchanged.
        if (bean == null) {
            return;
        }
        reloadTest.setText(R.string.retest_);
        testTime.setText(getString(R.string.tested_at, DateFormatter.formatDateTimeSeconds(bean.testTimestamp)));

        Drawable normalDrawable;
        // Status 1 is green and normal, 2 is red with caution text, and 3 is red with fault text.
        // Any other value leaves the status text and color as they were and adds no icon.
        switch (bean.status) {
            case 1:
                normalDrawable = getResources().getDrawable(R.mipmap.battery_normal);
                status.setTextColor(getResources().getColor(R.color.colorGreen));
                status.setText(R.string.normal_status);
                break;
            case 2:
                normalDrawable = getResources().getDrawable(R.mipmap.battery_abnormal);
                status.setTextColor(getResources().getColor(R.color.red));
                status.setText(R.string.caution_);
                break;
            case 3:
                normalDrawable = getResources().getDrawable(R.mipmap.battery_abnormal);
                status.setTextColor(getResources().getColor(R.color.red));
                status.setText(R.string.fault_);
                break;
            default:
                normalDrawable = null;
        }

        if (normalDrawable != null) {
            // setCompoundDrawables draws with the drawable's own bounds, so the icon needs
            // explicit bounds; here it is a 15dp square.
            normalDrawable.setBounds(0, 0, ConvertUtils.dp2px(15f), ConvertUtils.dp2px(15f));
            status.setCompoundDrawablePadding(ConvertUtils.dp2px(5f));
            status.setCompoundDrawables(normalDrawable, null, null, null);
        }

        // The stored type for the bean's MAC is passed to the progress getters only as the flag
        // proportion == 1.
        int proportion = BatteryInfoDao.getInstance().getTypeByMac(bean.getMac());

        // There are three bands: below ratedVoltage is a warning (not sufficient), above 14.7 is a
        // warning (overcharge), and anything else is normal. For a type 2 battery (13.0 V), 12.8
        // warns, 13.0 and 14.7 are normal, and 14.8 reports overcharge.
        if (bean.noloadVolt < ratedVoltage) {
            // The bar label uses two decimals with an English locale, so 12.6 shows as "12.60V".
            // The text below uses Java's plain float string, "12.6".
            noloadProgress.updateProgress(bean.getNoLoadVoltProgress(proportion == 1), String.format(Locale.ENGLISH, "%.2fV", bean.noloadVolt), StripeProgress.StripeLevel.WARNING, true);
            chargeNoload.setText(getString(R.string.charge_noload, bean.noloadVolt + "", getString(R.string.not_sufficient)));
        } else if (bean.noloadVolt > 14.7f) {
            noloadProgress.updateProgress(bean.getNoLoadVoltProgress(proportion == 1), String.format(Locale.ENGLISH, "%.2fV", bean.noloadVolt), StripeProgress.StripeLevel.WARNING, true);
            chargeNoload.setText(getString(R.string.charge_noload, bean.noloadVolt + "", getString(R.string.overcharge_)));
        } else {
            noloadProgress.updateProgress(bean.getNoLoadVoltProgress(proportion == 1), String.format(Locale.ENGLISH, "%.2fV", bean.noloadVolt), StripeProgress.StripeLevel.NORMAL, true);
            chargeNoload.setText(getString(R.string.charge_noload, bean.noloadVolt + "", getString(R.string.normal_)));
        }

        // The same bands and threshold apply to the load voltage.
        if (bean.loadVolt < ratedVoltage) {
            loadProgress.updateProgress(bean.getLoadVoltProgress(proportion == 1), String.format(Locale.ENGLISH, "%.2fV", bean.loadVolt), StripeProgress.StripeLevel.WARNING, true);
            chargeLoad.setText(getString(R.string.charge_load, bean.loadVolt + "", getString(R.string.not_sufficient)));
        } else if (bean.loadVolt > 14.7f) {
            loadProgress.updateProgress(bean.getLoadVoltProgress(proportion == 1), String.format(Locale.ENGLISH, "%.2fV", bean.loadVolt), StripeProgress.StripeLevel.WARNING, true);
            chargeLoad.setText(getString(R.string.charge_load, bean.loadVolt + "", getString(R.string.overcharge_)));
        } else {
            loadProgress.updateProgress(bean.getLoadVoltProgress(proportion == 1), String.format(Locale.ENGLISH, "%.2fV", bean.loadVolt), StripeProgress.StripeLevel.NORMAL, true);
            chargeLoad.setText(getString(R.string.charge_load, bean.loadVolt + "", getString(R.string.normal_)));
        }

        int ripVoltProgress = bean.getRipVoltProgress();
        // The ripple band is judged on the progress value, not on the millivolts. Below 66 is
        // normal, and 66 or more is a warning with the overcharge text.
        if (ripVoltProgress < 66) {
            // The ripple value goes through a string, is parsed as a float and cast to int, which
            // truncates; for example, 45.8 shows as "45mV".
            rippleProgress.updateProgress(ripVoltProgress, String.format(Locale.ENGLISH, "%dmV", (int) Float.parseFloat(bean.rippleVolt + "")), StripeProgress.StripeLevel.NORMAL, true);
            chargeRipple.setText(getString(R.string.charge_ripple, (int) Float.parseFloat(bean.rippleVolt + ""), getString(R.string.normal_)));
        } else {
            rippleProgress.updateProgress(ripVoltProgress, String.format(Locale.ENGLISH, "%dmV", (int) Float.parseFloat(bean.rippleVolt + "")), StripeProgress.StripeLevel.WARNING, true);
            chargeRipple.setText(getString(R.string.charge_ripple, (int) Float.parseFloat(bean.rippleVolt + ""), getString(R.string.overcharge_)));
        }
    }

    @Override
    public ChargePresenter createPresenter() {
        return new ChargePresenter(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgEvents(MsgEvent msgEvent) {
        switch (msgEvent.type) {
            case 6:
                String disconnectMac = msgEvent.mac;
                // Only a data value of exactly 100 counts as connected; any other Integer disables
                // retest. The MAC comparison ignores case.
                boolean connected = (Integer) msgEvent.data == 100;
                if (disconnectMac.equalsIgnoreCase(mac)) {
                    reloadTest.setEnabled(connected);
                }
                break;
            case 8:
                String changeMac = msgEvent.mac;
                ChargeBean changeData = (ChargeBean) msgEvent.data;
                if (changeMac.equalsIgnoreCase(mac)) {
                    // Scrolls to the top first, so the new result is seen from its header.
                    scroll.smoothScrollTo(0, 0);//先滚动到顶部
                    setChargeData(changeData);
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter is asked again on every resume until a bean is cached. A
        // setChargeData(null) call clears the cache, so the next resume loads again.
        if (chargeBean == null) {
            presenter.loadData(mac);
        }
    }

    @OnClick({R.id.tips, R.id.reload_test})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tips:
                ActivityUtils.startActivity(ChargeDesActivity.class);
                // Opens the charging description screen and records the "ChargingTip" analytics
                // event.
                MobclickAgent.onEvent(context, "ChargingTip");
                break;
            case R.id.reload_test:
                try {
                    // The connection is checked again at click time. If it is missing or not
                    // connected, a toast is shown instead of the test screen. Any exception is
                    // printed and does not propagate.
                    BleDeviceConnection connection = BleConnectionManager.getInstance().getDevice(mac);
                    if (connection != null && connection.isConnected()) {
                        Intent intent = new Intent(context, StepActivity.class);
                        intent.putExtra("mac", mac);
                        ActivityUtils.startActivity(intent);
                    } else {
                        ToastUtils.showShort(R.string.connect_tips);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void setChargeData(ChargeBean bean) {
        // The bean is cached before showChargeData's null check. A null bean therefore clears the
        // cache, which lets onResume reload.
        this.chargeBean = bean;
        showChargeData(bean);
    }
}
