/*
 * Shows high-priority notifications that open FlashActivity when tapped. showNotification builds
 * the tap intent and passes fixed flags (sound, default sound and vibration all on) to
 * showNotificationInternal. On Android O and later that method first registers a channel and then
 * builds a notification bound to it; on older releases it puts sound and vibration on the
 * notification itself. The NotificationManager is looked up once and cached in a field.
 */
package app.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.RequiresApi;

import com.dc.bm6_intact.app.MyApp;
import com.dc.bm6_intact.mvp.main.FlashActivity;
import com.dc.bm6_intact.R;

public class NotificationHelper {
    public final Context context;
    public NotificationManager notificationManager;

    /**
     * Holder is loaded only on the first getInstance() call, so the singleton is created lazily,
     * and JVM class initialisation makes that creation happen once.
     */
    public static final class Holder {
        public static final NotificationHelper instance = new NotificationHelper();
    }

    public NotificationHelper() {
        context = MyApp.getInstance();
    }

    public static NotificationHelper getInstance() {
        return Holder.instance;
    }

    /**
     * Posting again with the same notificationId replaces the notification already shown under
     * that id.
     */
    public void showNotification(String title, String content, int notificationId) {
        boolean vibrate = true;
        boolean defaultSound = true;
        boolean sound = true;

        Intent intent = new Intent(context, FlashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        PendingIntent pendingIntent = null;
        // Android 12 and later require an explicit mutability flag; request code 0 means every
        // notification here shares one PendingIntent for FlashActivity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        showNotificationInternal(sound, defaultSound, vibrate, title, content, pendingIntent, notificationId);
    }

    public NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    public void showNotificationInternal(boolean sound, boolean defaultSound, boolean vibrate,
                                         String title, String content, PendingIntent pendingIntent, int notificationId) {
        // Channels exist only from Android O; there the channel decides sound and vibration, and
        // below O the builder does.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Called for every notification; once a channel with this id exists, the system keeps
            // its original sound and vibration settings, so later flag values do not change them.
            createChannel(sound, vibrate, defaultSound);
            Notification notification = buildBigTextBuilder(title, content, pendingIntent).build();
            getNotificationManager().notify(notificationId, notification);
        } else {
            Notification notification = buildCompatBuilder(title, content, sound, defaultSound, vibrate, pendingIntent).build();
            getNotificationManager().notify(notificationId, notification);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public final void createChannel(boolean sound, boolean vibrate, boolean defaultSound) {
        NotificationChannel channel = new NotificationChannel(
                "com.dc.bm6_intact",
                "Battery_Check_Notification",
                NotificationManager.IMPORTANCE_HIGH
        );
        // Custom sound from the raw resource, used only when sound is on and defaultSound is off.
        Uri soundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + R.raw.audio);
        channel.enableVibration(vibrate);
        // VISIBILITY_SECRET hides these notifications on a secure lock screen.
        channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
        if (sound) {
            if (defaultSound) {
                channel.setSound(Settings.System.DEFAULT_NOTIFICATION_URI, Notification.AUDIO_ATTRIBUTES_DEFAULT);
            } else {
                channel.setSound(soundUri, Notification.AUDIO_ATTRIBUTES_DEFAULT);
            }
        } else {
            channel.setSound(null, null);
        }
        getNotificationManager().createNotificationChannel(channel);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public final Notification.Builder buildBigTextBuilder(String title, String content, PendingIntent pendingIntent) {
        Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle();
        bigTextStyle.setBigContentTitle(title);
        bigTextStyle.bigText(content);
        // The channel id must match the one registered in createChannel, or the notification is
        // not posted on O and later. setPriority has no effect there, because the channel's
        // IMPORTANCE_HIGH decides.
        return new Notification.Builder(context, "com.dc.bm6_intact")
                .setSmallIcon(R.mipmap.logo_white)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.logo))
                .setPriority(Notification.PRIORITY_MAX)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true)
                .setShowWhen(true)
                .setStyle(bigTextStyle)
                .setContentIntent(pendingIntent);
    }

    public final Notification.Builder buildCompatBuilder(String title, String content, boolean sound,
                                                         boolean defaultSound, boolean vibrate, PendingIntent pendingIntent) {
        Uri soundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + R.raw.audio);
        Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle();
        bigTextStyle.setBigContentTitle(title);
        bigTextStyle.bigText(content);
        // Builder for releases before O, with no channel; here setPriority decides how prominently
        // the notification appears.
        Notification.Builder builder = new Notification.Builder(context)
                .setSmallIcon(R.mipmap.logo_white)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.logo))
                .setPriority(Notification.PRIORITY_MAX)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true)
                .setShowWhen(true)
                .setStyle(bigTextStyle)
                .setContentIntent(pendingIntent);
        if (vibrate) {
            // Only the vibration default is turned on; the sound is chosen separately below.
            builder.setDefaults(Notification.DEFAULT_VIBRATE);
        }
        if (sound) {
            if (defaultSound) {
                builder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
            } else {
                builder.setSound(soundUri);
            }
        }
        return builder;
    }
}
