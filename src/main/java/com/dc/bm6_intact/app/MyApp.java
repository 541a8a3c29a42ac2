/*
 * Sets up app-wide services when the process starts: directories in internal storage, logging and
 * crash capture, background cleanup of cache and old logs, a global RxJava error handler, saved
 * settings, a one-time install identifier and analytics. A static block installs the default
 * pull-to-refresh header and footer before any instance exists. The activity lifecycle callbacks
 * count started activities; isForeground reads that count. The count also drives the background
 * iBeacon scan, which stops whenever an activity starts and restarts when the count falls back to
 * zero.
 */
package com.dc.bm6_intact.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.CrashUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.luck.picture.lib.app.IApp;
import com.luck.picture.lib.app.PictureAppMaster;
import com.luck.picture.lib.engine.PictureSelectorEngine;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import io.reactivex.plugins.RxJavaPlugins;

import java.io.File;

import app.config.AppSettings;
import app.util.AppHelper;
import app.util.BleScanner;
import app.util.ThreadPoolManager;

import engine.AppPictureSelectorEngine;
import com.dc.bm6_intact.R;

public class MyApp extends Application implements IApp {

    /**
     * These paths stay null when getFilesDir() returns null or a directory that does not exist;
     * CrashUtils.init is then skipped.
     */
    public static String logDir;
    public static String crashDir;
    public static String imageDir;
    public static String downloadDir;
    public static String appDir;
    /**
     * Set in onCreate, so getInstance returns null until the Application has been created.
     */
    public static MyApp instance;

    public static MyApp getInstance() {
        return instance;
    }

    /**
     * Installed as the global RxJava error handler; it prints and logs the error and throws
     * nothing itself.
     */
    public static void onRxJavaError(Throwable e) throws Exception {
        e.printStackTrace();
        LogUtils.e("MyApplication setRxJavaErrorHandler " + e.getMessage());
    }

    static {
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> createHeader(context, layout));//全局设置
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> createFooter(context, layout));//全局设置
    }

    public static RefreshHeader createHeader(Context context, RefreshLayout layout) {
        ClassicsHeader header = new ClassicsHeader(context).setPrimaryColorId(R.color.refresh_primary);
        return header;
    }

    public static RefreshFooter createFooter(Context context, RefreshLayout layout) {
        ClassicsFooter footer = new ClassicsFooter(context).setPrimaryColorId(R.color.refresh_primary);
        return footer;
    }


    /**
     * Number of activities between onStart and onStop; only the lifecycle callbacks change it, on
     * the main thread.
     */
    public int activityCount;

    @Override
    public PictureSelectorEngine getPictureSelectorEngine() {
        // 返回自定义的加载引擎
        return new AppPictureSelectorEngine();
    }

    @Override
    public Context getAppContext() {
        return this;
    }

    public boolean isForeground() {
        return activityCount > 0;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first, so getInstance works for PictureAppMaster and for everything else run
        // later in onCreate.
        instance = this;
        PictureAppMaster.getInstance().setApp(this);

        Utils.init(this);

        File f = getFilesDir();
        if (f != null && f.exists()) {
            logDir = f.getPath() + "/Log";
            crashDir = f.getPath() + "/Crash";
            imageDir = f.getPath() + "/Image";
            downloadDir = f.getPath() + "/DownLoad";
            appDir = f.getPath();
        }

        // LogUtils writes log files into logDir and keeps three days of them; console output is on
        // only in debug builds.
        LogUtils.getConfig()
                .setLogHeadSwitch(false)
                .setBorderSwitch(false)
                .setDir(logDir)
                .setSaveDays(3)
                .setLogSwitch(true)
                .setLog2FileSwitch(true)
                .setConsoleSwitch(AppUtils.isAppDebug())
                .setFilePrefix(AppHelper.getBatteryCheckTag())
                .setGlobalTag("BM6_INTACT");

        if (crashDir != null) {
            CrashUtils.init(crashDir);
        }

        // Cleanup runs on the thread pool so deleting files does not block onCreate. Any
        // exception, including the one new File(null) throws when logDir was never set, is printed
        // and ignored.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // 清除缓存文件
                    FileUtils.delete(new File(getCacheDir(), "WebView"));
                    FileUtils.delete(getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS));
                    FileUtils.delete(getExternalFilesDir(Environment.DIRECTORY_PICTURES));
                    FileUtils.delete(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS));

                    // 1000 * 60 * 60 * 24 * 3 is 259,200,000 ms, which is three days and fits in
                    // an int. Log files last modified before this cutoff are deleted.
                    long fourDays = System.currentTimeMillis() - (1000 * 60 * 60 * 24 * 3);
                    // 清除日志文件
                    File logFile = new File(logDir);
                    File[] files = logFile.listFiles();
                    if (files != null && files.length > 0) {
                        for (File file : files) {
                            if (file.lastModified() < fourDays) {
                                FileUtils.delete(file);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // RxJava2.0 出错处理
        registerRxJavaErrorHandler();

        AppSettings.getInstance().loadSettings(this);

        // 首次启动时生成唯一标识
        if (TextUtils.isEmpty(SPUtils.getInstance().getString("app_unique"))) {
            SPUtils.getInstance().put("app_unique", System.currentTimeMillis() + "_" + Math.random());
        }
        // Pre-initialisation runs on every launch; full analytics setup waits until
        // first_tip_privacy is stored as true.
        UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY", AnalyticsConfig.getChannel(this));

        if (SPUtils.getInstance().getBoolean("first_tip_privacy")) {
            initAnalytics();
        }

        registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    public final void registerRxJavaErrorHandler() {
        RxJavaPlugins.setErrorHandler(MyApp::onRxJavaError);
    }

    public final void initAnalytics() {
        UMConfigure.init(getApplicationContext(), 1, "YOUR_UMENG_PUSH_SECRET");
        // Uncaught-exception capture is on only when AppUtils.isAppDebug() is false.
        MobclickAgent.setCatchUncaughtExceptions(!AppUtils.isAppDebug());
    }

    public final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            activityCount++;
            // APP 切到前台就停止扫描IBeacon
            BleScanner.getInstance().stopIBeaconScan();
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            activityCount--;
            // 全部退到后台继续扫描IBeacon
            if (activityCount == 0) {
                BleScanner.getInstance().startIBeaconScan();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };
}
