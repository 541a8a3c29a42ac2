package callback;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Answer to one permission request: whether all were granted, the granted ones, and the ones
 * refused for good (the system will not ask again).
 */
public interface PermissionCallback {
    /**
     * Both lists are non-null, but either may be empty.
     */
    void onResult(boolean isAllGranted, @NonNull List<String> granted, @NonNull List<String> deniedForever);
}
