/*
 * Implements c.b by passing each ConnectionResult given to b, unchanged, to the held r3.l_2.
 */
package t3;

import androidx.annotation.NonNull;

import com.google.android.gms.common.ConnectionResult;

public final class b0_2 implements c.b {


    public final r3.l_2 a;

    public b0_2(r3.l_2 delegate) {
        this.a = delegate;
    }

    @Override
    public final void b(@NonNull ConnectionResult connectionResult) {
        this.a.b(connectionResult);
    }
}
