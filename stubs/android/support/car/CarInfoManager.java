package android.support.car;

/**
 * Stand-in for the Android Auto SDK's CarInfoManager (not served). The head unit that would
 * describe the car is not here, so each value is unknown (null) while a car is connected.
 */
public class CarInfoManager {
    private final Car car;

    CarInfoManager(Car car) {
        this.car = car;
    }

    private String unknown() throws CarNotConnectedException {
        if (!car.isConnected()) {
            throw new CarNotConnectedException();
        }
        return null;
    }

    public String getManufacturer() throws CarNotConnectedException {
        return unknown();
    }

    public String getModel() throws CarNotConnectedException {
        return unknown();
    }

    public String getModelYear() throws CarNotConnectedException {
        return unknown();
    }

    public String getHeadunitManufacturer() throws CarNotConnectedException {
        return unknown();
    }
}
