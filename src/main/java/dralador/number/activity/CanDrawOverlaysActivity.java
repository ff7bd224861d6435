/*
 * Asks the user to grant the draw-over-other-apps permission and starts the overlay foreground
 * service as soon as it is granted. The button opens the system overlay permission screen for this
 * package and starts a 30 second timer that checks the permission every second. The first tick
 * that finds it granted cancels the timer, starts the service with the isBluetoothActivation flag
 * taken from the launching intent, and finishes. When the user returns without granting,
 * onActivityResult cancels the timer, shows a denial toast and closes.
 */
package dralador.number.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.core.content.ContextCompat;

import analytics.Analytics;
import dralador.number.AppUtils;
import dralador.number.LocaleHelper;
import dralador.number.service.OverAppService;

/**
 * Ask NEW Permissions - Can Draw Overlays
 */
public class CanDrawOverlaysActivity extends Activity{

    /**
     * Held so a new button press or a denial can cancel the running timer; null until the first
     * press.
     */
    private CountDownTimer overlayTimer;
    boolean fromBluetooth=false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request and result codes are ignored; only the current permission state decides.
        if (!Settings.canDrawOverlays(this)){
            // Permission Denied by user
            if (overlayTimer != null){
                overlayTimer.cancel();
            }

            AppUtils appUtils = new AppUtils();
            appUtils.showToast(this, getResources().getString(2131951857), "#F44336" , 4000);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle dataobj = getIntent().getExtras();
        if (dataobj != null) {
            if (dataobj.getBoolean("isBluetoothActivation",false)){
                fromBluetooth=true;
            }
        }

        LocaleHelper.setLanguage(AppUtils.getDefaultLanguage(this), this);
        setContentView(2131558555);
        ((Button) findViewById(2131362051)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getApplication().getPackageName()));
                startActivityForResult(myIntent, 1);

                AppUtils appUtils = new AppUtils();
                appUtils.showToast(getApplicationContext(), getResources().getString(2131952338), "#F44336" , 4000);

                // Cancelling first keeps repeated presses from running several timers at once.
                if (overlayTimer != null){
                    overlayTimer.cancel();
                }
                // 30000 ms with a 1000 ms tick gives about 30 checks; if none sees the permission,
                // onFinish does nothing and the screen stays open.
                overlayTimer = new CountDownTimer(30000, 1000){
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Start the overlay service once permission is granted
                        if (Settings.canDrawOverlays(getApplicationContext())){
                            if (overlayTimer != null){
                                overlayTimer.cancel();
                            }

                            Intent overlayService = new Intent(getApplicationContext(), OverAppService.class);
                            overlayService.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            Bundle b = new Bundle();
                            // Passes on whether this flow began from a Bluetooth activation, so
                            // the service receives the same flag.
                            b.putBoolean("isBluetoothActivation", fromBluetooth);
                            overlayService.putExtras(b);
                            ContextCompat.startForegroundService(getApplicationContext(), overlayService);
                            finish();
                        }
                    }
                    @Override
                    public void onFinish() { }
                };
                overlayTimer.start();
            }
        });


        ((CheckBox) findViewById(2131362139)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Inverted like a do-not-show-again box: checking it stores false under BTset.
                AppUtils.saveBoolean(getApplicationContext(), "BTset", !isChecked);
            }
        });

        Analytics.logScreen(getClass().getSimpleName());
    }
}
