/*
 * Reacts to phone call state intents handed in by a caller. When a call rings or is answered, it
 * dismisses the notification overlay and sets WhatsAppNotificationsListener2.shouldOpenWaze. When
 * the state returns to idle from a non-idle state, it clears that flag. Unless the headset flow
 * state is 1, it then schedules a delayed voice command check and a feature prompt for non-pro
 * users. The static lastCallState carries the previous state between calls, so only a transition
 * into idle triggers that work.
 */
package dralador.number;

import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import features.FeatureFlags;
import overlay2.NotificationOverlay;
import dralador.number.service.WhatsAppNotificationsListener2;

public class CallStateReceiver
{
    /**
     * Shared by all instances and starts as idle, so an idle broadcast before any call is not
     * taken as a call ending.
     */
    public static String lastCallState = TelephonyManager.EXTRA_STATE_IDLE;

    public CallStateReceiver()
    {

    }

    public void handleCallState(Context context, Intent callStateIntent)
    {
        try
        {
            BaseBundle bundle = callStateIntent.getExtras();

            if(bundle == null)
                return;

            String state = bundle.getString(TelephonyManager.EXTRA_STATE);

            try
            {
                // A null state throws here and is swallowed by the inner catch; it throws again at
                // the next check, where the outer catch leaves lastCallState unchanged.
                if(state.contains(TelephonyManager.EXTRA_STATE_OFFHOOK) || state.contains(TelephonyManager.EXTRA_STATE_RINGING))
                {
                    NotificationOverlay.dismiss();
                    WhatsAppNotificationsListener2.shouldOpenWaze = true;
                }
            }
            catch(Exception ex) {ex.printStackTrace();}

            if (state.contains(TelephonyManager.EXTRA_STATE_OFFHOOK))
            {
                VoiceCommandHandler.isAvailable();
            }
            else
            {
                if (state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_IDLE) && !lastCallState.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_IDLE))
                {
                    WhatsAppNotificationsListener2.shouldOpenWaze = false;

                    if (HeadsetCommandsActivity.getFlowState() != 1)
                    {
                        // Runs on the main thread two seconds later, using the context captured
                        // from this call.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                VoiceCommandHandler.isSupported(context);


                                if (!AppUtils.isProUser(context) && FeatureFlags.isReady()) {
                                    FeatureFlags.getInstance().show();
                                }
                            }
                        }, 2000);
                    }
                }
            }

            lastCallState = state;
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }

    }
}
