package android.support.car;

/**
 * Stand-in for the Android Auto SDK's CarConnectionCallback (not served): told when the phone
 * connects to a car and when it leaves it.
 */
public abstract class CarConnectionCallback {
    public abstract void onConnected(Car car);

    public abstract void onDisconnected(Car car);
}
