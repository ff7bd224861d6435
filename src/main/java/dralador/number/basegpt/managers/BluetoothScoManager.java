/*
 * Switches audio to a Bluetooth headset's SCO link so its microphone is used, and switches back to
 * the loudspeaker. startHeadsetMic schedules the switch 1.5 seconds later on a shared main-thread
 * handler, and stopHeadsetMic cancels anything pending and restores normal mode. The AudioManager
 * and Handler are static and are created lazily by startHeadsetMic, so calling stop before any
 * start does nothing.
 */
package dralador.number.basegpt.managers;

import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import dralador.number.bluetooth.BluetoothInputDeviceReceiver;
import dralador.number.AppUtils;

public class BluetoothScoManager {

    private static BluetoothScoManager instance;
    private static AudioManager audioManager;
    private static Handler handler;

    public static BluetoothScoManager getInstance() {
        if (instance == null) {
            instance = new BluetoothScoManager();
        }
        return instance;
    }

    public boolean isBluetoothScoOn()
    {
        // Returns false until startHeadsetMic has obtained the AudioManager.
        return audioManager != null && audioManager.isBluetoothScoOn();
    }

    public void startHeadsetMic(Context context)
    {
        // When the user preference is set, nothing is initialized or scheduled.
        if (AppUtils.getBoolean2(context, "hide_headset_mic", false)) return;
        // Uses the application context so the static field does not keep an Activity alive.
        if (audioManager == null) audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        IntentFilter stateFilter = new IntentFilter();
        stateFilter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);

        if (handler == null) handler = new Handler(Looper.getMainLooper());
        // Drops any earlier pending start, so repeated calls produce one switch 1.5 s after the
        // last call.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!BluetoothInputDeviceReceiver.isDeviceConnected(BluetoothInputDeviceReceiver.authorizedDevice)) return; // in case BT headset was disconnected during wait time
                // SCO is not started while music is playing.
                if (audioManager.isMusicActive()) return;
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                audioManager.startBluetoothSco();
                audioManager.setBluetoothScoOn(true);
                audioManager.setSpeakerphoneOn(false);
                Log.e("setBluetoothSco", "On");
            }
        }, 1500);
    }
    /**
     * Cancels any pending start, so a start scheduled just before this call does not switch
     * SCO on afterwards.
     */
    public void stopHeadsetMic()
    {
        if (audioManager == null) return;
        if (handler != null) handler.removeCallbacksAndMessages(null);
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.stopBluetoothSco();
        audioManager.setBluetoothScoOn(false);
        // Speakerphone is turned on whether or not it was on before the start.
        audioManager.setSpeakerphoneOn(true);
        Log.e("setBluetoothSco", "Off");
    }
}
