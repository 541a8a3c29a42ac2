/*
 * Collects a user feedback report (text, email address and up to 8 picked images) and hands it to
 * the presenter for upload. It can also run a Bluetooth diagnosis as a chain of main-thread
 * Handler messages, numbered 1 to 9, started by startDiagnosis. Each step appends to diagnosisLog,
 * and some steps also fill bluetoothDevices, selectedMacs and batteryGuardConnected, which later
 * steps read. The chain ends with a dialog that shows the log and can upload it or copy it.
 * onFeedbackResult receives the upload outcome and closes the screen on success.
 */
package com.dc.bm6_intact.mvp.view.setting.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dc.bm6_intact.R;
import com.dc.bm6_intact.mvp.base.MvpActivity;
import com.dc.bm6_intact.mvp.model.BatteryInfo;
import com.dc.bm6_intact.mvp.model.MsgEvent;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.dao.BatteryInfoDao;
import app.util.AdvertisementParser;
import app.util.AppHelper;
import app.util.BleScanner;
import app.util.DateFormatter;
import app.util.FileLogger;

import contract.FeedBackView;

import permission.PermissionUtils;

import presenter.UploadReportPresenter;

import org.greenrobot.eventbus.EventBus;

public class FeedBackActivity extends MvpActivity<UploadReportPresenter> implements FeedBackView {
    @BindView(R.id.recycler)
    public RecyclerView recycler;
    @BindView(R.id.edit_content)
    public EditText editContent;
    @BindView(R.id.edit_email)
    public EditText editEmail;
    @BindView(R.id.rb1)
    public RadioButton rb1;
    @BindView(R.id.rb2)
    public RadioButton rb2;
    @BindView(R.id.rb3)
    public RadioButton rb3;
    @BindView(R.id.rb4)
    public RadioButton rb4;
    /**
     * Holds image paths, and the empty string stands for the "add" tile. The tile is always kept
     * last, and it is dropped only when exactly 8 real paths are present.
     */
    public ImageAdapter imageAdapter;
    /**
     * Starts as "4", the same value a click on rb4 sets. It is the first argument of every upload,
     * including the diagnosis upload.
     */
    public String feedbackType = "4";
    /**
     * Devices seen during the scan in step 7, without duplicates. Step 8 reads this list to look
     * for the expected device name.
     */
    public final List<BluetoothDevice> bluetoothDevices = new ArrayList<>();
    /**
     * Cleared by startDiagnosis, then appended to by each handler step and by scanCallback. The
     * finished text is shown, written by FileLogger, copied, or uploaded as the report content.
     */
    public final StringBuilder diagnosisLog = new StringBuilder();
    /**
     * Comma-joined MACs of stored batteries whose seq is above 0, rebuilt in step 3. Step 6 checks
     * connected devices against it by substring.
     */
    public final StringBuilder selectedMacs = new StringBuilder();
    /**
     * Comma-joined MACs of every stored battery, rebuilt in step 3 and only written to the log.
     */
    public final StringBuilder allMacs = new StringBuilder();
    /**
     * Set in step 6 when a connected GATT device's MAC appears in selectedMacs. Step 8 reads it to
     * choose the result line.
     */
    public boolean batteryGuardConnected = false;

    @Override
    public int getBodyLayoutId() {
        return R.layout.activity_feedback;
    }

    /**
     * Shows the image paths as tiles. An empty item becomes the add tile that opens the picker,
     * and any other item is a preview with a delete button.
     */
    public class ImageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        /**
         * Recomputed on each add-tile click, so it always reflects the current list size.
         */
        public int maxSelectable;

        public ImageAdapter(@Nullable List<String> data) {
            super(R.layout.item_feedback_image, data);
        }

        @Override
        public void convert(BaseViewHolder helper, String item) {
            ImageView imgPreview = helper.getView(R.id.image);
            ImageView imgDelete = helper.getView(R.id.image_delete);

            imgDelete.setVisibility(TextUtils.isEmpty(item) ? View.GONE : View.VISIBLE);

            // The same empty-string test that hides the delete icon marks the tile as the add
            // button, so the add tile can never be deleted.
            boolean isAddButton = TextUtils.isEmpty(item);

            imgPreview.setOnClickListener(v -> {
                List<String> imgList = imageAdapter.getData();
                if (isAddButton) {
                    // Opening file selector
                    if (imgList.contains("")) {
                        // The add tile takes a slot without being an image, so it is not counted.
                        // For example, ["a","b",""] has size 3, which gives 8-3+1=6 more images.
                        maxSelectable = 8 - imgList.size() + 1;
                    } else {
                        maxSelectable = 8 - imgList.size();
                    }
                    AppHelper.openImagePicker(FeedBackActivity.this
                            , maxSelectable
                            , null
                            , new ImageSelectCallback());
                } else {
                    // The preview gets a copy without the add tile. The tile is always last, so
                    // the clicked adapter position still indexes the same image in the copy.
                    ArrayList<String> imageLists = new ArrayList(imgList);
                    imageLists.remove("");
                    AppHelper.previewImages(FeedBackActivity.this, helper.getAdapterPosition(), imageLists);
                }
            });

            imgDelete.setOnClickListener(v -> {
                int adapterPosition = helper.getAdapterPosition();
                // Removing from a full list of 8 leaves no add tile. The tile is appended again so
                // the user can pick once more.
                imageAdapter.remove(adapterPosition);
                if (!imageAdapter.getData().contains("")) {
                    imageAdapter.addData("");
                }
            });

            if (isAddButton) {
                imgPreview.setImageResource(R.mipmap.feedback_add_image);
            } else {
                // Real items are file paths, so Glide loads them from the file system.
                Glide.with(FeedBackActivity.this)
                        .load(new File(item))
                        .into(imgPreview);
            }
        }

        // Image picker result callback
        public class ImageSelectCallback implements OnResultCallbackListener<LocalMedia> {

            @Override
            public void onResult(ArrayList<LocalMedia> result) {
                // This is the adapter's live list, so removing and adding here change it in place
                // before setNewData receives a fresh copy.
                List<String> imgList = imageAdapter.getData();
                // If nothing was picked, the list is handed back unchanged so the tiles redraw as
                // before.
                if (result == null || result.size() <= 0) {
                    imageAdapter.setNewData(new ArrayList<>(imgList));
                    return;
                }

                // The tile is removed first so new paths land before it, then re-added at the end.
                // For example, 3 images plus the tile, with 5 picked, gives 8 paths and no tile.
                imgList.remove("");
                for (int i = 0; i < result.size(); i++) {
                    LocalMedia localMedia = result.get(i);
                    imgList.add(localMedia.getAvailablePath());
                }
                if (imgList.size() != 8) {
                    imgList.add("");
                }
                imageAdapter.setNewData(new ArrayList<>(imgList));
            }

            @Override
            public void onCancel() {
            }
        }
    }

    @Override
    public UploadReportPresenter createPresenter() {
        return new UploadReportPresenter(this);
    }

    @Override
    public void onFeedbackResult(boolean state, String message) {
        // On failure only the toast appears and the screen stays open with its input intact.
        ToastUtils.showShort(state ? R.string.success : R.string.fail);
        if (state) {
            // Event code 29 carries the message text from the presenter to any subscriber, then
            // the screen closes.
            MsgEvent<Object> msgEvent = new MsgEvent<>(29, message);
            EventBus.getDefault().post(msgEvent);
            finish();
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void init() {
        setTitleText(getString(R.string.feedback));

        setupImageList();
        // While the text can scroll, the parent is told not to intercept touches so the field
        // scrolls itself. ACTION_UP hands control back. Returning false lets the EditText still
        // handle the event.
        editContent.setOnTouchListener((v, event) -> {
            if (v.getId() == R.id.edit_content && canScrollText(editContent)) {
                // Disallow the touch request for parent scroll on touch of child view
                v.getParent().requestDisallowInterceptTouchEvent(true);
                // When finger is released, reset disallowing
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
            return false;
        });
    }

    public final boolean canScrollText(EditText editText) {
        int scrollY = editText.getScrollY();
        // scrollRange is the text layout height minus the visible area between the compound
        // paddings. For example, 600 minus 400 gives 200, and scrollY 0 returns true because 0 <
        // 199.
        int layoutHeight = editText.getLayout().getHeight();
        int availableHeight = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();

        int scrollRange = layoutHeight - availableHeight;
        // When the text is shorter than the box, the range is negative. For example, 300 minus 400
        // gives -100, and at scrollY 0 both tests fail, so the result is false.
        if (scrollRange != 0) {
            return scrollY > 0 || scrollY < scrollRange - 1;
        }
        return false;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with request code 1 is handled. It replaces the whole image
        // list with the "images" extra.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    ArrayList<String> imagePaths = data.getStringArrayListExtra("images");
                    imageAdapter.setNewData(imagePaths);
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending step messages and a running scan are cancelled, so no diagnosis step touches
        // views or logs after destruction.
        uiHandler.removeCallbacksAndMessages(null);
        BleScanner.getInstance().stopScan(scanCallback);
    }

    @OnClick({R.id.submit, R.id.rb1, R.id.rb2, R.id.rb3, R.id.rb4})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // The four radio buttons are set by hand so exactly one is checked. rb2 also asks
            // whether to run the diagnosis.
            case R.id.rb1:
                feedbackType = "1";
                rb1.setChecked(true);
                rb2.setChecked(false);
                rb3.setChecked(false);
                rb4.setChecked(false);
                break;
            case R.id.rb2:
                feedbackType = "2";
                rb1.setChecked(false);
                rb2.setChecked(true);
                rb3.setChecked(false);
                rb4.setChecked(false);
                // The dialog cannot be cancelled by tapping outside it. Only the positive button
                // starts the diagnosis, and feedbackType is already "2" by then.
                new AlertDialog.Builder(this)
                        .setMessage(R.string.diagnosis)
                        .setPositiveButton(R.string.ok, (dialog, which) -> startDiagnosis())
                        .setNegativeButton(R.string.cancel, null)
                        .setCancelable(false)
                        .show();
                break;
            case R.id.rb3:
                feedbackType = "3";
                rb1.setChecked(false);
                rb2.setChecked(false);
                rb3.setChecked(true);
                rb4.setChecked(false);

                break;
            case R.id.rb4:
                feedbackType = "4";
                rb1.setChecked(false);
                rb2.setChecked(false);
                rb3.setChecked(false);
                rb4.setChecked(true);

                break;
            case R.id.submit:
                String content = editContent.getText().toString().trim();
                String email = editEmail.getText().toString().trim();
                // The checks run in order: content present, email present, email format. The first
                // failure shows its toast and stops without uploading.
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showShort(R.string.feedback_content);
                    return;
                }
                if (TextUtils.isEmpty(email)) {
                    ToastUtils.showShort(R.string.feedback_enter_email);
                    return;
                }
                if (!RegexUtils.isEmail(email)) {
                    ToastUtils.showShort(R.string.feedback_error_email);
                    return;
                }
                List<String> imageLists = new ArrayList<>(imageAdapter.getData());
                // The empty "add" slot is removed from a copy before upload, so the adapter's own
                // list keeps its add tile if the upload fails and the screen stays open.
                imageLists.remove("");
                presenter.uploadReport(feedbackType, content, email, imageLists);
                break;
        }
    }

    public final void startDiagnosis() {
        // Both buffers are reset so a second run does not mix with the first. selectedMacs and
        // allMacs are reset later in step 3.
        diagnosisLog.setLength(0);
        bluetoothDevices.clear();

        diagnosisLog.append("Device Brand:").append(Build.BRAND).append("\n");
        diagnosisLog.append("Device Model:").append(Build.MODEL).append("\n");
        diagnosisLog.append("Android Version:").append(Build.VERSION.RELEASE).append("\n");
        diagnosisLog.append("Diagnosis Time:")
                .append(DateFormatter.formatDateTimeSeconds(new Date().getTime()))
                .append("\n");

        showLoading("1.Check permission");
        boolean permission = PermissionUtils.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        diagnosisLog.append("1.Check permission...").append(permission).append("\n");

        // Message 1 starts the handler chain. Each step shows its own loading text for about 200
        // ms before the next.
        uiHandler.sendEmptyMessageDelayed(1, 200);
    }

    /**
     * Runs on the main looper, so each step can call showLoading and dialogs directly. msg.what is
     * the step number, and each case schedules the next one. The normal path is 1 to 9, step 5 can
     * jump straight to 9, and step 7 can jump straight to 8.
     */
    public final Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    showLoading("2.Check background permission");
                    boolean backgroundPermission = true;
                    // Before Android 10 there is no separate background location permission, so
                    // the check counts as passed.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        backgroundPermission = PermissionUtils.hasPermission(FeedBackActivity.this
                                , Manifest.permission.ACCESS_BACKGROUND_LOCATION);
                    }
                    diagnosisLog.append("2.Check background permission...").append(backgroundPermission).append("\n");
                    uiHandler.sendEmptyMessageDelayed(2, 200);
                    break;
                case 2:
                    showLoading("3.Check location service enable");
                    diagnosisLog.append("3.Check location service enable...")
                            .append(AppHelper.isLocationEnabled(FeedBackActivity.this))
                            .append("\n");
                    uiHandler.sendEmptyMessageDelayed(3, 200);
                    break;
                case 3:
                    showLoading("4.Check device");
                    selectedMacs.setLength(0);
                    allMacs.setLength(0);
                    List<BatteryInfo> list = BatteryInfoDao.getInstance().getAll();
                    if (list != null && list.size() > 0) {
                        for (BatteryInfo batteryInfo : list) {
                            // A seq above 0 is what puts a MAC in the selected list. Each MAC is
                            // followed by a comma, so the list ends with a trailing comma.
                            if (batteryInfo.getSeq() > 0) {
                                selectedMacs.append(batteryInfo.getMac()).append(",");
                            }
                            allMacs.append(batteryInfo.getMac()).append(",");
                        }
                    }
                    diagnosisLog.append("4.Check selected device...Mac:").append(selectedMacs).append("\n")
                            .append("All device...Mac:").append(allMacs).append("\n");
                    uiHandler.sendEmptyMessageDelayed(4, 200);
                    break;
                case 4:
                    showLoading("5.Check Bluetooth");
                    boolean bluetoothEnable = BluetoothAdapter.getDefaultAdapter().isEnabled();
                    diagnosisLog.append("5.Check Bluetooth...").append(bluetoothEnable).append("\n");
                    // The enabled flag travels in msg.obj and is unboxed by step 5.
                    Message bluetoothMsg = new Message();
                    bluetoothMsg.what = 5;
                    bluetoothMsg.obj = bluetoothEnable;
                    uiHandler.sendMessageDelayed(bluetoothMsg, 200);
                    break;
                case 5:
                    boolean enable = (boolean) msg.obj;
                    // With Bluetooth off, steps 6 to 8 are skipped. The log is closed and written
                    // here, then step 9 shows it.
                    if (!enable) {
                        showLoading("Check finish");
                        dismissLoading();
                        diagnosisLog.append(getString(R.string.bluetooth_1))
                                .append("\n");
                        diagnosisLog.append("Check finish");
                        FileLogger.logToAll(diagnosisLog.toString());
                        uiHandler.sendEmptyMessageDelayed(9, 200);
                        return;
                    }

                    // On Android 12 and later, scanning needs BLUETOOTH_SCAN. Without it the chain
                    // ends the same way as with Bluetooth off.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        if (ContextCompat.checkSelfPermission(FeedBackActivity.this
                                , Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                            showLoading("Check finish");
                            dismissLoading();
                            diagnosisLog.append("Android 12 , No BLUETOOTH_SCAN").append("\n");
                            diagnosisLog.append("Check finish");
                            FileLogger.logToAll(diagnosisLog.toString());
                            uiHandler.sendEmptyMessageDelayed(9, 200);
                            return;
                        }
                    }

                    uiHandler.sendEmptyMessageDelayed(6, 200);
                    break;
                case 6:
                    // Reset on each run, so a connection found in an earlier run does not carry
                    // over.
                    batteryGuardConnected = false;
                    showLoading("6.Check connected device");
                    BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
                    // Without BLUETOOTH_CONNECT, the connected-device list and names are not read.
                    // The chain goes on to the scan step, and batteryGuardConnected stays false.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                            && ContextCompat.checkSelfPermission(FeedBackActivity.this
                            , Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                        diagnosisLog.append("Android 12 , No BLUETOOTH_CONNECT").append("\n");
                        uiHandler.sendEmptyMessageDelayed(7, 200);
                        break;
                    }
                    List<BluetoothDevice> connectedDevices = bluetoothManager.getConnectedDevices(BluetoothProfile.GATT);
                    diagnosisLog.append("6.Connected Devices size:").append(connectedDevices.size()).append("\n");
                    if (connectedDevices.size() > 0) {
                        for (BluetoothDevice device : connectedDevices) {
                            String mac = device.getAddress();
                            diagnosisLog.append(device.getName()).append(" Mac:").append(mac).append("\n");
                            // This is a substring test against the comma-joined selectedMacs, not
                            // an exact match on one entry.
                            if (selectedMacs.toString().contains(mac)) {
                                batteryGuardConnected = true;
                            }
                        }
                    }
                    uiHandler.sendEmptyMessageDelayed(7, 200);
                    break;
                case 7:
                    showLoading("7.Scan for nearby BLE devices");
                    diagnosisLog.append("7.Nearby BLE devices as follows:").append("\n");

                    // If the scanner reports that it is blocked, step 8 runs at once without a
                    // scan. bluetoothDevices is then empty, so the not-found lines are logged.
                    if (BleScanner.getInstance().isScanBlocked()) {
                        diagnosisLog.append("Checking error, please try again later").append("\n");
                        uiHandler.sendEmptyMessage(8);
                        return;
                    }

                    BleScanner.getInstance().startScan(scanCallback);
                    // Scan results come in through scanCallback for 8 seconds, until step 8 stops
                    // the scan.
                    uiHandler.sendEmptyMessageDelayed(8, 8000);
                    break;
                case 8:
                    // The scan is stopped first so bluetoothDevices no longer changes while it is
                    // read below.
                    BleScanner.getInstance().stopScan(scanCallback);
                    showLoading("Check finish");
                    boolean bt = false;
                    if (bluetoothDevices.size() > 0) {
                        for (BluetoothDevice device : bluetoothDevices) {
                            // The name is compared without regard to case, and the search stops at
                            // the first match.
                            if ("Battery Guard".equalsIgnoreCase(device.getName())) {
                                bt = true;
                                break;
                            }
                        }
                    } else {
                        diagnosisLog.append("Not found Battery Guard device.").append("\n");
                    }

                    diagnosisLog.append("\n8.Check finish").append("\n");

                    // A connection takes priority. If the device was seen nearby but not
                    // connected, no result line is added.
                    if (batteryGuardConnected) {
                        diagnosisLog.append("Result: Battery Guard is connected");
                    } else if (!bt) {
                        diagnosisLog.append("Result: No Battery Guard device was found nearby (5 meters),")
                                .append(" please check whether the device is working properly")
                                .append(" or follow the instructions to reinstall Battery Guard");
                    }
                    uiHandler.sendEmptyMessageDelayed(9, 200);

                    break;
                case 9:
                    dismissLoading();
                    // The finished log is written here before the dialog shows the same text, with
                    // an email field for upload.
                    FileLogger.logToAll(diagnosisLog.toString());

                    View customView = LayoutInflater.from(FeedBackActivity.this).inflate(R.layout.dialog_diagnosis, null);
                    TextView tvMessage = customView.findViewById(R.id.message);
                    EditText dialogEmail = customView.findViewById(R.id.et_email);
                    tvMessage.setText(diagnosisLog.toString());

                    new AlertDialog.Builder(FeedBackActivity.this)
                            .setTitle(R.string.diagnosis_result)
                            .setIcon(R.mipmap.logo)
                            .setView(customView)
                            .setNegativeButton(R.string.cancel, null)
                            .setPositiveButton(R.string.feedback_submit, (dialog, which) -> {
                                String email = dialogEmail.getText().toString().trim();
                                // Only the email format is checked here, because the report
                                // content is the log itself.
                                if (!RegexUtils.isEmail(email)) {
                                    ToastUtils.showShort(R.string.feedback_error_email);
                                    return;
                                }

                                // Upload diagnosis report
                                presenter.uploadReport(feedbackType
                                        , diagnosisLog.toString()
                                        , email
                                        , null);
                            })
                            .setNeutralButton(R.string.copy, (dialog, which) -> {
                                // The neutral button hands the whole report text to ClipboardUtils.copyText and then
                                // shows the success toast.
                                ClipboardUtils.copyText(diagnosisLog.toString());
                                ToastUtils.showShort(R.string.success);
                            })
                            .show();

                    break;
            }
        }
    };


    public final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            // On Android 12 and later without BLUETOOTH_CONNECT, the device name and address are
            // not read. Each such result adds this line instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (ContextCompat.checkSelfPermission(FeedBackActivity.this
                        , Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    diagnosisLog.append("Android 12 , No BLUETOOTH_CONNECT").append("\n");
                    return;
                }
            }
            BluetoothDevice device = result.getDevice();
            // The name is taken from both the cached device name and the raw advertisement bytes,
            // as AdvertisementParser decides; without a scan record, the cached name is used.
            String advName = result.getScanRecord() == null ? device.getName()
                    : AdvertisementParser.getDeviceName(device.getName(), result.getScanRecord().getBytes());

            int rssi = result.getRssi();
            // Duplicate results for the same device are ignored, since BluetoothDevice equality
            // compares addresses. This way each device gets one log line with its first RSSI.
            if (!bluetoothDevices.contains(device)) {
                bluetoothDevices.add(device);
                diagnosisLog.append(advName).append(" Mac: ").append(device.getAddress())
                        .append(" Rssi: ").append(rssi).append("\n");
            }
        }
    };

    public final void setupImageList() {
        // The list starts with only the add tile, shown in a horizontal row.
        List<String> imgList = new ArrayList<>();
        imgList.add("");
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycler.setLayoutManager(manager);
        imageAdapter = new ImageAdapter(imgList);
        recycler.setAdapter(imageAdapter);
    }
}
