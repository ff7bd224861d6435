package dralador.number;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;
import androidx.core.location.LocationManagerCompat;
import androidx.core.os.CancellationSignal;

import java.util.List;
import java.util.Locale;

/**
 * Gets the device location for the assistant, parking and trip points. The latest fix is kept in
 * a static field for callers that only need the last known place.
 */
public class LocationFinder {

    private static Location lastLocation;

    public interface LocationCallback {
        /** Called once, on the main thread, with the fix or null when none could be had. */
        void onLocationResult(Location location);
    }

    public static Location getLastLocation() {
        return lastLocation;
    }

    private static boolean hasPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The GPS provider's last fix, or null without permission or fix. It also becomes the last
     * location.
     */
    public Location getLastKnownGpsLocation(Context context) {
        if (!hasPermission(context)) return null;
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location != null) lastLocation = location;
            return location;
        } catch (SecurityException e) {
            return null;
        }
    }

    /**
     * Asks for a fresh fix from GPS, or from the network when GPS is off. Without permission or an
     * enabled provider the callback gets the last known fix, possibly null.
     */
    public void requestLocation(Context context, LocationCallback callback) {
        requestSingleUpdate(context, 0, callback);
    }

    /**
     * Same as requestLocation, but when no fix arrives within timeoutMs (0 for the system's own
     * limit) the callback gets the last known fix instead.
     */
    public void requestSingleUpdate(Context context, int timeoutMs, LocationCallback callback) {
        final boolean[] delivered = {false};
        final Handler handler = new Handler(Looper.getMainLooper());
        final CancellationSignal cancel = new CancellationSignal();
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            String provider = manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER
                    : manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ? LocationManager.NETWORK_PROVIDER : null;
            if (!hasPermission(context) || provider == null) {
                handler.post(() -> deliver(delivered, lastKnown(manager), callback));
                return;
            }
            LocationManagerCompat.getCurrentLocation(manager, provider, cancel, ContextCompat.getMainExecutor(context),
                    location -> deliver(delivered, location != null ? location : lastKnown(manager), callback));
            if (timeoutMs > 0) {
                handler.postDelayed(() -> {
                    cancel.cancel();
                    deliver(delivered, lastKnown(manager), callback);
                }, timeoutMs);
            }
        } catch (Exception e) {
            ServerApi.logException(e, "requestLocation", context);
            handler.post(() -> deliver(delivered, lastLocation, callback));
        }
    }

    private static Location lastKnown(LocationManager manager) {
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (lastLocation == null || location.getTime() > lastLocation.getTime())) {
                    lastLocation = location;
                }
            }
        } catch (SecurityException ignored) {
        }
        return lastLocation;
    }

    private static void deliver(boolean[] delivered, Location location, LocationCallback callback) {
        if (delivered[0]) return;
        delivered[0] = true;
        if (location != null) lastLocation = location;
        if (callback != null) callback.onLocationResult(location);
    }

    /**
     * The locality of the last location, or null when there is no location or no address for it.
     */
    public String getCity(Activity activity) {
        if (lastLocation == null) return null;
        try {
            List<Address> addresses = new Geocoder(activity, Locale.getDefault())
                    .getFromLocation(lastLocation.getLatitude(), lastLocation.getLongitude(), 1);
            return addresses == null || addresses.isEmpty() ? null : addresses.get(0).getLocality();
        } catch (Exception e) {
            return null;
        }
    }
}
