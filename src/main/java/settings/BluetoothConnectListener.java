/*
 * Handles a tap on the Bluetooth row of the settings screen by making the adapter usable and then
 * opening the panel's paired-device picker. On Android 12 and later it first needs the connect
 * permission, and it stops after requesting it, so the user must tap again once it is granted.
 * When the adapter is off it switches it on and posts a BluetoothDialogTask that opens the picker
 * later.
 */
package settings;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import dralador.number.R;

/**
 * Bluetooth-connect click handler: launch BT picker if BT is on, otherwise turn BT on
 * and delay the picker by 2.5 s.
 */
class BluetoothConnectListener implements View.OnClickListener {

    /**
     * Package-private so the delayed BluetoothDialogTask can reach the panel and context after
     * this click has returned.
     */
    final SettingsPanel panel;
    final Activity activity;
    final Context context;

    BluetoothConnectListener(SettingsPanel panel, Activity activity, Context context) {
        this.panel = panel;
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            int btPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_CONNECT);
            // 0 is PackageManager.PERMISSION_GRANTED, so any other result means the permission is
            // still missing.
            if (btPermission != 0) {
                ActivityCompat.requestPermissions(
                        activity,
                        new String[]{Manifest.permission.BLUETOOTH_CONNECT},
                        999
                );
                return;
            }
        }

        BluetoothAdapter BA = BluetoothAdapter.getDefaultAdapter();
        // With no adapter on the device the tap does nothing.
        if (BA != null) {
            if (!BA.isEnabled()) {
                BA.enable();
                new Handler().postDelayed(new BluetoothDialogTask(this), 2500);
                final Context mContext = context;
                Toast toast = Toast.makeText(mContext, mContext.getResources().getString(R.string.btOn), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 400);
                toast.show();
            } else {
                panel.showBluetoothDevicePicker(context);
            }
        }
    }
}
