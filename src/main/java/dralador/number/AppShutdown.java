package dralador.number;

import android.content.Context;
import android.content.Intent;

import dralador.number.basegpt.car.ServiceCar;
import dralador.number.mediasession.service.MusicService;
import dralador.number.service.WhatsAppNotificationsListener2;

/**
 * The parts of closing the app that stop its background work; AppUtils.closeApp runs them.
 */
public class AppShutdown {

    /** Stops the car-mode service and the music service and releases the floating YouTube player. */
    public static void stopServices(Context context) {
        try {
            if (MusicService.overlayService != null) {
                MusicService.overlayService.releaseResources(true);
            }
            context.stopService(new Intent(context, ServiceCar.class));
            context.stopService(new Intent(context, MusicService.class));
        } catch (Exception e) {
            ServerApi.logException(e, "stopServices", context);
        }
    }

    /** Drops the pending voice answers and gives the microphone back from the hotword. */
    public static void stopListeners(Context context) {
        HeadsetCommandsActivity.speechCallback = null;
        WhatsAppNotificationsListener2.pendingAnswerListener = null;
        VoiceCommandHandler.isAvailable();
    }
}
