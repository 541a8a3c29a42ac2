/*
 * Shows up to four batteries side by side, each in a fixed slot with its own card, a chart
 * checkbox and a progress bar, and draws their voltage curves together on one chart. The slot
 * contents live in batteryList, which the presenter fills through onBatteryListLoaded and which
 * add, remove and EventBus messages then patch in place. Most changes funnel through
 * refreshDevices, which rebinds all four cards with bindDevice and hands each slot's points to
 * loadChart; an io-thread step there aligns the curves to a common start time before drawCurve
 * paints them on the main thread. A long press or the remove button toggles a delete mode that
 * reveals the per-slot delete buttons, and when one battery or none is left the page clears itself
 * and posts event 31. The EventBus registration made in initData is undone in onDestroyView, which
 * also closes open dialogs and disposes the chart job.
 */
package com.dc.bm6_intact.mvp.view.battery.frag;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dao.BatteryInfoDao;
import app.util.AppHelper;

import butterknife.BindView;
import butterknife.OnClick;

import cn.bingoogolapple.progressbar.BGAProgressBar;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dc.bm6_intact.R;
import com.dc.bm6_intact.app.MyApp;
import com.dc.bm6_intact.ble.BleConnectionManager;
import com.dc.bm6_intact.ble.BleDeviceConnection;
import com.dc.bm6_intact.mvp.base.MvpFragment;
import com.dc.bm6_intact.mvp.model.BUPoint;
import com.dc.bm6_intact.mvp.model.BatteryInfo;
import com.dc.bm6_intact.mvp.model.CurveDataBean;
import com.dc.bm6_intact.mvp.model.MsgEvent;
import com.dc.bm6_intact.mvp.model.RealTimeBean;
import com.dc.bm6_intact.mvp.model.VoltPoint;
import com.dc.bm6_intact.mvp.view.battery.activity.AddBatteryActivity;
import com.dc.bm6_intact.mvp.view.battery.activity.BatteryActivity;
import com.dc.bm6_intact.mvp.view.battery.activity.BleTipsActivity;
import com.dc.bm6_intact.mvp.view.battery.activity.HistoryActivity;
import com.dc.bm6_intact.util.chart.MuchCurveSurfaceView;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import view.BatteryMuchView;

import presenter.BatteryMuchPresenter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

import dialog.ConfirmDialog;

/**
 * 设备页面【多电池】
 */
public class BatteryMuchFragment extends MvpFragment<BatteryMuchPresenter> implements BatteryMuchView, View.OnLongClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Banner that is hidden when location is enabled or any device is connected, and shown
     * otherwise; onResume and events 6 and 25 recompute it.
     */
    @BindView(R.id.location_ll)
    public LinearLayoutCompat locationLl;
    /**
     * Banner shown while Bluetooth is off or no device is connected, kept current by
     * updateNotConnectVisibility; tapping it opens BleTipsActivity.
     */
    @BindView(R.id.not_connect_ll)
    public LinearLayoutCompat notConnectLl;

    /**
     * Container of the chart checkboxes; onCheckedChanged casts every child to CheckBox and uses
     * the child position as the slot index into batteryList, so its children must be the four
     * boxes in slot order.
     */
    @BindView(R.id.check_ll)
    public LinearLayoutCompat checkLl;
    /**
     * Multi-curve chart; drawCurve replaces its data and onCheckedChanged redraws from the data it
     * already holds.
     */
    @BindView(R.id.curve_sfv)
    public MuchCurveSurfaceView curveSfv;
    /**
     * The selected state of this button is the delete-mode flag read by the add clicks and by the
     * remove toggle itself.
     */
    @BindView(R.id.remove)
    public TextView remove;
    /**
     * Slot cards: a click opens BatteryActivity for the slot's battery and a long press toggles
     * delete mode through onLongClick.
     */
    @BindView(R.id.device_1_info)
    public LinearLayoutCompat device_1_info;
    @BindView(R.id.device_2_info)
    public LinearLayoutCompat device_2_info;
    @BindView(R.id.device_3_info)
    public LinearLayoutCompat device_3_info;
    @BindView(R.id.device_4_info)
    public LinearLayoutCompat device_4_info;

    /**
     * Per-slot progress bars, shown and advanced by event 20, hidden at 100 and by bindDevice
     * whenever the slot's device is not connected.
     */
    @BindView(R.id.device_1_progress)
    public BGAProgressBar device_1_progress;
    @BindView(R.id.device_2_progress)
    public BGAProgressBar device_2_progress;
    @BindView(R.id.device_3_progress)
    public BGAProgressBar device_3_progress;
    @BindView(R.id.device_4_progress)
    public BGAProgressBar device_4_progress;

    /**
     * Chart checkboxes, one per slot; refreshDevices and bindDevice show them only for filled
     * slots, and drawCurve draws a curve only when its box is both visible and checked.
     */
    @BindView(R.id.bm1)
    public CheckBox bm1;
    @BindView(R.id.bm2)
    public CheckBox bm2;
    @BindView(R.id.bm3)
    public CheckBox bm3;
    @BindView(R.id.bm4)
    public CheckBox bm4;

    /**
     * Add buttons of the slots; a visible add button marks an empty slot, which the delete-mode
     * toggle uses to decide where delete buttons may appear.
     */
    @BindView(R.id.device_1_add)
    public ImageView device1Add;
    @BindView(R.id.device_1_name)
    public TextView device1Name;
    /**
     * Delete button of slot 1, visible only in delete mode and only when the slot holds a battery.
     */
    @BindView(R.id.device_1_delete)
    public LinearLayoutCompat device1Delete;
    @BindView(R.id.device_1_bg)
    public ImageView device1Bg;
    @BindView(R.id.device_1_soc)
    public TextView device1Soc;
    @BindView(R.id.device_1_soc_unit)
    public TextView device1SocUnit;
    @BindView(R.id.device_1_voltage)
    public TextView device1Voltage;
    @BindView(R.id.device_1_temp)
    public TextView device1Temp;
    @BindView(R.id.device_1_status)
    public TextView device1Status;
    /**
     * Selected means the slot's device currently has a live BLE connection, as set in bindDevice.
     */
    @BindView(R.id.device_1_ble)
    public ImageView device1Ble;

    @BindView(R.id.device_2_add)
    public ImageView device2Add;
    @BindView(R.id.device_2_name)
    public TextView device2Name;
    @BindView(R.id.device_2_delete)
    public LinearLayoutCompat device2Delete;
    @BindView(R.id.device_2_bg)
    public ImageView device2Bg;
    @BindView(R.id.device_2_soc)
    public TextView device2Soc;
    @BindView(R.id.device_2_soc_unit)
    public TextView device2SocUnit;
    @BindView(R.id.device_2_voltage)
    public TextView device2Voltage;
    @BindView(R.id.device_2_temp)
    public TextView device2Temp;
    @BindView(R.id.device_2_status)
    public TextView device2Status;
    @BindView(R.id.device_2_ble)
    public ImageView device2Ble;

    @BindView(R.id.device_3_add)
    public ImageView device3Add;
    @BindView(R.id.device_3_name)
    public TextView device3Name;
    @BindView(R.id.device_3_delete)
    public LinearLayoutCompat device3Delete;
    @BindView(R.id.device_3_bg)
    public ImageView device3Bg;
    @BindView(R.id.device_3_soc)
    public TextView device3Soc;
    @BindView(R.id.device_3_soc_unit)
    public TextView device3SocUnit;
    @BindView(R.id.device_3_voltage)
    public TextView device3Voltage;
    @BindView(R.id.device_3_temp)
    public TextView device3Temp;
    @BindView(R.id.device_3_status)
    public TextView device3Status;
    @BindView(R.id.device_3_ble)
    public ImageView device3Ble;

    @BindView(R.id.device_4_add)
    public ImageView device4Add;
    @BindView(R.id.device_4_name)
    public TextView device4Name;
    @BindView(R.id.device_4_delete)
    public LinearLayoutCompat device4Delete;
    @BindView(R.id.device_4_bg)
    public ImageView device4Bg;
    @BindView(R.id.device_4_soc)
    public TextView device4Soc;
    @BindView(R.id.device_4_soc_unit)
    public TextView device4SocUnit;
    @BindView(R.id.device_4_voltage)
    public TextView device4Voltage;
    @BindView(R.id.device_4_temp)
    public TextView device4Temp;
    @BindView(R.id.device_4_status)
    public TextView device4Status;
    @BindView(R.id.device_4_ble)
    public ImageView device4Ble;

    /**
     * Four fixed slots, index 0 to 3, holding a battery or null; the index equals the battery's
     * seq minus one.
     */
    public List<BatteryInfo> batteryList;
    /**
     * Slot chosen for the pending add; onDeviceAdded writes the new battery into this slot, so it
     * must be set before showAddDialog.
     */
    public int addIndex;
    /**
     * Slot of the pending removal; onRemoveResult clears this slot on success.
     */
    public int deleteIndex;
    public ConfirmDialog locationDialog;
    public ConfirmDialog removeDialog;
    public Dialog addDialog;
    /**
     * Last list received from the presenter; null means onResume must reload it, which is why the
     * remove and reset paths set it back to null.
     */
    public List<BatteryInfo> batteryInfoList;
    /**
     * Handle of the latest chart computation, disposed in onDestroyView so drawCurve does not run
     * on a torn-down view.
     */
    public Disposable chartDisposable;

    @Override
    public BatteryMuchPresenter createPresenter() {
        return new BatteryMuchPresenter(this);
    }

    @Override
    public int getBodyLayoutId() {
        return R.layout.fragment_battery_much;
    }

    /**
     * Runs the status-view setup before anything is bound, then creates four empty slots so
     * set(index, …) works for every slot later.
     */
    @Override
    public void initData() {
        initStatusViews();
        batteryList = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            batteryList.add(null);
        }
        // Paired with the unregister in onDestroyView; onMsgEvent receives events on the main
        // thread from here on.
        EventBus.getDefault().register(this);
    }

    /**
     * Builds the curve data on an io thread and delivers it to drawCurve on the main thread; the
     * map's keys are slot indices 0 to 3 and a value may be null for an empty slot.
     */
    public final void loadChart(Map<Integer, List<BUPoint>> chartDataMap) {
        // 在后台线程计算曲线数据
        chartDisposable = Observable.create((ObservableOnSubscribe<CurveDataBean>) emitter ->
                        buildCurveData(chartDataMap, emitter))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(this::drawCurve);
    }

    // 构建绘制所需的数据（时间戳 + 电压点）
    private void buildCurveData(Map<Integer, List<BUPoint>> chartDataMap, ObservableEmitter<CurveDataBean> emitter) throws Exception {
        // 获取已勾选设备中最新的起始时间戳
        long startTime = 0;
        // Finds the latest first-point time among the checked slots so every curve starts at the
        // same moment; e.g. slot 0 starting at t=1000 and slot 2 at t=1500, both checked, give
        // startTime 1500, while an unchecked slot never moves it.
        for (Map.Entry<Integer, List<BUPoint>> entry : chartDataMap.entrySet()) {
            int seq = entry.getKey();
            // Unchecked slots are left out of the start-time search only; the conversion loop
            // below still converts their points.
            if ((seq == 0 && !bm1.isChecked())
                    || (seq == 1 && !bm2.isChecked())
                    || (seq == 2 && !bm3.isChecked())
                    || (seq == 3 && !bm4.isChecked())) {
                continue;
            }
            List<BUPoint> dataList = entry.getValue();
            // A null value (empty slot) or an empty list adds nothing to the start time.
            if (dataList != null && dataList.size() != 0) {
                long tempTime = dataList.get(0).t;
                if (startTime <= tempTime) {
                    startTime = tempTime;
                }
            }
        }

        // With no usable points at all, the chart starts at the current time instead of at 0.
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        }

        // 转换数据为可绘制格式
        Map<Integer, List<VoltPoint>> dataMap = new HashMap<>();
        // Converts every slot with points, checked or not, trimming each one to the shared start
        // time; empty or null slots get no entry in dataMap.
        for (Map.Entry<Integer, List<BUPoint>> chartData : chartDataMap.entrySet()) {
            List<BUPoint> chartDataList = chartData.getValue();
            if (chartDataList != null && chartDataList.size() != 0) {
                dataMap.put(chartData.getKey(), toVoltPoints(chartDataList, startTime));
            }
        }

        // Emits once; drawCurve receives this single value on the main thread.
        emitter.onNext(new CurveDataBean(startTime, dataMap));
    }

    // 在主线程执行实际绘制
    private void drawCurve(CurveDataBean data) throws Exception {
        // Hands the new data and start time to the chart together with per-slot draw flags, each
        // true only when that slot's checkbox is visible and checked.
        curveSfv.updateChart(
                data.getIntegerListMap(),
                data.getStartTime(),
                bm1.getVisibility() == View.VISIBLE && bm1.isChecked(),
                bm2.getVisibility() == View.VISIBLE && bm2.isChecked(),
                bm3.getVisibility() == View.VISIBLE && bm3.isChecked(),
                bm4.getVisibility() == View.VISIBLE && bm4.isChecked()
        );
    }

    /**
     * Turns raw points into chart points, skipping invalid readings and anything before startTime.
     * For src [(t=1000,v=12.5), (t=1200,v=-1), (t=1600,v=12.7)] and startTime 1100, index 0 is too
     * early, index 1 has v=-1, and only VoltPoint(2, 12.7, 1600) is returned.
     */
    public final List<VoltPoint> toVoltPoints(List<BUPoint> src, long startTime) {
        ArrayList<VoltPoint> res = new ArrayList<>();
        for (int i = 0; i < src.size(); i++) {
            BUPoint bu = src.get(i);
            float volt = bu.v;
            // A voltage of exactly -1 is treated as no reading and skipped.
            if (volt == -1 || bu.t < startTime) {
                continue;
            }
            // The x value is the position in the source list, not in the result, so skipped points
            // leave gaps in the index sequence.
            res.add(new VoltPoint(i, volt, bu.t));
        }
        return res;
    }

    /**
     * Puts every card into its default look before any battery is bound, and attaches this
     * fragment as the long-click listener of the cards and the checked listener of the chart
     * boxes.
     */
    public final void initStatusViews() {
        // 设备1
        device1Bg.setSelected(true);
        // The Bluetooth icon starts unselected, meaning not connected, until bindDevice checks the
        // real connection.
        device1Ble.setSelected(false);
        device1Soc.setSelected(true);
        device1SocUnit.setSelected(true);
        device1Voltage.setSelected(true);
        device1Temp.setSelected(true);
        device1Status.setSelected(true);

        // 设备2
        device2Bg.setSelected(true);
        device2Ble.setSelected(false);
        device2Soc.setSelected(true);
        device2SocUnit.setSelected(true);
        device2Voltage.setSelected(true);
        device2Temp.setSelected(true);
        device2Status.setSelected(true);

        // 设备3
        device3Bg.setSelected(true);
        device3Ble.setSelected(false);
        device3Soc.setSelected(true);
        device3SocUnit.setSelected(true);
        device3Voltage.setSelected(true);
        device3Temp.setSelected(true);
        device3Status.setSelected(true);

        // 设备4
        device4Bg.setSelected(true);
        device4Ble.setSelected(false);
        device4Soc.setSelected(true);
        device4SocUnit.setSelected(true);
        device4Voltage.setSelected(true);
        device4Temp.setSelected(true);
        device4Status.setSelected(true);

        // Long-pressing any card toggles delete mode through onLongClick.
        device_1_info.setOnLongClickListener(this);
        device_2_info.setOnLongClickListener(this);
        device_3_info.setOnLongClickListener(this);
        device_4_info.setOnLongClickListener(this);

        // Every checkbox change is routed to onCheckedChanged, which toggles the matching curve
        // and redraws the chart.
        bm1.setOnCheckedChangeListener(this);
        bm2.setOnCheckedChangeListener(this);
        bm3.setOnCheckedChangeListener(this);
        bm4.setOnCheckedChangeListener(this);
    }

    /**
     * Renders one slot (0 to 3) from a BatteryInfo, or resets it to the empty "add" state when
     * batteryInfo is null; the four cases repeat the same logic on their own views.
     */
    @SuppressLint({"SetTextI18n", "UseCompatLoadingForDrawables"})
    public final void bindDevice(int seq, BatteryInfo batteryInfo) {
        switch (seq) {
            case 0:
                // A filled slot hides its add button and shows its chart checkbox.
                if (batteryInfo != null) {
                    device1Add.setVisibility(View.GONE);
                    bm1.setVisibility(View.VISIBLE);
                    // 蓝牙状态
                    BleDeviceConnection connection = BleConnectionManager.getInstance().getDevice(batteryInfo.getMac());
                    // Connection state comes from BleConnectionManager by mac; a device it does
                    // not know counts as disconnected.
                    device1Ble.setSelected(connection != null && connection.isConnected());
                    // A disconnected device hides its progress bar, so no stale progress stays on
                    // screen.
                    if (!device1Ble.isSelected()) {
                        device_1_progress.setVisibility(View.GONE);
                    }
                    // A sync timestamp of 0 means no reading has arrived yet, so the card keeps
                    // its default look and shows the symbol_6 placeholder in every value field.
                    if (batteryInfo.getSyncTimestamp() == 0) {
                        device1Bg.setSelected(true);
                        device1Soc.setSelected(true);
                        device1SocUnit.setSelected(true);
                        device1Voltage.setSelected(true);
                        device1Temp.setSelected(true);
                        device1Status.setSelected(true);

                        device1Name.setText(batteryInfo.getDeviceName());
                        bm1.setText(batteryInfo.getDeviceName());
                        device1Soc.setText(R.string.symbol_6);
                        device1Status.setText(R.string.symbol_6);
                        device1Status.setTextColor(getResources().getColor(R.color.xia_xian_zi));
                        device1Status.setCompoundDrawables(null, null, null, null);
                        device1Voltage.setText(R.string.symbol_6);
                        device1Temp.setText(R.string.symbol_6);
                    } else {
                        // 背景
                        device1Bg.setSelected(batteryInfo.getStatus() != 1);

                        // 昵称
                        device1Name.setText(batteryInfo.getDeviceName());
                        bm1.setText(batteryInfo.getDeviceName());
                        Drawable right;
                        // Status 0 and 2 get their own text, colour and icon; any other status,
                        // including 1, falls to the default branch.
                        switch (batteryInfo.getStatus()) {
                            case 0: // 充电
                                device1Status.setText(getString(R.string.text_charge));
                                device1Status.setTextColor(Color.parseColor("#fff600"));
                                right = getResources().getDrawable(R.drawable.chong_dian_zi);
                                break;
                            case 2: // 放电
                                device1Status.setText(getString(R.string.text_discharge));
                                device1Status.setTextColor(Color.parseColor("#34bfff"));
                                right = getResources().getDrawable(R.drawable.fang_dian_zi);
                                break;
                            default: // 静置
                                device1Status.setText(getString(R.string.pause));
                                device1Status.setTextColor(getResources().getColor(R.color.hui));
                                right = getResources().getDrawable(R.drawable.xia_jiang_zi);
                                break;
                        }
                        // Compound drawables set with setCompoundDrawables need explicit bounds,
                        // so the icon is sized to its minimum width and height before it is
                        // attached.
                        right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
                        // ConvertUtils.dp2px turns 5 dp into pixels for the current screen density
                        // to space the icon from the text.
                        device1Status.setCompoundDrawablePadding(ConvertUtils.dp2px(5));
                        device1Status.setCompoundDrawables(right, null, null, null);
                        device1Voltage.setText(batteryInfo.getVoltage() + "V");
                        // The voltage field's selected state follows AppHelper.isVoltageNormal,
                        // which is told whether the battery's type equals 1.
                        device1Voltage.setSelected(AppHelper.isVoltageNormal(batteryInfo.getVoltage(), batteryInfo.getType() == 1));
                        device1Temp.setText(AppHelper.formatTemperatureWithUnit(batteryInfo.getTemp()));
                        // The temperature text and its selected state both come from AppHelper, so
                        // the unit and the range check live outside this class.
                        device1Temp.setSelected(AppHelper.isTemperatureNormal(batteryInfo.getTemp()));
                        device1Soc.setText(batteryInfo.getSoc() + "");
                        // SOC, its unit and the background are selected for any status except 1.
                        device1Soc.setSelected(batteryInfo.getStatus() != 1);
                        device1SocUnit.setSelected(batteryInfo.getStatus() != 1);
                    }
                } else {
                    // An empty slot shows its add button and hides its delete button and checkbox;
                    // the checkbox label falls back to the slot's default name resource.
                    device1Add.setVisibility(View.VISIBLE);
                    device1Delete.setVisibility(View.GONE);
                    bm1.setText(R.string.device_1);
                    bm1.setVisibility(View.GONE);
                }
                break;
            // Same logic as slot 0, applied to the second slot's views.
            case 1:
                if (batteryInfo != null) {
                    device2Add.setVisibility(View.GONE);
                    bm2.setVisibility(View.VISIBLE);

                    // 蓝牙状态
                    BleDeviceConnection connection = BleConnectionManager.getInstance().getDevice(batteryInfo.getMac());
                    device2Ble.setSelected(connection != null && connection.isConnected());
                    if (!device2Ble.isSelected()) {
                        device_2_progress.setVisibility(View.GONE);
                    }
                    if (batteryInfo.getSyncTimestamp() == 0) {
                        device2Bg.setSelected(true);
                        device2Soc.setSelected(true);
                        device2SocUnit.setSelected(true);
                        device2Voltage.setSelected(true);
                        device2Temp.setSelected(true);
                        device2Status.setSelected(true);

                        device2Name.setText(batteryInfo.getDeviceName());
                        bm2.setText(batteryInfo.getDeviceName());
                        device2Soc.setText(R.string.symbol_6);
                        device2Status.setText(R.string.symbol_6);
                        device2Status.setTextColor(getResources().getColor(R.color.xia_xian_zi));
                        device2Status.setCompoundDrawables(null, null, null, null);
                        device2Voltage.setText(R.string.symbol_6);
                        device2Temp.setText(R.string.symbol_6);
                    } else {
                        // 背景
                        device2Bg.setSelected(batteryInfo.getStatus() != 1);

                        // 昵称
                        device2Name.setText(batteryInfo.getDeviceName());
                        bm2.setText(batteryInfo.getDeviceName());
                        Drawable right;
                        switch (batteryInfo.getStatus()) {
                            case 0: // 充电
                                device2Status.setText(getString(R.string.text_charge));
                                device2Status.setTextColor(Color.parseColor("#fff600"));
                                right = getResources().getDrawable(R.drawable.chong_dian_zi);
                                break;
                            case 2: // 放电
                                device2Status.setText(getString(R.string.text_discharge));
                                device2Status.setTextColor(Color.parseColor("#34bfff"));
                                right = getResources().getDrawable(R.drawable.fang_dian_zi);
                                break;
                            default: // 静置
                                device2Status.setText(getString(R.string.pause));
                                device2Status.setTextColor(getResources().getColor(R.color.hui));
                                right = getResources().getDrawable(R.drawable.xia_jiang_zi);
                                break;
                        }
                        right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
                        device2Status.setCompoundDrawablePadding(ConvertUtils.dp2px(5));
                        device2Status.setCompoundDrawables(right, null, null, null);
                        device2Voltage.setText(batteryInfo.getVoltage() + "V");
                        device2Voltage.setSelected(AppHelper.isVoltageNormal(batteryInfo.getVoltage(), batteryInfo.getType() == 1));
                        device2Temp.setText(AppHelper.formatTemperatureWithUnit(batteryInfo.getTemp()));
                        device2Temp.setSelected(AppHelper.isTemperatureNormal(batteryInfo.getTemp()));
                        device2Soc.setText(batteryInfo.getSoc() + "");
                        device2Soc.setSelected(batteryInfo.getStatus() != 1);
                        device2SocUnit.setSelected(batteryInfo.getStatus() != 1);
                    }
                } else {
                    device2Add.setVisibility(View.VISIBLE);
                    device2Delete.setVisibility(View.GONE);
                    bm2.setText(R.string.device_2);
                    bm2.setVisibility(View.GONE);
                }
                break;
            // Same logic as slot 0, applied to the third slot's views.
            case 2:
                if (batteryInfo != null) {
                    device3Add.setVisibility(View.GONE);
                    bm3.setVisibility(View.VISIBLE);

                    // 蓝牙状态
                    BleDeviceConnection connection = BleConnectionManager.getInstance().getDevice(batteryInfo.getMac());
                    device3Ble.setSelected(connection != null && connection.isConnected());
                    if (!device3Ble.isSelected()) {
                        device_3_progress.setVisibility(View.GONE);
                    }
                    if (batteryInfo.getSyncTimestamp() == 0) {
                        device3Bg.setSelected(true);
                        device3Soc.setSelected(true);
                        device3SocUnit.setSelected(true);
                        device3Voltage.setSelected(true);
                        device3Temp.setSelected(true);
                        device3Status.setSelected(true);

                        device3Name.setText(batteryInfo.getDeviceName());
                        bm3.setText(batteryInfo.getDeviceName());
                        device3Soc.setText(R.string.symbol_6);
                        device3Status.setText(R.string.symbol_6);
                        device3Status.setTextColor(getResources().getColor(R.color.xia_xian_zi));
                        device3Status.setCompoundDrawables(null, null, null, null);
                        device3Voltage.setText(R.string.symbol_6);
                        device3Temp.setText(R.string.symbol_6);
                    } else {
                        // 背景
                        device3Bg.setSelected(batteryInfo.getStatus() != 1);

                        // 昵称
                        device3Name.setText(batteryInfo.getDeviceName());
                        bm3.setText(batteryInfo.getDeviceName());
                        Drawable right;
                        switch (batteryInfo.getStatus()) {
                            case 0: // 充电
                                device3Status.setText(getString(R.string.text_charge));
                                device3Status.setTextColor(Color.parseColor("#fff600"));
                                right = getResources().getDrawable(R.drawable.chong_dian_zi);
                                break;
                            case 2: // 放电
                                device3Status.setText(getString(R.string.text_discharge));
                                device3Status.setTextColor(Color.parseColor("#34bfff"));
                                right = getResources().getDrawable(R.drawable.fang_dian_zi);
                                break;
                            default: // 静置
                                device3Status.setText(getString(R.string.pause));
                                device3Status.setTextColor(getResources().getColor(R.color.hui));
                                right = getResources().getDrawable(R.drawable.xia_jiang_zi);
                                break;
                        }
                        right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
                        device3Status.setCompoundDrawablePadding(ConvertUtils.dp2px(5));
                        device3Status.setCompoundDrawables(right, null, null, null);
                        device3Voltage.setText(batteryInfo.getVoltage() + "V");
                        device3Voltage.setSelected(AppHelper.isVoltageNormal(batteryInfo.getVoltage(), batteryInfo.getType() == 1));
                        device3Temp.setText(AppHelper.formatTemperatureWithUnit(batteryInfo.getTemp()));
                        device3Temp.setSelected(AppHelper.isTemperatureNormal(batteryInfo.getTemp()));
                        device3Soc.setText(batteryInfo.getSoc() + "");
                        device3Soc.setSelected(batteryInfo.getStatus() != 1);
                        device3SocUnit.setSelected(batteryInfo.getStatus() != 1);
                    }
                } else {
                    device3Add.setVisibility(View.VISIBLE);
                    device3Delete.setVisibility(View.GONE);
                    bm3.setText(R.string.device_3);
                    bm3.setVisibility(View.GONE);
                }
                break;
            // Same logic as slot 0, applied to the fourth slot's views.
            case 3:
                if (batteryInfo != null) {
                    device4Add.setVisibility(View.GONE);
                    bm4.setVisibility(View.VISIBLE);

                    // 蓝牙状态
                    BleDeviceConnection connection = BleConnectionManager.getInstance().getDevice(batteryInfo.getMac());
                    device4Ble.setSelected(connection != null && connection.isConnected());
                    if (!device4Ble.isSelected()) {
                        device_4_progress.setVisibility(View.GONE);
                    }
                    if (batteryInfo.getSyncTimestamp() == 0) {
                        device4Bg.setSelected(true);
                        device4Soc.setSelected(true);
                        device4SocUnit.setSelected(true);
                        device4Voltage.setSelected(true);
                        device4Temp.setSelected(true);
                        device4Status.setSelected(true);

                        device4Name.setText(batteryInfo.getDeviceName());
                        bm4.setText(batteryInfo.getDeviceName());
                        device4Soc.setText(R.string.symbol_6);
                        device4Status.setText(R.string.symbol_6);
                        device4Status.setTextColor(getResources().getColor(R.color.xia_xian_zi));
                        device4Status.setCompoundDrawables(null, null, null, null);
                        device4Voltage.setText(R.string.symbol_6);
                        device4Temp.setText(R.string.symbol_6);
                    } else {
                        // 背景
                        device4Bg.setSelected(batteryInfo.getStatus() != 1);

                        // 昵称
                        device4Name.setText(batteryInfo.getDeviceName());
                        bm4.setText(batteryInfo.getDeviceName());
                        Drawable right;
                        switch (batteryInfo.getStatus()) {
                            case 0: // 充电
                                device4Status.setText(getString(R.string.text_charge));
                                device4Status.setTextColor(Color.parseColor("#fff600"));
                                right = getResources().getDrawable(R.drawable.chong_dian_zi);
                                break;
                            case 2: // 放电
                                device4Status.setText(getString(R.string.text_discharge));
                                device4Status.setTextColor(Color.parseColor("#34bfff"));
                                right = getResources().getDrawable(R.drawable.fang_dian_zi);
                                break;
                            default: // 静置
                                device4Status.setText(getString(R.string.pause));
                                device4Status.setTextColor(getResources().getColor(R.color.hui));
                                right = getResources().getDrawable(R.drawable.xia_jiang_zi);
                                break;
                        }
                        right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
                        device4Status.setCompoundDrawablePadding(ConvertUtils.dp2px(5));
                        device4Status.setCompoundDrawables(right, null, null, null);
                        device4Voltage.setText(batteryInfo.getVoltage() + "V");
                        device4Voltage.setSelected(AppHelper.isVoltageNormal(batteryInfo.getVoltage(), batteryInfo.getType() == 1));
                        device4Temp.setText(AppHelper.formatTemperatureWithUnit(batteryInfo.getTemp()));
                        device4Temp.setSelected(AppHelper.isTemperatureNormal(batteryInfo.getTemp()));
                        device4Soc.setText(batteryInfo.getSoc() + "");
                        device4Soc.setSelected(batteryInfo.getStatus() != 1);
                        device4SocUnit.setSelected(batteryInfo.getStatus() != 1);
                    }
                } else {
                    device4Add.setVisibility(View.VISIBLE);
                    device4Delete.setVisibility(View.GONE);
                    bm4.setText(R.string.device_4);
                    bm4.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * The not-connected banner is hidden only when Bluetooth is on and at least one device is
     * connected.
     */
    public final void updateNotConnectVisibility() {
        if (AppHelper.isBluetoothEnabled()) {
            BleConnectionManager manager = BleConnectionManager.getInstance();
            if (manager.getConnectedCount() > 0) {
                notConnectLl.setVisibility(View.GONE);
            } else {
                notConnectLl.setVisibility(View.VISIBLE);
            }
        } else {
            notConnectLl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a bottom dialog listing all stored batteries so one can be put into the slot numbered
     * seq (1 to 4); confirm stays disabled until a row is picked.
     */
    public final void showAddDialog(int seq) {
        // The list comes from BatteryInfoDao and includes batteries already placed in a slot;
        // those rows are shown disabled.
        final List<BatteryInfo> batteryList = BatteryInfoDao.getInstance().getAll();
        addDialog = new Dialog(context, R.style.BottomDialog);
        final View contentView = View.inflate(context, R.layout.dialog_add_battery, null);
        TextView add = contentView.findViewById(R.id.add);
        RecyclerView recyclerView = contentView.findViewById(R.id.rv);
        final TextView confirm = contentView.findViewById(R.id.confirm);
        View close = contentView.findViewById(R.id.close);
        confirm.setEnabled(false);
        // The add link leaves the dialog for AddBatteryActivity and closes it through
        // openAddBattery.
        add.setOnClickListener(v -> openAddBattery(v));
        // Beyond five rows, the list height is fixed to 300dp through ConvertUtils.dp2px, so the dialog scrolls
        // instead of growing.
        if (batteryList.size() > 5) {
            recyclerView.setLayoutParams(new LinearLayout.LayoutParams(-1, ConvertUtils.dp2px(300)));
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter shares the dialog's list, so the checked flags set in the click listener are
        // the ones confirm later reads.
        BatteryAdapter batteryAdapter = new BatteryAdapter(batteryList);
        recyclerView.setAdapter(batteryAdapter);
        batteryAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<BatteryInfo> batteryList = batteryAdapter.getData();
                BatteryInfo batteryInfo = batteryList.get(position);
                // Rows with a seq above 0 already belong to a slot and ignore taps.
                if (batteryInfo.getSeq() > 0) {
                    return;
                }
                // Keeps a single selection: every free row is unchecked before the tapped one is
                // checked.
                for (BatteryInfo batteryInfoInList : batteryList) {
                    if (batteryInfoInList.getSeq() > 0) {
                        continue;
                    }
                    batteryInfoInList.setChecked(false);
                }
                batteryInfo.setChecked(true);
                // Confirm becomes usable once a free row has been chosen.
                confirm.setEnabled(true);
                batteryAdapter.notifyDataSetChanged();
            }
        });

        // Confirm hands the first checked free row to the presenter with the target seq; the
        // dialog stays open until onDeviceAdded reports success.
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<BatteryInfo> batteryList = batteryAdapter.getData();
                for (BatteryInfo batteryInfoInList : batteryList) {
                    if (batteryInfoInList.getSeq() > 0) {
                        continue;
                    }
                    if (batteryInfoInList.isChecked()) {
                        // The presenter answers through onDeviceAdded, which places the battery
                        // into slot addIndex.
                        presenter.addBattery(batteryInfoInList.getMac(), seq, batteryInfoInList);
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

        // The window layout is adjusted after show(), since only then does the dialog's window
        // hold the attributes being changed.
        addDialog.setContentView(contentView);
        addDialog.show();
        Window window = addDialog.getWindow();
        if (window == null) {
            return;
        }
        // Stretches the dialog to the full width and lets its height follow the content.
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);
    }

    /**
     * Starts AddBatteryActivity and closes the add dialog.
     */
    private void openAddBattery(View view) {
        ActivityUtils.startActivity(AddBatteryActivity.class);
        addDialog.dismiss();
    }

    /**
     * On failure nothing happens and any open add dialog stays up; on success the dialog is closed
     * and the new battery fills slot addIndex.
     */
    @Override
    public void onDeviceAdded(boolean success, BatteryInfo batteryInfo) {
        if (success) {
            if (addDialog != null && addDialog.isShowing()) {
                addDialog.dismiss();
            }
            batteryList.set(addIndex, batteryInfo);
            refreshDevices(batteryList);
        }
    }

    /**
     * Rebinds all four cards, syncs checkbox visibility with slot occupancy and starts a new chart
     * computation, so it is the one call to make after any change to batteryList.
     */
    public final void refreshDevices(List<BatteryInfo> batteryInfoList) {
        Map<Integer, List<BUPoint>> chartDataMap = new HashMap<>();
        for (int i = 0; i < batteryInfoList.size(); i++) {
            BatteryInfo batteryInfo;
            batteryInfo = batteryInfoList.get(i);
            bindDevice(i, batteryInfo); // 绘制对应的设备信息
            if (batteryInfo != null) {
                // Filled slots pass their stored points to the chart; BatteryInfo keeps them in a
                // form that getChartData returns as a list.
                chartDataMap.put(i, batteryInfo.getChartData());
                switch (i) { // 隐藏或显示对应的 CheckBox
                    case 0:
                        bm1.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        bm2.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        bm3.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        bm4.setVisibility(View.VISIBLE);
                        break;
                }
            } else {
                // Empty slots are put in the map as null, which buildCurveData skips.
                chartDataMap.put(i, null);
                switch (i) {
                    case 0:
                        bm1.setVisibility(View.GONE);
                        break;
                    case 1:
                        bm2.setVisibility(View.GONE);
                        break;
                    case 2:
                        bm3.setVisibility(View.GONE);
                        break;
                    case 3:
                        bm4.setVisibility(View.GONE);
                        break;
                }
            }
        }
        // Each refresh starts a fresh background computation and keeps only the newest handle in
        // chartDisposable.
        loadChart(chartDataMap); // 绘制折线图
    }

    /**
     * Closes any dialog still showing, stops the pending chart job and unregisters from EventBus
     * so no event reaches views that are being destroyed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (locationDialog != null && locationDialog.isShowing()) {
            locationDialog.dismiss();
        }
        if (removeDialog != null && removeDialog.isShowing()) {
            removeDialog.dismiss();
        }
        if (addDialog != null && addDialog.isShowing()) {
            addDialog.dismiss();
        }
        if (chartDisposable != null && !chartDisposable.isDisposed()) {
            chartDisposable.dispose();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Shows a confirmation before removal; only a confirm calls the presenter, whose answer
     * arrives in onRemoveResult, and cancel does nothing.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    public final void confirmRemove(String mac, BatteryInfo batteryToRemove) {
        MobclickAgent.onEvent(context, "HomeRemoveClick");
        // A new ConfirmDialog is created on each call and kept in removeDialog, so onDestroyView
        // can close it.
        removeDialog = new ConfirmDialog(context);
        // show() comes before the title and text are set, in the same order as for the location
        // dialog.
        removeDialog.show();
        removeDialog.setTitle(getString(R.string.do_you_want_to_delete_this_device), R.drawable.remove_zi);
        removeDialog.setNegativeText(getString(R.string.remove_tips), getResources().getDrawable(R.drawable.cancel_zi));
        removeDialog.setOnDialogClickListener(new ConfirmDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                presenter.removeBattery(mac, batteryToRemove);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Places each loaded battery into the slot given by its 1-based seq, e.g. seq 3 goes to index
     * 2; an empty or null result clears all four slots before the refresh.
     */
    @Override
    public void onBatteryListLoaded(List<BatteryInfo> batteryInfoList) {
        // Keeping the list marks the data as loaded, so onResume does not reload it.
        this.batteryInfoList = batteryInfoList;
        if (batteryInfoList != null && batteryInfoList.size() > 0) {
            for (int i = 0; i < batteryInfoList.size(); i++) {
                BatteryInfo batteryInfo = batteryInfoList.get(i);
                batteryList.set(batteryInfo.getSeq() - 1, batteryInfo);
            }
        } else {
            batteryList.set(0, null);
            batteryList.set(1, null);
            batteryList.set(2, null);
            batteryList.set(3, null);
        }
        refreshDevices(batteryList);
    }

    @Override
    public void onRemoveResult(boolean success) {
        // On success the slot is cleared and delete mode is toggled off through performClick. With
        // one battery or none left, the multi-battery page resets completely. Event 31 (single)
        // switches the parent to page 0, and batteryInfoList is set to null so onResume reloads.
        if (success) {
            batteryList.set(deleteIndex, null);
            refreshDevices(batteryList);
            remove.performClick();
            // Counts the filled slots after the removal; e.g. with two batteries, removing one
            // leaves a count of 1, which triggers the full reset below.
            int count = 0;
            for (BatteryInfo battery : batteryList) {
                if (battery != null) {
                    count++;
                }
            }
            if (count <= 1) {
                for (int i = 0; i < batteryList.size(); i++) {
                    batteryList.set(i, null);
                }
                refreshDevices(batteryList);
                batteryInfoList = null;
                EventBus.getDefault().post(new MsgEvent<>(31, true));
            }
        }
    }

    /**
     * Single click handler for the menu, delete-mode toggle, per-slot add, delete and card views,
     * history, location and not-connected banner.
     */
    @OnClick({R.id.manager, R.id.remove, R.id.device_1_add, R.id.device_1_delete,
            R.id.device_2_add, R.id.device_2_delete, R.id.device_3_add, R.id.device_3_delete,
            R.id.device_4_add, R.id.device_4_delete, R.id.full, R.id.full_fl,
            R.id.device_1_info, R.id.device_2_info, R.id.device_3_info, R.id.device_4_info,
            R.id.location, R.id.not_connect_ll})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.manager:
                MobclickAgent.onEvent(context, "HomeTopMenuClick");
                break;
            case R.id.remove:
                // Flips delete mode, relabels the button to cancel or delete, and shows delete
                // buttons only on filled slots, i.e. those whose add button is not visible.
                remove.setSelected(!remove.isSelected());
                remove.setText(getString(remove.isSelected() ? R.string.cancel : R.string.delete_bluetooth_device));
                if (remove.isSelected()) {
                    if (device1Add.getVisibility() != View.VISIBLE) {
                        device1Delete.setVisibility(View.VISIBLE);
                    }
                    if (device2Add.getVisibility() != View.VISIBLE) {
                        device2Delete.setVisibility(View.VISIBLE);
                    }
                    if (device3Add.getVisibility() != View.VISIBLE) {
                        device3Delete.setVisibility(View.VISIBLE);
                    }
                    if (device4Add.getVisibility() != View.VISIBLE) {
                        device4Delete.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Leaving delete mode hides all four delete buttons.
                    device1Delete.setVisibility(View.GONE);
                    device2Delete.setVisibility(View.GONE);
                    device3Delete.setVisibility(View.GONE);
                    device4Delete.setVisibility(View.GONE);
                }
                break;
            case R.id.device_1_add:
                // Adding is blocked while delete mode is on.
                if (remove.isSelected()) {
                    return;
                }
                addIndex = 0;
                // The add dialog takes the 1-based seq, so slot index 0 becomes seq 1.
                showAddDialog(addIndex + 1);
                break;
            // A delete button is only visible on a filled slot, so the slot read here holds a
            // battery when the button is tapped.
            case R.id.device_1_delete:
                deleteIndex = 0;
                BatteryInfo battery1 = batteryList.get(deleteIndex);
                confirmRemove(battery1.getMac(), battery1);
                break;
            case R.id.device_2_add:
                if (remove.isSelected()) {
                    return;
                }
                addIndex = 1;
                showAddDialog(addIndex + 1);
                break;
            case R.id.device_2_delete:
                deleteIndex = 1;
                BatteryInfo battery2 = batteryList.get(deleteIndex);
                confirmRemove(battery2.getMac(), battery2);
                break;
            case R.id.device_3_add:
                if (remove.isSelected()) {
                    return;
                }
                addIndex = 2;
                showAddDialog(addIndex + 1);
                break;
            case R.id.device_3_delete:
                deleteIndex = 2;
                BatteryInfo battery3 = batteryList.get(deleteIndex);
                confirmRemove(battery3.getMac(), battery3);
                break;
            case R.id.device_4_add:
                if (remove.isSelected()) {
                    return;
                }
                addIndex = 3;
                showAddDialog(addIndex + 1);
                break;
            case R.id.device_4_delete:
                deleteIndex = 3;
                BatteryInfo battery4 = batteryList.get(deleteIndex);
                confirmRemove(battery4.getMac(), battery4);
                break;
            // Both the history button and its frame open HistoryActivity and log the same
            // analytics event.
            case R.id.full:
            case R.id.full_fl:
                ActivityUtils.startActivity(HistoryActivity.class);
                MobclickAgent.onEvent(context, "HomeShowHistoryClick");
                break;
            // Each card passes its slot's BatteryInfo to BatteryActivity under the "info" extra.
            case R.id.device_1_info:
                Intent intent = new Intent(context, BatteryActivity.class);
                intent.putExtra("info", batteryList.get(0));
                ActivityUtils.startActivity(intent);
                MobclickAgent.onEvent(context, "HomeMultipleDeviceChoose");
                break;
            case R.id.device_2_info:
                Intent intent1 = new Intent(context, BatteryActivity.class);
                intent1.putExtra("info", batteryList.get(1));
                ActivityUtils.startActivity(intent1);
                MobclickAgent.onEvent(context, "HomeMultipleDeviceChoose");
                break;
            case R.id.device_3_info:
                Intent intent2 = new Intent(context, BatteryActivity.class);
                intent2.putExtra("info", batteryList.get(2));
                ActivityUtils.startActivity(intent2);
                MobclickAgent.onEvent(context, "HomeMultipleDeviceChoose");
                break;
            case R.id.device_4_info:
                Intent intent3 = new Intent(context, BatteryActivity.class);
                intent3.putExtra("info", batteryList.get(3));
                ActivityUtils.startActivity(intent3);
                MobclickAgent.onEvent(context, "HomeMultipleDeviceChoose");
                break;
            // Asks whether to turn on location; confirm opens the system location settings screen.
            case R.id.location:
                locationDialog = new ConfirmDialog(context);
                locationDialog.show();
                locationDialog.setMessage(getString(R.string.do_you_want_to_open_location));
                locationDialog.setConfirmText(getString(R.string.go_to_open_location));
                locationDialog.setOnDialogClickListener(new ConfirmDialog.OnDialogClickListener() {
                    @Override
                    public void onConfirm() {
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;
            case R.id.not_connect_ll:
                ActivityUtils.startActivity(BleTipsActivity.class);
                break;
        }
    }

    /**
     * Long-pressing a card acts like tapping the remove button, toggling delete mode; returning
     * true consumes the long press so no click follows.
     */
    @Override
    public boolean onLongClick(View v) {
        remove.performClick();
        return true;
    }

    /**
     * Reacts on the main thread to app-wide events keyed by type; slots are found with
     * batteryList.indexOf on a BatteryInfo built from a mac, which depends on BatteryInfo's
     * equality and yields -1 when no slot matches.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgEvent(MsgEvent event) {
        int type = event.type;
        switch (type) {
            // Connection change: a data value of 100 is treated as connected, which hides the
            // location banner; otherwise the banner follows location state and the connected
            // count.
            case 6:
                updateNotConnectVisibility();
                String connectMac = event.mac;
                boolean isConnected = (int) event.data == 100;
                if (isConnected) {
                    locationLl.setVisibility(View.GONE);
                } else {
                    locationLl.setVisibility(AppHelper.isLocationEnabled(context) ||
                            BleConnectionManager.getInstance().getConnectedCount() > 0 ? View.GONE : View.VISIBLE);
                }
                int connectSeq = batteryList.indexOf(new BatteryInfo(connectMac));
                if (connectSeq > -1) {
                    BatteryInfo batteryInfo = batteryList.get(connectSeq);
                    // Writes back the same object; the point is the refresh, in which bindDevice
                    // reads the new connection state from BleConnectionManager.
                    batteryList.set(connectSeq, batteryInfo); // 更新蓝牙连接状态
                    refreshDevices(batteryList);
                }
                break;
            // Real-time reading: applied only while the app is in the foreground, so readings
            // received in the background are dropped here.
            case 10:
                if (!MyApp.getInstance().isForeground()) {
                    return;
                }
                String mac = event.mac;
                RealTimeBean realTimeBean = (RealTimeBean) event.data;
                // Copies SOC, status, temperature, voltage and test time into the slot's
                // BatteryInfo in place, which also makes the card leave its placeholder state once
                // the timestamp is non-zero.
                int seq = batteryList.indexOf(new BatteryInfo(mac));
                if (seq > -1) {
                    BatteryInfo batteryInfo = batteryList.get(seq);
                    batteryInfo.setSoc(realTimeBean.power);
                    batteryInfo.setStatus(realTimeBean.status);
                    batteryInfo.setTemp(realTimeBean.temp);
                    batteryInfo.setVoltage(realTimeBean.volt);
                    batteryInfo.setSyncTimestamp(realTimeBean.testTime);
                    // The point list is stored as JSON text through Gson and read back as a list
                    // by getChartData during the refresh.
                    batteryInfo.setChartData(new Gson().toJson(realTimeBean.buPointList));
                    batteryList.set(seq, batteryInfo);
                    refreshDevices(batteryList);
                }
                break;
            // Both event types only recompute the not-connected banner.
            case 14:
            case 15:
                updateNotConnectVisibility();
                break;
            // Nickname change: updates the stored battery and sets the card title and checkbox
            // label directly, without a full refresh or chart redraw.
            case 26:
                String nicknameMac = event.mac;
                String nickname = (String) event.data;
                int batterySeq = batteryList.indexOf(new BatteryInfo(nicknameMac));
                if (batterySeq != -1) {
                    BatteryInfo battery = batteryList.get(batterySeq);
                    battery.setNickName(nickname);
                    switch (batterySeq) {
                        case 0:
                            device1Name.setText(nickname);
                            bm1.setText(nickname);
                            break;
                        case 1:
                            device2Name.setText(nickname);
                            bm2.setText(nickname);
                            break;
                        case 2:
                            device3Name.setText(nickname);
                            bm3.setText(nickname);
                            break;
                        case 3:
                            device4Name.setText(nickname);
                            bm4.setText(nickname);
                            break;
                    }
                }
                break;
            // Batch removal: data is a comma-separated list of macs, each normalised with
            // AppHelper.formatMacAddress before it is looked up, and every matching slot is
            // cleared and refreshed.
            case 27:
                String[] macs = ((String) event.data).split(",");
                for (String mac1 : macs) {
                    int batterySeq1 = batteryList.indexOf(new BatteryInfo(AppHelper.formatMacAddress(mac1)));
                    if (batterySeq1 != -1) {
                        batteryList.set(batterySeq1, null);
                        refreshDevices(batteryList);
                    }
                }
                // Same rule as onRemoveResult: if one battery or none is left, all slots are
                // cleared, the list is marked for reload and event 31 is posted.
                int count = 0;
                for (BatteryInfo battery : batteryList) {
                    if (battery != null) {
                        count += 1;
                    }
                }
                if (count <= 1) {
                    for (int i = 0; i < batteryList.size(); i++) {
                        batteryList.set(i, null);
                    }
                    refreshDevices(batteryList);
                    batteryInfoList = null;
                    EventBus.getDefault().post(new MsgEvent<>(31, true));
                }
                break;
            // Redraws every slot and the chart from the current slot data.
            case 23:
                refreshDevices(batteryList);
                break;
            // Progress for a slot: the bar is shown and set, e.g. 40 shows a bar at 40, while 100
            // hides it again.
            case 20:
                String decodeMac = event.mac;
                int progress = (int) event.data;
                int position = batteryList.indexOf(new BatteryInfo(decodeMac));
                if (position != -1) {
                    switch (position) {
                        case 0:
                            device_1_progress.setVisibility(View.VISIBLE);
                            device_1_progress.setProgress(progress);
                            if (progress == 100) {
                                device_1_progress.setVisibility(View.GONE);
                            }
                            break;
                        case 1:
                            device_2_progress.setVisibility(View.VISIBLE);
                            device_2_progress.setProgress(progress);
                            if (progress == 100) {
                                device_2_progress.setVisibility(View.GONE);
                            }
                            break;
                        case 2:
                            device_3_progress.setVisibility(View.VISIBLE);
                            device_3_progress.setProgress(progress);
                            if (progress == 100) {
                                device_3_progress.setVisibility(View.GONE);
                            }
                            break;
                        case 3:
                            device_4_progress.setVisibility(View.VISIBLE);
                            device_4_progress.setProgress(progress);
                            if (progress == 100) {
                                device_4_progress.setVisibility(View.GONE);
                            }
                            break;
                    }
                }
                break;
            // Recomputes the location banner from the location setting and the connected count.
            case 25:
                locationLl.setVisibility(AppHelper.isLocationEnabled(context) ||
                        BleConnectionManager.getInstance().getConnectedCount() > 0 ? View.GONE : View.VISIBLE);
                break;
        }
    }

    /**
     * Refreshes both banners each time the page comes back, and reloads batteries only when
     * batteryInfoList is null, i.e. on first show or after a reset.
     */
    @Override
    public void onResume() {
        super.onResume();
        locationLl.setVisibility(AppHelper.isLocationEnabled(context) ||
                BleConnectionManager.getInstance().getConnectedCount() > 0 ? View.GONE : View.VISIBLE);
        updateNotConnectVisibility();
        if (batteryInfoList == null) {
            presenter.loadBatteries();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Toggles the drawing of the curve that matches the changed box.
        switch (buttonView.getId()) {
            case R.id.bm1:
                curveSfv.setDraw_1(isChecked);
                break;
            case R.id.bm2:
                curveSfv.setDraw_2(isChecked);
                break;
            case R.id.bm3:
                curveSfv.setDraw_3(isChecked);
                break;
            case R.id.bm4:
                curveSfv.setDraw_4(isChecked);
                break;
        }
        // Picks the chart's start time from how many visible boxes are checked: several, exactly
        // one, or none.
        if (checkLl.getChildCount() > 0) {
            int checkedCount = 0;
            int onlyCheckedIndex = 0;
            for (int i = 0; i < checkLl.getChildCount(); i++) {
                // Only visible boxes count, and refreshDevices hides the boxes of empty slots, so
                // a counted index points at a filled slot.
                CheckBox bu = (CheckBox) checkLl.getChildAt(i);
                if (bu.isChecked() && bu.getVisibility() == View.VISIBLE) {
                    checkedCount++;
                    onlyCheckedIndex = i;
                }
            }
            // With several boxes checked, the latest first-point time is taken over every filled
            // slot, checked or not; e.g. first times 1000 and 1500 give 1500.
            if (checkedCount > 1) {
                if (batteryList != null) {
                    long startTime = 0; // 预先获取最新的开始时间
                    for (int i = 0; i < batteryList.size(); i++) {
                        BatteryInfo batteryInfo = batteryList.get(i);
                        if (batteryInfo != null) {
                            List<BUPoint> chartData = batteryInfo.getChartData();
                            if (chartData != null && chartData.size() != 0) {
                                long tempTime = chartData.get(0).t;
                                if (startTime <= tempTime) {
                                    startTime = tempTime;
                                }
                            }
                        }
                    }
                    // Redraws with the data the chart already holds, so no background
                    // recomputation is started.
                    curveSfv.drawChart(curveSfv.getmMap(), startTime);
                }
            } else if (checkedCount == 1) {
                if (batteryList != null) {
                    // With one box checked, its curve starts at that slot's first point.
                    List<BUPoint> chartData = batteryList.get(onlyCheckedIndex).getChartData();
                    if (chartData == null || chartData.isEmpty()) {
                        // A slot without points keeps the chart's current start time.
                        curveSfv.drawChart(curveSfv.getmMap(), curveSfv.getStartTime());
                        return;
                    }
                    // A null or empty list keeps the current start time above, so get(0) is
                    // only reached with at least one point.
                    BUPoint point = chartData.get(0);
                    curveSfv.drawChart(curveSfv.getmMap(), point.t);
                }
            } else {
                // With nothing checked, the chart is anchored at the current time.
                curveSfv.drawChart(curveSfv.getmMap(), System.currentTimeMillis());
            }
        }
        // Every checkbox change is logged to analytics, whichever branch ran above.
        MobclickAgent.onEvent(context, "HomeChartChoose");
    }

    /**
     * Rows of the add dialog: a battery's name and mac, enabled only when its seq is 0, and a
     * selector icon that mirrors the row's checked flag.
     */
    public class BatteryAdapter extends BaseQuickAdapter<BatteryInfo, BaseViewHolder> {

        public BatteryAdapter(@Nullable List<BatteryInfo> data) {
            super(R.layout.item_add_battery, data);
        }

        @Override
        public void convert(BaseViewHolder helper, BatteryInfo item) {
            // Title and mac text are disabled for batteries that already have a slot, matching the
            // taps the dialog ignores.
            helper.setText(R.id.item_title, item.getDeviceName())
                    .setText(R.id.item_content, getString(R.string.mac_dot, item.mac))
                    .setEnabled(R.id.item_title, item.getSeq() == 0)
                    .setEnabled(R.id.item_content, item.getSeq() == 0);
            ImageView selector = helper.getView(R.id.item_img);
            selector.setEnabled(item.getSeq() == 0);
            // The icon's selected state reflects the checked flag set in the dialog's click
            // listener after notifyDataSetChanged.
            selector.setSelected(item.isChecked());
        }
    }
}
