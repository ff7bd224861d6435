package startup;

import android.content.Context;

import com.google.firebase.FirebaseApp;

/**
 * Starts the app's shared services (Firebase, for analytics and crash reports) once, from whichever
 * component of the app runs first, such as the drive-mode service.
 */
public class AppInitializer {
    private static AppInitializer instance;
    private boolean initialized;

    public static synchronized AppInitializer getInstance() {
        if (instance == null) {
            instance = new AppInitializer();
        }
        return instance;
    }

    public synchronized void initialize(Context context) {
        if (!initialized) {
            FirebaseApp.initializeApp(context.getApplicationContext());
            initialized = true;
        }
    }
}
