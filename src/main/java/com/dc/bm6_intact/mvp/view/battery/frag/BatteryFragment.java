/*
 * Shows one battery monitor's live readings (charge level, charge status, voltage, temperature and
 * a voltage curve) and opens the charge, crank, history and add-battery screens for it. The shown
 * device is held in batteryInfo and its readings in realTime. showDevice sets the device and asks
 * the presenter for readings. Those readings, plus EventBus messages handled in onMsgEvent, all
 * end in updateRealTimeInfo. Arguments decide detail mode, which shows a passed-in device inside
 * BatteryActivity; otherwise the presenter loads the current device. initData registers with
 * EventBus and onDestroyView unregisters, so the two must stay paired.
 */
package com.dc.bm6_intact.mvp.view.battery.frag;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dc.bm6_intact.R;
import com.dc.bm6_intact.app.MyApp;
import com.dc.bm6_intact.ble.BleConnectionManager;
import com.dc.bm6_intact.ble.BleDeviceConnection;
import com.dc.bm6_intact.mvp.base.MvpFragment;
import com.dc.bm6_intact.mvp.main.activity.MainActivity;
import com.dc.bm6_intact.mvp.model.BUPoint;
import com.dc.bm6_intact.mvp.model.BatteryInfo;
import com.dc.bm6_intact.mvp.model.MsgEvent;
import com.dc.bm6_intact.mvp.model.RealTimeBean;
import com.dc.bm6_intact.mvp.model.ShowBean;
import com.dc.bm6_intact.mvp.model.VoltPoint;
import com.dc.bm6_intact.mvp.view.battery.activity.AddBatteryActivity;
import com.dc.bm6_intact.mvp.view.battery.activity.BatteryActivity;
import com.dc.bm6_intact.mvp.view.battery.activity.BleTipsActivity;
import com.dc.bm6_intact.mvp.view.battery.activity.ChargeActivity;
import com.dc.bm6_intact.mvp.view.battery.activity.CrankActivity;
import com.dc.bm6_intact.mvp.view.battery.activity.HistoryActivity;
import com.dc.bm6_intact.mvp.view.battery.activity.HistoryDesActivity;
import com.dc.bm6_intact.mvp.view.battery.adapt.BatterySelectAdapt;
import com.dc.bm6_intact.util.chart.CurveSurfaceView;
import com.dc.bm6_intact.util.recycler.DeviceItemDecoration;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;

import contract.BatteryView;

import app.dao.BatteryInfoDao;

import dialog.TipsDialog;

import presenter.BatteryPresenter;

import app.util.AppHelper;
import app.util.DateFormatter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BatteryFragment extends MvpFragment<BatteryPresenter> implements BatteryView, OnRefreshListener {
    /**
     * Bundle keys shared by newInstance, which writes the arguments, and initData, which reads
     * them back.
     */
    private static final String ARG_IS_DETAIL = "isDetail"; // 是否是详情页面
    private static final String ARG_INFO = "info";

    /**
     * True when hosted by BatteryActivity: the manager icon becomes a back button, the add button
     * is hidden, and picks from the device popup are shown here instead of being passed to
     * MainActivity.
     */
    public boolean isDetail;
    /**
     * Device currently on screen; null means none. The test and history buttons, pull-to-refresh
     * and the MAC matching in onMsgEvent all check it.
     */
    public BatteryInfo batteryInfo;
    /**
     * Last readings drawn; a null value means the placeholders are showing. Event 23 redraws from
     * this value without new data.
     */
    public RealTimeBean realTime;
    @BindView(R.id.time)
    public TextView time;
    @BindView(R.id.soc)
    public TextView soc;
    @BindView(R.id.soc_ll)
    public LinearLayoutCompat socLl;
    @BindView(R.id.status)
    public TextView status;
    @BindView(R.id.voltage)
    public TextView voltage;
    @BindView(R.id.temp)
    public TextView temp;
    @BindView(R.id.curve_sfv)
    public CurveSurfaceView curveSfv;
    @BindView(R.id.manager)
    public ImageView manager;
    @BindView(R.id.not_connect_ll)
    public LinearLayoutCompat notConnectLl;
    @BindView(R.id.location_ll)
    public LinearLayoutCompat locationLl;
    @BindView(R.id.device_add)
    public ImageView deviceAdd;
    @BindView(R.id.device_ll)
    public LinearLayoutCompat deviceLl;
    @BindView(R.id.refresh)
    public SmartRefreshLayout refresh;
    @BindView(R.id.bluetooth_status)
    public ImageView bluetoothStatus;
    @BindView(R.id.device_title)
    public TextView deviceTitle;
    @BindView(R.id.device_name)
    public TextView deviceName;
    @BindView(R.id.device_no)
    public TextView deviceNo;

    /**
     * Kept as fields so onBatterySelected can read the popup's rows and onDestroyView can dismiss
     * any dialog still open.
     */
    public BatterySelectAdapt batterySelectAdapter;
    public Dialog addDialog;
    public TipsDialog locationTipsDialog;

    /**
     * Builds the fragment with its mode and device in the arguments; the device goes through
     * putSerializable, so BatteryInfo must be Serializable.
     */
    public static BatteryFragment newInstance(boolean isDetail, BatteryInfo info) {
        BatteryFragment fragment = new BatteryFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_IS_DETAIL, isDetail);
        args.putSerializable(ARG_INFO, info);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getBodyLayoutId() {
        return R.layout.frag_battery;
    }

    @Override
    public BatteryPresenter createPresenter() {
        return new BatteryPresenter(this);
    }

    @Override
    public void initData() {
        // Resets every view to placeholder text first, so nothing from the layout's defaults shows
        // while the device is still unknown.
        showDevice(null);
        updateRealTimeInfo(null);

        Bundle args = getArguments();
        if (args != null) {
            isDetail = args.getBoolean(ARG_IS_DETAIL);
            batteryInfo = (BatteryInfo) args.getSerializable(ARG_INFO);
        }
        // Picks the back icon in detail mode and the settings icon otherwise; the click handling
        // for this icon only acts in detail mode.
        manager.setImageResource(isDetail ? R.mipmap.battery_ic_detail_back : R.mipmap.battery_ic_battery_setting);
        deviceAdd.setVisibility(isDetail ? View.INVISIBLE : View.VISIBLE);

        // Redraws whatever points the chart already holds, with the current time in milliseconds
        // as the start, so the chart has a time origin before any readings arrive.
        long startTime = System.currentTimeMillis() * 1000 / 1000;
        curveSfv.drawCurve(curveSfv.getPoints(), startTime);

        // Detail mode already has its device from the arguments; the main screen asks the
        // presenter for the current device instead.
        if (isDetail) {
            showDevice(batteryInfo);
        } else {
            presenter.loadCurrentDevice();
        }

        refresh.setOnRefreshListener(this);

        // Must stay balanced by the unregister in onDestroyView, since EventBus rejects a second
        // registration of the same subscriber.
        EventBus.getDefault().register(this);
    }

    /**
     * Converts battery points to chart points and keeps each point's list index as its x position,
     * so skipped points leave gaps. For v values [12.5, -1, 12.6], chart points are made at
     * indices 0 and 2 only. The start time always comes from the first raw point, even when that
     * point is skipped. An empty list returns early and leaves the previous curve drawn.
     */
    public final void updateCurve(List<BUPoint> points) {
        if (points.size() == 0) {
            return;
        }
        List<VoltPoint> voltPoints = new ArrayList<>();
        for (int i = 0; i < points.size(); i++) {
            BUPoint point = points.get(i);
            // -1 marks a point without a voltage reading
            if (point.v != -1) {
                voltPoints.add(new VoltPoint(i, point.v, point.t));
            }
        }
        curveSfv.drawCurve(voltPoints, points.get(0).t);
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    public final void updateRealTimeInfo(RealTimeBean data) {
        realTime = data;
        if (realTime == null) {
            time.setText(R.string.default_text);
            soc.setText(R.string.default_text);
            socLl.setSelected(true);
            soc.setSelected(true);
            status.setCompoundDrawables(null, null, null, null);
            status.setText(R.string.default_text);
            status.setTextColor(getResources().getColor(R.color.soh));
            voltage.setSelected(true);
            voltage.setText(R.string.default_text);
            temp.setSelected(true);
            temp.setText(R.string.default_text);
            // Clears the curve but keeps the chart's current start time.
            curveSfv.drawCurve(null, curveSfv.getStartTime());
        } else {
            time.setText(getString(R.string.lastRefreshTime, DateFormatter.formatTime(realTime.testTime)));

            // Charge level in large bold digits (60sp) followed by a smaller percent sign (20sp);
            // true tells SpanUtils the size is in sp.
            SpanUtils.with(soc)
                    .append("" + realTime.power)
                    .setFontSize(60, true)
                    .setBold()
                    .append("%")
                    .setFontSize(20, true)
                    .create();
            Drawable bg = null;
            // Status 2 means charging and 0 means full. Every other value, including 1, falls to
            // the discharge text. Java matches cases by value, so putting default first changes
            // nothing, and every branch assigns bg.
            switch (realTime.status) {
                default:
                    status.setText(getString(R.string.discharge_anything));
                    status.setTextColor(getResources().getColor(R.color.soc));
                    bg = getResources().getDrawable(R.mipmap.battery_status_no);
                    break;
                case 2:
                    status.setText(getString(R.string.charge_anything));
                    status.setTextColor(Color.parseColor("#34bfff"));
                    bg = getResources().getDrawable(R.mipmap.battery_status_charge);
                    break;
                case 0:
                    status.setText(getString(R.string.battery_isfull));
                    status.setTextColor(Color.parseColor("#fff600"));
                    bg = getResources().getDrawable(R.mipmap.battery_status_battery);
                    break;
            }
            // setCompoundDrawables draws nothing for a drawable without bounds, so its intrinsic
            // minimum size is set here.
            bg.setBounds(0, 0, bg.getMinimumWidth(), bg.getMinimumHeight());
            status.setCompoundDrawablePadding(SizeUtils.dp2px(10));
            status.setCompoundDrawables(bg, null, null, null);

            // The level container is selected for every status except 1. The number is selected at
            // 60 percent or more, so 60 is selected and 59 is not.
            socLl.setSelected(realTime.status != 1);
            soc.setSelected(realTime.getPower() >= 60);

            SpanUtils.with(voltage)
                    .append("" + realTime.volt)
                    .setFontSize(30, true)
                    .setBold()
                    .append("V")
                    .setFontSize(20, true)
                    .create();
            // The stored type for this MAC decides which voltage range applies; only type 1 passes
            // true to the check.
            int type = BatteryInfoDao.getInstance().getTypeByMac(realTime.getMac());
            voltage.setSelected(AppHelper.isVoltageNormal(realTime.volt, type == 1));

            // The temperature is formatted and its unit symbol chosen by AppHelper, so the shown
            // unit follows its settings rather than the raw value's.
            SpanUtils.with(temp)
                    .append(AppHelper.formatTemperature(realTime.temp))
                    .setFontSize(30, true)
                    .setBold()
                    .append(AppHelper.getTemperatureUnitSymbol())
                    .setFontSize(20, true)
                    .create();
            temp.setSelected(AppHelper.isTemperatureNormal(realTime.temp));

            updateCurve(realTime.buPointList);
        }
    }

    /**
     * Shows the not-connected banner whenever Bluetooth is off, and otherwise only when no device
     * is connected.
     */
    public final void refreshNotConnectTips() {
        if (AppHelper.isBluetoothEnabled()) {
            notConnectLl.setVisibility(BleConnectionManager.getInstance().getConnectedCount() > 0 ? View.GONE : View.VISIBLE);
        } else {
            notConnectLl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rows of the add dialog. Only items whose seq is 0 are drawn enabled; rows with seq above 0
     * appear disabled, and the click handler also refuses them. The image's selected state mirrors
     * the item's checked flag.
     */
    public class BatteryInfoAdapter extends BaseQuickAdapter<BatteryInfo, BaseViewHolder> {
        public BatteryInfoAdapter(@Nullable List<BatteryInfo> data) {
            super(R.layout.item_add_battery, data);
        }

        @Override
        public void convert(BaseViewHolder helper, BatteryInfo item) {
            helper.setText(R.id.item_title, item.getDeviceName())
                    .setText(R.id.item_content, getString(R.string.add_mac_address, item.mac))
                    .setEnabled(R.id.item_title, item.getSeq() == 0)
                    .setEnabled(R.id.item_content, item.getSeq() == 0);
            ImageView itemImg = helper.getView(R.id.item_img);
            itemImg.setEnabled(item.getSeq() == 0);
            itemImg.setSelected(item.isChecked());
        }
    }

    /**
     * Builds a single-choice dialog over every stored battery. Confirm stays disabled until a row
     * is picked. It then calls presenter.addBattery with the given type, and onBatteryChanged
     * closes the dialog after an addition. The add link leaves for the add-battery screen instead.
     */
    public final void showAddDialog(final int type) {
        List<BatteryInfo> list = BatteryInfoDao.getInstance().getAll();

        addDialog = new Dialog(context, R.style.Dialog_Style);
        View inflate = View.inflate(context, R.layout.dialog_add_battery, null);
        TextView add = inflate.findViewById(R.id.add);
        RecyclerView rv = inflate.findViewById(R.id.rv);
        TextView confirm = inflate.findViewById(R.id.confirm);
        ImageView close = inflate.findViewById(R.id.close);
        confirm.setEnabled(false);
        add.setOnClickListener(this::onAddBatteryClick);
        // More than five rows fixes the list at 300dp so it scrolls; six rows get the fixed
        // height, five wrap their content.
        if (list.size() > 5) {
            rv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(300)));
        }
        rv.setLayoutManager(new LinearLayoutManager(context));
        BatteryInfoAdapter adapter = new BatteryInfoAdapter(list);
        rv.setAdapter(adapter);

        // With no stored batteries, the empty layout is set and the list cleared so the adapter
        // shows that layout.
        if (list.size() == 0) {
            adapter.setEmptyView(R.layout.empty_view);
            adapter.setList(null);
        }

        // Keeps one selectable row checked: every seq-0 row is unchecked, then the clicked one is
        // checked. Rows with seq above 0 are ignored when clicked and left untouched during the
        // reset.
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter _adapter, View view, int position) {
                List<BatteryInfo> infos = adapter.getData();
                BatteryInfo info = infos.get(position);
                if (info.getSeq() > 0) {
                    return;
                }
                for (BatteryInfo info2 : infos) {
                    if (info2.getSeq() > 0) {
                        continue;
                    }
                    info2.setChecked(false);
                }
                info.setChecked(true);
                confirm.setEnabled(true);
                adapter.notifyDataSetChanged();
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Adds only the first checked selectable row; the break stops after one presenter
                // call even if several flags were set.
                for (BatteryInfo info : adapter.getData()) {
                    if (info.getSeq() > 0) {
                        continue;
                    }
                    if (info.isChecked()) {
                        presenter.addBattery(info.getMac(), type, info);
                        break;
                    }
                }
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addDialog.dismiss();
            }
        });

        addDialog.setContentView(inflate);

        // Window attributes are changed after show(), then widened to full width and centered; a
        // dialog without a window keeps its default size.
        addDialog.show();
        Window window = addDialog.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    @SuppressLint("SetTextI18n")
    public final void showDevice(BatteryInfo info) {
        batteryInfo = info;
        if (info == null) {
            bluetoothStatus.setSelected(false);
            updateRealTimeInfo(null);
            deviceTitle.setVisibility(View.VISIBLE);
            bluetoothStatus.setVisibility(View.GONE);
            deviceLl.setVisibility(View.GONE);
            deviceName.setText(R.string.default_text);
            deviceNo.setText(R.string.default_text);
            return;
        }
        deviceName.setText(info.getDeviceName());
        deviceNo.setText(getString(R.string.add_mac_address, info.getMac().replaceAll(":", "")));

        BleConnectionManager manager = BleConnectionManager.getInstance();
        BleDeviceConnection connection = manager.getDevice(info.getMac());
        boolean selected = false;
        if (connection != null) {
            if (connection.isConnected()) {
                selected = true;
            }
        }
        bluetoothStatus.setSelected(selected);
        presenter.loadShowData(info.getMac());

        deviceTitle.setVisibility(View.GONE);
        bluetoothStatus.setVisibility(View.VISIBLE);
        deviceLl.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDeviceSelected(BatteryInfo info) {
        showDevice(info);
    }

    /**
     * One handler for all bound buttons; cases that need a device return silently while
     * batteryInfo is null.
     */
    @OnClick({R.id.manager, R.id.not_connect_ll, R.id.charge_test, R.id.device_ll, R.id.crank_test, R.id.full, R.id.full_fl, R.id.help, R.id.device_add, R.id.location_enable})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.device_ll:
                // The device picker opens only when at least one battery is stored.
                List<BatteryInfo> list = BatteryInfoDao.getInstance().getAll();
                if (list.size() == 0) {
                    return;
                }
                showDeviceListPopup(list);
                MobclickAgent.onEvent(context, "HomeTopDeviceClick");
                break;
            case R.id.manager:
                // Outside detail mode this icon does nothing here; in detail mode the host is cast
                // to BatteryActivity and finished.
                if (isDetail) {
                    ((BatteryActivity) context).finish();
                }
                break;
            case R.id.not_connect_ll:
                ActivityUtils.startActivity(BleTipsActivity.class);
                break;
            case R.id.location_enable:
                // A new tips dialog is made on each click and kept in a field so onDestroyView can
                // dismiss it. Confirm opens the system location settings; cancel only closes it.
                locationTipsDialog = new TipsDialog(context);
                locationTipsDialog.show();
                locationTipsDialog.setTitleText(getString(R.string.location_tips_title));
                locationTipsDialog.setContentText(getString(R.string.location_tips_content));
                locationTipsDialog.setOnTipsClickListener(new TipsDialog.OnTipsClickListener() {
                    @Override
                    public void onConfirm() {
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                break;
            case R.id.help:
                ActivityUtils.startActivity(HistoryDesActivity.class);
                break;
            // The charge test, crank test and history screens all get the current device as the
            // "info" extra and log a click event.
            case R.id.charge_test: {
                if (batteryInfo == null) {
                    return;
                }
                Intent intent = new Intent(context, ChargeActivity.class);
                intent.putExtra("info", batteryInfo);
                ActivityUtils.startActivity(intent);
                MobclickAgent.onEvent(context, "HomeChargingClick");
            }
            break;
            case R.id.crank_test: {
                if (batteryInfo == null) {
                    return;
                }
                Intent intent = new Intent(context, CrankActivity.class);
                intent.putExtra("info", batteryInfo);
                ActivityUtils.startActivity(intent);
                MobclickAgent.onEvent(context, "HomeCrankingClick");
            }
            break;
            case R.id.full:
            case R.id.full_fl:
                if (batteryInfo == null) {
                    return;
                }
                Intent intent = new Intent(context, HistoryActivity.class);
                intent.putExtra("info", batteryInfo);
                ActivityUtils.startActivity(intent);
                MobclickAgent.onEvent(context, "HomeShowHistoryClick");
                break;
            case R.id.device_add:
                showAddDialog(2);
                MobclickAgent.onEvent(context, "HomeAddClick");
                break;
        }
    }

    /**
     * Opens the add-battery screen and closes the add dialog. It is only wired from showAddDialog,
     * so addDialog is set by then.
     */
    private void onAddBatteryClick(View view) {
        ActivityUtils.startActivity(AddBatteryActivity.class);
        addDialog.dismiss();
    }

    /**
     * Drop-down device picker under the device row, full width (-1) and wrapped height (-2),
     * capped at 250dp above five rows. It scrolls to the row equal to the current device. The
     * background drawable with outside-touch and focus lets taps outside dismiss it. The window is
     * dimmed to 0.9 while it is open and restored on dismiss.
     */
    public final void showDeviceListPopup(List<BatteryInfo> list) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.popup_battery, null);
        PopupWindow popup = new PopupWindow(inflate, -1, -2);
        RecyclerView rv = inflate.findViewById(R.id.batteries_rv);
        if (list.size() > 5) {
            rv.setLayoutParams(new LinearLayout.LayoutParams(-1, SizeUtils.dp2px(250)));
        }
        rv.setLayoutManager(new LinearLayoutManager(context));
        rv.addItemDecoration(new DeviceItemDecoration(context, LinearLayoutManager.VERTICAL));
        batterySelectAdapter = new BatterySelectAdapt(list, batteryInfo);
        rv.setAdapter(batterySelectAdapter);
        for (int i = 0; i < list.size(); i++) {
            BatteryInfo batteryInfo1 = list.get(i);
            if (batteryInfo1.equals(batteryInfo)) {
                rv.scrollToPosition(i);
                break;
            }
        }
        batterySelectAdapter.setOnItemClickListener((adapter, view, position) -> onBatterySelected(popup, adapter, view, position));
        popup.setContentView(inflate);
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        popup.showAsDropDown(deviceLl);
        popup.setOnDismissListener(this::resetWindowAlpha);
        // dim the screen behind the popup
        AppHelper.setWindowAlpha(getActivity(), 0.9f);
    }

    /**
     * Always closes the popup. Picking the device already shown does nothing. Otherwise detail
     * mode shows the pick here, while the main screen hands it to
     * MainActivity.selectBatteryDelayed.
     */
    private void onBatterySelected(PopupWindow popup, BaseQuickAdapter _adapter, View _view, int position) {
        popup.dismiss();
        BatteryInfo batteryInfo = batterySelectAdapter.getData().get(position);
        if (batteryInfo.equals(this.batteryInfo)) {
            return;
        }
        if (isDetail) {
            showDevice(batteryInfo);
        } else {
            ((MainActivity) context).selectBatteryDelayed(batteryInfo);
        }
    }

    private void resetWindowAlpha() {
        AppHelper.setWindowAlpha(getActivity(), 1);
    }

    /**
     * Also stops any running pull-to-refresh animation along with the dialogs.
     */
    @Override
    public void dismissAllDialogs() {
        super.dismissAllDialogs();
        refresh.finishRefresh();
    }

    @Override
    public void onBatteryChanged(boolean isAdd, BatteryInfo info) {
        if (isAdd) {
            if (addDialog != null && addDialog.isShowing()) {
                addDialog.dismiss();
            }
            EventBus.getDefault().post(new MsgEvent<>(31, false));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (locationTipsDialog != null && locationTipsDialog.isShowing()) {
            locationTipsDialog.dismiss();
        }
        if (addDialog != null && addDialog.isShowing()) {
            addDialog.dismiss();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onShowDataLoaded(boolean success, ShowBean show) {
        refresh.finishRefresh();
        if (success) {
            if (show.getSync() == null) {
                updateRealTimeInfo(null);
            } else {
                updateRealTimeInfo(show.getSync().getReal());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        locationLl.setVisibility(AppHelper.isLocationEnabled(context) || BleConnectionManager.getInstance().getConnectedCount() > 0 ? View.GONE : View.VISIBLE);
        refreshNotConnectTips();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgEvent(MsgEvent event) {
        switch (event.type) {
            // Live readings for one MAC. They are ignored while the app is in the background and
            // applied only when the MAC matches the shown device, compared without case.
            case 10:
                if (!MyApp.getInstance().isForeground()) {
                    break;
                }
                String mac = event.mac;
                RealTimeBean realTimeBean = (RealTimeBean) event.data;
                if (batteryInfo != null && mac.equalsIgnoreCase(batteryInfo.getMac())) {
                    updateRealTimeInfo(realTimeBean);
                }
                break;
            // Redraws the held readings without new data; if none are held, the placeholders are
            // drawn again.
            case 23:
                updateRealTimeInfo(realTime);
                break;
            // Data is a comma-separated MAC list, each normalized by formatMacAddress before
            // comparing. When the shown device is in the list, the screen moves to the first
            // stored battery, or to none if nothing is left.
            case 27: {
                String[] macs = ((String) event.data).split(",");
                boolean exist = false;
                for (String mac1 : macs) {
                    BatteryInfo info = new BatteryInfo(AppHelper.formatMacAddress(mac1));
                    if (info.equals(batteryInfo)) {
                        exist = true;
                        break;
                    }
                }
                if (exist) {
                    List<BatteryInfo> list = BatteryInfoDao.getInstance().getAll();
                    if (list.size() > 0) {
                        // 如果还有设备, 直接选中第一个
                        BatteryInfo batteryInfo = list.get(0);
                        showDevice(batteryInfo);
                    } else {
                        showDevice(null);
                    }
                }
            }
            break;
            // Rename for one MAC: the held device's nickname and the name label change only when
            // it matches the shown device.
            case 26: {
                String macNew = event.mac;
                String nameNew = (String) event.data;
                BatteryInfo info = new BatteryInfo(macNew);
                if (info.equals(batteryInfo)) {
                    batteryInfo.setNickName(nameNew);
                    deviceName.setText(nameNew);
                }
            }
            break;
            // Shows the device carried by the event unless it equals the one already shown; a null
            // device clears the screen.
            case 18: {
                BatteryInfo info = (BatteryInfo) event.data;
                if (info != null && info.equals(batteryInfo)) {
                    break;
                }
                showDevice(info);
            }
            break;
            // Connection change for one MAC. Both banners are re-checked, with the location banner
            // hidden at once on connect. The Bluetooth indicator changes only when the MAC is the
            // shown device's.
            case 6:
                refreshNotConnectTips();
                mac = event.mac;
                // a value of 100 marks the device as connected
                boolean isConnected = ((Integer) event.data).intValue() == 100;
                if (isConnected) {
                    locationLl.setVisibility(View.GONE);
                } else {
                    locationLl.setVisibility(AppHelper.isLocationEnabled(context) || (BleConnectionManager.getInstance().getConnectedCount() > 0) ? View.GONE : View.VISIBLE);
                }
                if (batteryInfo != null && batteryInfo.getMac().equalsIgnoreCase(mac)) {
                    bluetoothStatus.setSelected(isConnected);
                }
                break;
            // Both messages only re-check the not-connected banner.
            case 14:
            case 15:
                refreshNotConnectTips();
                break;
            // Re-checks only the location banner, with the same rule as onResume.
            case 25:
                locationLl.setVisibility(AppHelper.isLocationEnabled(context) || BleConnectionManager.getInstance().getConnectedCount() > 0 ? View.GONE : View.VISIBLE);
                break;
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout layout) {
        if (batteryInfo == null || bluetoothStatus.isSelected()) {
            layout.finishRefresh();
            return;
        }
        presenter.loadShowData(batteryInfo.getMac());
    }
}
