package dralador.number.reminders;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import reminders.ReminderStore;

/**
 * Alarms do not survive a reboot: on BOOT_COMPLETED the stored reminders that are still ahead are
 * scheduled again. RemindersWakefulReceiver enables this receiver whenever it schedules an alarm.
 */
public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            ReminderStore.rescheduleAll(context);
        }
    }
}
