/*
 * Posts app notifications through one shared instance built on the context returned by
 * MyApp.getApp(). Callers pick a sendNotification overload. The two shorter ones fill in the app
 * name as the title, or a PendingIntent that opens FlashActivity, and then hand off to the
 * seven-argument version. On Android 8.0 and above, that version first registers the notification
 * channel with the chosen sound and vibration, then builds against the channel id. On older
 * versions the same choices go straight onto the builder. The NotificationManager is looked up
 * once and reused for every post.
 */
package com.dc.bm6_intact.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.blankj.utilcode.util.AppUtils;
import com.dc.bm6_intact.R;
import com.dc.bm6_intact.app.MyApp;
import com.dc.bm6_intact.mvp.main.FlashActivity;

/**
 * Reachable only through getInstance, because the constructor is private.
 */
public class NotificationUtils {

    private final Context context;
    private NotificationManager manager;

    /**
     * Channel id used both when registering the channel and when building on 8.0+; the two must
     * match for the notification to land in the registered channel.
     */
    private static final String id = "com.dc.bm6_intact";
    private static final String name = "Battery_Check_Notification";

    private NotificationUtils() {
        // The context is fetched once, when Holder first initialises the instance.
        this.context = MyApp.getApp();
    }

    public static NotificationUtils getInstance() {
        // Holder is loaded, and the instance built, on the first call here; JVM class
        // initialisation runs that once even with concurrent callers.
        return Holder.INSTANCE;
    }

    /**
     * isDef picks the system default notification sound over the bundled raw audio resource. With
     * sound false, the channel is made silent by passing null for both sound and attributes.
     */
    private void createNotificationChannel(boolean sound, boolean isVibrator, boolean isDef) {
        NotificationChannel channel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH);

        String packName = context.getPackageName();
        Uri uri;
        if (isDef) {
            uri = Settings.System.DEFAULT_NOTIFICATION_URI;
        } else {
            uri = Uri.parse("android.resource://" + packName + "/" + R.raw.audio);
        }

        channel.enableVibration(isVibrator);
        // VISIBILITY_SECRET keeps these notifications off a secure lock screen.
        channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
        if (sound) {
            channel.setSound(uri, Notification.AUDIO_ATTRIBUTES_DEFAULT);
        } else {
            channel.setSound(null, null);
        }
        // Registered before every post so the channel exists when the builder refers to it by id.
        getManager().createNotificationChannel(channel);
    }

    private NotificationManager getManager() {
        // Lazy lookup, cached in manager for later calls.
        if (manager == null) {
            this.manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return manager;
    }

    /**
     * Sound and vibration are not set here because on 8.0+ they come from the channel.
     * BigTextStyle shows the full content text when the notification is expanded.
     */
    private Notification.Builder getChannelNotification(String title, String content, PendingIntent pendingIntent) {
        Notification.BigTextStyle style = new Notification.BigTextStyle();
        style.setBigContentTitle(title);
        style.bigText(content);

        Notification.Builder builder = new Notification.Builder(context, id)
                .setSmallIcon(R.mipmap.logo_white)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.logo))
                .setPriority(Notification.PRIORITY_MAX)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true)//设置点击之后notification消失
                .setShowWhen(true)//设置是否显示时间
                .setStyle(style)
                .setContentIntent(pendingIntent);//设置PendingIntent
        return builder;
    }

    /**
     * Builder path for versions below 8.0, which have no channels, so sound and vibration are set
     * on each notification.
     */
    private Notification.Builder getNotification_25(String title, String content, boolean sound, boolean isDef, boolean isVibrator, PendingIntent pendingIntent) {
        String packName = context.getPackageName();
        Uri uri;
        if (isDef) {
            uri = Settings.System.DEFAULT_NOTIFICATION_URI;
        } else {
            uri = Uri.parse("android.resource://" + packName + "/" + R.raw.audio);
        }
        Notification.BigTextStyle style = new Notification.BigTextStyle();
        style.setBigContentTitle(title);
        style.bigText(content);

        Notification.Builder builder = new Notification.Builder(context)
                .setSmallIcon(R.mipmap.logo_white)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.logo))
                .setPriority(Notification.PRIORITY_MAX)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true)//设置点击之后notification消失
                .setShowWhen(true)//设置是否显示时间
                .setStyle(style)
                .setContentIntent(pendingIntent);//设置PendingIntent

        if (isVibrator) {
            // setDefaults with only DEFAULT_VIBRATE replaces any default flags with vibration
            // alone.
            builder.setDefaults(Notification.DEFAULT_VIBRATE);
        }
        // Sound is attached only when requested; otherwise the builder carries none.
        if (sound) {
            if (isDef) {
                builder.setSound(uri);
            } else {
                builder.setSound(Uri.parse("android.resource://" + packName + "/" + R.raw.audio));
            }
        }
        return builder;
    }

    /**
     * The id parameter is the notification id passed to notify and shadows the static channel id.
     * Posting again with the same id replaces the earlier notification.
     */
    public void sendNotification(boolean sound, boolean isDef, boolean isVibrator, String title, String content, PendingIntent pendingIntent, int id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//8.0以上
            createNotificationChannel(sound, isVibrator, isDef);
            Notification notification = getChannelNotification(title, content, pendingIntent).build();
            getManager().notify(id, notification);
        } else {
            Notification notification = getNotification_25(title, content, sound, isDef, isVibrator, pendingIntent).build();
            getManager().notify(id, notification);
        }
    }

    public void sendNotification(boolean sound, boolean isDef, boolean isVibrator, String content, PendingIntent pendingIntent, int id) {
        // The title is the app name returned by AppUtils.getAppName.
        this.sendNotification(sound, isDef, isVibrator, AppUtils.getAppName(), content, pendingIntent, id);
    }

    /**
     * Tapping opens FlashActivity; sound, default sound and vibration are all switched on.
     */
    public void sendNotification(String title, String content, int id) {
        Intent intent = new Intent(context, FlashActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from outside an activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        // From Android 12 a PendingIntent must declare its mutability. Below that,
        // FLAG_UPDATE_CURRENT lets a repeat call with request code 0 refresh the existing intent's
        // extras.
        int flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, flag);
        this.sendNotification(true, true, true, title, content, pendingIntent, id);
    }

    private static final class Holder {
        private static final NotificationUtils INSTANCE = new NotificationUtils();
    }
}
