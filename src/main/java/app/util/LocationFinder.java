/*
 * Gives callers the device's last known location without asking for a new fix. requestLocation
 * answers synchronously through the callback on the caller's thread, calling it once per call when
 * it is non-null. It answers null when the location service is missing, when neither fine nor
 * coarse permission is granted, or when neither GPS nor network is among the enabled providers.
 */
package app.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

import com.dc.bm6_intact.app.MyApp;

import java.util.List;

public class LocationFinder {
    /**
     * Volatile so that the double-checked lock in getInstance publishes a fully built instance to
     * other threads.
     */
    public static volatile LocationFinder instance;

    public static LocationFinder getInstance() {
        if (instance == null) {
            synchronized (LocationFinder.class) {
                if (instance == null) {
                    instance = new LocationFinder();
                }
            }
        }
        return instance;
    }

    public interface LocationCallback {
        void onLocation(Location location);
    }

    public void requestLocation(LocationCallback callback) {
        Context context = MyApp.getInstance();
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            if (callback != null) callback.onLocation(null);
            return;
        }
        // Either permission is enough; this branch runs only when both are denied.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (callback != null) callback.onLocation(null);
            return;
        }

        final List<String> providers = locationManager.getProviders(true);
        Location bestLocation = null;

        // GPS wins whenever it is enabled; its cached location may be null and is passed on as it
        // is.
        if (providers.contains(LocationManager.GPS_PROVIDER)) {
            bestLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (callback != null) callback.onLocation(bestLocation);
        } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            bestLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (callback != null) callback.onLocation(bestLocation);
        } else {
            if (callback != null) callback.onLocation(null);
        }
    }
}
