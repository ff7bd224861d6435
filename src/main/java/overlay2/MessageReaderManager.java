package overlay2;

import android.app.UiModeManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

import dralador.number.service.OverAppService;

/**
 * Car-mode auto-detection: once enabled, the phone entering car mode (as when it connects to the
 * car) starts drive mode, with its message reading, while the setting "autoDetectCarMode" is on.
 */
public class MessageReaderManager {
    private static BroadcastReceiver carModeReceiver;

    /**
     * Starts watching for car mode; does nothing when already watching.
     */
    public void enableAutoDetect(Context context) {
        if (carModeReceiver != null) return;
        Context app = context.getApplicationContext();
        carModeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                boolean on = c.getSharedPreferences("autoDetectCarMode", Context.MODE_PRIVATE)
                        .getBoolean("autoDetectCarMode", false);
                if (on && OverAppService.getInstance() == null) {
                    ContextCompat.startForegroundService(c, new Intent(c, OverAppService.class));
                }
            }
        };
        ContextCompat.registerReceiver(app, carModeReceiver,
                new IntentFilter(UiModeManager.ACTION_ENTER_CAR_MODE), ContextCompat.RECEIVER_EXPORTED);
    }
}
