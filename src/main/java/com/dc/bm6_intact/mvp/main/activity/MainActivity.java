/*
 * Hosts the app's four-page main screen and puts the user through a chain of blocking dialogs
 * before normal use. init builds a ViewPager2 of four fragments that only the TabLayout can move,
 * starts the BLE service through AppHelper and registers on the default EventBus; onDestroy undoes
 * all three. Each onResume checks four things in order: fine location permission, then the
 * Bluetooth scan permission on Android 12+, then whether Bluetooth is on, then whether any battery
 * is stored. It shows the dialog for the first unmet step and stops there. EventBus messages,
 * keyed by integer type, drive loading overlays, the upgrade and scan-error dialogs, and the
 * choice of current battery, which is saved through BatteryInfoDao and passed to
 * BleConnectionManager.
 */
package com.dc.bm6_intact.mvp.main.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import com.dc.bm6_intact.R;

import callback.PermissionCallback;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ServiceUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dc.bm6_intact.ble.BleConnectionManager;
import com.dc.bm6_intact.ble.BleDeviceConnection;
import com.dc.bm6_intact.ble.BleService;
import com.dc.bm6_intact.mvp.base.BaseFragment;
import com.dc.bm6_intact.mvp.base.MvpActivity;
import com.dc.bm6_intact.mvp.main.adapt.MyPagerAdapt;
import com.dc.bm6_intact.mvp.model.BatteryInfo;
import com.dc.bm6_intact.mvp.model.MsgEvent;
import com.dc.bm6_intact.mvp.model.UpgradeBean;
import com.dc.bm6_intact.mvp.view.battery.activity.AddBatteryActivity;
import com.dc.bm6_intact.mvp.view.battery.frag.SuperBatteryFragment;
import com.dc.bm6_intact.mvp.view.device.frag.DeviceFragment;
import com.dc.bm6_intact.mvp.view.setting.activity.UpgradeActivity;
import com.dc.bm6_intact.mvp.view.setting.activity.UpgradeSingleActivity;
import com.dc.bm6_intact.mvp.view.setting.fragment.SettingFragment;
import com.dc.bm6_intact.mvp.view.trip.frag.TripFragment;
import com.google.android.material.tabs.TabLayout;

import app.dao.BatteryInfoDao;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.ThreadMode;

import permission.PermissionUtils;

import presenter.MainPresenter;

import app.util.AppHelper;

import view.MainView;

/**
 * Each Dialog field holds the one live instance of that dialog. Every show method checks isShowing
 * on its field first, so repeated calls from onResume or from events never stack a second copy on
 * screen.
 */
public class MainActivity extends MvpActivity<MainPresenter> implements MainView {


    /**
     * Assigned by MainActivity_ViewBinding, which throws if the layout lacks this id or the view
     * has another type.
     */
    @BindView(R.id.viewPager2)
    public ViewPager2 viewPager2;
    @BindView(R.id.tab_layout)
    public TabLayout tabLayout;


    /**
     * initTabs pairs element i of tabTitles with element i of tabIcons and loops over tabTitles'
     * length, so tabIcons needs at least as many entries. Both hold four entries, matching the
     * four fragments added in initViewPager.
     */
    public final int[] tabTitles = new int[]{
            R.string.firstTitle,
            R.string.secondTitle, R.string.thirdTitle, R.string.FourTitle
    };
    public final int[] tabIcons = new int[]{
            R.drawable.tab_battery,
            R.drawable.tab_trip,
            R.drawable.tab_device,
            R.drawable.tab_setting
    };
    public Dialog upgradeDialog;
    /**
     * Kept from the last inflated upgrade dialog so showUpgradeDialog can rewrite the open
     * dialog's texts instead of building a new one.
     */
    public TextView upgradeVersionText;
    public TextView upgradeDescText;
    /**
     * Shared by showErrorDialog and showOfflineDialog: whichever is open blocks the other until it
     * is dismissed.
     */
    public Dialog errorDialog;
    public Dialog locationDialog;
    public Dialog bluetoothDialog;
    public Dialog addBatteryDialog;
    /**
     * Set by selectBatteryDelayed and disposed in onDestroy so that selectBattery cannot run after
     * the activity is gone.
     */
    public Disposable batteryTimer;
    public Dialog scanDialog;


    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public MainPresenter createPresenter() {
        return new MainPresenter(this);
    }

    @Override
    public void init() {
        initStatusBar(false);
        initViewPager();
        AppHelper.startBleServiceSafely(this);
        // Paired with unregister in onDestroy; without this, onMsgEvent receives nothing.
        EventBus.getDefault().register(this);
    }

    public final void initViewPager() {
        List<BaseFragment> fragments = new ArrayList<>();
        fragments.add(new SuperBatteryFragment());
        fragments.add(new TripFragment());
        fragments.add(new DeviceFragment());
        fragments.add(new SettingFragment());

        viewPager2.setAdapter(new MyPagerAdapt(this, fragments));
        // A limit of 4 keeps all four pages alive, so their state survives switching tabs.
        viewPager2.setOffscreenPageLimit(4);
        // Swiping is off, so the tab listener below is the only way the page changes.
        viewPager2.setUserInputEnabled(false);
        initTabs(tabLayout, getLayoutInflater(), tabTitles, tabIcons);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Passing false jumps straight to the page without the scroll animation.
                viewPager2.setCurrentItem(tab.getPosition(), false);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Selecting the tab fires onTabSelected, which moves the pager, so this is the way to change
     * pages from outside.
     */
    public void selectTab(int index) {
        if (viewPager2 != null) {
            tabLayout.selectTab(tabLayout.getTabAt(index));
        }
    }

    public final void initTabs(TabLayout tabs, LayoutInflater inflater, int[] tabTitles, int[] tabIcons) {
        for (int i = 0; i < tabTitles.length; ++i) {
            TabLayout.Tab tab = tabs.newTab();
            // Inflated without a parent; the view is then handed to the tab as its custom view.
            View root = inflater.inflate(R.layout.item_main_tab, null);
            tab.setCustomView(root);
            TextView txtName = root.findViewById(R.id.tv_tab);
            txtName.setText(tabTitles[i]);
            root.<ImageView>findViewById(R.id.img_tab).setImageResource(tabIcons[i]);
            // Only the language code is compared, so every German-language locale (de-DE, de-AT,
            // de-CH) gets the 11sp text.
            Locale locale = Locale.getDefault();
            String language = locale.getLanguage();
            Locale deLocale = Locale.GERMANY;
            String deLanguage = deLocale.getLanguage();
            // German tab titles are longer, so use a smaller font
            if (language.equals(deLanguage)) {
                txtName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            }
            tabs.addTab(tab);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each early return stops the chain at the first unmet requirement. The next onResume, for
        // example on coming back from the permission prompt or the settings page, runs the checks
        // again from the top.
        if (!PermissionUtils.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            showLocationDialog();
            return;
        }
        // Reaching here with the location dialog still open means the permission was granted
        // outside the dialog's own callback, such as in system settings. This step repeats what
        // that callback does: close the dialog, post event type 16 and, on Android 10+, ask for
        // background location.
        if (locationDialog != null && locationDialog.isShowing()) {
            locationDialog.dismiss();
            EventBus.getDefault().post(new MsgEvent<>(16));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                PermissionUtils.create(this).permissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION).request(null);
            }
        }
        // BLUETOOTH_SCAN is a runtime permission only from Android 12 (S), so older versions skip
        // this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !PermissionUtils.hasPermission(this, Manifest.permission.BLUETOOTH_SCAN)) {
            showBluetoothDialog();
            return;
        }
        // Same catch-up as for location: the dialog is still open but the permission is now held,
        // so close it and post type 16.
        if (bluetoothDialog != null && bluetoothDialog.isShowing()) {
            bluetoothDialog.dismiss();
            EventBus.getDefault().post(new MsgEvent<>(16));
        }
        // The scan dialog and the add-battery dialog are toggled on every resume, so each closes
        // by itself once Bluetooth is on or a battery is stored.
        if (!AppHelper.isBluetoothEnabled()) {
            showScanDialog();
            return;
        } else {
            dismissScanDialog();
        }
        if (!BatteryInfoDao.getInstance().hasAny()) {
            showAddBatteryDialog();
        } else {
            dismissAddBatteryDialog();
        }
    }

    /**
     * Asks the user to turn Bluetooth on. Besides onResume, event type 15 shows it and type 14
     * hides it. On Android 12+ it stays hidden until BLUETOOTH_SCAN is granted, leaving that step
     * to the Bluetooth permission dialog.
     */
    public final void showScanDialog() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (!PermissionUtils.hasPermission(this, Manifest.permission.BLUETOOTH_SCAN)) {
                return;
            }
        }
        if (scanDialog != null && scanDialog.isShowing()) {
            return;
        }
        scanDialog = new Dialog(this, R.style.ScanDialog);
        // Neither back nor an outside tap closes it; it closes only through dismissScanDialog.
        scanDialog.setCancelable(false);
        scanDialog.setCanceledOnTouchOutside(false);
        View root = LayoutInflater.from(this).inflate(R.layout.dialog_scan_permission, null);
        View view = root.findViewById(R.id.go_permission);
        view.setOnClickListener(v -> {
            AppHelper.enableBluetooth(this);
        });
        scanDialog.setContentView(root);
        scanDialog.create();
        scanDialog.show();
        // Layout attributes are applied after show(). When getWindow returns null the dialog keeps
        // the size its style gives it.
        Window window = scanDialog.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        // Full width, content height, centred; the other full-width dialogs here use the same
        // settings.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }

    /**
     * Requires Android 12 because BLUETOOTH_SCAN and BLUETOOTH_CONNECT exist as runtime
     * permissions only from there; onResume guards the call with the same SDK check.
     */
    @RequiresApi(api = Build.VERSION_CODES.S)
    public final void showBluetoothDialog() {
        if (bluetoothDialog != null && bluetoothDialog.isShowing()) {
            return;
        }

        if (PermissionUtils.hasPermission(this, Manifest.permission.BLUETOOTH_SCAN)) {
            return;
        }
        bluetoothDialog = new Dialog(this, R.style.ScanDialog);
        bluetoothDialog.setCancelable(false);
        bluetoothDialog.setCanceledOnTouchOutside(false);
        View root = LayoutInflater.from(this).inflate(R.layout.dialog_bluetooth_off, null);
        View view = root.findViewById(R.id.go_permission);
        view.setOnClickListener(v -> {
            // Requests scan and connect together. Only when all are granted does the dialog close
            // and event type 16 post. Any denial shows a toast and opens the app's settings page,
            // and the next onResume checks again.
            PermissionUtils.create(this)
                    .permissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
                    .request(new PermissionCallback() {
                        @Override
                        public void onResult(boolean isAllGranted, @NonNull List<String> granted, @NonNull List<String> deniedForever) {
                            if (isAllGranted) {
                                bluetoothDialog.dismiss();
                                EventBus.getDefault().post(new MsgEvent<>(16));
                            } else {
                                ToastUtils.showShort(R.string.no_scan_permission);
                                AppHelper.openAppSettings();
                            }
                        }
                    });
        });
        bluetoothDialog.setContentView(root);
        bluetoothDialog.create();
        bluetoothDialog.show();
        Window window = bluetoothDialog.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }

    /**
     * Same pattern as the Bluetooth dialog, for location. A full grant closes the dialog, posts
     * type 16 and, on Android 10+, requests background location with a null callback, so that
     * result is not acted on here.
     */
    public final void showLocationDialog() {
        if (locationDialog != null && locationDialog.isShowing()) {
            return;
        }
        if (PermissionUtils.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            return;
        }
        locationDialog = new Dialog(this, R.style.ScanDialog);
        locationDialog.setCancelable(false);
        locationDialog.setCanceledOnTouchOutside(false);
        View root = LayoutInflater.from(this).inflate(R.layout.dialog_location, null);
        View view = root.findViewById(R.id.go_permission);
        view.setOnClickListener(v -> {
            PermissionUtils.create(this)
                    .permissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                    .request(new PermissionCallback() {
                        @Override
                        public void onResult(boolean isAllGranted, @NonNull List<String> granted, @NonNull List<String> deniedForever) {
                            if (isAllGranted) {
                                locationDialog.dismiss();
                                EventBus.getDefault().post(new MsgEvent<>(16));
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                    // MainActivity.this is needed because a bare this inside the
                                    // anonymous callback is the callback itself.
                                    PermissionUtils.create(MainActivity.this).permissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION).request(null);
                                }
                            } else {
                                ToastUtils.showShort(R.string.no_location_permission);
                                AppHelper.openAppSettings();
                            }
                        }
                    });
        });
        locationDialog.setContentView(root);
        locationDialog.create();
        locationDialog.show();
        Window window = locationDialog.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }

    /**
     * Stays hidden while the location or Bluetooth permission dialog is up so it does not cover
     * them; the next onResume tries again.
     */
    public void showAddBatteryDialog() {
        if (addBatteryDialog != null && addBatteryDialog.isShowing()) {
            return;
        }
        if (locationDialog != null && locationDialog.isShowing()) {
            return;
        }
        if (bluetoothDialog != null && bluetoothDialog.isShowing()) {
            return;
        }
        addBatteryDialog = new Dialog(this, R.style.ScanDialog);
        addBatteryDialog.setCancelable(false);
        addBatteryDialog.setCanceledOnTouchOutside(false);
        View root = LayoutInflater.from(this).inflate(R.layout.dialog_no_battery, null);
        View view = root.findViewById(R.id.go_permission);
        view.setOnClickListener(v -> {
            // Does not close this dialog; the next onResume closes it once BatteryInfoDao reports
            // a stored battery.
            ActivityUtils.startActivity(AddBatteryActivity.class);
        });
        addBatteryDialog.setContentView(root);
        addBatteryDialog.create();
        addBatteryDialog.show();
        Window window = addBatteryDialog.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }

    public void dismissAddBatteryDialog() {
        if (addBatteryDialog != null && addBatteryDialog.isShowing()) {
            addBatteryDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // Back moves the whole task to the background instead of finishing the activity, so
        // onDestroy does not run and the BLE service keeps running.
        moveTaskToBack(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposed before anything else so a pending selectBattery cannot touch dialogs or the DAO
        // after destroy.
        if (batteryTimer != null && !batteryTimer.isDisposed()) {
            batteryTimer.dispose();
        }
        if (errorDialog != null && errorDialog.isShowing()) {
            errorDialog.dismiss();
        }

        if (upgradeDialog != null && upgradeDialog.isShowing()) {
            upgradeDialog.dismiss();
        }

        if (locationDialog != null && locationDialog.isShowing()) {
            locationDialog.dismiss();
        }
        if (bluetoothDialog != null && bluetoothDialog.isShowing()) {
            bluetoothDialog.dismiss();
        }

        if (addBatteryDialog != null && addBatteryDialog.isShowing()) {
            addBatteryDialog.dismiss();
        }

        dismissScanDialog();

        // Matches the register call in init; no more events arrive after this.
        EventBus.getDefault().unregister(this);

        // Stops the BLE service that init started, tying its lifetime to this activity.
        ServiceUtils.stopService(BleService.class);
    }

    /**
     * Runs on the main thread, so each case may touch views directly. event.data is cast per type,
     * so a sender must post the matching payload: an Integer for 6, 20, 35 and 36 and an
     * UpgradeBean for 28. A mismatch throws ClassCastException, and a null Integer throws
     * NullPointerException when unboxed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgEvent(MsgEvent event) {
        switch (event.type) {
            case 6:
                int batteryLevel = (int) event.data;
                // A level of exactly 100 leaves the loading overlay up; any other value closes it.
                if (batteryLevel != 100) {
                    dismissLoading();
                }
                break;
            case 28:
                String mac = event.mac;
                UpgradeBean bean = (UpgradeBean) event.data;
                showUpgradeDialog(mac, bean);
                break;
            case 20:
                // Sync progress is shown only in single mode; in any other mode the event is
                // ignored.
                if (!BleConnectionManager.getInstance().isSingleMode()) {
                    return;
                }
                String mac0 = event.mac;
                int progress = (int) event.data;
                // At 100 the overlay closes. Below that, the value is formatted into
                // is_synchronize (for example 40) while the device is connected. If the device is
                // unknown or disconnected, the overlay closes instead.
                if (progress == 100) {
                    dismissLoading();
                    return;
                }
                BleDeviceConnection deviceConnection = BleConnectionManager.getInstance().getDevice(mac0);
                if (deviceConnection != null && deviceConnection.isConnected()) {
                    showLoading(getString(R.string.is_synchronize, progress));
                } else {
                    dismissLoading();
                }
                break;
            case 33:
                if (!BleConnectionManager.getInstance().isSingleMode()) {
                    return;
                }
                showLoading(getString(R.string.deal_data_wait));
                break;
            case 19:
                // Announces the selected battery again: the first stored entry with seq 1 is
                // posted as type 18, and with nothing stored, type 18 is posted with null. If
                // batteries exist but none has seq 1, no type 18 is posted.
                List<BatteryInfo> allList = BatteryInfoDao.getInstance().getAll();
                if (allList.size() > 0) {
                    for (BatteryInfo b : allList) {
                        if (b.getSeq() == 1) {
                            EventBus.getDefault().post(new MsgEvent<>(18, b));
                            break;
                        }
                    }
                } else {
                    EventBus.getDefault().post(new MsgEvent<>(18, null));
                }
                // The connection manager receives the full list in every case, including an empty
                // one.
                BleConnectionManager.getInstance().updateBatteries(allList);
                break;
            case 15:
                showScanDialog();
                break;
            case 14:
                dismissScanDialog();
                break;
            case 37:
                // Closes whichever of the error or offline dialog is currently open, since both
                // use this field.
                Dialog errorDialog = this.errorDialog;
                if (errorDialog != null && errorDialog.isShowing()) {
                    errorDialog.dismiss();
                }
                break;
            case 36:
                int expectedSourceList = (int) event.data;
                showOfflineDialog(expectedSourceList);
                break;
            case 35:
                int expectedSource = (int) event.data;
                showErrorDialog(expectedSource);
                break;
        }
    }


    @SuppressLint("SetTextI18n")
    public final void showUpgradeDialog(String mac, UpgradeBean bean) {
        if (upgradeDialog != null && upgradeDialog.isShowing()) {
            String nickName = BatteryInfoDao.getInstance().getNickName(mac);
            // Shown as the letter V followed by bean.vm; the device is named by its stored
            // nickname for this mac.
            upgradeVersionText.setText("V" + bean.vm);
            upgradeDescText.setText(getString(R.string.upgrade_device, nickName));
            return;
        }
        upgradeDialog = new Dialog(this, R.style.UpgradeDialog);
        View root = View.inflate(this, R.layout.dialog_upgrade, null);
        upgradeVersionText = root.findViewById(R.id.device_ver);
        upgradeDescText = root.findViewById(R.id.device_name);
        String nickName = BatteryInfoDao.getInstance().getNickName(mac);
        upgradeVersionText.setText("V" + bean.vm);
        upgradeDescText.setText(getString(R.string.upgrade_device, nickName));
        // The lambdas capture mac here, and onUpgradeClick later passes it on.
        root.findViewById(R.id.ok).setOnClickListener(v -> onUpgradeClick(mac, v));
        root.findViewById(R.id.cancel).setOnClickListener(v -> onUpgradeLaterClick(v));
        upgradeDialog.setContentView(root);
        upgradeDialog.setCanceledOnTouchOutside(false);
        upgradeDialog.setCancelable(false);
        upgradeDialog.show();
        Window window = upgradeDialog.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);
    }

    private void onUpgradeClick(String mac, View v) {
        // Chooses the upgrade screen by BleConnectionManager's single mode and passes the mac as
        // the "mac" extra before closing the dialog.
        Intent intent = new Intent(this, BleConnectionManager.getInstance().isSingleMode() ? UpgradeSingleActivity.class : UpgradeActivity.class);
        intent.putExtra("mac", mac);
        ActivityUtils.startActivity(intent);
        upgradeDialog.dismiss();
    }

    private void onUpgradeLaterClick(View v) {
        // Saves the current time in milliseconds under fire_gradle_time through SPUtils, then
        // closes the dialog.
        SPUtils.getInstance().put("fire_gradle_time", System.currentTimeMillis());
        upgradeDialog.dismiss();
    }

    /**
     * Return the field as it stands, which is null until the dialog has been shown once.
     */
    public static Dialog getBluetoothDialog(MainActivity activity) {
        return activity.bluetoothDialog;
    }

    public static Dialog getLocationDialog(MainActivity activity) {
        return activity.locationDialog;
    }

    /**
     * expectedSource is formatted into scan_fail_other. OK turns Bluetooth off through AppHelper
     * and closes the dialog; cancel only closes it.
     */
    public final void showErrorDialog(int expectedSource) {
        if (errorDialog != null && errorDialog.isShowing()) {
            return;
        }
        errorDialog = new Dialog(this, R.style.ScanDialog);
        errorDialog.setCancelable(false);
        errorDialog.setCanceledOnTouchOutside(false);
        View root = LayoutInflater.from(this).inflate(R.layout.dialog_scan_error, null);
        TextView text = root.findViewById(R.id.text);
        text.setText(getString(R.string.scan_fail_other, expectedSource));
        root.findViewById(R.id.ok).setOnClickListener(v -> onConfirmClick(v));
        root.findViewById(R.id.cancel).setOnClickListener(v -> onCloseClick(v));
        errorDialog.setContentView(root);
        errorDialog.create();
        errorDialog.show();
        Window window = errorDialog.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        // 85% of the screen width, truncated to an int; a 1080 px wide screen gives 918 px.
        lp.width = (int) (ScreenUtils.getScreenWidth() * 0.85f);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }

    /**
     * Uses the same shared field and guard as showErrorDialog, with the scan_fail_2 text and a
     * single button that only closes the dialog.
     */
    public final void showOfflineDialog(int expectedSource) {
        if (errorDialog != null && errorDialog.isShowing()) {
            return;
        }
        errorDialog = new Dialog(this, R.style.ScanDialog);
        errorDialog.setCancelable(false);
        errorDialog.setCanceledOnTouchOutside(false);
        View root = LayoutInflater.from(this).inflate(R.layout.dialog_scan_error_retry, null);
        TextView text = root.findViewById(R.id.text);
        text.setText(getString(R.string.scan_fail_2, expectedSource));
        root.findViewById(R.id.ok).setOnClickListener(v -> onDismissClick(v));
        errorDialog.setContentView(root);
        errorDialog.create();
        errorDialog.show();
        Window window = errorDialog.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (ScreenUtils.getScreenWidth() * 0.85f);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }

    private void onCloseClick(View v) {
        errorDialog.dismiss();
    }

    private void onDismissClick(View v) {
        errorDialog.dismiss();
    }

    private void onConfirmClick(View v) {
        AppHelper.disableBluetooth();
        errorDialog.dismiss();
    }

    // Marks the given battery as the selected one after a short delay
    public void selectBatteryDelayed(BatteryInfo batteryInfo) {
        // showProgress puts up the loading overlay that selectBattery removes when the timer
        // fires.
        showProgress();
        // Emits once after 1500 ms on the io scheduler. The value is delivered on the main thread,
        // where selectBattery touches views.
        batteryTimer = Observable.timer(1500, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> selectBattery(batteryInfo, aLong));
    }

    /**
     * Sets seq to 1 on each stored battery whose mac matches the chosen one ignoring case, and to
     * 0 on every other. For example, stored macs A, B, C with B chosen end as 0, 1, 0. The list is
     * saved, then event type 18 carries the argument object (not the saved entry), and then the
     * manager gets the updated list.
     */
    private void selectBattery(BatteryInfo batteryInfo, Long aLong) throws Exception {
        dismissLoading();

        List<BatteryInfo> all = BatteryInfoDao.getInstance().getAll();
        for (int i = 0; i < all.size(); ++i) {
            BatteryInfo info = all.get(i);
            // Stored entries need a non-null mac, or equalsIgnoreCase is called on null and
            // throws.
            if (info.getMac().equalsIgnoreCase(batteryInfo.getMac())) {
                info.setSeq(1);
            } else {
                info.setSeq(0);
            }
        }

        BatteryInfoDao.getInstance().saveAll(all);
        EventBus.getDefault().post(new MsgEvent<>(18, batteryInfo));
        BleConnectionManager.getInstance().updateBatteries(all);
    }

    /**
     * Does nothing when the dialog was never created or is already closed.
     */
    public final void dismissScanDialog() {
        if (scanDialog != null && scanDialog.isShowing()) {
            scanDialog.dismiss();
        }
    }
}
