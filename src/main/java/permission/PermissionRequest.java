/*
 * Runs one runtime-permission request for a FragmentActivity. permissions() stores the list, then
 * request() registers a fresh launcher under a unique key and launches it. The result handler
 * unregisters that launcher before sorting the answers.
 */
package permission;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import callback.PermissionCallback;

/**
 * One runtime-permission request of an activity: PermissionUtils.create(activity)
 * .permissions(...).request(callback). The answer comes back through the activity's result
 * registry; a null callback only asks.
 */
public class PermissionRequest {
    /**
     * Counter that gives each registration its own key, so two requests made in one activity never
     * share a registry entry.
     */
    private static final AtomicInteger NEXT_KEY = new AtomicInteger();

    private final FragmentActivity activity;
    private String[] permissions = new String[0];
    private ActivityResultLauncher<String[]> launcher;

    public PermissionRequest(FragmentActivity activity) {
        this.activity = activity;
    }

    public PermissionRequest permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public void request(PermissionCallback callback) {
        // This register overload takes no lifecycle owner, so it can be called at any point and
        // the launcher must be released by hand.
        launcher = activity.getActivityResultRegistry().register("permission_request#" + NEXT_KEY.getAndIncrement(),
                new ActivityResultContracts.RequestMultiplePermissions(), result -> {
                    // The launcher is unregistered first, which frees the key even when the
                    // callback is null or throws.
                    launcher.unregister();
                    if (callback != null) {
                        onResult(result, callback);
                    }
                });
        launcher.launch(permissions);
    }

    private void onResult(Map<String, Boolean> result, PermissionCallback callback) {
        List<String> granted = new ArrayList<>();
        List<String> deniedForever = new ArrayList<>();
        for (String permission : permissions) {
            // A permission missing from the result map counts as not granted.
            if (Boolean.TRUE.equals(result.get(permission))) {
                granted.add(permission);
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                deniedForever.add(permission);
            }
        }
        // The all-granted flag compares counts; with an empty permission array it is 0 == 0, so
        // true.
        callback.onResult(granted.size() == permissions.length, granted, deniedForever);
    }
}
