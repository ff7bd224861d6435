package android.support.car;

/**
 * Stand-in for the Android Auto SDK's CarNotConnectedException (not served): thrown when a car
 * manager is used while no car is connected.
 */
public class CarNotConnectedException extends Exception {
    public CarNotConnectedException() {
        super("No car is connected");
    }
}
