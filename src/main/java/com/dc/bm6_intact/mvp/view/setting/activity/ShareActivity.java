/*
 * Lets the user pick one stored battery device and a month, then asks a HistoryPresenter to export
 * that device's history. init sets the title, moves the shared calendar to the start of the
 * current month and fills the device list from BatteryInfoDao. The date picker changes the
 * calendar, and list taps change the checked flag on the BatteryInfo objects. The export click
 * reads both back to call refreshHistory, and failures come back through onExportFailed.
 */
package com.dc.bm6_intact.mvp.view.setting.activity;

import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dc.bm6_intact.R;
import com.dc.bm6_intact.mvp.base.MvpActivity;
import com.dc.bm6_intact.mvp.model.BatteryInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.List;

import contract.HistoryView;

import app.dao.BatteryInfoDao;

import dialog.TripDatePickerDialog;

import presenter.HistoryPresenter;

import app.util.DateFormatter;

public class ShareActivity extends MvpActivity<HistoryPresenter> implements HistoryView {

    /**
     * Shared month selection: init moves it to day 1 at 00:00:00, the picker overwrites it, and
     * export passes it to the presenter unchanged.
     */
    public Calendar calendar = Calendar.getInstance();

    @BindView(R.id.date)
    public TextView date;
    @BindView(R.id.export)
    public TextView export;
    @BindView(R.id.device_rv)
    public RecyclerView deviceRv;

    public TripDatePickerDialog datePicker;

    @Override
    public HistoryPresenter createPresenter() {
        return new HistoryPresenter(this);
    }

    @Override
    public int getBodyLayoutId() {
        return R.layout.activity_share;
    }

    @Override
    public void init() {
        setTitleText(getString(R.string.export_to_PDF));
        // For example, on the 17th at 14:05:30 this leaves the 1st of the same month at 00:00:00.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        date.setText(DateFormatter.formatYearMonthLocalized(this.calendar.getTime().getTime()));
        loadDevices();
    }


    /**
     * The list from getAll becomes the adapter's data, so the checked flags set here and in
     * onDeviceItemClick are the ones export later reads through getData.
     */
    public final void loadDevices() {
        final BatteryInfoDao batteryInfoDao = BatteryInfoDao.getInstance();
        List<BatteryInfo> batteryInfos = batteryInfoDao.getAll();
        // Only the device with seq 1 is preselected; if no device has that seq, no row starts
        // checked.
        if (batteryInfos.size() > 0) {
            for (BatteryInfo batteryInfo : batteryInfos) {
                if (batteryInfo.getSeq() == 1) {
                    batteryInfo.setChecked(true);
                    break;
                }
            }

        }

        deviceRv.setLayoutManager(new LinearLayoutManager(this));
        // Adds 10 dp of space below every row.
        deviceRv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.bottom = ConvertUtils.dp2px(10);
            }
        });
        deviceAdapter = new DeviceAdapter(batteryInfos);
        deviceRv.setAdapter(deviceAdapter);

        // With no devices, the placeholder layout replaces the list and export is disabled.
        if (batteryInfos.size() == 0) {
            deviceAdapter.setEmptyView(R.layout.layout_drawer_empty_view);
            deviceAdapter.setNewData(null);
            export.setEnabled(false);
        }

        deviceAdapter.setOnItemClickListener(this::onDeviceItemClick);
    }


    public final void showDatePicker() {
        datePicker = new TripDatePickerDialog(this);
        datePicker.show();
        // The picker opens on the current calendar value. Only onDateSelected is handled, and it
        // replaces the calendar with the chosen time in milliseconds, whatever day of the month
        // that falls on.
        datePicker.setTime(calendar.getTime().getTime(), false, false);
        datePicker.setOnDateSelectListener(new TripDatePickerDialog.OnDateSelectListener() {
            @Override
            public void onEndTimeSelected(long l) {

            }

            @Override
            public void onDateSelected(long l, boolean hasTime) {
                calendar.setTimeInMillis(l);
                date.setText(DateFormatter.formatYearMonthLocalized(calendar.getTime().getTime()));
            }

            @Override
            public void onStartTimeSelected(long l) {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a picker that is still open so its window does not outlive the activity.
        if (this.datePicker != null && this.datePicker.isShowing()) {
            this.datePicker.dismiss();
        }
    }

    @OnClick({R.id.date, R.id.export})
    public void onViewClicked(View view) {
        int i = view.getId();
        // The date view opens the picker. The export view logs an analytics event and exports only
        // the first checked device; it does nothing when the list is empty or nothing is checked.
        if (i != R.id.date) {
            if (i == R.id.export) {
                MobclickAgent.onEvent(this, "exportClick");

                List<BatteryInfo> batteryInfoList = deviceAdapter.getData();
                if (batteryInfoList.size() == 0) return;
                for (BatteryInfo batteryInfo : batteryInfoList) {
                    if (batteryInfo.isChecked()) {
                        presenter.refreshHistory(batteryInfo.getMac(), calendar);
                        break;
                    }
                }
            }
        } else {
            showDatePicker();
        }
    }

    public class DeviceAdapter extends BaseQuickAdapter<BatteryInfo, BaseViewHolder> {

        public DeviceAdapter(@Nullable List<BatteryInfo> data) {
            super(R.layout.item_device_drawer, data);
        }

        @Override
        public void convert(BaseViewHolder helper, BatteryInfo item) {
            helper.setText(R.id.device_name, item.getDeviceName())
                    .setText(R.id.mac, getString(R.string.device_mac_colon, item.mac));
            final ImageView imageView = helper.getView(R.id.selected);
            imageView.setSelected(item.isChecked());
        }
    }

    public DeviceAdapter deviceAdapter;

    @Override
    public void onExportFailed() {
        dismissLoading();
        ToastUtils.showShort(R.string.fail);
    }

    /**
     * Keeps a single selection: every item is unchecked before the tapped one is checked. The
     * whole list is redrawn so the previous row's icon clears as well, and export is enabled
     * again.
     */
    private void onDeviceItemClick(BaseQuickAdapter adapter, View view, int position) {
        List<BatteryInfo> batteryInfoList = deviceAdapter.getData();
        BatteryInfo batteryInfo = batteryInfoList.get(position);
        for (BatteryInfo info : batteryInfoList) {
            info.setChecked(false);
        }
        batteryInfo.setChecked(true);
        export.setEnabled(true);
        deviceAdapter.notifyDataSetChanged();
    }
}
