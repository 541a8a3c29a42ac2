/*
 * Registers a new battery monitor, or edits a stored one, depending on whether the launching
 * Intent carries a BatteryInfo under "info". init fills the form from that record or from
 * defaults, sets up the camera-scan launcher, and builds two MyParameterAdapt lists of eleven
 * voltage thresholds. Their plus and minus buttons report through VoltageChangeListener, and the
 * activity checks ordering and the 10–15 V bounds there. The "ok" click checks the 12-character
 * serial and turns the checked group (li or qian), its sub-type and the SOC mode into integer
 * codes. It then either hands them to the presenter as an add, or saves the edited record through
 * BatteryInfoDao, posts EventBus events and asks the presenter to update. Hold-to-repeat timers
 * sit in a CompositeDisposable that type changes and onDestroy clear, and SPUtils flags make the
 * tips dialog open automatically only once and lock threshold editing until a one-time tip is
 * confirmed.
 */
package com.dc.bm6_intact.mvp.view.battery.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dc.bm6_intact.R;
import com.dc.bm6_intact.app.MyApp;
import com.dc.bm6_intact.mvp.base.MvpActivity;
import com.dc.bm6_intact.mvp.model.BatteryInfo;
import com.dc.bm6_intact.mvp.model.MsgEvent;
import com.dc.bm6_intact.mvp.model.TipsBean;
import com.dc.bm6_intact.mvp.view.code.ScanActivity;
import com.dc.bm6_intact.mvp.view.web.WebActivity;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.zhpan.bannerview.BannerViewPager;
import com.zhpan.bannerview.BaseBannerAdapter;
import com.zhpan.bannerview.BaseViewHolder;

import callback.PermissionCallback;

import contract.AddBatteryView;

import app.dao.BatteryInfoDao;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import permission.PermissionUtils;

import presenter.AddBatteryPresenter;

import app.util.AppHelper;
import app.util.SerialMaskTransformation;

/**
 * 添加电瓶界面
 */
public class AddBatteryActivity extends MvpActivity<AddBatteryPresenter> implements AddBatteryView {

    /**
     * Opens the camera scanner; visible in add mode and hidden in edit mode.
     */
    @BindView(R.id.add_battery_icon)
    public ImageView addBatteryIcon;
    /**
     * Holds the serial without colons; init gives it SerialMaskTransformation as its
     * transformation method, which changes only how the text is drawn.
     */
    @BindView(R.id.input_serial_number)
    public EditText inputSerialNumber;
    /**
     * Optional display name; if it is left empty, the serial is used as the name on save.
     */
    @BindView(R.id.input_nick_name)
    public EditText inputNickName;

    /**
     * Parent of liBattery and qianBattery; its checked child decides which parameter panel is
     * shown and the type code saved (2 for li, 1 for qian).
     */
    @BindView(R.id.type_rg)
    public RadioGroup typeRg;

    @BindView(R.id.li_battery)
    public RadioButton liBattery;
    /**
     * Panel for the li group, shown only while liBattery is checked.
     */
    @BindView(R.id.li_ll)
    public LinearLayoutCompat liLl;
    @BindView(R.id.li_recycler)
    public RecyclerView liRecycler;
    /**
     * liTv and liCustomTv form a two-way choice through their selected state rather than a
     * RadioGroup; init and updateTypeSelection clear both and then select one.
     */
    @BindView(R.id.li_tv)
    public TextView liTv;
    @BindView(R.id.li_custom_tv)
    public TextView liCustomTv;
    /**
     * SOC display choice for the custom li sub-type; way1 is saved as socType 1 and way2 as
     * socType 2.
     */
    @BindView(R.id.li_custom_rg)
    public RadioGroup liCustomRg;
    @BindView(R.id.li_custom_way1)
    public RadioButton liCustomWay1;
    @BindView(R.id.li_custom_way2)
    public RadioButton liCustomWay2;
    /**
     * Wraps the threshold list; visible only for the custom sub-type.
     */
    @BindView(R.id.li_soc_voltage_ll)
    public LinearLayoutCompat liSocVoltageLl;

    @BindView(R.id.qian_battery)
    public RadioButton qianBattery;
    /**
     * Panel for the qian group, shown only while qianBattery is checked.
     */
    @BindView(R.id.qian_ll)
    public LinearLayoutCompat qianLl;
    @BindView(R.id.qian_recycler)
    public RecyclerView qianRecycler;
    @BindView(R.id.qian_tv)
    public TextView qianTv;
    /**
     * agmTv is the middle one of three selected-state choices in the qian group: qianTv is code 1,
     * agmTv is 2 and qianCustomTv is 3.
     */
    @BindView(R.id.agm_tv)
    public TextView agmTv;
    @BindView(R.id.qian_custom_tv)
    public TextView qianCustomTv;
    @BindView(R.id.qian_custom_rg)
    public RadioGroup qianCustomRg;
    @BindView(R.id.qian_custom_way1)
    public RadioButton qianCustomWay1;
    @BindView(R.id.qian_custom_way2)
    public RadioButton qianCustomWay2;
    @BindView(R.id.qian_soc_voltage_ll)
    public LinearLayoutCompat qianSocVoltageLl;

    //原有的电瓶信息,新添加的为null
    public BatteryInfo batteryInfo;
    //管理RxJava订阅关系
    public final CompositeDisposable disposables = new CompositeDisposable();
    //两个适配器
    public MyParameterAdapt liAdapter, qianAdapter;
    /**
     * Shared by the tips dialog and the edit-parameter tip, so it points to whichever of the two
     * was built last; onDestroy and both dismiss handlers act on that one.
     */
    public Dialog dialog;//提示弹框
    // 注册扫码结果回调
    public ActivityResultLauncher<Intent> scanLauncher;


    @Override
    public int getBodyLayoutId() {
        return R.layout.activity_add_battery;
    }

    @Override
    public AddBatteryPresenter createPresenter() {
        return new AddBatteryPresenter(this);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void init() {
        //注册二维码扫码回调
        scanLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                this::onScanResult);

        // A null extra puts the screen in add mode, and a record puts it in edit mode; batteryInfo
        // is also checked again on save to pick add or update.
        batteryInfo = (BatteryInfo) getIntent().getSerializableExtra("info");

        inputSerialNumber.setTransformationMethod(new SerialMaskTransformation());
        // Both normal choices start selected, so the group that is not shown keeps its normal
        // sub-type until the branch below adjusts the visible group.
        liTv.setSelected(true);
        qianTv.setSelected(true);

        String mac;
        // Codes used across the form: type 1 is qian and 2 is li; the sub-type runs 1–2 for li and
        // 1–3 for qian; socType is 1 or 2.
        int type, liType, qianType, socType;
        List<Float> list;
        if (batteryInfo == null) {//添加电瓶界面
            inputSerialNumber.setEnabled(true);//可以输入
            addBatteryIcon.setVisibility(View.VISIBLE);
            setTitleText(getString(R.string.add_my_battery));//界面标题
            // Add-mode defaults: the qian group, the normal sub-type, SOC mode 1 and the eleven
            // default thresholds.
            type = 1;//默认1
            liType = 1;
            qianType = 1;
            socType = 1;
            list = defaultVoltages();
        } else {//电瓶信息界面
            // In edit mode the serial cannot change; removing focusability as well as disabling
            // keeps focus and the keyboard off the field.
            inputSerialNumber.setEnabled(false);//不能输入
            inputSerialNumber.clearFocus();
            inputSerialNumber.setFocusable(false);
            inputSerialNumber.setFocusableInTouchMode(false);
            addBatteryIcon.setVisibility(View.GONE);
            setTitleText(getString(R.string.battery_info));//界面标题

            mac = batteryInfo.getMac();
            // Stored MACs contain colons; removing them gives the 12-character form the save check
            // expects, e.g. "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF".
            mac = mac.replaceAll(":", "");
            inputSerialNumber.setText(mac);//mac地址
            inputNickName.setText(batteryInfo.getDeviceName());//别名编辑框
            // getDeviceName must be non-null here, because its length is used to put the cursor at
            // the end.
            inputNickName.setSelection(batteryInfo.getDeviceName().length());//光标移到末尾

            list = batteryInfo.getList();

            type = batteryInfo.getType();
            liType = batteryInfo.getLeadType();
            // The record has a single sub-type field, leadType, for whichever group it belongs to,
            // so both locals take it and only the one for the checked group is read below.
            qianType = liType;
            socType = batteryInfo.getSocType();
        }

        // A type other than 1 or 2 checks neither button, and both panels then keep the visibility
        // set in the layout.
        liBattery.setChecked(type == 2);
        qianBattery.setChecked(type == 1);

        if (liBattery.isChecked()) {
            liLl.setVisibility(View.VISIBLE);
            qianLl.setVisibility(View.GONE);

            liTv.setSelected(false);
            liCustomTv.setSelected(false);
            // Sub-type 1 hides the SOC options and the threshold list; sub-type 2 shows them and
            // restores the saved SOC choice.
            if (liType == 1) {//普通锂电
                liTv.setSelected(true);

                liCustomRg.setVisibility(View.GONE);
                liSocVoltageLl.setVisibility(View.GONE);
            } else if (liType == 2) {//自定义锂电
                liCustomTv.setSelected(true);

                liCustomRg.setVisibility(View.VISIBLE);
                liSocVoltageLl.setVisibility(View.VISIBLE);

                liCustomWay1.setChecked(socType == 1);
                liCustomWay2.setChecked(socType == 2);
            }
        } else if (qianBattery.isChecked()) {
            qianLl.setVisibility(View.VISIBLE);
            liLl.setVisibility(View.GONE);

            qianTv.setSelected(false);
            agmTv.setSelected(false);
            qianCustomTv.setSelected(false);
            // Normal and AGM both hide the SOC options and thresholds; only code 3 shows them and
            // restores socType.
            if (qianType == 1) {//普通铅酸
                qianTv.setSelected(true);

                qianCustomRg.setVisibility(View.GONE);
                qianSocVoltageLl.setVisibility(View.GONE);
            } else if (qianType == 2) {//AGM
                agmTv.setSelected(true);

                qianCustomRg.setVisibility(View.GONE);
                qianSocVoltageLl.setVisibility(View.GONE);
            } else if (qianType == 3) {//自定义铅酸
                qianCustomTv.setSelected(true);

                qianCustomRg.setVisibility(View.VISIBLE);
                qianSocVoltageLl.setVisibility(View.VISIBLE);

                qianCustomWay1.setChecked(socType == 1);
                qianCustomWay2.setChecked(socType == 2);
            }
        }

        //自定义电池参数调节区域文字样式
        setupSpanTexts();

        //锂电RecyclerView初始化
        liRecycler.setLayoutManager(new LinearLayoutManager(this));
        // The list is ordered highest first: index 0 is the 100% row and index 10 the 0% row, and
        // the rules below keep it strictly descending.
        liAdapter = new MyParameterAdapt(list);
        liRecycler.setAdapter(liAdapter);
        liAdapter.setListener(new VoltageChangeListener() {
            @Override
            public void onVoltageChanged(boolean isAdd, int position, boolean isLongPress, Disposable disposable) {
                // Registering each timer means disposables.clear() in updateTypeSelection and
                // onDestroy can stop a hold-repeat that is still running; disposing it here ends
                // the repeat.
                disposables.add(disposable);

                MobclickAgent.onEvent(AddBatteryActivity.this, "DeviceUpdateVoltage");
                // Until the one-time tip is confirmed, every press is refused: the timer is
                // stopped and the tip is shown instead, and confirmEditTip sets the flag.
                if (!SPUtils.getInstance().getBoolean("first_tip_edit_parameter", false)) {
                    disposable.dispose();
                    showEditParameterTip();
                    return;
                }
                List<Float> list = liAdapter.getData();
                float value = list.get(position);
                if (isAdd) {
                    // Raising is capped: the top row cannot go past 15 V, and any other row must
                    // stay strictly below the row above it.
                    if (position == 0 && value >= 15.0f) {
                        ToastUtils.showShort(AddBatteryActivity.this.getString(R.string.upper_limit) + "15V");
                        disposable.dispose();
                        return;
                    }
                    // The float is rebuilt from its decimal string so each step adds exactly 0.01:
                    // 12.5f becomes "12.5" and then 12.51, avoiding the drift that repeatedly
                    // adding 0.01f to a float would build up.
                    value = new BigDecimal("" + value).add(new BigDecimal("0.01")).floatValue();
                    // Example with the defaults: row 3 at 12.6 can rise to 12.69; the next step
                    // gives 12.70, equal to row 2, so it is refused and the toast shows the
                    // current value.
                    if (position != 0 && value >= list.get(position - 1)) {
                        ToastUtils.showShort(AddBatteryActivity.this.getString(R.string.upper_limit) + list.get(position) + "V");
                        disposable.dispose();
                        return;
                    }
                } else {
                    // Lowering mirrors raising: the last row cannot go below 10 V, and any other
                    // row must stay strictly above the row below it.
                    if (position == list.size() - 1 && value <= 10.0f) {
                        ToastUtils.showShort(AddBatteryActivity.this.getString(R.string.lower_limit) + "10V");
                        disposable.dispose();
                        return;
                    }
                    value = new BigDecimal("" + value).subtract(new BigDecimal("0.01")).floatValue();
                    // Example: row 9 at 12.0 can fall to 11.91; one more step gives 11.90, equal
                    // to row 10's 11.9, so it is refused.
                    if (position != list.size() - 1 && value <= list.get(position + 1)) {
                        ToastUtils.showShort(AddBatteryActivity.this.getString(R.string.lower_limit) + list.get(position) + "V");
                        disposable.dispose();
                        return;
                    }
                }
                // Only the edited row is rebound, which refreshes its "≥x.xxV" label.
                list.set(position, value);
                liAdapter.notifyItemChanged(position);
            }
        });

        //铅酸RecyclerView初始化
        qianRecycler.setLayoutManager(new LinearLayoutManager(this));
        qianAdapter = new MyParameterAdapt(list);
        qianRecycler.setAdapter(qianAdapter);
        // Same limits and first-use gate as the li listener, applied to qianAdapter's data.
        qianAdapter.setListener(new VoltageChangeListener() {
            @Override
            public void onVoltageChanged(boolean isAdd, int position, boolean isLongPress, Disposable disposable) {
                disposables.add(disposable);

                MobclickAgent.onEvent(AddBatteryActivity.this, "DeviceUpdateVoltage");
                if (!SPUtils.getInstance().getBoolean("first_tip_edit_parameter", false)) {
                    disposable.dispose();
                    showEditParameterTip();
                    return;
                }
                List<Float> list = qianAdapter.getData();
                float value = list.get(position);
                if (isAdd) {
                    if (position == 0 && value >= 15.0f) {
                        ToastUtils.showShort(AddBatteryActivity.this.getString(R.string.upper_limit) + "15V");
                        disposable.dispose();
                        return;
                    }
                    value = new BigDecimal("" + value).add(new BigDecimal("0.01")).floatValue();
                    if (position != 0 && value >= list.get(position - 1)) {
                        ToastUtils.showShort(AddBatteryActivity.this.getString(R.string.upper_limit) + list.get(position) + "V");
                        disposable.dispose();
                        return;
                    }
                } else {
                    if (position == list.size() - 1 && value <= 10.0f) {
                        ToastUtils.showShort(AddBatteryActivity.this.getString(R.string.lower_limit) + "10V");
                        disposable.dispose();
                        return;
                    }
                    value = new BigDecimal("" + value).subtract(new BigDecimal("0.01")).floatValue();
                    if (position != list.size() - 1 && value <= list.get(position + 1)) {
                        ToastUtils.showShort(AddBatteryActivity.this.getString(R.string.lower_limit) + list.get(position) + "V");
                        disposable.dispose();
                        return;
                    }
                }
                list.set(position, value);
                qianAdapter.notifyItemChanged(position);
            }
        });

        //类型点击监听
        typeRg.setOnCheckedChangeListener(this::onTypeChanged);

        //弹框
        if (SPUtils.getInstance().getBoolean("first_add_no", true)) {
            // "first_add_no" defaults to true, so the tips dialog opens on the first visit;
            // showTipsDialog itself clears the flag.
            showTipsDialog();
        }
    }

    /**
     * Receives ScanActivity's result; the field changes only on RESULT_OK with a non-empty "text"
     * extra.
     */
    private void onScanResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent data1 = result.getData();
            if (data1 != null) {
                String text = data1.getStringExtra("text");
                if (!TextUtils.isEmpty(text)) {
                    // Uppercased to match the hex check run on save.
                    inputSerialNumber.setText(text.toUpperCase());
                    // The cursor goes to the end of the text but no further than 12, the serial
                    // length accepted on save.
                    inputSerialNumber.setSelection(Math.min(text.length(), 12));
                }
            }
        }
    }

    /**
     * Only swaps panel visibility; the sub-type choices inside each panel are kept, and the saved
     * type is read from the radio buttons at save time.
     */
    private void onTypeChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.li_battery:
                liLl.setVisibility(View.VISIBLE);
                qianLl.setVisibility(View.GONE);
                break;
            case R.id.qian_battery:
                qianLl.setVisibility(View.VISIBLE);
                liLl.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // dismissed here.
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        if (scanLauncher != null) scanLauncher.unregister();
        // clear() stops any hold-repeat timers still ticking, and the composite stays usable.
        disposables.clear();
    }

    @Override
    public void onSaveComplete() {
        // Both presenter callbacks post MsgEvent code 19 and then finish, so add and update end
        // with the same signal.
        EventBus.getDefault().post(new MsgEvent<>(19));
        finish();
    }

    @Override
    public void onBatterySaved() {
        EventBus.getDefault().post(new MsgEvent<>(19));
        finish();
    }

    /**
     * The sub-type views and both SOC options all route to updateTypeSelection; the two reset ids
     * restore default thresholds.
     */
    @OnClick({R.id.add_battery_icon, R.id.tips, R.id.download_manual, R.id.know_more, R.id.ok, R.id.li_tv, R.id.li_custom_tv, R.id.li_custom_way1, R.id.li_custom_way2, R.id.qian_tv, R.id.agm_tv, R.id.qian_custom_tv, R.id.qian_custom_way1, R.id.qian_custom_way2, R.id.li_reset, R.id.qian_reset})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.add_battery_icon: {
                // Scanning needs the camera; scanLauncher starts ScanActivity only when permission
                // is granted, and onScanResult handles the text it returns.
                PermissionUtils.create(this)
                        .permissions(Manifest.permission.CAMERA)
                        .request(new PermissionCallback() {
                            @Override
                            public void onResult(boolean allGranted, @NonNull List<String> granted, @NonNull List<String> denied) {
                                if (allGranted) {
                                    scanLauncher.launch(new Intent(AddBatteryActivity.this, ScanActivity.class));
                                } else {
                                    ToastUtils.showShort(R.string.get_permission_fail);
                                }
                            }
                        });
                break;
            }
            case R.id.tips: {
                showTipsDialog();
                break;
            }
            case R.id.download_manual: {
                try {
                    // The manual is copied from assets into MyApp.downloadDir only if it is not
                    // already there, so later taps reuse the file; an IOException is only printed.
                    File file = new File(MyApp.downloadDir + "/manual.pdf");
                    if (!file.exists()) {
                        file = AppHelper.copyAssetToFile(this, "manual.pdf", MyApp.downloadDir + "/manual.pdf");
                    }
                    AppHelper.openPdf(file);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            }
            case R.id.know_more: {
                // Opens an in-app web page titled with the home_consult string.
                WebActivity.open(this, getString(R.string.home_consult), "https://www.vendor.example/product/");
                break;
            }
            case R.id.ok: {
                // Trimmed and uppercased before any check, so typed lowercase hex is accepted.
                String mac = inputSerialNumber.getText().toString().trim().toUpperCase();
                String nickName = inputNickName.getText().toString().trim();

                // Defaults are qian, normal sub-type and SOC mode 1; the branches below overwrite
                // them.
                int type = 1;
                int liType = 1;
                int qianType = 1;
                int socType = 1;

                // Length is checked first: exactly 12 characters, e.g. "AABBCCDDEEFF"; anything
                // shorter or longer shows the batterySn toast and stops.
                if (mac.length() != 12) {
                    ToastUtils.showShort(R.string.batterySn);
                    return;
                }
                // find() searches the formatted string for six colon-separated pairs of 0-9 or
                // A-F, so a serial containing a letter such as 'G' is refused.
                Pattern pattern = Pattern.compile("([A-F0-9]{2}:){5}[A-F0-9]{2}");
                Matcher mc = pattern.matcher(AppHelper.formatMacAddress(mac));
                if (!mc.find()) {
                    ToastUtils.showShort(R.string.batterySn);
                    return;
                }
                if (TextUtils.isEmpty(nickName))
                    nickName = mac;//输入框为空,则以sn作为设备名称

                // Stays null unless a custom sub-type is chosen; only custom sub-types store
                // thresholds.
                String socVoltages = null;
                if (liBattery.isChecked()) {
                    type = 2;

                    // The sub-type comes from the selected state; if neither choice is selected,
                    // liType stays 1.
                    if (!liTv.isSelected()) {
                        if (liCustomTv.isSelected()) {//自定义
                            liType = 2;//自定义的type为2

                            // way1 gives 1 and way2 gives 2; if neither is checked, it falls back
                            // to 1.
                            socType = liCustomWay1.isChecked() ? 1 : (liCustomWay2.isChecked() ? 2 : 1);

                            List<Float> list = liAdapter.getData();
                            // Reversing turns display order (highest first) into lowest first, so
                            // the defaults are saved as [11.9,12.0,…,12.9]; Collections.reverse
                            // reorders the adapter's own list, not a copy.
                            Collections.reverse(list);
                            socVoltages = new Gson().toJson(list);
                        }
                    } else {//普通锂电没有参数,只有类型
                        liType = 1;//普通锂电的type为1
                    }
                } else if (qianBattery.isChecked()) {
                    type = 1;

                    // When qianTv is not selected, AGM is tested before custom; if neither is
                    // selected, qianType stays 1.
                    if (!qianTv.isSelected()) {
                        if (agmTv.isSelected()) {
                            qianType = 2;//AGM的type为2
                        } else if (qianCustomTv.isSelected()) {
                            qianType = 3;//自定义的type为3

                            socType = qianCustomWay1.isChecked() ? 1 : (qianCustomWay2.isChecked() ? 2 : 1);

                            List<Float> list = qianAdapter.getData();
                            Collections.reverse(list);
                            socVoltages = new Gson().toJson(list);
                        }
                    } else {
                        qianType = 1;//普通铅酸的type为1
                    }
                }
                if (batteryInfo == null) {//添加
                    // The sub-type argument comes from whichever group is checked, and the four
                    // "0" strings are passed as they are.
                    presenter.addBattery(AppHelper.formatMacAddress(mac), nickName, type, liBattery.isChecked() ? liType : qianType, socType, socVoltages, "0", "0", "0", "0");
                } else {//修改
                    // The edit path updates the in-memory record and saves it locally first, so
                    // the events below carry the new values.
                    batteryInfo.setMac(AppHelper.formatMacAddress(mac));
                    batteryInfo.setNickName(nickName);
                    batteryInfo.setType(type);
                    batteryInfo.setLeadType(liBattery.isChecked() ? liType : qianType);
                    batteryInfo.setSocType(socType);
                    batteryInfo.setSocVoltages(socVoltages);

                    BatteryInfoDao.getInstance().save(batteryInfo);

                    // Two events follow: code 26 with the MAC and the new nickname, and code 30
                    // with the whole record.
                    EventBus.getDefault().post(new MsgEvent<>(batteryInfo.getMac(), 26, batteryInfo.getNickName()));
                    EventBus.getDefault().post(new MsgEvent<>(batteryInfo.getMac(), 30, batteryInfo));

                    // This click does not finish the activity; onSaveComplete or onBatterySaved
                    // does that when the presenter reports back.
                    presenter.updateBattery(AppHelper.formatMacAddress(mac), nickName, type, liBattery.isChecked() ? liType : qianType, socType, socVoltages, "0", "0", "0", "0");
                }
                break;
            }
            case R.id.li_tv: {//普通锂电
                // li_tv and qian_tv both pass 1; updateTypeSelection applies the code to whichever
                // group is checked.
                updateTypeSelection(1);
                break;
            }
            // Tapping either SOC option also selects the custom sub-type.
            case R.id.li_custom_tv:
            case R.id.li_custom_way1:
            case R.id.li_custom_way2: {//自定义锂电
                updateTypeSelection(2);
                break;
            }
            case R.id.qian_tv: {//普通铅酸
                updateTypeSelection(1);
                break;
            }
            case R.id.agm_tv: {//AGM
                updateTypeSelection(2);
                break;
            }
            case R.id.qian_custom_tv:
            case R.id.qian_custom_way1:
            case R.id.qian_custom_way2: {//自定义铅酸
                updateTypeSelection(3);
                break;
            }
            case R.id.li_reset: {//重置
                // Reset swaps in a fresh default list; the sub-type and SOC choice stay as they
                // are.
                liAdapter.setNewInstance(defaultVoltages());
                break;
            }
            case R.id.qian_reset: {//重置
                qianAdapter.setNewInstance(defaultVoltages());
                break;
            }
        }
    }

    public List<Float> defaultVoltages() {
        // Eleven thresholds from 12.9 to 11.9 V in 0.1 V steps, highest first, for the 100% to 0%
        // rows; Arrays.asList gives a fixed-size list whose elements can still be set, which is
        // all the listeners do.
        return Arrays.asList(12.9f, 12.8f, 12.7f, 12.6f, 12.5f, 12.4f, 12.3f, 12.2f, 12.1f, 12.0f, 11.9f);
    }

    //显示弹框
    public void showTipsDialog() {
        // The flag is cleared as soon as the dialog is built, so it opens automatically only once;
        // the tips button can reopen it at any time.
        SPUtils.getInstance().put("first_add_no", false);
        final List<TipsBean> list = new ArrayList<>();
        list.add(new TipsBean(R.mipmap.verifi_bg, getString(R.string.addBattryTip1)));
        list.add(new TipsBean(R.mipmap.verifi_fg, getString(R.string.addBattryTip2)));

        // Stored in the shared field so dismissTips and onDestroy can reach it.
        dialog = new Dialog(this, R.style.TipsDialogTheme);

        @SuppressLint("InflateParams")
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_tips, null);
        dialogView.findViewById(R.id.ivClose).setOnClickListener(this::dismissTips);
        BannerViewPager<TipsBean> bannerViewPager = dialogView.findViewById(R.id.banner_view);
        // Each TipsBean becomes one banner page showing an image and a caption, with pages 8 dp
        // apart.
        bannerViewPager.registerLifecycleObserver(getLifecycle()).setAdapter(new BaseBannerAdapter<TipsBean>() {
            @Override
            public void bindData(BaseViewHolder<TipsBean> holder, TipsBean data, int position, int pageSize) {
                ImageView imageView = holder.findViewById(R.id.image);
                imageView.setImageResource(data.getId());
                TextView textView = holder.findViewById(R.id.text);
                textView.setText(data.getText());
            }

            @Override
            public int getLayoutId(int viewType) {
                return R.layout.item_tip;
            }
        }).setPageMargin(ConvertUtils.dp2px(8.0f)).create(list);
        dialog.setContentView(dialogView);
        // A touch outside does not close it, but the back key does.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);

        Window dialogWindow = dialog.getWindow();
        // Full width, height of its content, centered.
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialogWindow.setGravity(Gravity.CENTER);
        dialog.show();
    }

    private void dismissTips(View view) {
        // Closes whatever dialog the shared field currently holds.
        dialog.dismiss();
    }

    //自定义电池参数调节区域
    public final void setupSpanTexts() {
        // liCustomWay1/2... 是 RadioButton
        SpanUtils.with(liCustomWay1)
                .append(getString(R.string.display_soc)).setForegroundColor(Color.parseColor("#ffffff")).setFontSize(14,true)
                .append("\n")
                .append(getString(R.string.as_the)).setForegroundColor(Color.parseColor("#66FFFFFF")).setFontSize(12,true)
                .create(); // 重要：将修改应用到 TextView

        // Each SOC option gets a two-line label: a white 14sp title and a semi-transparent 12sp
        // explanation; both groups use the same texts.
        SpanUtils.with(liCustomWay2)
                .append(getString(R.string.hide_voltage)).setForegroundColor(Color.parseColor("#ffffff")).setFontSize(14,true)
                .append("\n")
                .append(getString(R.string.hide_voltage_inf)).setForegroundColor(Color.parseColor("#66FFFFFF")).setFontSize(12,true)
                .create();

        SpanUtils.with(qianCustomWay1)
                .append(getString(R.string.display_soc)).setForegroundColor(Color.parseColor("#ffffff")).setFontSize(14,true)
                .append("\n")
                .append(getString(R.string.as_the)).setForegroundColor(Color.parseColor("#66FFFFFF")).setFontSize(12,true)
                .create(); // 重要：将修改应用到 TextView

        SpanUtils.with(qianCustomWay2)
                .append(getString(R.string.hide_voltage)).setForegroundColor(Color.parseColor("#ffffff")).setFontSize(14,true)
                .append("\n")
                .append(getString(R.string.hide_voltage_inf)).setForegroundColor(Color.parseColor("#66FFFFFF")).setFontSize(12,true)
                .create();
    }


    //重置状态
    public final void updateTypeSelection(int selectedType) {
        // Clearing first stops any hold-repeat timer, so a press still held cannot keep changing
        // thresholds after the sub-type changes.
        disposables.clear();
        // Only the checked group changes, and selectedType is read by that group's numbering: li 1
        // normal, 2 custom; qian 1 normal, 2 AGM, 3 custom.
        if (liBattery.isChecked()) {//点击了锂电
            liLl.setVisibility(View.VISIBLE);
            qianLl.setVisibility(View.GONE);

            liTv.setSelected(false);
            liCustomTv.setSelected(false);

            // Unlike init, the SOC radio buttons are left as they are.
            if (selectedType == 1) {//普通锂电
                liTv.setSelected(true);
                liCustomRg.setVisibility(View.GONE);
                liSocVoltageLl.setVisibility(View.GONE);
            } else if (selectedType == 2) {//自定义锂电
                liCustomTv.setSelected(true);
                liCustomRg.setVisibility(View.VISIBLE);
                liSocVoltageLl.setVisibility(View.VISIBLE);
            }
        } else if (qianBattery.isChecked()) {//点击了铅酸
            liLl.setVisibility(View.GONE);
            qianLl.setVisibility(View.VISIBLE);

            qianTv.setSelected(false);
            agmTv.setSelected(false);
            qianCustomTv.setSelected(false);

            if (selectedType == 1) {//普通铅酸
                qianTv.setSelected(true);
                qianCustomRg.setVisibility(View.GONE);
                qianSocVoltageLl.setVisibility(View.GONE);
            } else if (selectedType == 2) {//AGM
                agmTv.setSelected(true);
                qianCustomRg.setVisibility(View.GONE);
                qianSocVoltageLl.setVisibility(View.GONE);
            } else if (selectedType == 3) {//自定义铅酸
                qianCustomTv.setSelected(true);
                qianCustomRg.setVisibility(View.VISIBLE);
                qianSocVoltageLl.setVisibility(View.VISIBLE);
            }
        }
    }

    public final void showEditParameterTip() {
        // It uses the shared dialog field, so it does nothing while any dialog, the tips dialog
        // included, is showing; repeated presses therefore do not stack tips.
        if (dialog != null && dialog.isShowing()) return;

        dialog = new Dialog(this, R.style.DialogActivityTheme);
        // The dialog width is 85% of the value returned by ScreenUtils.getScreenWidth().
        int w = (int) (ScreenUtils.getScreenWidth() * 0.85f);

        @SuppressLint("InflateParams")
        View dialogView = LayoutInflater.from(this).inflate(R.layout.model_tip, null);

        dialogView.findViewById(R.id.confirm_btn).setOnClickListener(this::confirmEditTip);

        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);

        Window dialogWindow = dialog.getWindow();
        // Example: on a 1080 px wide screen the dialog is 918 px wide.
        dialogWindow.setLayout(w, WindowManager.LayoutParams.WRAP_CONTENT);
        dialogWindow.setGravity(Gravity.CENTER);
        dialog.show();
    }

    private void confirmEditTip(View view) {
        // Stored in SPUtils, so threshold editing stays unlocked for all later presses and
        // launches.
        SPUtils.getInstance().put("first_tip_edit_parameter", true);
        dialog.dismiss();
    }

    /**
     * isAdd gives the direction and position the row; isLongPress is true for timer ticks and
     * false for the single call on release; the receiver may dispose the timer to stop repeating.
     */
    public interface VoltageChangeListener {
        void onVoltageChanged(boolean isAdd, int position, boolean isLongPress, Disposable disposable);
    }

    /**
     * Binds each Float threshold to a row with plus and minus buttons; holding a button repeats
     * the step through an RxJava interval.
     */
    public static class MyParameterAdapt extends BaseQuickAdapter<Float, com.chad.library.adapter.base.viewholder.BaseViewHolder> {
        public VoltageChangeListener listener;
        /**
         * One timer per adapter: a new press disposes the timer of any earlier press, in any row.
         */
        public Disposable repeatDisposable = null;
        /**
         * When false, convert hides both buttons.
         */
        public boolean editable = true;

        public MyParameterAdapt(@Nullable List<Float> data) {
            super(R.layout.item_parameter, data);
        }

        public void setListener(VoltageChangeListener listener) {
            this.listener = listener;
        }

        @Override
        public void convert(@NonNull com.chad.library.adapter.base.viewholder.BaseViewHolder helper, Float item) {
            // Example: position 0 holding 12.9 shows "≥12.90V" and "100%", and position 10 shows
            // "0%"; Locale.ENGLISH keeps "." as the decimal separator.
            helper.setText(R.id.tvVoltage, String.format(Locale.ENGLISH, "≥%.2fV", item))
                    .setText(R.id.tvValue, (10 - helper.getAdapterPosition()) * 10 + "%")
                    .setGone(R.id.add, !editable)
                    .setGone(R.id.subtract, !editable);
            // Odd rows are marked selected, giving rows an alternating state.
            helper.<LinearLayoutCompat>getView(R.id.rootView).setSelected(helper.getAdapterPosition() % 2 == 1);

            // Captured at bind time; notifyItemChanged rebinds the row, so the captured value
            // stays current for a list whose size does not change.
            final int position = helper.getAdapterPosition();
            helper.getView(R.id.add).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning true consumes every event, so the button reacts only through this
                    // listener.
                    switch (event.getAction()) {
                        // A press starts an interval that first ticks after 1000 ms and then every
                        // 100 ms, so a 2 s hold gives 11 ticks, each a 0.01 V step.
                        case MotionEvent.ACTION_DOWN:
                            if (repeatDisposable != null)//退出上一个
                                repeatDisposable.dispose();
                            //开始定时任务
                            repeatDisposable = Observable.interval(1000, 100, TimeUnit.MILLISECONDS)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribeOn(Schedulers.io())
                                    .subscribe((Long l) -> repeatAdjust(position, l));
                            break;
                        // Release or cancel stops the timer and then reports one more step with
                        // isLongPress false, so a quick tap changes the value by exactly 0.01 V.
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            if (repeatDisposable != null) {
                                repeatDisposable.dispose();
                            }
                            if (listener != null)
                                listener.onVoltageChanged(true, position, false, repeatDisposable);
                            break;
                    }
                    return true;
                }

                // Tick handler; observeOn(mainThread) delivers it on the UI thread, where the
                // listener changes the list and the adapter.
                private void repeatAdjust(int position, Long l) throws Exception {
                    if (listener != null)
                        listener.onVoltageChanged(true, position, true, repeatDisposable);
                }
            });
            // Same press, repeat and release handling as the add button, with isAdd false.
            helper.getView(R.id.subtract).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            if (repeatDisposable != null)//退出上一个
                                repeatDisposable.dispose();
                            //开始定时任务
                            repeatDisposable = Observable.interval(1000, 100, TimeUnit.MILLISECONDS)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribeOn(Schedulers.io())
                                    .subscribe((Long l) -> repeatAdjust(position, l));
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            if (repeatDisposable != null) {
                                repeatDisposable.dispose();
                            }
                            if (listener != null)
                                listener.onVoltageChanged(false, position, false, repeatDisposable);
                            break;
                    }
                    return true;
                }

                private void repeatAdjust(int position, Long l) throws Exception {
                    if (listener != null)
                        listener.onVoltageChanged(false, position, true, repeatDisposable);
                }

            });
        }
    }
}
