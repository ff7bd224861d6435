/*
 * Starts the music service when a call rings or goes off-hook and no music notification is
 * visible. It stops the service when the state returns to idle from a non-idle state while the
 * notification is visible. The static lastCallState keeps the previous state between intents to
 * detect that return.
 */
package dralador.number;

import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.telephony.TelephonyManager;

import dralador.number.mediasession.service.MusicService;

public class MusicCallReceiver
{
    public static String lastCallState = TelephonyManager.EXTRA_STATE_IDLE;

    public MusicCallReceiver()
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
                if((state.contains(TelephonyManager.EXTRA_STATE_OFFHOOK) || (state.contains(TelephonyManager.EXTRA_STATE_RINGING))) && !MusicService.isNotificationVisible)
                {
                    AppUtils.startMusicServiceIfNeeded();
                }
            }
            catch(Exception ex) {ex.printStackTrace();}

            // For example, OFFHOOK followed by IDLE stops the service, but a repeated IDLE does
            // nothing.
            if (state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_IDLE) && !lastCallState.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_IDLE) && MusicService.isNotificationVisible)
            {
                AppUtils.stopMusicService(context);
            }

            lastCallState = state;
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }

    }
}
