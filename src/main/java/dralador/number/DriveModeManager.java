package dralador.number;

import android.content.Context;

import dralador.number.bluetooth.BluetoothInputDeviceReceiver;

/**
 * Drive-mode state shared by the overlay, the message reader and the headset receiver.
 */
public class DriveModeManager {

    /** Leaves drive mode: clears its flags and the headset's. */
    public static void stop(Context context) {
        HeadsetCommandsActivity.isDriveModeActive = false;
        HeadsetCommandsActivity.isOverlayShown = false;
        HeadsetCommandsActivity.isPendingAction = false;
        BluetoothInputDeviceReceiver.enabled = false;
    }
}
