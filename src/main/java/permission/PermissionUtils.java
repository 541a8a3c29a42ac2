/*
 * Static helpers for runtime permissions: they start a permission request bound to an activity,
 * check a single permission, and read whether the app may post notifications.
 */
package permission;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

public class PermissionUtils {

    /**
     创建权限请求
     */
    public static PermissionRequest create(@NonNull FragmentActivity activity) {

        // Returns a fresh request object on each call, so none of its state is shared between
        // callers.
        return new PermissionRequest(activity);

    }

    //判断是否有权限

    public static boolean hasPermission(@NonNull Context context, @NonNull String permission) {

        // A permission counts as held only when the check returns exactly PERMISSION_GRANTED; any
        // other result gives false.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;

    }

    // 通知栏权限

    public static boolean isNotificationEnabled(@NonNull Context context) {

        // Asks the system whether notifications are enabled for this app as a whole, not for any
        // single channel.
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);

        return notificationManagerCompat.areNotificationsEnabled();

    }

}
