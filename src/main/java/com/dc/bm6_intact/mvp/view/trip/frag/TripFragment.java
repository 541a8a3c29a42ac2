/*
 * Shows a selected battery's trips as a list grouped by start day, under a header for choosing the
 * device and the month or year. initData prepares the list and a month-start calendar, asks the
 * presenter for batteries and registers for bus events. The presenter answers through
 * onBatteryListLoaded, whose bindDevice calls refreshTripData, whose trip request comes back
 * through showTrips. calendar, isRangeMode and selectedBattery are shared by the date picker,
 * pull-to-refresh, clicks and bus events, and each of these ends in refreshTripData.
 * TimeTravelAdapter draws one card per day, each holding a nested list of trips.
 */
package com.dc.bm6_intact.mvp.view.trip.frag;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dc.bm6_intact.R;
import com.dc.bm6_intact.ble.BleConnectionManager;
import com.dc.bm6_intact.ble.BleDeviceConnection;
import com.dc.bm6_intact.mvp.base.MvpFragment;
import com.dc.bm6_intact.mvp.main.activity.MainActivity;
import com.dc.bm6_intact.mvp.model.BatteryInfo;
import com.dc.bm6_intact.mvp.model.MonthItemStatus;
import com.dc.bm6_intact.mvp.model.MsgEvent;
import com.dc.bm6_intact.mvp.model.TimeTravelBean;
import com.dc.bm6_intact.mvp.model.TravelBean;
import com.dc.bm6_intact.mvp.view.battery.adapt.BatterySelectAdapt;
import com.dc.bm6_intact.util.recycler.DeviceItemDecoration;
import com.dc.bm6_intact.util.recycler.SpaceItemDecoration;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.ThreadMode;

import app.dao.BatteryInfoDao;
import app.util.AppHelper;
import app.util.DateFormatter;

import com.dc.bm6_intact.mvp.view.trip.interf.ITrip;
import com.dc.bm6_intact.mvp.view.trip.presenter.TripPresenter;

import dialog.TripDatePickerDialog;

public class TripFragment extends MvpFragment<TripPresenter>  implements ITrip, OnRefreshListener
{
    @BindView(R.id.header_no_data_rl)
    public RelativeLayout headerNoDataRl;
    @BindView(R.id.header_data_rl)
    public RelativeLayout headerDataRl;
    @BindView(R.id.time_data)
    public TextView timeData;
    @BindView(R.id.device_ll)
    public LinearLayoutCompat deviceLl;
    @BindView(R.id.device_name)
    public TextView deviceName;
    @BindView(R.id.device_no)
    public TextView deviceNo;
    @BindView(R.id.bluetooth_status)
    public ImageView bluetoothStatus;
    
    @BindView(R.id.refresh)
    public SmartRefreshLayout refresh;
    @BindView(R.id.recycler)
    public RecyclerView recycler;

    /**
     * Anchor of the shown period: initData moves it to the start of the current month, and the
     * date picker's confirm replaces it with the chosen timestamp. In range mode only its year
     * reaches the header.
     */
    public Calendar calendar = Calendar.getInstance();

    /**
     * Distinct day labels in the order their first trip appears in the list given to showTrips;
     * cleared and rebuilt on each non-empty call.
     */
    public List<String> dateKeys = new ArrayList<>();

    /**
     * One group per entry of dateKeys, built by showTrips; the adapter gets a new list holding
     * these groups, so clearing this one on the next call does not empty what is on screen.
     */
    public List<TimeTravelBean> timeTravelList = new ArrayList<>();
    public TimeTravelAdapter timeAdapter;

    /**
     * True shows the whole year of calendar, false only its month. bindDevice sets it to true for
     * every non-null battery, and the date picker's confirm sets it to the user's choice.
     */
    public boolean isRangeMode = false;
    /**
     * Rebuilt on every showTrips call, so a locale change takes effect on the next load.
     */
    public SimpleDateFormat dateFormat;

    public BatteryInfo selectedBattery;
    /**
     * Kept so onMonthStatusLoaded and onDestroyView can reach the dialog while it is open.
     */
    public TripDatePickerDialog datePicker;

    public TripFragment() 
    {
    }

    @Override
    public int getBodyLayoutId()
    {
        return R.layout.fragment_trip;
    }
 
    @Override
    public void initData()
    {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recycler.setLayoutManager(linearLayoutManager);
        recycler.addItemDecoration(new SpaceItemDecoration(ConvertUtils.dp2px(10f)));
        timeAdapter = new TimeTravelAdapter(null);
        recycler.setAdapter(timeAdapter);

        // Moves the calendar to the first day of this month at 00:00:00, so the header and later
        // month loads start at the month's beginning.
        calendar.set(Calendar.DATE, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        timeData.setText(DateFormatter.formatYearMonthLocalized(calendar.getTime().getTime()));

        refresh.setOnRefreshListener(this);

        // The answer arrives in onBatteryListLoaded, which picks the device to show.
        presenter.loadBatteries();
        
        // Unregistered in onDestroyView; onMsgEvent then runs on the main thread, so it may touch
        // views directly.
        EventBus.getDefault().register(this);
    }

    @Override
    public TripPresenter createPresenter()
    {
        return new TripPresenter(this);
    }

    /**
     * Drops a full-width list of stored batteries below the device row, with the selected one
     * passed to the adapter and scrolled into view. The window is dimmed to 0.9 alpha while the
     * popup is open and set back to 1 when it is dismissed.
     */
    public final void showDevicePopup(List<BatteryInfo> batteryInfos)
    {
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_trip_device, null);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, height fitting the content.
        PopupWindow popupWindow = new PopupWindow(contentView, -1, -2);
        RecyclerView recyclerView = (RecyclerView)contentView.findViewById(R.id.recycle);
        // With more than five batteries the list gets a fixed 250dp height so it scrolls. Five
        // stay at their natural height, and six get the 250dp cap.
        if (batteryInfos.size() > 5) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, ConvertUtils.dp2px(250f));
            recyclerView.setLayoutParams(layoutParams);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new DeviceItemDecoration(context, LinearLayout.VERTICAL));
        BatterySelectAdapt adapt = new BatterySelectAdapt(batteryInfos, selectedBattery);
        recyclerView.setAdapter(adapt);
        // Finds the selected battery by equals and scrolls to its index. If none matches, for
        // example with no battery selected, the list stays at the top.
        for (int i = 0; i < batteryInfos.size(); i++) {
            BatteryInfo batteryInfo = batteryInfos.get(i);
            if (batteryInfo.equals(selectedBattery)) {
                recyclerView.scrollToPosition(i);
                break;
            }
        }
        adapt.setOnItemClickListener((adapter, view, position) -> onDeviceItemClick(popupWindow, adapt, adapter, view, position));
        popupWindow.setContentView(contentView);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置好参数之后再show
        popupWindow.setOutsideTouchable(true);//点击外部dimiss
        popupWindow.setFocusable(true); //设置可聚焦，点击外部以及返回键都会dimiss
        popupWindow.showAsDropDown(deviceLl);
        popupWindow.setOnDismissListener(this::resetWindowAlpha);
        AppHelper.setWindowAlpha(getActivity(), 0.9f);
    }

    /**
     * The popup closes before any check, so it also goes away when the tap changes nothing.
     * Tapping the battery already shown stops here. Outside single mode this fragment binds the
     * new battery itself; in single mode the choice goes to MainActivity, so the context must be
     * that activity or the cast throws.
     */
    private void onDeviceItemClick(PopupWindow popup, BatterySelectAdapt adapt, BaseQuickAdapter adapter, View view, int position)
    {
        MobclickAgent.onEvent(context, "TripDeviceChange");
        popup.dismiss();
        BatteryInfo object = (BatteryInfo)adapt.getData().get(position);
        if (object.equals(selectedBattery)) {
            return;
        }
        if (!BleConnectionManager.getInstance().isSingleMode()) {
            bindDevice(object);
        } else {
            ((MainActivity)context).selectBatteryDelayed(object);
        }
    }

    private void resetWindowAlpha()
    {
        AppHelper.setWindowAlpha(getActivity(), 1f);
    }

    /**
     * Needs a selected battery, because its MAC is read at once. Month status for calendar is
     * requested before the dialog exists and is passed on through onMonthStatusLoaded only once
     * the dialog is showing. Paging to another month asks for day status at the new timestamp.
     * Confirm overwrites calendar and isRangeMode and then reloads the trips.
     */
    public final void showDatePicker() 
    {
        presenter.loadMonthStatus(selectedBattery.getMac(), calendar);

        datePicker = new TripDatePickerDialog(context);
        datePicker.show();
        datePicker.setSelectedTime(calendar.getTime().getTime(), isRangeMode);
        datePicker.setOnDateSelectListener(new TripDatePickerDialog.OnDateSelectListener() {
            @Override
            public void onPreviousMonth(long timestamp) {
                presenter.loadDayStatus(selectedBattery.getMac(), timestamp);
            }

            @Override
            public void onNextMonth(long timestamp) {
                presenter.loadDayStatus(selectedBattery.getMac(), timestamp);
            }

            @Override
            public void onConfirm(long timestamp, boolean isRangeMode) {
                calendar.setTimeInMillis(timestamp);
                TripFragment.this.isRangeMode = isRangeMode;
                refreshTripData();
            }
        });
    }

    /**
     * Sets the header label and reloads trips for the current calendar and mode. In range mode the
     * label is the localized word for all followed by the calendar's year; otherwise it is the
     * localized year and month. With no battery it skips the presenter and clears the list through
     * showTrips(null), which also ends a pull-to-refresh.
     */
    @SuppressLint("SetTextI18n")
    public void refreshTripData() 
    {
        if (isRangeMode) {
            timeData.setText(getString(R.string.all) + " " + DateFormatter.formatYear(calendar.getTime().getTime()));
        } else {
            timeData.setText(DateFormatter.formatYearMonthLocalized(calendar.getTime().getTime()));
        }

        if (selectedBattery == null) {
            showTrips(null);
        } else {
            presenter.loadTrips(selectedBattery.getMac(), calendar, isRangeMode);
        }
    }

    /**
     * Makes battery the shown device. A null battery clears the list and switches the header to
     * its no-data layout.
     */
    @SuppressLint("SetTextI18n")
    public final void bindDevice(BatteryInfo battery)
    {
        this.selectedBattery = battery;
        if (battery == null) {
            showTrips(null);
            headerNoDataRl.setVisibility(View.VISIBLE);
            headerDataRl.setVisibility(View.GONE);
        } else {
            deviceName.setText(battery.getDeviceName());
            // The MAC without its colons serves as the serial number: six colon-separated pairs
            // become twelve characters.
            String mac = battery.getMac().replaceAll(":", "");
            deviceNo.setText(getString(R.string.serial_number_format, mac));

            BleDeviceConnection deviceConn = BleConnectionManager.getInstance().getDevice(battery.getMac());
            // The link icon is selected only when the manager holds a connection for this MAC and
            // it reports connected.
            bluetoothStatus.setSelected(deviceConn != null && deviceConn.isConnected());

            // Each newly bound battery starts in whole-year mode, replacing any month chosen
            // earlier.
            isRangeMode = true;
            refreshTripData();
            headerNoDataRl.setVisibility(View.GONE);
            headerDataRl.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Binds the first battery whose seq is 1. If the list is not empty but none has seq 1, nothing
     * is bound and the previous header stays. A null or empty list binds null.
     */
    @Override
    public void onBatteryListLoaded(List<BatteryInfo> batteryInfos)
    {
        if (batteryInfos != null && batteryInfos.size() != 0) {
            for (BatteryInfo batteryInfo : batteryInfos) {
                if (batteryInfo.getSeq() == 1) {
                    bindDevice(batteryInfo);
                    break;
                }
            }
        } else {
            bindDevice(null);
        }
    }

    @Override
    public void onMonthStatusLoaded(List<MonthItemStatus> statusList)
    {
        // Results that arrive after the dialog has closed, or before it opens, are dropped.
        if (datePicker != null && datePicker.isShowing()) {
            datePicker.onMonthStatusLoaded(statusList);
        }
    }

    @Override
    public void onDestroyView()
    {
        // The open dialog is dismissed here so it does not outlive the view it belongs to.
        if (datePicker != null && datePicker.isShowing()) {
            datePicker.dismiss();
        }
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Handles bus events by numeric type and ignores the types not listed. Each branch acts only
     * when the event concerns the selected battery, matched by MAC without regard to case or
     * through BatteryInfo.equals.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgEvent(MsgEvent msgEvent)
    {
        switch (msgEvent.type) {
            // 设备连接状态变化
            case 6: {
                String mac = msgEvent.mac;
                // The icon is selected only when data equals 100, and any other value clears it.
                // The cast needs data to hold an Integer.
                boolean lightOn = (int)msgEvent.data == 100;
                if ((selectedBattery != null) && (selectedBattery.getMac().equalsIgnoreCase(mac))) {
                    bluetoothStatus.setSelected(lightOn);
                }
                break;
            }
            // 切换当前设备
            case 18: {
                BatteryInfo batteryInfo = (BatteryInfo)msgEvent.data;
                // A null battery always rebinds, which clears the view. The battery already shown
                // is skipped, so its trips are not reloaded.
                if (batteryInfo == null || !batteryInfo.equals(selectedBattery)) {
                    bindDevice(batteryInfo);
                }
                break;
            }
            // 设备名称修改
            case 26: {
                String mac = msgEvent.mac;
                String nickname = (String)msgEvent.data;
                // Matching is left to BatteryInfo.equals, using an instance built from the MAC
                // alone. The new nickname is written into the selected object and into the header.
                if (new BatteryInfo(mac).equals(selectedBattery)) {
                    selectedBattery.setNickName(nickname);
                    deviceName.setText(nickname);
                }
                break;
            }
            // 行程数据更新
            case 24: {
                // For this type the MAC comes in data, not in the mac field.
                String mac = (String)msgEvent.data;
                if (selectedBattery != null && selectedBattery.getMac().equalsIgnoreCase(mac)) {
                    refreshTripData();
                }
                break;
            }
            // 列表中包含当前设备时，重新选择设备
            case 27:{
                 String deviceList = (String) msgEvent.data;
                 boolean flag=false;
                 // The data is a comma-separated MAC list without colons; each is formatted like the
                 // stored MACs. If it holds the current device, the first stored battery takes its
                 // place, or null when none are left.
                 for(String d:deviceList.split(",")){
                       if(new BatteryInfo(AppHelper.formatMacAddress(d)).equals(selectedBattery)){
                           flag=true;
                           break;
                       }
                 }
                 if(flag){
                     // The stored list is read fresh, and its first entry is taken whatever its
                     // seq, unlike onBatteryListLoaded, which looks for seq 1.
                     List<BatteryInfo> all = BatteryInfoDao.getInstance().getAll();
                     if(all.size()>0){
                         BatteryInfo battery=all.get(0);
                         bindDevice(battery);
                     }else{
                         bindDevice(null);
                     }
                 }
                 break;
            }
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout)
    {
        // The spinner stops in showTrips, which is the end point of refreshTripData.
        refreshTripData();
    }

    @OnClick({R.id.time_data, R.id.device_ll, R.id.bluetooth_status})
    public void onViewClicked(View view)
    {
        switch (view.getId()) {
            case R.id.time_data:
                showDatePicker();
                MobclickAgent.onEvent(context, "TripChooseDate");
                break;
            case R.id.device_ll:
                List<BatteryInfo> batteryInfos = BatteryInfoDao.getInstance().getAll();
                if (batteryInfos.size() == 0) {
                    return;
                }
                showDevicePopup(batteryInfos); 
                break;
        }
    }

    @Override
    public void showTrips(List<TravelBean> tripList)
    {
        // Ends the refresh spinner at once, whether or not any trips came back.
        refresh.finishRefresh(0);

        // Outside Chinese locales a day reads as abbreviated month, day, slash and year; otherwise
        // as year-month-day. The label is also the grouping key, so two trips share a group
        // exactly when their start days format the same.
        if (AppHelper.isNonChineseLocale()) {
            dateFormat = new SimpleDateFormat("MMM dd/yyyy", Locale.getDefault());
        } else {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        }

        // A null or empty list shows the trip_empty layout in place of any earlier groups.
        if (tripList == null || tripList.isEmpty()) {
            timeAdapter.setNewInstance(null);
            timeAdapter.setEmptyView(R.layout.trip_empty);
            return;
        }
        // Two passes: first the distinct day keys in first-seen order, then, for each key, the
        // trips that share it in input order. Trips starting on days A, B, A give keys A and B,
        // with A holding the first and third trips and B the second. The work grows with keys
        // times trips.
        dateKeys.clear();
        timeTravelList.clear();
        for (TravelBean travelBean : tripList) {
            String dateKey = dateFormat.format(travelBean.getStartTimestamp());
            if (!dateKeys.contains(dateKey)) {
                dateKeys.add(dateKey);
            }
        }

        for (String dateKey : dateKeys) {
            List<TravelBean> list = new ArrayList<>();
            for (TravelBean travelBean : tripList) {
                if (dateKey.equalsIgnoreCase(dateFormat.format(travelBean.getStartTimestamp()))) {
                    list.add(travelBean);
                }
            }
            timeTravelList.add(new TimeTravelBean(dateKey, list));
        }
        timeAdapter.setNewInstance(new ArrayList<>(timeTravelList));
    }

    /**
     * Draws one card per day: its label and a nested list of that day's trips.
     */
    public class TimeTravelAdapter extends BaseQuickAdapter<TimeTravelBean, BaseViewHolder>
    {

        public TimeTravelAdapter(@Nullable List<TimeTravelBean> data) {
            super(R.layout.item_trip_day, data);
        }

        @Override
        public void convert(BaseViewHolder helper, TimeTravelBean item)
        {
            helper.setText(R.id.time, item.getTime());
            RecyclerView recyclerView = helper.getView(R.id.recycler);
            // convert runs on every bind, recycled rows included, so a layout manager and a new
            // TravelAdapter are set each time. The divider is added only when the row's list has
            // no decoration yet; otherwise each rebind would add one more.
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            if (recyclerView.getItemDecorationCount() == 0) {
                recyclerView.addItemDecoration(new DeviceItemDecoration(getContext(), LinearLayout.VERTICAL));
            }
            TravelAdapter travelAdapter = new TravelAdapter(item.getTravelBeanList());
            recyclerView.setAdapter(travelAdapter);
        }

        public class TravelAdapter extends BaseQuickAdapter<TravelBean, BaseViewHolder>
        {

            public TravelAdapter(@Nullable List<TravelBean> data) {
                super(R.layout.item_trip, data);
            }

            @Override
            public void convert(BaseViewHolder helper, TravelBean item)
            {
                // driveTime is split as seconds into whole hours and the minutes left over;
                // leftover seconds are dropped. 3725 gives 1 hour and 2 minutes, since 3725/60 =
                // 62 and 62 % 60 = 2; 119 gives 1 minute.
                int hours = (int)(item.getDriveTime() / 3600);
                int mins = (int)((item.getDriveTime() / 60) % 60);

                // 不足一分钟时按一分钟显示
                if (hours == 0 && mins == 0) {
                    mins = 1;
                }

                TextView startTime = helper.getView(R.id.start_time);
                TextView endTime = helper.getView(R.id.end_time);
                TextView driveTime = helper.getView(R.id.drive_time);
                // Each line is a label and colon in 13sp, then the value in 15sp bold in its own
                // color; the start and end values use formatTime.
                SpanUtils.with(startTime).append(getString(R.string.trip_start)).append(": ").setForegroundColor(Color.parseColor("#99FFFFFF"))
                        .setFontSize(13, true).append(DateFormatter.formatTime(item.getStartTimestamp())).setForegroundColor(Color.parseColor("#0CFFAC")).setFontSize(15,
                                true).setBold().create();
                SpanUtils.with(endTime).append(getString(R.string.trip_end)).append(": ").setForegroundColor(Color.parseColor("#99FFFFFF"))
                        .setFontSize(13, true).append(DateFormatter.formatTime(item.getEndTimestamp())).setForegroundColor(Color.parseColor("#FF4C4C")).setFontSize(15,
                                true).setBold().create();
                // The hours part is left out when it is zero, so 1500 shows as 25min, while 3725
                // shows as 1h 2min.
                if (hours > 0) {
                    SpanUtils.with(driveTime).append(getString(R.string.trip_duration)).append(": ").setForegroundColor(Color.parseColor("#99FFFFFF"))
                            .setFontSize(13, true).append(hours + "h " + mins + "min").setForegroundColor(Color.parseColor("#00FCFF")).setFontSize(15, true).setBold().create();
                } else {
                    SpanUtils.with(driveTime).append(getString(R.string.trip_duration)).append(": ").setForegroundColor(Color.parseColor("#99FFFFFF"))
                            .setFontSize(13, true).append(mins + "min").setForegroundColor(Color.parseColor("#00FCFF")).setFontSize(15, true).setBold().create();
                }
            }
        }
    }
}
