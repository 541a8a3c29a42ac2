/*
 * Static helpers for an Android app that reads battery and temperature data over BLE: sharing and
 * opening files through system intents, showing temperatures in the unit stored under the "unit"
 * preference, starting the BLE service and building its foreground notification, switching and
 * checking Bluetooth and location, copying assets and downloading over HTTP to a file, and
 * picking, compressing and previewing images. Four temperature methods read the same preference
 * key, and 0 there selects Fahrenheit; any other value, including the default 1, keeps Celsius.
 * Both service starters ask isServiceRunning first, so a call while the service runs does nothing.
 * The class-wide field lastClickTime is the only mutable state; isClickAllowed reads and rewrites
 * it on every call.
 */
package app.util;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.UriUtils;
import com.blankj.utilcode.util.FileUtils;
import com.dc.bm6_intact.R;
import com.dc.bm6_intact.app.MyApp;
import com.dc.bm6_intact.ble.BleService;
import com.dc.bm6_intact.mvp.main.activity.MainActivity;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.engine.CompressFileEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.utils.DateUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 应用助手类
 */
public class AppHelper {

    /**
     * Holds the time in milliseconds of the last isClickAllowed call. It starts at 0, so the first
     * call is always allowed.
     */
    public static long lastClickTime;


    /**
     * 分享一个或者多个文件
     * @param context 上下文
     */
    public static void shareFiles(Context context, List<File> fileList) {
        // A null or empty list shows a toast and shares nothing.
        if (fileList == null || fileList.size() == 0) {
            ToastUtils.showShort("fileList == null || fileList.size() == 0");
            return;
        }
        // Files that do not exist are skipped without notice. For example, with three files and
        // one missing, two URIs are shared.
        ArrayList<Uri> uris = new ArrayList<>();
        for (File file : fileList) {
            if(file.exists()){
                uris.add(UriUtils.file2Uri(file));
            }
        }
        // Reached when every file in the list was missing.
        if(uris.size()==0){
            ToastUtils.showShort("分享文件不存在");
            return;
        }

        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        intent.setType("txt/*");
        // setFlags replaces any flags already set, so the read-grant flag has to be added after
        // this call and not before it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Without this flag the receiving app cannot read the content URIs produced by UriUtils.b.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // The chooser lets the user pick the receiving app each time instead of using a stored
        // default.
        Intent chooser = Intent.createChooser(intent, context.getString(R.string.share));//调用系统分享弹窗
        context.startActivity(chooser);
    }

    /**
     * Returns the float Fahrenheit value as a string when the unit is 0, so 25 gives "77.0", while
     * Celsius stays an integer string such as "25".
     */
    public static String formatTemperature(int temperature) {
        // The default of 1 means Celsius applies until a 0 is stored under "unit".
        int unit = com.blankj.utilcode.util.SPUtils.getInstance().getInt("unit", 1);
        if (unit == 0) {
            return String.valueOf(AppHelper.celsiusToFahrenheit(temperature));
        }

        return String.valueOf(temperature);
    }

    /**
     * Same unit choice as formatTemperature with the symbol appended, so 25 gives "77.0℉" or
     * "25℃".
     */
    public static String formatTemperatureWithUnit(int temperature) {
        int unit = com.blankj.utilcode.util.SPUtils.getInstance().getInt("unit", 1);
        if (unit == 0) {
            return AppHelper.celsiusToFahrenheit(temperature) + "℉";
        }

        return temperature + "℃";
    }

    /**
     * The cast truncates the fraction toward zero, so 21 °C (69.8 °F) gives 69 and -1 °C (30.2 °F)
     * gives 30.
     */
    public static int convertTemperature(int temperature) {
        int unit = com.blankj.utilcode.util.SPUtils.getInstance().getInt("unit", 1);
        if (unit == 0) {
            return (int) AppHelper.celsiusToFahrenheit(temperature);
        }

        return temperature;
    }


    /**
     * Same as startBleService, except that any exception from the check or the start is caught,
     * printed and written through FileLogger instead of reaching the caller. This matters because
     * startForegroundService can throw when the app is not allowed to start a foreground service.
     */
    public static void startBleServiceSafely(Context context) {
        try {
            if (isServiceRunning(BleService.class.getName()) == false) {
                Intent intent = new Intent(context, BleService.class);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(intent);
                } else {
                    context.startService(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FileLogger.logToAll("org.altbeacon.beacon.Region startBleService Exception:" + e.getMessage());
        }
    }

    /**
     * Exceptions from startService or startForegroundService go to the caller; use
     * startBleServiceSafely where that is not wanted.
     */
    public static void startBleService(Context context) {
        if (isServiceRunning(BleService.class.getName()) == false) {
            Intent intent = new Intent(context, BleService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        }
    }


    /**
     * Builds the notification that leads back to MainActivity; on Android 8.0+ it also registers
     * the low-importance channel it posts to.
     */
    public static Notification buildServiceNotification() {

        // Uses the application context, so the method can run from a service with no activity.
        Context context = MyApp.getInstance();

        Notification.Builder builder = new Notification.Builder(context);

        Intent notifyIntent = new Intent(context, MainActivity.class);
        // Tapping the notification opens MainActivity in a new task, or brings the existing task
        // forward if one exists.
        notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        // PendingIntent 的 Flag 适配
        PendingIntent pendingIntent;
        // From API 31 a PendingIntent must declare whether it is mutable; the intent is never
        // changed, so it is immutable there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) { // API 31 for Android 12
            pendingIntent = PendingIntent.getActivity(context, 0, notifyIntent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(context, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        builder.setContentIntent(pendingIntent);

        // 使用 setPriority 来降低优先级
        builder.setPriority(Notification.PRIORITY_MIN);

        // The app logo serves as the small status-bar icon.
        int ic_notification;
        ic_notification = R.drawable.logo;

        builder.setSmallIcon(ic_notification);
        // The big-text style shows the whole running-service message instead of cutting it to one
        // line.
        builder.setStyle((new Notification.BigTextStyle()).bigText(context.getString(R.string.service_running_tips)));
        builder.setColor(context.getResources().getColor(R.color.theme_color));

        // 适配 Android 8.0+ 的通知渠道 (Channel)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The channel id is derived from the package name, so it stays the same across calls
            // and each call refers to one channel.
            String channelId = context.getPackageName() + ".Service";
            String notificationName = context.getString(R.string.key42);

            // 创建通知渠道
            NotificationChannel notificationChannel = new NotificationChannel(channelId,
                    notificationName, NotificationManager.IMPORTANCE_MIN);

            // No launcher badge is shown for this ongoing notification.
            notificationChannel.setShowBadge(false);
            notificationChannel.setBypassDnd(true);


            // Without a NotificationManager the channel is not created, but the builder is still
            // given its id.
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }

            builder.setChannelId(channelId);
        }

        // On Android 8.0+ the channel's IMPORTANCE_MIN, not the builder's priority, decides how
        // the notification is shown.
        return builder.build();
    }




    /**
     * Returns false when BLUETOOTH_CONNECT is missing on API 31+, or when the device has no
     * adapter; otherwise returns whatever adapter.disable() reports.
     */
    public static boolean disableBluetooth() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(MyApp.getInstance(), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null) {
            // The result only shows whether the request to turn Bluetooth off was accepted.
            return bluetoothAdapter.disable();
        }
        return false;
    }


    /**
     * Copies the named asset to originPath, replacing any existing file there, and returns that
     * file. IOException goes to the caller.
     */
    public static File copyAssetToFile(Context context, String fileName, String originPath) throws IOException {
        //创建InputStream对象
        InputStream is = context.getAssets().open(fileName);
        // The asset is already open at this point, so a missing asset throws before anything at
        // originPath is deleted.
        File file = new File(originPath);
        FileUtils.createFileByDeleteOldFile(file);
        //创建一个FileOutputStream
        try (FileOutputStream fos = new FileOutputStream(file)) {


            byte[] b = new byte[1024];//定义读取长度
            int len;//定义一个长度
            // Copies in 1024-byte chunks until read returns 0 or -1. The output stream is closed
            // by try-with-resources and the input stream by the finally block.
            while ((len = is.read(b)) > 0) {
                fos.write(b, 0, len);
            }
        } finally {
            //关闭输入流
            is.close();
        }

        return file;
    }

    /**
     * 根据 URL 下载文件到 target，成功返回该文件，失败返回 null。
     */
    public static File downloadFile(String url, File target) {


        // The target is passed to FileUtils.a before downloading. Any non-200 status or IOException
        // returns null, and a partially written file may be left at the target.
        FileUtils.createFileByDeleteOldFile(target);
        InputStream inStream = null;
        FileOutputStream fs = null;
        try {
            //通过资源定位符获取Url对象
            URL url1 = new URL(url);//上面的路径出错，就会抛异常
            //打开网络资源连接，
            HttpURLConnection conn1 = (HttpURLConnection) url1.openConnection();
            //使用GET请求
            conn1.setRequestMethod("GET");
            //超时响应时间为5秒
            conn1.setReadTimeout(5000);
            //Get方式发送请求的超时时间（10秒）
            conn1.setConnectTimeout(10000);
            conn1.connect();
            // Only status 200 writes the body; any other status falls through to the failure log
            // and returns null.
            if (conn1.getResponseCode() == 200) {
                //建立输入流，文件流程输入到内存中，使用本地磁盘流
                long contentLength = conn1.getContentLength();
                // contentLength is -1 when the server sends no length; it is only logged and does
                // not limit the copy.
                Log.e("tag", "target.length=" + target.length());
                Log.e("tag", "contentLength=" + contentLength);
                //文件流程输入到内存中
                byte[] bs = new byte[8 * 1024];
                // Streams are opened only after the status check, so the finally block may see
                // either of them still null.
                inStream = conn1.getInputStream();
                fs = new FileOutputStream(target);
                int len = 0;
                while ((len = inStream.read(bs)) != -1) {
                    //从内存中写入磁盘
                    fs.write(bs, 0, len);
                    // Flushing after every 8 KB chunk keeps what has been received on disk if a
                    // later read fails.
                    fs.flush();
                }
                Log.e("tag", "文件下载成功！");
                // The finally block still runs and closes both streams before the file is
                // returned.
                return target;
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("tag", "downloadFile: " + e.getMessage());
        } finally {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fs != null) {
                try {
                    fs.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached after a non-200 status or a caught IOException.
        Log.e("TAG", "文件下载失败！");
        return null;
    }

    /**
     * Shares one file as an Excel attachment through a chooser; a null or missing file only shows
     * a toast.
     */
    public static void shareExcelFile(Context activity,File file) {
        if(file==null||!file.exists()){
            ToastUtils.showShort("分享文件不存在");
            return;
        }

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // 设置文件的 URI
        shareIntent.putExtra(Intent.EXTRA_STREAM, UriUtils.file2Uri(file));

        // 设置 MIME 类型为 Excel
        shareIntent.setType("application/vnd.ms-excel");

        // 设置标志位以允许外部应用读取 URI
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Added after setFlags for the same reason as in shareFiles, since setFlags clears earlier
        // flags.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // 启动分享 Chooser 窗口
        activity.startActivity(Intent.createChooser(shareIntent, activity.getString(R.string.export_data)));

    }


    public static void showServiceNotification() {
        Context context = MyApp.getInstance();
        // Uses notification id 0x0004, which differs from the 101 used by
        // showReminderNotification.
        NotificationHelper.getInstance().showNotification(context.getString(R.string.app_running_tips_99), context.getString(R.string.app_running_tips), 0x0004);
    }

    /**
     * Opens this app's system details page, where the user can grant permissions that were denied.
     */
    public static void openAppSettings() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package" scheme with the app's own package name selects which app's details page
        // opens.
        intent.setData(Uri.fromParts("package", com.blankj.utilcode.util.AppUtils.getAppPackageName(), null));
        com.blankj.utilcode.util.ActivityUtils.startActivity(intent);
    }

    //转化BLE 设备的MAC 地址
    public static String formatMacAddress(String macAddress) {
        // Input that is null, empty or already contains a colon is returned unchanged.
        if (TextUtils.isEmpty(macAddress) || macAddress.contains(":")) return macAddress;
        char[] arr = macAddress.toCharArray();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < arr.length; index++) {
            builder.append(arr[index]);
            // Adds a colon after every second character except the last, so "AABBCCDDEEFF" becomes
            // "AA:BB:CC:DD:EE:FF" and an odd length like "ABC" becomes "AB:C".
            if (index % 2 == 1 && index < arr.length - 1) {
                builder.append(":");
            }
        }
        return builder.toString();
    }

    public static String getTemperatureUnitSymbol() {
        int unit = com.blankj.utilcode.util.SPUtils.getInstance().getInt("unit", 1);
        return unit == 0 ? "℉" : "℃";
    }


    /**
     * Returns the int as four big-endian bytes, so 0x01020304 gives {1, 2, 3, 4} and -1 gives four
     * bytes of -1.
     */
    public static byte[] intToBytes(int n) {
        byte[] b = new byte[4];
        for (int i = 0; i < b.length; i++) {
            // The shift falls from 24 to 0 as i goes from 0 to 3; the unsigned shift plus the byte
            // cast keeps only the low 8 bits of each shifted value.
            b[i] = (byte) (n >>> (24 - i * 8));
        }
        return b;
    }

    public static boolean isContentUri(String urlPath) {
        if (TextUtils.isEmpty(urlPath)) return false;
        return urlPath.startsWith("content://");
    }

    public static boolean isNonChineseLocale() {
        Locale current = Locale.getDefault();
        // Only the language code is compared with that of Locale.CHINA, so any Chinese locale,
        // whatever its region, counts as Chinese.
        return  !current.getLanguage().equals(Locale.CHINA.getLanguage());
    }



    public static class ImageCompressEngine implements CompressFileEngine {

        @Override
        public void onStartCompress(Context context, ArrayList<Uri> source, OnKeyValueResultCallbackListener call) {
            // Luban skips compressing images smaller than the ignoreBy threshold of 100 KB.
            top.zibin.luban.Luban.with(context).load(source).ignoreBy(100).setRenameListener(new top.zibin.luban.OnRenameListener() {
                @Override
                public String rename(String filePath) {
                    // Keeps the source extension on the new name, or uses ".jpg" when the path has
                    // no dot; "/a/photo.png" becomes a "CMP_" name ending in ".png".
                    int indexOf = filePath.lastIndexOf(".");
                    String postfix = indexOf != -1 ? filePath.substring(indexOf) : ".jpg";
                    return DateUtils.getCreateFileName("CMP_") + postfix;
                }
            }).filter(new top.zibin.luban.CompressionPredicate() {
                @Override
                public boolean apply(String path) {
                    // True for a local image or for any path that is not a GIF, so a GIF on an
                    // http URL fails both tests and is not compressed.
                    return (PictureMimeType.isUrlHasImage(path) && !PictureMimeType.isHasHttp(path))
                            || !PictureMimeType.isUrlHasGif(path);
                }
            }).setCompressListener(new top.zibin.luban.OnNewCompressListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(String source, File compressFile) {
                    // Reports the compressed file's absolute path under the source key so the
                    // picker can match the result to its input.
                    if (call != null) {
                        call.onCallback(source, compressFile.getAbsolutePath());
                    }
                }

                @Override
                public void onError(String source, Throwable e) {
                    if (call != null) {
                        // On failure the source is reported with a null path instead of being
                        // dropped.
                        call.onCallback(source, null);
                    }

                }
            }).launch();
        }
    }


    public static void openImagePicker(Activity context, int maxCount, List<LocalMedia> list, OnResultCallbackListener<LocalMedia> listener) {
        // Opens the image gallery with the given selection preselected, allowing between 1 and
        // maxCount images. The language and the selection mode depend on the locale and on whether
        // maxCount is 1, and chosen images go through ImageCompressEngine before the result
        // reaches the listener.
        PictureSelector.create(context)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(engine.GlideEngine.createGlideEngine())
                .setCompressEngine(new AppHelper.ImageCompressEngine())
                .setLanguage(AppHelper.isNonChineseLocale() ? 2 : 0)
                .isPageStrategy(false)
                .setRecyclerAnimationMode(-1)
                .isMaxSelectEnabledMask(true)
                .setMaxSelectNum(maxCount)
                .setMinSelectNum(1)
                .setImageSpanCount(4)
                .isEmptyResultReturn(false)
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .setSelectionMode(maxCount == 1 ? 1 : 2)
                .isDirectReturnSingle(true)
                .isPreviewImage(true)
                .isPreviewVideo(true)
                .isDisplayCamera(true)
                .isPreviewZoomEffect(true)
                .isCameraRotateImage(true)
                .isGif(false)
                .isOpenClickSound(false)
                .setSelectedData(list)
                .forResult(listener);
    }


    // ------------------- 辅助方法：检查服务状态 -------------------
    public static boolean isServiceRunning(String className) {
        // From Android 8.0, getRunningServices lists only the caller's own services, which is
        // enough to look for this app's BleService.
        List<ActivityManager.RunningServiceInfo> runningServices = ((ActivityManager) MyApp.getInstance()
                .getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(Integer.MAX_VALUE);
        // A null or empty list means no service matches, so false is returned.
        if (runningServices != null && runningServices.size() != 0) {
            for (ActivityManager.RunningServiceInfo service : runningServices) {
                // Matches on the fully qualified class name, as passed by the service starters.
                if (className.equals(service.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Returns silently without BLUETOOTH_CONNECT on API 31+. From API 33 it shows the system
     * enable prompt, whose result comes back under request code 1; earlier versions show a toast
     * and switch the adapter on directly.
     */
    public static void enableBluetooth(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(MyApp.getInstance(), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            com.blankj.utilcode.util.ActivityUtils.startActivityForResult(activity, new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 1);
        } else {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter != null) {
                ToastUtils.showShort(R.string.power_on_bluetooth);
                bluetoothAdapter.enable();
            }
        }
    }

    /**
     * 判断是否为快速重复点击。
     * 如果两次操作间隔小于 200ms，则认为是快速点击，返回 false。
     */
    public static boolean isClickAllowed() {
        // Example with taps at 1000, 1150 and 1300 ms: the second and third are both refused,
        // because each is measured from the tap before it, even when that tap was refused.
        final long currentTime = System.currentTimeMillis();
        // 如果两次点击的间隔不小于 200 毫秒，则认为是正常点击
        final boolean isClickAllowed = currentTime - lastClickTime >= 200;
        // 更新上一次点击的时间记录
        lastClickTime = currentTime;
        // The timestamp has already been updated at this point, whether or not the click is
        // allowed.
        return isClickAllowed;
    }


    /**
     * 检查蓝牙是否开启
     */
    public static boolean isBluetoothEnabled() {
        // A device with no Bluetooth adapter counts as disabled.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    /**
     * 检查定位服务是否开启
     */
    public static boolean isLocationEnabled(Context context) {
        // Any exception, for example from querying a provider, is treated as location being off.
        try {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (locationManager == null) {
                return false;
            }

            // 检查 GPS 和网络定位是否开启
            boolean isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // 只要 GPS 或网络定位中有一个开启，我们就认为定位服务是可用的
            return isGpsEnabled || isNetworkEnabled;
        } catch (Exception e) {
            // 捕获可能出现的异常
            return false;
        }
    }
    public static void showReminderNotification() {
        Context context = MyApp.getInstance();

        // Uses notification id 101, so repeat reminders replace one another if NotificationHelper
        // posts by id.
        NotificationHelper.getInstance().showNotification(context.getString(R.string.reminder),context.getString(R.string.drawee_refrigerator_temperature_is_too_high),101);
    }

    /**
     * index picks which image in images is shown first; the viewer allows downloading and closing
     * by dragging in either direction.
     */
    public static void previewImages(Context context, int index, List<String> images){
        cc.shinichi.library.ImagePreview.getInstance()
                .setContext(context)
                .setIndex(index)
                .setImageList(images)
                .setShowDownButton(true)
                .setEnableDragClose(true)
                .setEnableUpDragClose(true)
                .start();
    }


    /**
     * Opens the file in an external PDF viewer with a temporary read grant on its URI.
     */
    public static void openPdf(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(UriUtils.file2Uri(file), "application/pdf");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // When no installed app handles PDFs, a toast is shown instead of the exception reaching
        // the caller.
        try {
            com.blankj.utilcode.util.ActivityUtils.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showShort("No Apps!");
        }
    }

    /**
     * Sets the opacity of the whole activity window, where 1 is opaque and 0 fully transparent.
     */
    public static void setWindowAlpha(Activity activity, float f) {
        // A null activity is ignored.
        if (activity == null) return;
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        // Changing the fetched attributes has no visible effect until they are set back on the
        // window.
        layoutParams.alpha = f;
        activity.getWindow().setAttributes(layoutParams);
    }

    /**
     * 返回电量检测使用的标签
     */
    public static String getBatteryCheckTag() {
        // Fixed tag string for battery-check logging.
        return "BatteryCheck";
    }

    // ---------- 提取通用方法 ----------

    public static float celsiusToFahrenheit(int c) {
        // Float factors avoid integer division: 37 gives 37 × 9 / 5 + 32 = 98.6, and -40 gives
        // -40.
        return (c * 9f / 5f) + 32f;
    }

    /**
     * The value is compared as given, and no unit conversion is applied here.
     */
    public static boolean isTemperatureNormal(int temperature) {
        // Temperatures at or below 60 count as normal, so 60 is normal and 61 is not.
        return temperature <= 60;
    }

    public static boolean isVoltageNormal(float voltage, boolean isCelsius) {
        // The limit is inclusive and depends on the flag: 12.5 passes with isCelsius true (limit
        // 12.3) and fails with false (limit 13.13).
        return isCelsius ? voltage >= 12.3f : voltage >= 13.13f;
    }

}
