/*
 * Builds the About settings screen: it shows the app version, opens the policy, terms and FAQ
 * pages or the feedback screen, and in debug builds shows a panel of switches stored through
 * SPUtils plus device-clock tools. The send button writes the phone's current epoch seconds to the
 * first connected BLE address. onMsgEvent shows the time a device reports back through EventBus as
 * type 34. In debug builds a one-second Rx interval refreshes the phone-clock label until
 * onDestroy disposes it. Three quick taps on the version label lead through onCrashFileSelected
 * and showFileChooser to a multi-select dialog, and shareSelectedFiles maps its checked positions
 * back to files to share.
 */
package com.dc.bm6_intact.mvp.view.setting.activity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dc.bm6_intact.R;
import com.dc.bm6_intact.app.MyApp;
import com.dc.bm6_intact.ble.BleConnectionManager;
import com.dc.bm6_intact.mvp.base.BaseActivity;
import com.dc.bm6_intact.mvp.model.Constants;
import com.dc.bm6_intact.mvp.model.MsgEvent;
import com.dc.bm6_intact.mvp.view.web.WebActivity;
import com.kyleduo.switchbutton.SwitchButton;

import app.util.AppHelper;
import app.util.DateFormatter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.ThreadMode;

public class AboutActivity extends BaseActivity {
    @BindView(R.id.version)
    public TextView version;
    @BindView(R.id.debug_ll)
    public LinearLayoutCompat debug_ll;
    @BindView(R.id.history_day)
    public SwitchButton history_day;
    @BindView(R.id.showTime)
    public SwitchButton showTime;
    @BindView(R.id.send_cur_time)
    public TextView send_cur_time;
    @BindView(R.id.hardware_cur_time)
    public TextView hardware_cur_time;
    @BindView(R.id.system_time)
    public TextView system_time;
    @BindView(R.id.ibeacon)
    public SwitchButton ibeacon;

    /**
     * Created only in debug builds and null otherwise, which is why onDestroy checks for null
     * before disposing.
     */
    public Disposable timerSubscription;

    @Override
    public int getBodyLayoutId() {
        return R.layout.activity_about;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void initView() {
        setTitleText(getString(R.string.about_text));
        version.setText("V " + AppUtils.getAppVersionName() + " Build(" + AppUtils.getAppVersionCode() + ")");
        if (AppUtils.isAppDebug()) {
            debug_ll.setVisibility(View.VISIBLE);
            // Each switch starts from its stored flag (false when the key is absent) and writes
            // every change back under the same key, so the setting survives restarts.
            boolean default_day_history = SPUtils.getInstance().getBoolean("day_72_history", false);
            history_day.setChecked(default_day_history);
            history_day.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                    SPUtils.getInstance().put("day_72_history", isChecked);
                }
            });
            boolean default_ibeacon = SPUtils.getInstance().getBoolean("ibeacon_check", false);
            ibeacon.setChecked(default_ibeacon);
            ibeacon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                    SPUtils.getInstance().put("ibeacon_check", isChecked);
                }
            });
            boolean default_show_hard_time = SPUtils.getInstance().getBoolean("show_hardware_time", false);
            showTime.setChecked(default_show_hard_time);
            showTime.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                    SPUtils.getInstance().put("show_hardware_time", isChecked);
                    // Besides saving the flag, this shows or hides the device-time label straight
                    // away rather than waiting for the next device event.
                    hardware_cur_time.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                }
            });
            //设置定时器 更新系统时间
            timerSubscription = Observable.interval(1000, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::updateSystemTime);
        } else {
            debug_ll.setVisibility(View.GONE);
        }
        // Registered in every build, not only debug, so device-time events reach onMsgEvent;
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // Disposing stops the interval, so updateSystemTime stops firing once the screen is
        // destroyed.
        if (timerSubscription != null && !timerSubscription.isDisposed()) {
            timerSubscription.dispose();
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @SuppressLint("SetTextI18n")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgEvent(MsgEvent event) {
        switch (event.type) {
            // Type 34 carries the reporting device's MAC and its clock in data as a Long, passed
            // to the same formatter the send branch uses with milliseconds; colons are stripped
            // from the MAC before display.
            case 34:
                hardware_cur_time.setVisibility(View.VISIBLE);
                hardware_cur_time.setText(String.format("(%1$s)时间为: %2$s", event.mac.replaceAll(":", ""), DateFormatter.formatDateTimeSeconds((Long) event.data)));
                break;
        }
    }

    @OnClick({R.id.policy_text, R.id.service_text, R.id.faq_text, R.id.feedback_text, R.id.version, R.id.send})
    @SuppressLint("SetTextI18n")
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.policy_text:
                WebActivity.open(this, getString(R.string.privacy_policy_text)
                        , "https://docs.example/privacy-policy/index.html");
                break;
            case R.id.service_text:
                WebActivity.open(this, getString(R.string.terms_of_service_text)
                        , "https://docs.example/terms-of-service/index.html");
                break;
            case R.id.faq_text:
                WebActivity.open(this, getString(R.string.faq_text)
                        , Constants.FAQ);
                break;
            case R.id.feedback_text:
                ActivityUtils.startActivity(FeedBackActivity.class);
                break;
            case R.id.send:
                // Whole epoch seconds; the label below multiplies back by 1000, so the shown time
                // is the exact second that was sent, not the current milliseconds.
                long current = System.currentTimeMillis() / 1000;
                String mac;
                List<String> macs = BleConnectionManager.getInstance().getConnectedAddresses();
                // Only the first connected address gets the command; with none connected a toast
                // is shown and nothing is sent.
                if (macs.size() > 0) {
                    mac = macs.get(0);
                } else {
                    ToastUtils.showShort("蓝牙未连接");
                    break;
                }
                // The seconds value is appended as hex after a fixed prefix and then converted to
                // bytes; for example current = 1700000000 gives 6553F100, so the string is
                // D155096553F100 and the payload is 7 bytes.
                String hex = "D15509" + ConvertUtils.int2HexString((int) current); // uint32_t secondsSince1970
                byte[] bytes = ConvertUtils.hexString2Bytes(hex);
                // The command is queued asynchronously; the label below is updated at once without
                // waiting for a device reply.
                BleConnectionManager.getInstance().postCommandAsync(mac, bytes, false);
                send_cur_time.setVisibility(View.VISIBLE);
                send_cur_time.setText(String.format("(%1$s)本次发送时间为: %2$s", mac.replaceAll(":", ""), DateFormatter.formatDateTimeSeconds(current * 1000)));
                break;
            case R.id.version:
                // three taps within one second open the crash file chooser
                System.arraycopy(clickTimestamps, 1, clickTimestamps, 0, clickTimestamps.length - 1);
                // Worked example: taps at uptime 5000, 5300 and 5800 leave the array as [5000,
                // 5300, 5800]; 5000 >= 5800 - 1000 = 4800, so the dialog opens, while a first tap
                // at 4700 would fail the check.
                clickTimestamps[clickTimestamps.length - 1] = SystemClock.uptimeMillis();
                if (clickTimestamps[0] >= (SystemClock.uptimeMillis() - 1000)) {
                    new AlertDialog.Builder(this).setTitle("Choose File").setItems(new String[]{"Crash File",}, this::onCrashFileSelected).show();
                }
                break;
        }
    }

    /**
     * Holds the last three version-tap times in uptime milliseconds, oldest first; it starts as
     * zeros, so two taps alone do not open the dialog once the device has been up for more than a
     * second.
     */
    public long[] clickTimestamps = new long[3];

    /**
     * Runs on the main thread on each tick and ignores the tick count; the null check skips ticks
     * that arrive after the views have been unbound.
     */
    private void updateSystemTime(Long aLong) throws Exception {
        if (system_time != null) {
            system_time.setText("手机当前系统时间: " + DateFormatter.formatDateTimeSeconds(System.currentTimeMillis()));
        }
    }

    /**
     * which is the position of the tapped item; each branch lists one directory, reverses the
     * order that listFilesInDir returns and passes the files to the chooser before the dialog is
     * dismissed.
     */
    private void onCrashFileSelected(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                List<File> file_fatal = FileUtils.listFilesInDir(MyApp.crashDir);
                Collections.reverse(file_fatal);
                showFileChooser(file_fatal);
                break;
            case 1:
                List<File> file_crash = FileUtils.listFilesInDir(MyApp.logDir);
                Collections.reverse(file_crash);
                showFileChooser(file_crash);
                break;
        }
        dialog.dismiss();
    }

    public final void showFileChooser(List<File> files) {
        // fileList is created for each chooser and filled only when Share is pressed; indexs
        // collects the checked positions; both are captured by the lambdas below.
        List<File> fileList = new ArrayList<>();
        if (files.size() > 0) {
            String[] names = new String[files.size()];
            List<Integer> indexs = new ArrayList<>();
            for (int i = 0; i < files.size(); i++) {
                names[i] = files.get(i).getName();
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // A null checked-state array makes every item start unchecked, which matches indexs
            // starting empty.
            builder.setMultiChoiceItems(names, null, (dialog, index, isChecked) -> onFileCheckedChanged(indexs, dialog, index, isChecked));
            builder.setTitle("Choose File");
            builder.setPositiveButton("Share", (dialog, which) -> shareSelectedFiles(indexs, fileList, files, dialog, which));
            builder.setNegativeButton("Cancel", AboutActivity::dismissDialog);
            // Not cancelable, so the chooser can be closed only with its Share or Cancel button.
            builder.setCancelable(false).show();
        } else {
            ToastUtils.showShort("No File!");
        }
    }

    public static void onFileCheckedChanged(List<Integer> indexs, DialogInterface dialog, int index, boolean isChecked) {
        if (isChecked) {
            indexs.add(index);
        } else {
            // The cast to Integer makes remove drop the value rather than the element at that
            // position: with indexs [2, 0], unchecking 0 leaves [2], whereas remove(0) would drop
            // the 2.
            indexs.remove((Integer) index);
        }
    }

    private void shareSelectedFiles(List<Integer> indexs, List<File> fileList, List<File> files, DialogInterface dialog, int which) {
        // With nothing checked only a toast is shown and nothing is shared.
        if (indexs.size() == 0) {
            ToastUtils.showShort("Please select the file first!");
        } else {
            fileList.clear();
            // Files are walked in display order, so the shared list keeps the dialog's order
            // whatever order items were checked in; clearing first keeps only this press's
            // selection.
            for (int i = 0; i < files.size(); i++) {
                if (indexs.contains(i)) {
                    fileList.add(files.get(i));
                }
            }
            AppHelper.shareFiles(this, fileList);
            dialog.dismiss();
        }
    }

    /**
     * Static because it needs no activity state; used as the Cancel handler.
     */
    public static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
