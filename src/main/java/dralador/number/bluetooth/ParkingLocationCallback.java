/*
 * Receives the location result requested when parking is on. It stores the location as
 * latitude,longitude text in the lastKnownLocationForCar preferences, or removes the old value
 * when the result is null. It then shows a toast and schedules RestartRunnable on the main looper
 * after 1000 ms to stop car mode.
 */
package dralador.number.bluetooth;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import dralador.number.LocationFinder;
import dralador.number.R;

class ParkingLocationCallback implements LocationFinder.LocationCallback {
    final BluetoothInputDeviceReceiver receiver;

    final Context context;

    ParkingLocationCallback(BluetoothInputDeviceReceiver receiver, Context context) {
        this.receiver = receiver;
        this.context = context;
    }

    @Override
    public void onLocationResult(Location location) {
        // Only the first result per receiver is stored; later ones return before touching
        // preferences or scheduling another stop.
        if (receiver.locationRequested)
            return;
        receiver.locationRequested = true;
        SharedPreferences sharedPreferences = context.getSharedPreferences("lastKnownLocationForCar", Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = sharedPreferences.edit();
        if (location != null) {
            // For example, latitude 52.5 and longitude 13.4 are saved as 52.5,13.4.
            String parkingLocation = String.valueOf(location.getLatitude()) + "," + String.valueOf(location.getLongitude());
            mEditor.putString("lastKnownLocationForCar", parkingLocation);

            Toast.makeText(context, context.getResources().getString(R.string.location_save), Toast.LENGTH_LONG).show();
        } else {
            mEditor.remove("lastKnownLocationForCar");
            Toast.makeText(context, context.getResources().getString(R.string.location_not_save), Toast.LENGTH_LONG).show();
        }
        mEditor.apply();

        new Handler(Looper.getMainLooper()).postDelayed(new RestartRunnable(this), 1000);

    }
}
