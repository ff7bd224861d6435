/*
 * Manages the Bluetooth device used for SCO audio. The open button checks the pro status, may turn
 * the adapter on, and starts the system device picker. A receiver registered on the context passed
 * in waits for the picked device, then saves its name under "scoName", shows it on screen and adds
 * it to the "btAuthorized" set. At most one picker receiver is held in the paired fields, and it
 * is unregistered on selection, before each new registration and in onDestroy. A forget link
 * clears the saved name, and a switch stores the "sco_all_time" flag for pro users only.
 */
package dralador.number.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import ui.InsetsHelper;
import dralador.number.AppUtils;
import dralador.number.R;
import analytics.Analytics;

public class ScoSettingsActivity extends AppCompatActivity {

	/**
	 * The receiver and the context it was registered on are kept together, because unregistering
	 * must use that same context, here the application context.
	 */
	private BroadcastReceiver pickerReceiver;
	private Context pickerContext;

	/**
	 * An IllegalArgumentException from a receiver that is no longer registered is ignored. Both
	 * fields are then cleared, so a second call does nothing.
	 */
	private void unregisterPickerReceiver() {
		if (pickerReceiver != null) {
			try {
				pickerContext.unregisterReceiver(pickerReceiver);
			} catch (IllegalArgumentException ignored) {
			}
			pickerReceiver = null;
			pickerContext = null;
		}
	}

	 /**
	  * For non-pro users the switch is forced off and no listener is attached. When a listener is
	  * attached, it checks the pro status again at toggle time, turning the switch back off and
	  * showing a toast instead of saving.
	  */
	 private void bindSwitch(SwitchCompat chip, boolean isChecked, String pref, Context context) {
        if (!AppUtils.isProUser(context)) {
            chip.setChecked(false);
            return;
        }
        chip.setChecked(isChecked);

        chip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
                if (!AppUtils.isProUser(context)) {
                    chip.setChecked(false);
                    new AppUtils().showToast(context, context.getResources().getString(R.string.getOdroidAppToGetTheAppFunctions),
                            "#4A148C",
                            4000);
                    return;
                }
                // Saves the new state under the key given by the caller.
                AppUtils.saveBoolean(context, pref, isChecked);
            }
        });
    }
	
	private void launchDevicePicker(Context context){
		try {
			Intent intent = new Intent("android.bluetooth.devicepicker.action.LAUNCH");
			// NEW_TASK is needed because the caller passes the application context rather than an
			// activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);

			final IntentFilter filter = new IntentFilter("android.bluetooth.devicepicker.action.DEVICE_SELECTED");
			final BroadcastReceiver  receiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					// The receiver unregisters itself before anything else, so only the first
					// selection is handled. The views it updates are found through this activity.
					if ("android.bluetooth.devicepicker.action.DEVICE_SELECTED".equals(intent.getAction())) {
						// User has selected a device, unregister the receiver
						unregisterPickerReceiver();
						// Get information about the device
						BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
						AppUtils.saveString(context, "scoName", device.getName());
						TextView desc = findViewById(R.id.device_desc);
						desc.setText(device.getName());
						findViewById(R.id.forget).setVisibility(View.VISIBLE);
						// Besides being shown, the name is added to the "btAuthorized" set.
						AppUtils.addToStringSet(context, "btAuthorized", device.getName());
					}
				}
			};

			// Drops any earlier receiver before registering this one, so repeated taps leave only
			// one registered.
			unregisterPickerReceiver();
			context.registerReceiver(receiver, filter);
			pickerReceiver = receiver;
			pickerContext = context;
		} catch (Exception f){
			f.printStackTrace();
		}
	}

	/**
	 * Shows a hint toast. If Bluetooth is off, it turns the adapter on, opens the picker at once
	 * and shows a second hint. If Bluetooth is already on, it opens the picker after 2000 ms. If
	 * there is no adapter, it only shows an error toast.
	 */
	private void pairBluetoothSco(Context context){
		try {
			BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			if (bluetoothAdapter != null) {
				new AppUtils().showToast(context, context.getResources().getString(R.string.please_use_built_in_button),
						"#1dd15d",
						4000);
				if (!bluetoothAdapter.isEnabled()) {
					// Bluetooth is not enabled, turn it on
					bluetoothAdapter.enable();
					launchDevicePicker(context);
					new AppUtils().showToast(context, context.getResources().getString(R.string.device_list_built_into_phones),
							"#1dd15d",
							4000);
				} else {
					// Bluetooth is already enabled, launch the device picker after a short delay
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							launchDevicePicker(context);
						}
					}, 2000);

				}
			} else {
				// Device does not support Bluetooth
				new AppUtils().showToast(context, context.getResources().getString(R.string.missing_bt_device),
						"#F44336",
						4000);
			}
		}
		catch (Exception f){
			f.printStackTrace();
		}
	}

	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sco_settings);
        InsetsHelper.applyPadding(findViewById(R.id.main_layout));
		Analytics.logScreen(this.getClass().getSimpleName());
		
		// Is null when no device has been saved, which leaves the description and forget link in
		// their layout state.
		String deviceName = AppUtils.getString2(ScoSettingsActivity.this, "scoName", null);
		
		Button openBt = findViewById(R.id.open_picker);
		
		openBt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View p1) {
					if (!AppUtils.isProUser(getApplicationContext())) {
						new AppUtils().showToast(getApplicationContext(), getResources().getString(R.string.getOdroidAppToGetTheAppFunctions),
												 "#4A148C",
												 4000);
						return;
					}
					pairBluetoothSco(getApplicationContext());
				}
			});
			
		TextView forget = findViewById(R.id.forget);
		
		// A saved name is shown, with the forget link, only to pro users; others see the
		// free-edition text instead.
		if (!TextUtils.isEmpty(deviceName)) {
			if (AppUtils.isProUser(ScoSettingsActivity.this)) {
				forget.setVisibility(View.VISIBLE);
				TextView desc = findViewById(R.id.device_desc);
				desc.setText(deviceName);
			} else {
				TextView desc = findViewById(R.id.device_desc);
				desc.setText(getResources().getString(R.string.free_edition));
			}
		}
		//Forget devices
		SpannableString str = new SpannableString(getResources().getString(R.string.forget_device));
		// The underline spans the whole label, from 0 to its length.
		str.setSpan(new UnderlineSpan(), 0, getResources().getString(R.string.forget_device).length(), 0);
		forget.setText(str);
		forget.setOnClickListener(new View.OnClickListener() {
			
								  @Override
								  public void onClick(View view) {
									  forget.setVisibility(View.GONE);
									  // Forgetting saves null under "scoName" and leaves the
									  // "btAuthorized" set as it is.
									  AppUtils.saveString(getApplicationContext(), "scoName", null);
									  TextView desc = findViewById(R.id.device_desc);
									  desc.setText(getResources().getString(R.string.free_edition));
								  }
							  });
							  
		//All the time sco
		bindSwitch((SwitchCompat) findViewById(R.id.all_sco), AppUtils.getBoolean2(ScoSettingsActivity.this, "sco_all_time", true), "sco_all_time", ScoSettingsActivity.this);

    }

	@Override
	protected void onDestroy() {
		// Removes any receiver still waiting for a picker result so it does not outlive the
		// screen.
		unregisterPickerReceiver();
		super.onDestroy();
	}
}
