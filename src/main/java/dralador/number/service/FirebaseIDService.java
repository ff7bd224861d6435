package dralador.number.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.google.firebase.installations.FirebaseInstallations;

import dralador.number.AppUtils;
import dralador.number.ServerApi;

/**
 * Obtains the device's push token, keeps it under "push_token" and sends it to the app server.
 * The token is the Firebase installation id; without a configured Firebase app there is none, and
 * the next fetchPushToken tries again.
 */
public class FirebaseIDService extends Service {

    /** Starts the service; a start refused by the system (app in background) is only logged. */
    public static void fetchPushToken(Context context) {
        try {
            context.startService(new Intent(context, FirebaseIDService.class));
        } catch (Exception e) {
            ServerApi.logException(e, "fetchPushToken", context);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String token = AppUtils.getPushToken(this);
        if (!TextUtils.isEmpty(token)) {
            sendToken(token, startId);
            return START_NOT_STICKY;
        }
        try {
            FirebaseInstallations.getInstance().getId().addOnCompleteListener(task -> {
                if (task.isSuccessful() && !TextUtils.isEmpty(task.getResult())) {
                    sendToken(task.getResult(), startId);
                } else {
                    stopSelf(startId);
                }
            });
        } catch (Exception e) {
            ServerApi.logException(e, "fetchPushToken", this);
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    private void sendToken(String token, int startId) {
        AppUtils.saveString(this, "push_token", token);
        new ServerApi().sendPushToken(getApplicationContext(), token);
        stopSelf(startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
