package android.support.car.hardware;

/**
 * Stand-in for the Android Auto SDK's CarSensorManager (not served). The car's sensors are not
 * here, so no sensor type can be listened to.
 */
public class CarSensorManager {

    public interface OnSensorChangedListener {
        void onSensorChanged(CarSensorManager carSensorManager, CarSensorEvent carSensorEvent);
    }

    /** Returns whether the listener was registered: never, with no car sensor here. */
    public boolean addListener(OnSensorChangedListener listener, int sensorType, int rate) {
        return false;
    }
}
