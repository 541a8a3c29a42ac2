/*
 * Shows a BLE device's stored firmware version, asks the presenter whether a newer build exists,
 * and flashes a firmware file to the device with live progress. Setup reads the MAC from the
 * intent, shows the version saved for it, mirrors the connection state and registers for EventBus
 * messages. The presenter answers through onNewVersion or onError. Pressing the progress bar
 * either downloads the offered file on an IO thread or picks a local hex file, then flashFirmware
 * hands it to the device connection, which reports back through the UpgradeListener callbacks. The
 * upgrading flag blocks touches, back presses and version refreshes until completion or error.
 */
package com.dc.bm6_intact.mvp.view.setting.activity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import app.dao.VersionDao;
import app.util.AppHelper;
import app.util.FileLogger;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.AppUtils;
import com.dc.bm6_intact.R;
import com.dc.bm6_intact.app.MyApp;
import com.dc.bm6_intact.ble.BleConnectionManager;
import com.dc.bm6_intact.ble.BleDeviceConnection;
import com.dc.bm6_intact.mvp.base.MvpActivity;
import com.dc.bm6_intact.mvp.model.MsgEvent;
import com.dc.bm6_intact.mvp.model.UpgradeBean;
import com.dc.bm6_intact.mvp.model.VersionBean;

import dialog.ConfirmDialog;

import firmware.FirmwareUpgrader;
import firmware.UpgradeListener;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import contract.UpgradeView;

import org.greenrobot.eventbus.ThreadMode;

import presenter.FirmwareUpgradePresenter;

/**
 * Acts as both the presenter's view and the upgrader's listener; the progress, error and
 * completion callbacks post their view work through runOnUiThread.
 */
public class UpgradeSingleActivity extends MvpActivity<FirmwareUpgradePresenter> implements UpgradeView, UpgradeListener {

    @BindView(R.id.last_version)
    public TextView mLastVersion;

    @BindView(R.id.last_version_tip)
    public TextView mLastVersionTip;

    @BindView(R.id.last_version_layout)
    public LinearLayoutCompat mLastVersionLayout;

    @BindView(R.id.new_last_version)
    public TextView mNewLastVersion;

    @BindView(R.id.new_version)
    public TextView mNewVersion;

    @BindView(R.id.progress_bar)
    public ProgressBar mProgressBar;

    @BindView(R.id.upgrade)
    public TextView mUpgrade;

    @BindView(R.id.upgrade_tip)
    public TextView mUpgradeTip;

    @BindView(R.id.has_new_version_layout)
    public LinearLayoutCompat mHasNewVersionLayout;

    @BindView(R.id.no_device_layout)
    public LinearLayoutCompat noDeviceLayout;

    @BindView(R.id.device_fl)
    public FrameLayout mDeviceFl;

    @BindView(R.id.radio_0)
    public RadioButton VNet;

    @BindView(R.id.radio_1)
    public RadioButton V17;

    @BindView(R.id.radio_2)
    public RadioButton V18;

    /**
     * Handle returned by sendFile, kept so onDestroy can stop a running transfer.
     */
    public FirmwareUpgrader upgradeTask;
    /**
     * Time of the last confirmed debug disconnect; starting at 0 lets the first request through
     * the 15-second wait.
     */
    public long lastRetryTime;

    @BindView(R.id.ll_firmware_ver)
    public LinearLayoutCompat firmwareVerLl;

    /**
     * True from a started flash until onUpgradeComplete or onError; while set, touches and back
     * presses are swallowed and type-7 version messages are ignored.
     */
    public boolean upgrading;

    public String mac;
    public BleDeviceConnection device;

    /**
     * Version last shown; 0 stands for unknown and is what updateDevice falls back to when no
     * newer build is known.
     */
    public float lastVersion;
    /**
     * Build offered by the presenter; non-null keeps the new-version panel in front and is
     * required by startUpgrade; cleared after a successful flash.
     */
    public UpgradeBean upgradeBean;

    /**
     * Holds the download subscription so a disconnect or destroy can cancel it; clear() disposes
     * it while leaving the container usable.
     */
    public CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void init() {
        setTitleText(getString(R.string.dc_updated));

        mac = getIntent().getStringExtra("mac");
        // Without a MAC the no-device panel is shown and the rest of setup, including EventBus
        // registration, is skipped.
        if(TextUtils.isEmpty(mac)){
            mDeviceFl.bringChildToFront(noDeviceLayout);
            return;
        }
        if (AppUtils.isAppDebug()) {
            firmwareVerLl.setVisibility(View.VISIBLE);
        } else {
            firmwareVerLl.setVisibility(View.GONE);
        }
        setRightIcon(R.mipmap.button_update_bm6);
        VersionBean versionBean = VersionDao.getInstance().findByMac(mac);
        // These locals shadow the fields; showLastVersion and updateDevice store them, and the
        // version is stored first so updateDevice's fallback shows it.
        float lastVersion = versionBean == null ? 0 : versionBean.getVersion();
        showLastVersion(lastVersion);
        BleDeviceConnection device = BleConnectionManager.getInstance().getDevice(mac);
        updateDevice(device);
        // The presenter's answer arrives later through onNewVersion or onError.
        presenter.checkUpgrade(mac);

        EventBus.getDefault().register(this);
    }

    @Override
    public int getBodyLayoutId() {
        return R.layout.activity_upgrade_single;
    }

    /**
     * The progress bar doubles as the upgrade button; the other view triggers checkUpgradeSilently
     * for the same MAC.
     */
    @OnClick({R.id.progress_bar, R.id.tv_check_firmware_upgrade})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_check_firmware_upgrade:
                presenter.checkUpgradeSilently(mac);
                break;
            case R.id.progress_bar:
            // mUpgrade is selected only while flashFirmware has a transfer running, so a second
            // press cannot start another; rapid presses are also dropped and logged.
            if (mUpgrade.isSelected()) {
                return;
            }
            if(!AppHelper.isClickAllowed()){
                FileLogger.logToAll("下载固件按钮点击频繁,已阻止");
                return;
            }
            startUpgrade();
                break;
        }
    }

    @Override
    public FirmwareUpgradePresenter createPresenter() {
        return new FirmwareUpgradePresenter(this);
    }

    @Override
    public void initData() {
        super.initData();
    }

    public void onDestroy() {
        super.onDestroy();

        // Cancels a pending download and stops any running transfer before unregistering from
        // EventBus.
        disposables.clear();
        if (upgradeTask != null) {
            upgradeTask.stop();
        }
        EventBus.getDefault().unregister(this);
    }

    public void onBackPressed() {
        if (upgrading) {
            ToastUtils.showShort(R.string.upgrading_tip2);
            confirmCancelUpgrade();
            return;
        }

        super.onBackPressed();
    }

    /**
     * While upgrading, every touch is consumed here so no view on the screen receives it; each one
     * shows the warning toast and, in debug builds, may open the disconnect dialog.
     */
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (upgrading) {
            ToastUtils.showShort(R.string.upgrading_tip2);
            confirmCancelUpgrade();
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    // Debug builds only: offers to disconnect the device while upgrading, at most once every 15 s
    public void confirmCancelUpgrade() {
        if (AppUtils.isAppDebug() && upgrading) {
            // Whole seconds since the last confirmed disconnect: 6 s ago gives timePassed 6 and a
            // toast of 9s, while 15 s or more opens the dialog.
            int timePassed = (int) ((System.currentTimeMillis() - lastRetryTime) / 1000);
            if(timePassed < 15){
                ToastUtils.showShort((15 - timePassed) + "s" + "后再试");
                return;
            }
            ConfirmDialog eDialog = getConfirmDialog();
            eDialog.show();
            eDialog.setMessage("(Debug模式)是否断开连接 ?");
            eDialog.setConfirmText("断开");
            eDialog.setCancelText("取消");
            eDialog.setOnDialogClickListener(new ConfirmDialog.OnDialogClickListener() {
                @Override
                public void onConfirm() {
                    // Stamping the time before disconnecting starts the next 15-second wait.
                    lastRetryTime = System.currentTimeMillis();
                    BleDeviceConnection bleDeviceConnection = BleConnectionManager.getInstance().getDevice(mac);
                    if(bleDeviceConnection != null){
                        bleDeviceConnection.disconnect();
                    }
                }
                @Override
                public void onCancel() {
                }
            });
        }
    }

    /**
     * Connected enables the controls and shows the new-version panel if a build is known, else the
     * stored version; anything else, including null, disables them, zeroes progress, cancels a
     * pending download and hides the loading dialog. The upgrading flag is left as is.
     */
    public void updateDevice(BleDeviceConnection device) {
        this.device = device;
        if (device != null && device.isConnected()) {
            getRightView().setSelected(true);

            mUpgrade.setEnabled(true);
            mUpgrade.setSelected(false);

            mProgressBar.setEnabled(true);

            if (upgradeBean != null) {
                showNewVersion(upgradeBean);
            } else {
                showLastVersion(lastVersion);
            }
        } else {
            getRightView().setSelected(false);

            mUpgrade.setEnabled(false);
            mUpgrade.setSelected(false);

            mProgressBar.setEnabled(false);
            mProgressBar.setProgress(0);

            mUpgrade.setText(getString(R.string.dc_updated));

            disposables.clear();
            dismissLoading();
        }
    }

    /**
     * Brings the current-version panel to the front of the FrameLayout; 0 shows dashes with the
     * unknown-version tip, any other value, e.g. 1.7f, shows "1.7" with the latest-version tip.
     */
    public void showLastVersion(float lastVersion) {
        this.lastVersion = lastVersion;
        mDeviceFl.bringChildToFront(mLastVersionLayout);

        if (lastVersion == 0) {
            mLastVersion.setText(getString(R.string.this_version, "- -"));
            mLastVersionTip.setText(R.string.unknown_version);
        } else {
            mLastVersion.setText(getString(R.string.this_version, "" + lastVersion));
            mLastVersionTip.setText(R.string.latest_version);
        }
    }

    @SuppressLint("SetTextI18n")
    public void showNewVersion(UpgradeBean upgradeBean) {
        this.upgradeBean = upgradeBean;
        mDeviceFl.bringChildToFront(mHasNewVersionLayout);

        mProgressBar.setProgress(0);
        mUpgrade.setText(getString(R.string.dc_updated));
        mNewLastVersion.setText(getString(R.string.this_version, "" + lastVersion));

        mNewVersion.setText("V " + upgradeBean.vm);
        mUpgrade.setSelected(false);
    }

    @Override
    public void onNewVersion(String mac, UpgradeBean upgradeBean) {
        showNewVersion(upgradeBean);
    }

    @Override
    public void onProgramProgress(final int total, final int count) {
        runOnUiThread(new Runnable() {
            @SuppressLint("SetTextI18n")
            public void run() {
                int percentage = total * 100 / count;
                mProgressBar.setProgress(percentage);
                mUpgrade.setText(getString(R.string.upgrading, (float)(total * 100) / count));
            }
        });
    }

    @Override
    public void onVerifyStart() {
        runOnUiThread(new Runnable() {
            public void run() {
                // Verification starts a fresh 0 to 100 pass on the same bar.
                mProgressBar.setProgress(0);
                mUpgrade.setText(R.string.verifying);
            }
        });
    }

    @Override
    public void onVerifyProgress(final int total, final int count) {
        runOnUiThread(new Runnable() {
            @SuppressLint("SetTextI18n")
            public void run() {
                int percentage = total * 100 / count;
                mProgressBar.setProgress(percentage);
                mUpgrade.setText(getString(R.string.verifying2, (float)(total * 100) / count));
            }
        });
    }

    /**
     * These upgrader stages need no UI change; the bar moves only through the program and verify
     * progress callbacks.
     */
    @Override
    public void onVerifyComplete() {

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onEraseStart() {

    }

    @Override
    public void onEraseComplete() {

    }

    @Override
    public void onProgramStart() {

    }

    @Override
    public void onProgramComplete() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgEvent(MsgEvent event) {
        switch (event.type) {
            case 7:
                if (upgrading) {
                    return;
                }
                String devMac = event.mac;
                VersionBean versionBean = (VersionBean) event.data;
                if (devMac.equalsIgnoreCase(this.mac)) {
                    showLastVersion(versionBean.getVersion());
                    presenter.checkUpgrade(devMac);
                }
                break;
            case 6:
                if (event.mac.equalsIgnoreCase(mac)) {
                    BleDeviceConnection device = BleConnectionManager.getInstance().getDevice(mac);
                    updateDevice(device);
                    if (device != null && !device.isConnected()) {
                        onError("");
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onError(String message) {
        runOnUiThread(new Runnable() {
            public void run() {
                updateDevice(device);
                upgrading = false;
                mUpgradeTip.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Each resume re-enables the local-file options only when their hex files exist under the
     * external documents directory, so a file copied in while paused becomes selectable; with no
     * such directory the options keep their previous state.
     */
    public void onResume() {
        super.onResume();
        File dir = getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
        if (dir == null) {
            return;
        }
        File v17 = new File(dir.getPath() + "/Update/BM6-V1.7.hex");
        File v18 = new File(dir.getPath() + "/Update/BM6-V1.8.hex");
        V17.setEnabled(v17.exists());
        V18.setEnabled(v18.exists());
    }

    private void downloadFirmware(ObservableEmitter emitter) throws Exception {
        // Runs on the IO scheduler; a null result from downloadFile becomes an error so
        // onFirmwareDownloadFailed runs instead.
        File file = AppHelper.downloadFile(upgradeBean.url, new File(MyApp.downloadDir, mac + "_upgrade.hex"));
        if (file != null) {
            emitter.onNext(file);
        } else {
            emitter.onError(new Throwable("Error"));
        }
    }

    private void onFirmwareDownloaded(File file) throws Exception {
        // Runs on the main thread because of observeOn, so flashing can touch views directly.
        dismissLoading();
        flashFirmware(file);
    }

    private void onFirmwareDownloadFailed(Throwable throwable) throws Exception {
        ToastUtils.showShort(R.string.OnError);
        dismissLoading();
        // Routing through onError re-syncs the controls with the device and clears upgrading.
        onError("OnError!");
    }

    /**
     * A build from the presenter is required even when a local file is chosen. The checked radio
     * button picks the source: network downloads first, local files flash at once; with none
     * checked or no documents directory, nothing happens.
     */
    public void startUpgrade() {
        if (upgradeBean == null) {
            ToastUtils.showShort("OnError!");
            onError("OnError!");
            return;
        }
        FileLogger.logToAll("开始下载固件");
        if (VNet.isChecked()) {
            showLoading(getString(R.string.downloading_dfu_file));

            disposables.add(Observable.create(emitter -> downloadFirmware(emitter))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(file -> onFirmwareDownloaded((File) file), throwable -> onFirmwareDownloadFailed(throwable)));
        } else if (V17.isChecked()) {
            File dir = getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
            if (dir == null) {
                return;
            }
            flashFirmware(new File(dir.getPath() + "/Update/BM6-V1.7.hex"));
        } else if (V18.isChecked()) {
            File dir = getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
            if (dir == null) {
                return;
            }
            flashFirmware(new File(dir.getPath() + "/Update/BM6-V1.8.hex"));
        }
    }

    /**
     * Does nothing unless the stored device is connected. Selecting mUpgrade marks the transfer as
     * running for onViewClicked, and this activity receives the upgrader's callbacks.
     */
    public void flashFirmware(File file) {
        if (this.device != null && this.device.isConnected()) {
            mUpgrade.setSelected(true);
            mUpgrade.setText("0%");
            mProgressBar.setProgress(0);
            upgradeTask = this.device.sendFile(file, this);

            upgrading = true;
            mUpgradeTip.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onUpgradeComplete() {
        runOnUiThread(new Runnable() {
            public void run() {
                if (upgradeBean != null && device != null) {
                    VersionBean versionBean = new VersionBean();
                    versionBean.setMac(device.getAddress());
                    versionBean.setVersion(Float.parseFloat(upgradeBean.vm));
                    VersionDao.getInstance().saveVersion(versionBean);
                }

                showLastVersion(upgradeBean != null ? Float.parseFloat(upgradeBean.vm) : 0);

                upgradeBean = null;
                upgrading = false;
                mUpgradeTip.setVisibility(View.GONE);
            }
        });
    }
}
