/*
 * Lets the user pick which bonded Bluetooth devices are authorized and stores their names as a
 * string set under btAuthorized. onCreate first obtains BLUETOOTH_CONNECT on Android 12 and later.
 * ensureBluetoothEnabled then either loads the device list at once or turns the adapter on and
 * loads it 2500 ms later. loadDevices builds one checkbox row per bonded device, and checkbox
 * changes edit a set that the Next button saves before moving on to SettingsViewMessagesActivity.
 * Devices are keyed by name, so two devices with the same name share one entry.
 */
package dralador.number.activity.quicksettings;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import dralador.number.AppUtils;
import dralador.number.R;

import java.util.HashSet;
import java.util.Set;

public class SettingsChooseBTsActivity extends AppCompatActivity {
    Activity activity;
    private AppCompatButton saveButton;
    LinearLayout deviceList;

    /**
     * Removes and commits the key before writing, so the following put is stored as a new value
     * even when the passed set is the instance the preferences returned.
     */
    private void saveAuthorizedDevices(Set authorized) {

        this.getApplicationContext().getSharedPreferences("btAuthorized", this.MODE_PRIVATE).edit()
                .remove("btAuthorized").commit();

        SharedPreferences.Editor editor = this.getApplicationContext().
                getSharedPreferences("btAuthorized", this.MODE_PRIVATE)
                .edit();
        editor.putStringSet("btAuthorized", authorized);

        editor.commit();

    }

    private void ensureBluetoothEnabled() {
        try {
            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            // Without a Bluetooth adapter no list is built, and Next keeps the handler that moves
            // on without saving.
            if (mBluetoothAdapter != null) {
                if (!mBluetoothAdapter.isEnabled()) {
                    mBluetoothAdapter.enable();
                    // Gives the adapter 2500 ms to come up before reading bonded devices; the
                    // toast tells the user Bluetooth is being turned on.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                loadDevices();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 2500);
                    Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.turningOnBluetooth), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 400);
                    toast.show();
                } else {
                    try {
                        loadDevices();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_choose_b_ts);
        activity = this;
        saveButton = findViewById(R.id.nextBtn);
        // Until the devices load, Next continues without saving. loadDevices replaces this.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(activity, SettingsViewMessagesActivity.class));
            }
        });

        // On Android 12 and later without BLUETOOTH_CONNECT, onCreate stops here, skipping the
        // quick-settings flag; loading resumes from onRequestPermissionsResult if request 999 is
        // granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(
                        this,
                        new String[]{Manifest.permission.BLUETOOTH_CONNECT},
                        999
                );
                return;
            }
        }

        ensureBluetoothEnabled();
        AppUtils.saveBoolean(this, "isQuickSettingsShown", true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, matching the single permission requested with code
        // 999.
        if (requestCode == 999 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            ensureBluetoothEnabled();
        }
    }

    void loadDevices() {


        // Rows are built only once; a second call returns early.
        if (deviceList != null) return;
        deviceList = findViewById(R.id.bts);
        LayoutInflater inflator = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        Set<BluetoothDevice> mDevices = BluetoothAdapter.getDefaultAdapter().getBondedDevices();

        int counter = 0;
        // Names are taken in the set's iteration order, and each array index becomes that row's
        // position in the listeners below.
        String[] btnames = new String[mDevices.size()];

        for (BluetoothDevice bt : mDevices) {
            int g = bt.getType();
            btnames[counter] = bt.getName();
            counter++;
        }

        boolean[] bools = new boolean[btnames.length];
        // Null when nothing was ever saved; then every box starts unchecked and a new empty set
        // collects the choices.
        Set<String> s2 = this.getSharedPreferences("btAuthorized", getApplicationContext().MODE_PRIVATE).getStringSet("btAuthorized", null);

        if (s2 != null) {
            for(int i=0;i<btnames.length;i++)
            {
                if (s2.contains(btnames[i]))
                {
                    bools[i] = true;
                }
            }
        } else s2 = new HashSet<>();

        for (int i=0;i<btnames.length;i++) {
            final View view = inflator.inflate(R.layout.device_item_layout, null, false);
            TextView tv = (TextView) view.findViewById(R.id.name);
            AppCompatCheckBox cb = (AppCompatCheckBox) view.findViewById(R.id.checkBox);

            // Every row's listener edits this same set, so all toggles accumulate in one place.
            Set authorized = s2;
            final int position = i;
            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (authorized.contains(btnames[position]) && !isChecked) authorized.remove(btnames[position]);
                    if (!authorized.contains(btnames[position]) && isChecked) authorized.add(btnames[position]);
                }
            });
            tv.setText(btnames[i]);
            // Checking after the listener is attached fires it for preselected rows; adding a name
            // that is already present changes nothing.
            cb.setChecked(bools[i]);
            deviceList.addView(view);
        }

            // finalS is the set the checkboxes edit, so Next saves their current state; for
            // example, checking one device on a fresh install saves a set with that one name.
            Set finalS = s2;
            this.saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    saveAuthorizedDevices(finalS);
                    Intent intent = new Intent(activity, SettingsViewMessagesActivity.class);
                    startActivity(intent);
                }
            });
    }
}
