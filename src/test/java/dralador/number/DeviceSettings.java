package dralador.number;

import android.content.Context;
import android.provider.Settings;

/** The system settings that a user changes for the app, set as the user would in tests. */
public final class DeviceSettings {
    private DeviceSettings() {
    }

    /** The user gives the app's notification listener access to other apps' notifications. */
    public static void grantNotificationAccess(Context context) {
        Settings.Secure.putString(context.getContentResolver(), "enabled_notification_listeners",
                context.getPackageName() + "/dralador.number.service.WhatsAppNotificationsListener2");
    }
}
