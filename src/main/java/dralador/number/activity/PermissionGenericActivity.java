/*
 * Requests one runtime permission, chosen by the "Permission" extra, and then closes. onCreate
 * maps the type to a permission, a request code from 1 to 5 and the texts to show. If the
 * permission is not yet granted, it toasts a message and, after a delay, hides the floating head
 * and requests the permission. onRequestPermissionsResult restores the head, reacts to the request
 * code and usually finishes. A granted storage or location request can chain to a
 * background-location dialog (code 6). The "google_record" type starts speech recognition instead,
 * and onActivityResult handles code 1234 afterwards.
 */
package dralador.number.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import dralador.number.AppUtils;
import dralador.number.VoiceCommandHandler;
import dralador.number.R;
import dralador.number.service.FloatingHead;
import dralador.number.service.OverAppService;

public class PermissionGenericActivity extends Activity {

	private Activity activity;
	/**
	 * Set per permission type in onCreate, or when requesting background location, and shown as a
	 * toast when the request is denied.
	 */
	String deniedMessage = "";


	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		// Every request is preceded by FloatingHead.removeViews, so the head is put back whatever
		// the result.
		FloatingHead.restoreHead();

		switch (requestCode) {		
		// Answer-call and background-location results finish the activity without checking the
		// outcome.
		case 6: case 4: {
				finish();
			return;
		}

		case 5:{
			// Only as many results as permissions were requested
			if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED
					|| (grantResults.length > 1 && grantResults[1] != PackageManager.PERMISSION_GRANTED)) {
				AppUtils us = new AppUtils();
				us.showToast(this.getApplicationContext(), deniedMessage, "#ff5722", 4000);
			}

			finish();

			return;
		}

		case 1: case 2:
		{
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

				// A false return means a dialog is now showing and will finish the activity when
				// dismissed, so this method must not finish it here.
				if (!requestBackgroundLocation())
					return;

			} else {
					AppUtils us = new AppUtils();
					us.showToast(this.getApplicationContext(), deniedMessage, "#ff5722", 4000);
				}
			finish();
			return;
		}

		case 3:
		{
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

				// After a microphone grant, speech recognition is started for users who are
				// neither pro users nor holders of the Google audio permission.
				if (!AppUtils.isProUser(activity) && !new AppUtils().hasGoogleAudioPermission(activity))
					new AppUtils().startSpeechRecognition(activity);

				if (OverAppService.getInstance() != null)
					VoiceCommandHandler.isSupported(OverAppService.getInstance());

			}
			finish();
			return;
		}
		}
	}

	private boolean requestBackgroundLocation() {
		// Applies only above API level 29; on older levels the method returns true and the caller
		// finishes.
		if(Build.VERSION.SDK_INT > 29) {
			String[] perm = {"android.permission.ACCESS_BACKGROUND_LOCATION"};

			if (!new AppUtils().hasPermissions(activity, perm)){
				try {
					AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AppTheme_Dialog);

					builder.setTitle(getResources().getString(R.string.sos_alert));
					builder.setMessage(getResources().getString(R.string.enablebackloc));

					builder.setPositiveButton(getResources().getString(R.string.ok_b), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {


							String[] perm = {"android.permission.ACCESS_BACKGROUND_LOCATION"};

							deniedMessage  = getResources().getString(R.string.bakcloc_denied);
							FloatingHead.removeViews();
							ActivityCompat.requestPermissions(activity, perm, 6);

						}
					});


					builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							finish();
						}
					});
					builder.create().show();

				} catch(Exception e) {
					e.printStackTrace();
				}
				// Tells the caller to keep the activity open while the dialog is up.
				return false;
			}
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		AppUtils us = new AppUtils();

		// Only request code 1234 is handled; any other result is ignored.
		if (requestCode == 1234) {


			if (us.hasGoogleAudioPermission(activity)) {
				us.showToast(this, "Looks Great! Press the mic button and say your request", "#66BB6A" , 0);
			} else {

				us.showToast(this, getResources().getString(R.string.disabled_google), "#FBC02D", 0);

				// After a 3000 ms delay, which leaves time for the toast, the app-details settings
				// page for the package named here is opened.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {

						Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
						Uri uri = Uri.fromParts("package", "com.google.android.googlequicksearchbox", null);
						intent.setData(uri);
						activity.startActivity(intent);
					}
				}, 3000);
			}
		}

	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activity = this;

		// Stays empty, with request code 0, when the type matches none of the branches below.
		String[] permissions = {};

		Bundle extras = getIntent().getExtras();
		if(extras == null) {
			this.finish();
			return;
		} else {

			String permType = extras.getString("Permission", null);
			if(permType == null) {
				this.finish();
				return;
			}
			int requestCode = 0;
			String message = "";
			AppUtils appUtils = new AppUtils();
			if(permType.equals("storage")) {
				permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
				message = getResources().getString(R.string.perm_message);
					deniedMessage  = getResources().getString(R.string.needed_perms);
				requestCode = 1;
						
			} else if(permType.equals("location")) {
				permissions = new String[] {Manifest.permission.ACCESS_FINE_LOCATION};
				message = getResources().getString(R.string.perm_location);
				deniedMessage  = getResources().getString(R.string.perm_location);
				requestCode = 2;

			} else  if(permType.equals("record")) {
				permissions = new String[]{ Manifest.permission.RECORD_AUDIO };
				message = getResources().getString(R.string.usemic);

				// Above API level 29, the alternative microphone text is used.
				if(Build.VERSION.SDK_INT > 29)
					message = getResources().getString(R.string.perm_mic);

				deniedMessage  = getResources().getString(R.string.needed_perms);
				requestCode = 3;

				// When the system says no rationale is needed (a first request or a permanent
				// denial), the microphone explanation is also toasted.
				if (! ActivityCompat.shouldShowRequestPermissionRationale(activity,
						Manifest.permission.RECORD_AUDIO)) {

					appUtils.showToast(getApplicationContext(), getResources().getString(R.string.usemic), "#ff5722",4000);
				}

			} else if(permType.equals("google_record")) {
				// Returns without finishing; the outcome arrives through onActivityResult.
				new AppUtils().startSpeechRecognition(activity);
				return;
			} else  if(permType.equals("answerCall")) {
				permissions = new String[]{ Manifest.permission.ANSWER_PHONE_CALLS };
				deniedMessage  = getResources().getString(R.string.needed_perms);
				requestCode = 4;
			}
			else  if(permType.equals("bluetooth")) {
				permissions = new String[]{ Manifest.permission.BLUETOOTH_CONNECT};
				deniedMessage  = getResources().getString(R.string.needed_perms);

				requestCode = 5;
			}

			// If the permission is already granted, the activity just finishes.
			if (!appUtils.hasPermissions(this.getApplicationContext(), permissions)) {


				appUtils.showToast(this.getApplicationContext(), message, "#00c853",4000);
				// Copied into finals so the delayed Runnable can capture them.
				final String[] nps = permissions;
				final int finalRequestCode = requestCode;
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						// The floating head is hidden before the system permission dialog appears.
						FloatingHead.removeViews();

						ActivityCompat.requestPermissions(activity, nps, finalRequestCode);

					}
				}, 3000);


			} else {
				finish();
			}
		}
	}
}
