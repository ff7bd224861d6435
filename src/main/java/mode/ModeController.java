package mode;

import android.content.Context;
import android.content.Intent;

import dralador.number.basegpt.car.ServiceCar;

/**
 * Ends the assistant's background (car) mode when the app closes.
 */
public class ModeController {

    /**
     * Stops the background mode's hotword service if it runs.
     */
    public static void stop(Context context) {
        if (ServiceCar.isRunning()) context.stopService(new Intent(context, ServiceCar.class));
    }
}
