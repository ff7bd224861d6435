package android.support.car;

import android.app.UiModeManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.support.car.hardware.CarSensorManager;

/**
 * Stand-in for the Android Auto SDK's Car (not served). The car itself is a device that is not
 * here: this one counts the phone as connected to a car while the phone is in car mode, which
 * Android Auto switches on when it connects, and follows the system's car-mode broadcasts.
 */
public class Car {
    private final Context context;
    private final CarConnectionCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean connected;
    private BroadcastReceiver receiver;

    private Car(Context context, CarConnectionCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public static Car createCar(Context context, CarConnectionCallback callback) {
        return new Car(context, callback);
    }

    /** Reports the present state, then each change of car mode, to the callback. */
    public void connect() {
        IntentFilter filter = new IntentFilter(UiModeManager.ACTION_ENTER_CAR_MODE);
        filter.addAction(UiModeManager.ACTION_EXIT_CAR_MODE);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                setConnected(UiModeManager.ACTION_ENTER_CAR_MODE.equals(intent.getAction()));
            }
        };
        context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        if (uiModeManager != null && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_CAR) {
            handler.post(() -> setConnected(true));
        }
    }

    /** Stops following car mode; the callback hears nothing more. */
    public void disconnect() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
        handler.removeCallbacksAndMessages(null);
        connected = false;
    }

    private void setConnected(boolean isConnected) {
        if (isConnected == connected) {
            return;
        }
        connected = isConnected;
        if (isConnected) {
            callback.onConnected(this);
        } else {
            callback.onDisconnected(this);
        }
    }

    /** The manager named "info" or "sensor" of the connected car. */
    public Object getCarManager(String serviceName) throws CarNotConnectedException {
        if (!connected) {
            throw new CarNotConnectedException();
        }
        if ("info".equals(serviceName)) {
            return new CarInfoManager(this);
        }
        if ("sensor".equals(serviceName)) {
            return new CarSensorManager();
        }
        return null;
    }

    boolean isConnected() {
        return connected;
    }
}
