/*
 * Guides the user through the permissions drive mode needs and then opens it.
 * refreshPermissionStatus runs in onStart. For each of draw-over-apps, record audio,
 * BLUETOOTH_CONNECT (API 31 and up) and the battery optimization exemption, it either shows a
 * setup row wired to permissionClickListener or hides that row. The listener maps each row and
 * click id to a runtime permission request or a system settings screen. Runtime results adjust
 * rows in onRequestPermissionsResult. The drive-mode button opens OpenDriveModeActivity only when
 * utils.shouldRequestPermissions returns false, and it forwards the isBluetoothActivation extra.
 */
package dralador.number.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.app.ActivityCompat;

import dralador.number.AppUtils;
import dralador.number.R;

public class SettingsDriveModeActivity extends AppCompatActivity {
	
	private AppCompatButton driveModeButton;
	View.OnClickListener permissionClickListener;
	
	
	AppUtils utils = new AppUtils();
	private boolean missingPermission = false;
	/**
	 * Holds this activity so the anonymous listeners and runnables can pass it where an Activity
	 * is required.
	 */
	Activity activity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_settings_drive_mode);
		
		activity = this;
		
		// Copies the isBluetoothActivation extra into fromBluetooth, which the drive-mode button
		// passes on unchanged.
		Bundle extras = getIntent().getExtras();
    	
    	if (extras != null) {
        	if (extras.getBoolean("isBluetoothActivation", false)) {
            	fromBluetooth=true;
        	}
    	}
		
		//Open drive mode
		driveModeButton = findViewById(R.id.open_navigator);
		
		driveModeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View p1) {
					try {
						//Check if some of the necessary permissions was denied
						if (utils.shouldRequestPermissions(activity)) {
							utils.showToast(getApplicationContext(), getResources().getString(R.string.redNeedApprove),
											"#F44336",
											4000);
						} else {
							// Goes home, starts drive mode with the same extra, then finishes so
							// this settings screen is not left on the back stack.
							AppUtils.goHome(getApplicationContext());
							Intent intent = new Intent(activity, OpenDriveModeActivity.class);
							Bundle bundle = new Bundle();
							bundle.putBoolean("isBluetoothActivation", fromBluetooth);
							intent.putExtras(bundle);
							startActivity(intent);
							finish();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			
		//Permissions manage
		permissionClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {

				// Each case pairs a row id with its click id. Rows get this listener through
				// showPermissionRow, and the click ids are wired at the end of onCreate.
				switch (view.getId()) {
						//Draw over other Apps
					case R.id.overlapping_area:
					case R.id.click_1:
						new AppUtils().showToast(activity, getResources().getString(R.string.attachWrapupToAccessService),
										"#f50057",
										4000);
					
					
						// Opens the overlay settings screen 2000 ms after the toast. Its result is
						// not handled in onRequestPermissionsResult; the overlay row is updated by
						// the onStart refresh when the user comes back.
						new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
								@Override
								public void run() {
									Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getApplication().getPackageName()));
									startActivityForResult(intent, 1);
								}
							}, 2000);
					
						break;
					case R.id.open_mic_permissions:
					case R.id.click_2:
						String[] permissionsLongRunningAccess = new String[] {Manifest.permission.RECORD_AUDIO};
						// Request code 1 is matched in onRequestPermissionsResult, which swaps the
						// listener setup row for its done row.
						ActivityCompat.requestPermissions(activity, permissionsLongRunningAccess, 1);
						break;
					case R.id.set_all_time_permission:
					case R.id.click_3:
						// THIS CODE ASKS PERMISSION
						Intent internal = new Intent();
						internal.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
						internal.setData(Uri.parse("package:" + getApplication().getPackageName()));
						startActivity(internal);
						// Re-checks every row after 4000 ms, whether or not the user has answered
						// the battery prompt yet.
						new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
								@Override
								public void run() {
									refreshPermissionStatus();
								}
							}, 4000);
						break;
					case R.id.click_4:
						String[] scoRunningAccess = new String[] {android.Manifest.permission.BLUETOOTH_CONNECT};
						// Request code 2 is matched in onRequestPermissionsResult, which hides the
						// SCO row.
						ActivityCompat.requestPermissions(activity, scoRunningAccess, 2);
						break;
				}
			}
		};
		
		findViewById(R.id.click_1).setOnClickListener(permissionClickListener);
		findViewById(R.id.click_2).setOnClickListener(permissionClickListener);
		findViewById(R.id.click_4).setOnClickListener(permissionClickListener);
		findViewById(R.id.click_3).setOnClickListener(permissionClickListener);
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		refreshPermissionStatus();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// An empty grant array means the request was cancelled, so the rows are left unchanged.
		if (requestCode == 1) {
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// Permission granted
				findViewById(R.id.setup_listener).setVisibility(View.GONE);
				findViewById(R.id.end_listener).setVisibility(View.VISIBLE);
			}
		}
		if (requestCode == 2) {
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				findViewById(R.id.sco_int).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Rebuilds the whole checklist from the current system state. missingPermission is reset here
	 * and set to true by each check that fails.
	 */
	private void refreshPermissionStatus() {
		missingPermission = false;
		int version = Build.VERSION.SDK_INT;

		if (!android.provider.Settings.canDrawOverlays(getApplicationContext())) {
			missingPermission = true;
			showPermissionRow(R.id.overlapping_area);
			findViewById(R.id.end_overlapping).setVisibility(View.GONE);
		} else {
			findViewById(R.id.setup_overlapping).setVisibility(View.GONE);
			findViewById(R.id.end_overlapping).setVisibility(View.VISIBLE);
		}

		String[] perms = new String[] {Manifest.permission.RECORD_AUDIO};
		if (!utils.hasPermissions(this, perms)) {
			missingPermission = true;
			showPermissionRow(R.id.open_mic_permissions);
			findViewById(R.id.end_listener).setVisibility(View.GONE);
		} else {
			findViewById(R.id.setup_listener).setVisibility(View.GONE);
			findViewById(R.id.end_listener).setVisibility(View.VISIBLE);
		}

		// BLUETOOTH_CONNECT is only a runtime permission from API 31, so the SCO row is hidden
		// below that level.
		if (version < 31) {
			findViewById(R.id.sco_int).setVisibility(View.GONE);
		} else if (!utils.hasPermissions(activity, Manifest.permission.BLUETOOTH_CONNECT)) {
			missingPermission = true;
			showPermissionRow(R.id.sco_int);
		} else {
			findViewById(R.id.sco_int).setVisibility(View.GONE);
		}

		// While the app is still under battery optimization, its row is shown.
		if (AppUtils.isBatteryOptimizationEnabled(this)) {
			missingPermission = true;
			showPermissionRow(R.id.set_all_time_permission);
		} else {
			findViewById(R.id.set_all_time_permission).setVisibility(View.GONE);
		}
	}

	/**
	 * Makes the row visible and attaches the shared listener so the whole row responds to taps;
	 * any exception, such as a missing view, is logged.
	 */
	private void showPermissionRow(int rowId) {
		try {
			findViewById(rowId).setVisibility(View.VISIBLE);
			findViewById(rowId).setOnClickListener(permissionClickListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Defaults to false when the launching intent has no isBluetoothActivation extra.
	 */
	boolean fromBluetooth=false;
}
