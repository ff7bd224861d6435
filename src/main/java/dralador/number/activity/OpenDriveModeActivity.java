/*
 * Short-lived activity that forwards a request and finishes. With the isStartMic extra, it shows a
 * layout and after 500 ms may play the car-mode prompt, calls VoiceCommandHandler.isSupported,
 * toasts that drive mode is active and closes. Otherwise it starts OverAppService in the
 * foreground with isBluetoothActivation set, passing along shared text as youtubeSharedLink when
 * that text mentions YouTube. Any exception just finishes the activity.
 */
package dralador.number.activity;

import analytics.Analytics;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.core.content.ContextCompat;

import dralador.number.AppUtils;
import dralador.number.VoiceCommandHandler;
import dralador.number.R;
import dralador.number.SpeechPlayer;
import dralador.number.service.OverAppService;

public class OpenDriveModeActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            if(getIntent().hasExtra("isStartMic"))
            {
                setContentView(R.layout.activity_open_drive_mode);
                Handler handler = new Handler(getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The car-mode prompt plays only when notifyCarMode is set (default true),
                        // overlay drawing is permitted and OverAppService.isAaStarted is false.
                        if (AppUtils.getBoolean2(getApplicationContext(), "notifyCarMode", true) && AppUtils.canDrawOverlays(getApplicationContext()) && !OverAppService.isAaStarted) {
                            SpeechPlayer.playPrompt(
                                    "car_mode",
                                    null,
                                    getApplicationContext(),
                                    null
                            );
                        }
                        // Passes the running service instance when one exists, otherwise the
                        // application context.
                        VoiceCommandHandler.isSupported( OverAppService.getInstance() !=null ? OverAppService.getInstance(): getApplicationContext());
                        AppUtils appUtils1 = new AppUtils();
                        appUtils1.showToast(getApplicationContext(), getResources().getString(R.string.drive_mode_activated), "#1E88E5", 4000);
                        finish();
                    }
                }, 500);
                return;
            }
            Intent serviceIntent = new Intent(getApplicationContext(), OverAppService.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("isBluetoothActivation", true);

            if (getIntent().hasExtra(Intent.EXTRA_TEXT)) {
                String txt = getIntent().getExtras().getString(Intent.EXTRA_TEXT);
                bundle.putString("youtubeSharedLink", txt);

                // The test lowercases the text first, so text containing "YouTube" passes. Text
                // without "youtu" finishes before the service is started.
                if(!txt.toLowerCase().contains("youtu"))
                {
                    finish();
                    return;
                }

                Analytics.logEvent("YoutubeShare", "YoutubeShare");
            }


            serviceIntent.putExtras(bundle);
            // ContextCompat starts the service as a foreground service on API 26 and later, and
            // with plain startService on older versions.
            ContextCompat.startForegroundService(getApplicationContext(), serviceIntent);

            Analytics.logEvent("CarMode", "By Bluetooth");

            AppUtils appUtils = new AppUtils();
            appUtils.updateAppVersion(this);

            finish();
        }catch (Exception e) {
            // Any failure, such as missing extras, still closes this invisible trampoline.
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

}
