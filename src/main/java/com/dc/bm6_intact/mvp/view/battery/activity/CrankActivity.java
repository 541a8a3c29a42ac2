/*
 * Shows the cranking screen for every stored battery as swipeable pages, one SuperCrankFragment
 * per battery, with a header for the selected battery and a dropdown to jump between them.
 * initView loads the battery list once, and its index order is shared by the pages, the indicator
 * radio buttons and the popup rows. Each page selection goes through showBatteryInfo, which sets
 * currentInfo and refreshes the name, number and Bluetooth icon. The activity stays registered on
 * EventBus while it lives, so type 6 connection events keep the icon current.
 */
package com.dc.bm6_intact.mvp.view.battery.activity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import android.annotation.SuppressLint;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dc.bm6_intact.R;
import com.dc.bm6_intact.ble.BleConnectionManager;
import com.dc.bm6_intact.ble.BleDeviceConnection;
import com.dc.bm6_intact.mvp.base.BaseActivity;
import com.dc.bm6_intact.mvp.base.BaseFragment;
import com.dc.bm6_intact.mvp.main.adapt.MyPagerAdapt;
import com.dc.bm6_intact.mvp.model.BatteryInfo;
import com.dc.bm6_intact.mvp.model.MsgEvent;
import com.dc.bm6_intact.mvp.view.battery.frag.SuperCrankFragment;
import com.dc.bm6_intact.util.recycler.DeviceItemDecoration;

import app.dao.BatteryInfoDao;
import app.util.AppHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

public class CrankActivity extends BaseActivity {
    @BindView(R.id.device_name)
    public TextView deviceName;
    @BindView(R.id.device_no)
    public TextView deviceNo;
    @BindView(R.id.bluetooth_status)
    public ImageView bluetoothStatus;
    @BindView(R.id.viewpager2)
    public ViewPager2 viewpager2;
    @BindView(R.id.group)
    public RadioGroup group;
    @BindView(R.id.device_ll)
    public LinearLayoutCompat deviceLl;

    /**
     * The battery on the selected page, written only by showBatteryInfo; the popup and its adapter
     * compare rows to it by identity, which holds because it always comes from batteryInfos.
     */
    public BatteryInfo currentInfo;
    /**
     * Read once in initView; index i is page i, radio button i and popup row i, so the order must
     * stay fixed.
     */
    public List<BatteryInfo> batteryInfos;
    /**
     * One fragment per battery, added in batteryInfos order.
     */
    public List<BaseFragment> fragments = new ArrayList<>();

    @Override
    public int getBodyLayoutId() {
        return R.layout.crank_activity;
    }

    @Override
    public void initView() {
        setToolbarVisible(false);

        batteryInfos = BatteryInfoDao.getInstance().getAll();
        // Dots appear only with at least two batteries.
        group.setVisibility(batteryInfos.size() > 1?View.VISIBLE:View.GONE);
        for (BatteryInfo info : batteryInfos) {
            //动态添加单选按钮
            RadioButton button = new RadioButton(this);
            button.setButtonDrawable(R.drawable.point_bg);
            button.setGravity(Gravity.CENTER);
            button.setPadding(ConvertUtils.dp2px(10f), 0, 0, 0);
            button.setLayoutParams(new LinearLayout.LayoutParams(ConvertUtils.dp2px(20f), ViewGroup.LayoutParams.WRAP_CONTENT));
            group.addView(button);

            // Each page is built from that battery's MAC address.
            fragments.add(SuperCrankFragment.newInstance(info.getMac()));
        }
        MyPagerAdapt adapt = new MyPagerAdapt(this, fragments);
        viewpager2.setAdapter(adapt);
        // A limit of 0 is rejected by ViewPager2, so an empty list uses 1; with 4 batteries the
        // limit is 4 and no page is unloaded.
        viewpager2.setOffscreenPageLimit(Math.max(1, fragments.size()));
        viewpager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Position indexes both batteryInfos and the radio group directly, which depends
                // on them being filled in the same loop.
                showBatteryInfo(batteryInfos.get(position));
                ((RadioButton)group.getChildAt(position)).setChecked(true);
            }
        });
        BatteryInfo info = (BatteryInfo) getIntent().getSerializableExtra("info");
        // The "info" extra is found with equals, because it arrives from the intent as a separate
        // object from the list entries.
        viewpager2.setCurrentItem(batteryInfos.indexOf(info), false);

        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    public final void showDevicePopup(List<BatteryInfo> devices) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.popup_device_select, null);
        PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RecyclerView select = contentView.findViewById(R.id.select);
        // A list of 6 or more batteries is capped at 250dp and scrolls; shorter lists wrap their
        // content.
        if (devices.size() > 5) {
            select.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ConvertUtils.dp2px(250f)));
        }

        select.setLayoutManager(new LinearLayoutManager(this));
        select.addItemDecoration(new DeviceItemDecoration(this, DividerItemDecoration.VERTICAL));
        // The highlighted row is fixed to whatever battery was current when the popup opened.
        CrankDeviceAdapter adapter = new CrankDeviceAdapter(devices, currentInfo);
        select.setAdapter(adapter);

        // Brings the current battery's row into view, matching by identity.
        for (int i = 0; i < devices.size(); i++) {
            if (currentInfo == devices.get(i)) {
                select.scrollToPosition(i);
                break;
            }
        }

        adapter.setOnItemClickListener((adapter1, view, position) -> {
            popupWindow.dismiss();

            BatteryInfo device = adapter.getData().get(position);
            // Choosing the battery already displayed just dismisses the popup.
            if (device == currentInfo) {
                return;
            }

            // Row position equals page position since devices is batteryInfos; the page change
            // then updates the header through onPageSelected.
            viewpager2.setCurrentItem(position, false);
        });

        popupWindow.setContentView(contentView);
        // With a background, outside touches and focus enabled, tapping outside or pressing back
        // closes the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(deviceLl, 0, ConvertUtils.dp2px(5f));
        popupWindow.setOnDismissListener(this::resetBackgroundAlpha);

        // The window is dimmed to 0.9 while the popup is up and reset to 1 on dismiss.
        AppHelper.setWindowAlpha(this, 0.9f);
    }

    private void resetBackgroundAlpha() {
        AppHelper.setWindowAlpha(this, 1f);
    }

    @SuppressLint("SetTextI18n")
    public final void showBatteryInfo(BatteryInfo info) {
        currentInfo = info;
        // A null battery leaves the header text unchanged and makes onMsgEvents ignore every
        // event.
        if (currentInfo == null) {
            return;
        }
        deviceName.setText(info.getDeviceName());
        // For AA:BB:CC:DD:EE:FF the number shown is formatted from AABBCCDDEEFF.
        deviceNo.setText(getString(R.string.text_device_no, info.getMac().replaceAll(":","")));

        BleDeviceConnection bleDevice = BleConnectionManager.getInstance().getDevice(info.getMac());
        // Selected only if a connection exists for this MAC and it is connected.
        bluetoothStatus.setSelected(bleDevice != null && bleDevice.isConnected());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN )
    public void onMsgEvents(MsgEvent event) {
        // Handles only type 6 events whose MAC matches the shown battery, ignoring case.
        if (event.type == 6) {
            String mac = event.mac;
            // data is 100 when the device is connected
            boolean connect = (int) event.data == 100;
            if (currentInfo != null && currentInfo.getMac().equalsIgnoreCase(mac)) {
                bluetoothStatus.setSelected(connect);
            }
        }
    }

    @OnClick({R.id.back, R.id.device_ll})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.device_ll:
                // No popup when there are no batteries.
                if (batteryInfos.size() == 0) return;
                showDevicePopup(batteryInfos);
                break;
        }
    }

    /**
     * Supplies the dropdown rows, one per battery with name and colon-free MAC, marking the row of
     * the battery current at popup creation.
     */
    public class CrankDeviceAdapter extends BaseQuickAdapter<BatteryInfo, BaseViewHolder> {

        public BatteryInfo selectedInfo;

        public CrankDeviceAdapter(@Nullable List<BatteryInfo> data, BatteryInfo selectedInfo) {
            super(R.layout.device_item, data);
            this.selectedInfo = selectedInfo;
        }

        @Override
        public void convert(BaseViewHolder holder, BatteryInfo device) {
            TextView deviceName = holder.getView(R.id.item_device_name);
            deviceName.setText(getString(R.string.text_device_sn, device.getDeviceName(), device.getMac().replaceAll(":","")));
            // Compared by reference, so only the selectedInfo object's row is highlighted.
            deviceName.setSelected(selectedInfo == device);
        }
    }
}
