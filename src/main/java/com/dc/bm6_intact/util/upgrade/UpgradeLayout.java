/*
 * Compound view that shows the firmware upgrade state of one BLE device and runs the
 * download-then-flash sequence. setDeviceBlueStatus, setLastVersion and setNewVersion store the
 * device, the current version and the offered firmware, then pick which overlapping panel of
 * containerLayout is visible. A click on the progress bar passes a throttle, downloads the file on
 * an RxJava io thread, and on the main thread hands it to bleDevice.sendFile with this view as
 * UpgradeListener. The listener callbacks are posted to the UI thread to update progress, save the
 * new version and notify progressListener. The hosting context must be a BaseActivity, because it
 * is cast to one.
 */
package com.dc.bm6_intact.util.upgrade;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.dc.bm6_intact.R;
import com.dc.bm6_intact.app.MyApp;
import com.dc.bm6_intact.ble.BleDeviceConnection;
import com.dc.bm6_intact.mvp.base.BaseActivity;
import com.dc.bm6_intact.mvp.model.UpgradeBean;
import com.dc.bm6_intact.mvp.model.VersionBean;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import app.util.AppHelper;
import app.util.FileLogger;

import firmware.FirmwareUpgrader;
import firmware.UpgradeListener;

import app.dao.VersionDao;

public class UpgradeLayout extends LinearLayout implements UpgradeListener {

    public Context context;
    public TextView statusText;
    public ImageView statusIcon;
    public TextView lastVersionText;
    public TextView lastVersionHint;
    public LinearLayoutCompat lastVersionLayout;
    public TextView newVersionText;
    public TextView newVersionName;
    public ProgressBar progressBar;
    public TextView upgradeButton;
    public LinearLayoutCompat newVersionLayout;
    public LinearLayoutCompat progressLayout;
    public FrameLayout containerLayout;
    public BleDeviceConnection bleDevice;
    /**
     * A value of 0 means unknown: setLastVersion then shows "- -" with the failure hint.
     */
    public float lastVersion;
    /**
     * The firmware on offer. null means none, so beginUpgrade refuses to start. It is cleared
     * after onUpgradeComplete.
     */
    public UpgradeBean upgradeBean;
    public OnUpgradeProgressListener progressListener;
    /**
     * Holds the download subscription. It is cleared on disconnect and by cancelUpgrade, and
     * clearing it disposes a running download.
     */
    public CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Returned by sendFile and kept only so cancelUpgrade can stop it.
     */
    public FirmwareUpgrader upgradeTask;

    public UpgradeLayout(Context context) {
        // With null attrs, obtainStyledAttributes yields defaults, so the initial status falls
        // back to 0.
        this(context, null);
    }

    public UpgradeLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Must run before initViews, because findViewById only finds children once this layout is
        // attached.
        LayoutInflater.from(context).inflate(R.layout.view_upgrade, this, true);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.UpgradeLayout);
        // upgrade_status comes from XML; when it is absent, 0 selects the default branch of
        // setStatus.
        int status = a.getInt(R.styleable.UpgradeLayout_upgrade_status, 0);
        a.recycle();
        initViews();
        setStatus(status, null);
        // The status icon stays hidden until a device or version call makes it visible.
        hideStatusIcon();
    }

    public void hideStatusIcon() {
        statusIcon.setVisibility(INVISIBLE);
        // containerLayout is a FrameLayout whose children overlap, so bringing one to front
        // decides which panel is shown: progress, last version or new version.
        containerLayout.bringChildToFront(progressLayout);
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    public void setStatus(int status, String text) {
        Drawable icon;
        // A null text falls back to the string for that status. For example, setStatus(3, null)
        // shows the failure string with the upgrade_error icon, and any value outside 1–3 takes
        // the default branch.
        switch (status) {
            case 1:
                statusText.setText(text == null ? context.getString(R.string.state_upgrading) : text);
                icon = getResources().getDrawable(R.mipmap.upgrading);
                break;
            case 2:
                statusText.setText(text == null ? context.getString(R.string.state_upgrade_success) : text);
                icon = getResources().getDrawable(R.mipmap.upgrade_success);
                break;
            case 3:
                statusText.setText(text == null ? context.getString(R.string.state_upgrade_failure) : text);
                icon = getResources().getDrawable(R.mipmap.upgrade_error);
                break;
            default:
                statusText.setText(text == null ? context.getString(R.string.state_normal) : text);
                icon = getResources().getDrawable(R.mipmap.upgrade_normal);
        }
        // setCompoundDrawables draws nothing unless the drawable already has bounds, so its
        // intrinsic minimum size is applied first.
        icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
        statusText.setCompoundDrawablePadding(ConvertUtils.dp2px(5.0F));
        statusText.setCompoundDrawables(icon, null, null, null);
    }

    public final void initViews() {
        statusText = findViewById(R.id.ug_status);
        statusIcon = findViewById(R.id.ug_status_icon);
        lastVersionText = findViewById(R.id.ug_last_version_text);
        lastVersionHint = findViewById(R.id.last_version_until_latest_text);
        lastVersionLayout = findViewById(R.id.last_version_layout);
        newVersionText = findViewById(R.id.ug_new_version_text);
        newVersionName = findViewById(R.id.ug_new_version_name);
        progressBar = findViewById(R.id.ug_progress_bar);
        upgradeButton = findViewById(R.id.ug_upgrade_button);
        newVersionLayout = findViewById(R.id.ll_new_version);
        progressLayout = findViewById(R.id.upgrade_progress_layout);
        containerLayout = findViewById(R.id.fl_upgrade_container);
        // The upgrade click is bound to the progress bar, not to upgradeButton.
        progressBar.setOnClickListener(this::onUpgradeClick);
    }

    private void onUpgradeClick(View v) {
        // startUpgrade sets upgradeButton's selected flag as a busy marker, so clicks are ignored
        // while a flash is in progress.
        if (upgradeButton.isSelected()) {
            return;
        }
        // Rapid repeat clicks are dropped and logged instead of starting a second download.
        if (!AppHelper.isClickAllowed()) {
            FileLogger.logToAll("下载固件按钮点击频繁,已阻止");
            return;
        }
        beginUpgrade();
    }

    public void setLastVersion(float version) {
        statusIcon.setVisibility(VISIBLE);
        this.lastVersion = version;
        containerLayout.bringChildToFront(lastVersionLayout);
        if (version == 0) {
            lastVersionText.setText(context.getString(R.string.ug_last_version, "- -"));
            lastVersionHint.setText(R.string.ug_upgrade_failure);
        } else {
            // Concatenating with an empty string turns the float into its text form, for example
            // 1.5f into "1.5".
            lastVersionText.setText(context.getString(R.string.ug_last_version, version + ""));
            lastVersionHint.setText(R.string.last_version_until_latest);
        }
    }

    @SuppressLint("SetTextI18n")
    public void setNewVersion(UpgradeBean bean) {
        statusIcon.setVisibility(VISIBLE);
        this.upgradeBean = bean;
        containerLayout.bringChildToFront(newVersionLayout);
        // Resets the progress bar and button label and clears the busy flag, so a new click is
        // accepted.
        progressBar.setProgress(0);
        upgradeButton.setText(context.getString(R.string.upgrade));
        newVersionText.setText(context.getString(R.string.ug_last_version, lastVersion + ""));
        // The label is "V " plus the raw vm string of the offer.
        newVersionName.setText("V " + bean.vm);
        upgradeButton.setSelected(false);
    }

    public void beginUpgrade() {
        // Routing through onError resets the UI and still fires onUpgradeEnded for the listener.
        if (upgradeBean == null) {
            ToastUtils.showShort("OnError!");
            onError("OnError!");
            return;
        }
        FileLogger.logToAll("开始下载固件");
        ((BaseActivity) context).showLoading(context.getString(R.string.downloading));
        // The download runs on the io scheduler and its result is delivered on the main thread.
        // Disposing the subscription from disposables dismisses the loading dialog on the UI
        // thread.
        disposables.add(Observable.create(this::downloadFile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(() -> ((Activity) context).runOnUiThread(() -> ((BaseActivity) context).dismissLoading()))
                .subscribe(this::onDownloadSuccess, this::onDownloadError));
    }

    private void downloadFile(ObservableEmitter<File> emitter) throws Exception {
        // With no device, the target file is just "_upgrade.hex"; otherwise it is the device
        // address followed by "_upgrade.hex" in MyApp.downloadDir.
        String address = bleDevice != null ? bleDevice.getAddress() : "";
        File file = AppHelper.downloadFile(upgradeBean.url, new File(MyApp.downloadDir, address + "_upgrade.hex"));
        // A null result from AppHelper.downloadFile becomes an error, which ends in
        // onDownloadError.
        if (file != null) {
            emitter.onNext(file);
            emitter.onComplete();
        } else {
            emitter.onError(new Throwable("Error"));
        }
    }

    private void onDownloadSuccess(File file) throws Exception {
        ((BaseActivity) context).dismissLoading();
        startUpgrade(file);
    }

    private void onDownloadError(Throwable throwable) throws Exception {
        ((BaseActivity) context).dismissLoading();
        // onError reapplies the device state, which returns the button to its idle state.
        onError("OnError!");
    }

    public void startUpgrade(File file) {
        // If the device is not connected, nothing starts and the button is left idle; the loading
        // dialog was already dismissed.
        if (bleDevice != null && bleDevice.isConnected()) {
            upgradeButton.setSelected(true);
            upgradeButton.setText("0%");
            progressBar.setProgress(0);
            // This view receives all flashing callbacks; the returned upgrader is stored for
            // cancelUpgrade.
            upgradeTask = bleDevice.sendFile(file, this);
            if (progressListener != null) {
                progressListener.onUpgradeStarted(bleDevice.getAddress());
            }
        }
    }

    public void setDeviceBlueStatus(BleDeviceConnection blueDevice) {
        statusIcon.setVisibility(VISIBLE);
        this.bleDevice = blueDevice;
        // When connected, the controls are enabled and the view returns to the new-version panel
        // if an offer is pending, otherwise to the last-version panel.
        if (blueDevice != null && blueDevice.isConnected()) {
            statusIcon.setSelected(true);
            upgradeButton.setEnabled(true);
            upgradeButton.setSelected(false);
            progressBar.setEnabled(true);
            if (upgradeBean != null) {
                setNewVersion(upgradeBean);
            } else {
                setLastVersion(lastVersion);
            }
        } else {
            statusIcon.setSelected(false);
            upgradeButton.setEnabled(false);
            upgradeButton.setSelected(false);
            progressBar.setEnabled(false);
            progressBar.setProgress(0);
            upgradeButton.setText(context.getString(R.string.upgrade));
            // When the device drops, any running download is disposed.
            disposables.clear();
        }
    }

    public void setOnUpgradeProgressListener(OnUpgradeProgressListener l) {
        this.progressListener = l;
    }

    public void cancelUpgrade() {
        disposables.clear();
        // Stops both stages: the download subscription and any flashing already handed to the
        // device.
        if (upgradeTask != null) upgradeTask.stop();
    }

    /**
     * The erase and program-start events do not change the UI.
     */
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
    public void onVerifyStart() {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setProgress(0);
                upgradeButton.setText(R.string.upgrade_unverified);
            }
        });
    }

    @Override
    public void onVerifyProgress(int current, int total) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The bar gets an integer percent and the label a fractional one. For example,
                // current 37 of total 200 gives 3700 / 200 = 18 on the bar and 18.5 in the text.
                int progress = current * 100 / total;
                progressBar.setProgress(progress);
                upgradeButton.setText(context.getString(R.string.upgrading_hint, (float) (current * 100) / total));
            }
        });
    }

    @Override
    public void onVerifyComplete() {
    }

    @Override
    public void onProgramProgress(int current, int total) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Same arithmetic as the verify phase, but the label uses the programming hint
                // string.
                int progress = current * 100 / total;
                progressBar.setProgress(progress);
                upgradeButton.setText(context.getString(R.string.upgrade_polling_hint, (float) (current * 100) / total));
            }
        });
    }

    @Override
    public void onProgramComplete() {
    }

    @Override
    public void onUpgradeComplete() {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The new version is saved for this device's address only when both an offer and a
                // device are present. vm must parse as a float here and below.
                if (upgradeBean != null && bleDevice != null) {
                    VersionBean bean = new VersionBean();
                    bean.setMac(bleDevice.getAddress());
                    bean.setVersion(Float.parseFloat(upgradeBean.vm));
                    VersionDao.getInstance().saveVersion(bean);
                }
                // The last-version panel now shows the flashed version, or "- -" when there was no
                // offer.
                setLastVersion(upgradeBean != null ? Float.parseFloat(upgradeBean.vm) : 0);
                // Clearing the offer means a later reconnect shows the last-version panel and
                // blocks beginUpgrade until setNewVersion is called again.
                upgradeBean = null;
                if (progressListener != null) {
                    // The listener receives an empty address when no device is set.
                    progressListener.onUpgradeEnded(bleDevice != null ? bleDevice.getAddress() : "");
                }
            }
        });
    }

    @Override
    public void onError(String message) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Reapplying the current device resets the progress, button and panel to match the
                // connection state.
                setDeviceBlueStatus(bleDevice);
                if (progressListener != null) {
                    progressListener.onUpgradeEnded(bleDevice != null ? bleDevice.getAddress() : "");
                }
            }
        });
    }

    @Override
    public void onCancel() {
    }

    /**
     * onUpgradeStarted fires from startUpgrade after sendFile; onUpgradeEnded fires from both
     * onUpgradeComplete and onError.
     */
    public interface OnUpgradeProgressListener {
        void onUpgradeEnded(String address);

        void onUpgradeStarted(String address);
    }
}
