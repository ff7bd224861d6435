/*
 * Turns Bluetooth on when needed, then lets the user tick which paired devices are authorized and
 * stores their names in shared preferences. setupBluetooth is the entry point. On Android 12 and
 * later it first asks for BLUETOOTH_CONNECT and returns, so it must be called again once that is
 * granted. If the adapter is off, it calls enable() and waitForBluetoothEnabled polls until the
 * adapter is on before opening the dialog. If the adapter is already on, the dialog opens at once.
 * Confirming the dialog rewrites the "btAuthorized" set, sets two flags and empties
 * "btNotAuthorized".
 */
package dralador.number.basegpt.managers;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import dralador.number.AppUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class BluetoothDeviceManager {

    private static BluetoothDeviceManager instance;

    /**
     * Creates the instance lazily on the first call and returns that same object on later calls.
     */
    public static BluetoothDeviceManager getInstance() {
        if (instance == null) {
            instance = new BluetoothDeviceManager();
        }
        return instance;
    }

    /**
     * Night mode gets plain white. Otherwise the color comes from a theme attribute of the
     * dialog's context, with a fixed color resource as the fallback.
     */
    private static void applyButtonColors(Context context, AlertDialog dialog, DialogInterface dialogInterface) {
        int textColor;
        if ((context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES)
            textColor = ContextCompat.getColor(context, android.R.color.white);
        else
            textColor = MaterialColors.getColor(dialog.getContext(), 2130968881, ContextCompat.getColor(context, 2131099742));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(textColor);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(textColor);
    }

    private void showAuthorizedDevicesDialog(Context c) {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            Toast.makeText(c, c.getString(2131951715), Toast.LENGTH_LONG).show();
            return;
        }
        // Before Android 12 no runtime permission is needed. From 12 on, a missing
        // BLUETOOTH_CONNECT makes this method return without showing any message.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || ContextCompat.checkSelfPermission(c, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
            if (mBluetoothAdapter.isEnabled()) {
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(c);
                builder.setTitle(c.getResources().getString(2131951766) + ":");
                Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
                // Names are filled in the set's iteration order, and checked uses the same
                // indexes, so index i in both arrays refers to the same device.
                final String[] deviceNames = new String[pairedDevices.size()];
                int index = 0;
                for (BluetoothDevice device : pairedDevices) {
                    deviceNames[index] = device.getName();
                    index++;
                }
                final boolean[] checked = new boolean[pairedDevices.size()];
                SharedPreferences sharedPreferences = c.getSharedPreferences("btAuthorized", Context.MODE_PRIVATE);
                // Devices are matched by name, not address, so two paired devices with the same
                // name share one checkmark. A null set means nothing has been saved yet, so every
                // box starts unchecked.
                Set set = sharedPreferences.getStringSet("btAuthorized", null);
                if (set != null) {
                    for (int i = 0; i < checked.length; i++) {
                        if (set.contains(deviceNames[i])) checked[i] = true;
                    }
                }
                builder.setMultiChoiceItems(deviceNames, checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        // Updates the same array that the positive button reads later, so the
                        // saved selection reflects every toggle made while the dialog was open.
                        checked[which] = isChecked;
                    }
                });

                builder.setPositiveButton(c.getResources().getString(2131951618), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // A HashSet collapses duplicate device names into one entry.
                        Set<String> selected = new HashSet<String>();
                        for (int i = 0; i < checked.length; i++) {
                            if (checked[i]) {
                                selected.add(deviceNames[i]);
                            }
                        }
                        AppUtils.saveBoolean(c, "isAutoStartNewVersion", true);
                        AppUtils.saveBoolean(c, "pass_intro", true);
                        SharedPreferences sharedPreferences = c.getSharedPreferences("btAuthorized", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        // The old set is removed and committed before the new one is written, so
                        // the stored set ends up exactly equal to this selection. With nothing
                        // ticked, an empty set is stored rather than no entry.
                        editor.remove("btAuthorized");
                        editor.commit();
                        editor.putStringSet("btAuthorized", selected);
                        editor.commit();
                        // clear the list of not authorized devices
                        ArrayList<String> notAuthorizedLst = new ArrayList<>();
                        AppUtils.overwriteStringSet(c, "btNotAuthorized", notAuthorizedLst);

                    }
                });
                // A null listener only dismisses the dialog, so nothing is saved on cancel.
                builder.setNegativeButton(c.getResources().getString(2131951705), null);
                AlertDialog dialog = builder.create();
                // Colors are set in the show listener because AlertDialog.getButton returns null
                // until the dialog has been shown.
                dialog.setOnShowListener(dialogInterface -> applyButtonColors(c, dialog, dialogInterface));
                dialog.show();
            } else {
                // The adapter exists but is off, so the same message as for a missing adapter is
                // shown.
                Toast.makeText(c, c.getString(2131951715), Toast.LENGTH_LONG).show();
            }
        }
    }

    private void waitForBluetoothEnabled(Activity activity, BluetoothAdapter mBluetoothAdapter) {
        final Handler handler = new Handler(Looper.getMainLooper());
        // A one-element array lets the anonymous Runnable change the counter across reposts.
        final int[] attempts = {0};
        final int maxAttempts = 10;
        final int delayMillis = 500;

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED)
                    return;

                int bTState = mBluetoothAdapter.getState();
                // Both checks must pass before the paired-device list is read.
                if (mBluetoothAdapter.isEnabled() && bTState == BluetoothAdapter.STATE_ON) {
                    showAuthorizedDevicesDialog(activity);
                } else if (attempts[0]++ < maxAttempts) {
                    handler.postDelayed(this, delayMillis);
                } else {
                    Toast.makeText(activity, activity.getString(2131951715), Toast.LENGTH_LONG).show();
                }
            }
        }, delayMillis);
    }

    public void setupBluetooth(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                // Request code 999 identifies this request. The method stops here, and nothing
                // further happens until it is called again.
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, 999);
                return;
            }
        }
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // With no Bluetooth adapter the method does nothing and shows no message.
        if (null != mBluetoothAdapter) {
            if (!mBluetoothAdapter.isEnabled()) {
                // A false return means the request to enable failed immediately, so no polling
                // starts.
                boolean enableBluetooth = mBluetoothAdapter.enable();
                if (!enableBluetooth) {
                    Toast.makeText(activity, activity.getString(2131951715), Toast.LENGTH_LONG).show();
                    return;
                }
                // Wait for Bluetooth to be enabled and then show the paired devices
                waitForBluetoothEnabled(activity, mBluetoothAdapter);
                // Shown right after polling is scheduled, near the top of the screen with a
                // 400-pixel vertical offset.
                final Toast toast = Toast.makeText(activity, activity.getResources().getString(2131951667), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, 400);
                toast.show();
            } else { // if BT is already On
                showAuthorizedDevicesDialog(activity);
            }
        }
    }


}
