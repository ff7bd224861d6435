package dralador.number.service;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import dralador.number.HeadsetCommandsActivity;
import dralador.number.VoiceCommandHandler;
import reminders.ReminderStore;

/**
 * Handles the buttons of the app's notifications, told apart by the "event" extra: "mic" from the
 * drive-mode notification opens the voice command screen, "Delete" from a reminder notification
 * deletes that reminder, and "No" dismisses the head-up notification that offered it.
 */
public class NotificationReceiver extends BroadcastReceiver {

    /** Id under which AppUtils.showHeadUpNotification posts. */
    public static final int HEAD_UP_NOTIFICATION_ID = 1558;

    @Override
    public void onReceive(Context context, Intent intent) {
        String event = intent.getStringExtra("event");
        if (event == null) return;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        switch (event) {
            case "mic": {
                // The background hotword gives the microphone up to the voice screen.
                VoiceCommandHandler.isAvailable();
                Intent voiceIntent = new Intent(context, HeadsetCommandsActivity.class);
                voiceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                voiceIntent.putExtra("From", "HomeLongPress");
                context.startActivity(voiceIntent);
                break;
            }
            case "Delete": {
                String reminderId = intent.getStringExtra("id");
                if (reminderId != null) ReminderStore.deleteReminder(context, reminderId);
                notificationManager.cancel(intent.getIntExtra("notification_id", 0));
                break;
            }
            case "No":
                notificationManager.cancel(HEAD_UP_NOTIFICATION_ID);
                break;
        }
    }
}
