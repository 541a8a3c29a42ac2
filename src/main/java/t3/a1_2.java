/*
 * Parcelable.Creator for GetServiceRequest. createFromParcel loops over tagged entries in whatever
 * order they appear, storing each known tag into a local. Any tag absent from the parcel leaves
 * that local at its default. The static method a writes the same tags 1 to 8 and 10 to 15 in
 * ascending order, so any tag added or renumbered must change in both places.
 */
package t3;

import android.accounts.Account;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.GetServiceRequest;

public final class a1_2 implements Parcelable.Creator {
    public a1_2() {
    }

    @Override
    public final Object[] newArray(int size) {
        return new GetServiceRequest[size];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = u3.a_2.F(parcel);
        int field1 = 0;
        int field2 = 0;
        int field13 = 0;
        String field4 = null;
        IBinder binder = null;
        // Defaults for absent tags are zero ints, null strings, binder and account, false flags,
        // an empty Bundle, and the shared arrays GetServiceRequest.o and p.
        Scope[] scopes = GetServiceRequest.o;
        Bundle bundle = new Bundle();
        Feature[] defaultFeatures = GetServiceRequest.p;
        Feature[] field11 = defaultFeatures;
        // Both feature arrays start as the same default array object.
        Feature[] field10 = field11;
        Account account = null;
        String field15 = null;
        boolean field12 = false;
        boolean field14 = false;
        int field3 = 0;
        // read each tagged field until the end of the object
        while (parcel.dataPosition() < end) {
            int header = u3.a_2.y(parcel);
            // There is no case for tag 9, so it goes to default along with any other unlisted tag
            // and is passed to u3.a_2.E.
            switch (u3.a_2.u(header)) {
                case 1:
                    field1 = u3.a_2.A(parcel, header);
                    break;
                case 2:
                    field2 = u3.a_2.A(parcel, header);
                    break;
                case 3:
                    field3 = u3.a_2.A(parcel, header);
                    break;
                case 4:
                    field4 = u3.a_2.o(parcel, header);
                    break;
                case 5:
                    binder = u3.a_2.z(parcel, header);
                    break;
                case 6:
                    scopes = u3.a_2.r(parcel, header, Scope.CREATOR);
                    break;
                case 7:
                    bundle = u3.a_2.f(parcel, header);
                    break;
                case 8:
                    account = u3.a_2.n(parcel, header, Account.CREATOR);
                    break;
                case 10:
                    field10 = u3.a_2.r(parcel, header, Feature.CREATOR);
                    break;
                case 11:
                    field11 = u3.a_2.r(parcel, header, Feature.CREATOR);
                    break;
                case 12:
                    field12 = u3.a_2.v(parcel, header);
                    break;
                case 13:
                    field13 = u3.a_2.A(parcel, header);
                    break;
                case 14:
                    field14 = u3.a_2.v(parcel, header);
                    break;
                case 15:
                    field15 = u3.a_2.o(parcel, header);
                    break;
                default:
                    u3.a_2.E(parcel, header);
                    break;
            }
        }
        u3.a_2.t(parcel, end);
        // Arguments follow tag order, 1 to 8 and then 10 to 15.
        return new GetServiceRequest(field1, field2, field3, field4, binder, scopes, bundle, account, field10, field11, field12, field13, field14, field15);
    }

    /**
     * Tag 15 comes from q() rather than a field. flags is passed only to the parcelable and array
     * writes, tags 6, 8, 10 and 11. Each write is bracketed by u3.b.a and u3.b.b, using the
     * returned headerPosition.
     */
    public static void a(GetServiceRequest getServiceRequest, Parcel parcel, int flags) {
        int headerPosition = u3.b.a(parcel);
        u3.b.i(parcel, 1, getServiceRequest.a);
        u3.b.i(parcel, 2, getServiceRequest.b_3);
        u3.b.i(parcel, 3, getServiceRequest.c);
        u3.b.o(parcel, 4, getServiceRequest.d, false);
        u3.b.h(parcel, 5, getServiceRequest.e, false);
        u3.b.r(parcel, 6, getServiceRequest.f, flags, false);
        u3.b.d(parcel, 7, getServiceRequest.g, false);
        u3.b.n(parcel, 8, getServiceRequest.h, flags, false);
        u3.b.r(parcel, 10, getServiceRequest.i, flags, false);
        u3.b.r(parcel, 11, getServiceRequest.j, flags, false);
        u3.b.c(parcel, 12, getServiceRequest.k);
        u3.b.i(parcel, 13, getServiceRequest.l);
        u3.b.c(parcel, 14, getServiceRequest.m);
        u3.b.o(parcel, 15, getServiceRequest.q(), false);
        u3.b.b(parcel, headerPosition);
    }
}
