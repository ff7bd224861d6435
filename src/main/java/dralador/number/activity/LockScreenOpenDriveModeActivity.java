/*
 * Lock-screen prompt that vibrates and logs when shown. One second after each start, if the
 * keyguard is no longer locked, it starts OverAppService or re-initialises the running one, then
 * finishes. A static reference exposes the live activity to other code.
 */
package dralador.number.activity;

import analytics.Analytics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;

import androidx.core.content.ContextCompat;

import dralador.number.AppUtils;
import dralador.number.R;
import dralador.number.service.OverAppService;

public class LockScreenOpenDriveModeActivity extends Activity {

    /**
     * Set in onCreate and cleared in onDestroy, so it is null whenever no instance is alive.
     */
    public static Activity instance;

    public static Activity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_lock);

        // Any exception from the vibrator is swallowed; the "isLock" event inside this block is
        // then skipped, but the screen log below still runs.
        try {
            Vibrator v = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
            // Waveform offsets in milliseconds: 0 wait, then three 200 ms pulses separated by 100
            // ms pauses, 800 ms in all. Index -1 means no repeat; older devices get one 500 ms
            // buzz instead.
            long[] pattern = {0, 200, 100, 200, 100, 200};
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                v.vibrate(VibrationEffect.createWaveform(pattern, -1));
            else
                v.vibrate(500);

            Analytics.logEvent("LockScreen", "isLock");
        } catch (Exception e) {
            e.printStackTrace();
        }

        Analytics.logScreen(getClass().getSimpleName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The keyguard is checked only once, one second after each onStart; if it is still locked,
        // nothing happens and the activity stays open.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                if (!AppUtils.isKeyguardLocked(getApplicationContext())) {
                    if (!AppUtils.isServiceRunning(OverAppService.class, getApplicationContext())) {
                        Intent ovarlayIntent = new Intent(getApplicationContext(), OverAppService.class);
                        Bundle bundle = new Bundle();
                        // Tells the service it was started by this path.
                        bundle.putBoolean("isBluetoothActivation", true);
                        ovarlayIntent.putExtras(bundle);
                        // Uses startForegroundService where the platform requires it, so the
                        // service must enter the foreground promptly.
                        ContextCompat.startForegroundService(getApplicationContext(), ovarlayIntent);
                    } else if (OverAppService.getInstance() != null)
                        OverAppService.getInstance().initHelper();
                    Analytics.logEvent("LockScreen", "isOpenLock");
                    finish();
                }
            }
        }, 1000);
    }
}
