/*
 * Shows firmware upgrade state for up to four stored battery devices, one UpgradeLayout per slot.
 * init maps each device's seq to a slot in macList and fills each layout with its name, stored
 * version and Bluetooth status. It then asks the FirmwareUpgradePresenter to check all slots and
 * registers for EventBus events. Version and connection events, and presenter results in
 * onNewVersion, go to the layout whose slot holds the event's MAC. The layouts report when an
 * upgrade starts and ends, and the set of upgrading MACs blocks leaving the screen until it is
 * empty.
 */
package com.dc.bm6_intact.mvp.view.setting.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.dc.bm6_intact.R;
import com.dc.bm6_intact.ble.BleConnectionManager;
import com.dc.bm6_intact.ble.BleDeviceConnection;
import com.dc.bm6_intact.mvp.base.MvpActivity;
import com.dc.bm6_intact.mvp.model.BatteryInfo;
import com.dc.bm6_intact.mvp.model.MsgEvent;
import com.dc.bm6_intact.mvp.model.UpgradeBean;
import com.dc.bm6_intact.mvp.model.VersionBean;
import com.dc.bm6_intact.util.upgrade.UpgradeLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import contract.UpgradeView;

import app.dao.BatteryInfoDao;
import app.dao.VersionDao;

import presenter.FirmwareUpgradePresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UpgradeActivity extends MvpActivity<FirmwareUpgradePresenter> implements UpgradeView, UpgradeLayout.OnUpgradeProgressListener {

    @BindView(R.id.upgrade_layout_1)
    public UpgradeLayout upgradeLayout1;
    @BindView(R.id.upgrade_layout_2)
    public UpgradeLayout upgradeLayout2;
    @BindView(R.id.upgrade_layout_3)
    public UpgradeLayout upgradeLayout3;
    @BindView(R.id.upgrade_layout_4)
    public UpgradeLayout upgradeLayout4;
    @BindView(R.id.upgrade_tip)
    public TextView upgradeTip;

    /**
     * Slot i holds the MAC of the device with seq i + 1, or an empty string when there is no such
     * device. indexOf on this list is how every incoming MAC is turned back into a layout.
     */
    public List<String> macList = new ArrayList<>(4);

    /**
     * MACs whose upgrade is running; because this is a set, a repeated start for the same MAC is
     * counted once.
     */
    public Set<String> upgradingMacs = new HashSet<>();

    @Override
    public void finishIfIdle() {
        // While any upgrade runs, finishing is refused with a toast; onBackPressed applies the
        // same rule.
        if (upgradingMacs.size() > 0) {
            ToastUtils.showShort(R.string.duration_fragment_toast_3);
        } else {
            super.finishIfIdle();
        }
    }

    @Override
    public void onUpgradeEnded(String mac) {
        upgradingMacs.remove(mac);
        // The tip hides only after the last running upgrade ends.
        if (upgradingMacs.size() == 0) {
            upgradeTip.setVisibility(View.GONE);
        }
    }

    @Override
    public void onUpgradeStarted(String mac) {
        upgradingMacs.add(mac);
        upgradeTip.setVisibility(View.VISIBLE);

    }

    @Override
    public int getBodyLayoutId() {
        return R.layout.activity_upgrade;
    }

    @Override
    public FirmwareUpgradePresenter createPresenter() {
        return new FirmwareUpgradePresenter(this);
    }


    @Override
    public void init() {
        setTitleText(getString(R.string.firmware_upgrade));
        // Each layout reports the start and end of its upgrade back to this activity through
        // onUpgradeStarted and onUpgradeEnded.
        upgradeLayout1.setOnUpgradeProgressListener(this);
        upgradeLayout2.setOnUpgradeProgressListener(this);
        upgradeLayout3.setOnUpgradeProgressListener(this);
        upgradeLayout4.setOnUpgradeProgressListener(this);
        // Fills all four slots with empty strings first so that set(seq - 1) has a position to
        // replace.
        for (int i = 0; i < 4; i++) {
            macList.add("");
        }
        // Slot seq - 1 holds the device with that sequence number
        List<BatteryInfo> batteryInfos = BatteryInfoDao.getInstance().getAll();
        if (batteryInfos.size() > 0) {
            for (BatteryInfo batteryInfo : batteryInfos) {
                int seq = batteryInfo.getSeq();
                // seq must be at most 4 for set to succeed, and a seq of 0 or below leaves the
                // device unplaced. For example, seq 3 with MAC X puts X at index 2 and labels
                // upgradeLayout3 with its name.
                if (seq > 0) {
                    macList.set(seq - 1, batteryInfo.getMac());
                    switch (seq) {
                        case 1:
                            upgradeLayout1.setStatus(seq - 1, batteryInfo.getDeviceName());
                            break;
                        case 2:
                            upgradeLayout2.setStatus(seq - 1, batteryInfo.getDeviceName());
                            break;
                        case 3:
                            upgradeLayout3.setStatus(seq - 1, batteryInfo.getDeviceName());
                            break;
                        case 4:
                            upgradeLayout4.setStatus(seq - 1, batteryInfo.getDeviceName());
                            break;
                    }

                }
            }
        }
        // Empty slots only hide their status icon. Filled slots show the stored version, or 0 when
        // VersionDao has none, and the connection looked up by MAC.
        for (int i = 0; i < macList.size(); i++) {
            String mac = macList.get(i);
            BleDeviceConnection bleDeviceConnection = BleConnectionManager.getInstance().getDevice(mac);
            switch (i) {
                case 0:
                    if (TextUtils.isEmpty(mac)) {
                        upgradeLayout1.hideStatusIcon();
                    } else {
                        VersionBean versionFile = VersionDao.getInstance().findByMac(mac);
                        upgradeLayout1.setLastVersion(versionFile == null ? 0: versionFile.getVersion());
                        upgradeLayout1.setDeviceBlueStatus(bleDeviceConnection);
                    }
                    break;
                case 1:
                    if (TextUtils.isEmpty(mac)) {
                        upgradeLayout2.hideStatusIcon();
                    } else {
                        VersionBean versionFile = VersionDao.getInstance().findByMac(mac);
                        upgradeLayout2.setLastVersion(versionFile == null ? 0: versionFile.getVersion());
                        upgradeLayout2.setDeviceBlueStatus(bleDeviceConnection);
                    }
                    break;
                case 2:
                    if (TextUtils.isEmpty(mac)) {
                        upgradeLayout3.hideStatusIcon();
                    } else {
                        VersionBean versionFile = VersionDao.getInstance().findByMac(mac);
                        upgradeLayout3.setLastVersion(versionFile == null ? 0: versionFile.getVersion());
                        upgradeLayout3.setDeviceBlueStatus(bleDeviceConnection);
                    }
                    break;
                case 3:
                    if (TextUtils.isEmpty(mac)) {
                        upgradeLayout4.hideStatusIcon();
                    } else {
                        VersionBean versionFile = VersionDao.getInstance().findByMac(mac);
                        upgradeLayout4.setLastVersion(versionFile == null ? 0: versionFile.getVersion());
                        upgradeLayout4.setDeviceBlueStatus(bleDeviceConnection);
                    }
                    break;
            }
        }
        // Registration happens last, so events posted before this point are not delivered to this
        // screen.
        presenter.checkUpgrades(macList);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onBackPressed() {
        if (upgradingMacs.size() > 0) {
            ToastUtils.showShort(R.string.duration_fragment_toast_3);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        // Every layout's upgrade is cancelled before the activity is torn down, and then the
        // EventBus registration made in init is removed.
        upgradeLayout1.cancelUpgrade();
        upgradeLayout2.cancelUpgrade();
        upgradeLayout3.cancelUpgrade();
        upgradeLayout4.cancelUpgrade();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgEvent(MsgEvent event) {
        // Type 7 carries a VersionBean in data: it updates the shown version and rechecks that
        // MAC, but it is ignored while that MAC is upgrading. Type 6 refreshes the Bluetooth
        // status. In both cases a MAC that is not in macList is dropped.
        switch (event.type) {
            case 7:
                String mac = event.mac;
                if(upgradingMacs.contains(mac)){
                    return;  //正在升级中
                }
                VersionBean versionBean = (VersionBean) event.data;
                int index = macList.indexOf(mac);
                if (index < 0) return;
                switch (index) {
                    case 0:
                        upgradeLayout1.setLastVersion(versionBean.getVersion());
                        break;
                    case 1:
                        upgradeLayout2.setLastVersion(versionBean.getVersion());
                        break;
                    case 2:
                        upgradeLayout3.setLastVersion(versionBean.getVersion());
                        break;
                    case 3:
                        upgradeLayout4.setLastVersion(versionBean.getVersion());
                        break;
                }
                presenter.checkUpgrade(mac);

                break;
            case 6:
                mac = event.mac;
                index = macList.indexOf(mac);
                if (index < 0) return;
                BleDeviceConnection bleDeviceConnection = BleConnectionManager.getInstance().getDevice(mac);

                switch (index) {
                    case 0:
                        upgradeLayout1.setDeviceBlueStatus(bleDeviceConnection);
                        break;
                    case 1:
                        upgradeLayout2.setDeviceBlueStatus(bleDeviceConnection);
                        break;
                    case 2:
                        upgradeLayout3.setDeviceBlueStatus(bleDeviceConnection);
                        break;
                    case 3:
                        upgradeLayout4.setDeviceBlueStatus(bleDeviceConnection);
                        break;
                }

                break;
        }
    }

    @Override
    public void onNewVersion(String mac, UpgradeBean upgradeBean) {
        // A MAC that is not in macList gives -1, which matches no case, so the result is ignored.
        int index = macList.indexOf(mac);
        switch (index) {
            case 0:
                upgradeLayout1.setNewVersion(upgradeBean);
                break;
            case 1:
                upgradeLayout2.setNewVersion(upgradeBean);
                break;
            case 2:
                upgradeLayout3.setNewVersion(upgradeBean);
                break;
            case 3:
                upgradeLayout4.setNewVersion(upgradeBean);
                break;
        }
    }
}
