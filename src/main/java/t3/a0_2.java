/*
 * Implements c.a_2 by forwarding a(int) and c(Bundle), arguments unchanged, to the held r3.d_2.
 */
package t3;

import android.os.Bundle;

import androidx.annotation.Nullable;

public final class a0_2 implements c.a_2 {

    public final r3.d_2 a;

    public a0_2(r3.d_2 delegate) {
        this.a = delegate;
    }

    @Override
    public final void a(int i) {
        this.a.a(i);
    }

    @Override
    public final void c(@Nullable Bundle bundle) {
        this.a.c(bundle);
    }
}
