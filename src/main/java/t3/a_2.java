/*
 * Wraps a Status in a q3.j_2 when status.E() is true, and otherwise in a plain q3.b.
 */
package t3;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.Status;

public class a_2 {

    @NonNull
    public static q3.b a(@NonNull Status status) {
        if (status.E()) {
            return new q3.j_2(status);
        }
        return new q3.b(status);
    }
}
