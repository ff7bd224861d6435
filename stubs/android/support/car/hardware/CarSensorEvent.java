package android.support.car.hardware;

/**
 * Stand-in for the Android Auto SDK's CarSensorEvent (not served): one reading of a car sensor.
 */
public class CarSensorEvent {
    public final int[] intValues;

    public CarSensorEvent(int[] intValues) {
        this.intValues = intValues;
    }
}
