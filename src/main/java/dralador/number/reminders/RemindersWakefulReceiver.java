/*
 * Schedules reminder and task alarms, and receives them itself below Android O; on O and later the
 * alarm intents target RemindersOreoReceiver, which runs the same dispatch. scheduleReminder sends
 * only a reminder id, while scheduleTask serializes a Task to JSON under task1 with the marker id
 * "new_task". Both go through scheduleAlarm, which chooses an exact or inexact wake-up alarm, and
 * then enable BootReceiver. onReceive reverses that payload: new_task extras are parsed and
 * dispatched by task type, and any other id is looked up in ReminderStore and shown.
 */
package dralador.number.reminders;

import androidx.legacy.content.WakefulBroadcastReceiver;

import reminders.ReminderStore;
import reminders.TaskNotifier;

import actions.ReminderActionDispatcher;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.google.gson.Gson;

import dralador.number.AppUtils;
import dralador.number.Entities;
import dralador.number.HeadsetCommandsActivity;
import dralador.number.SplashActivity;
import dralador.number.aalocal.AAInstallerActivity;
import dralador.number.activity.AddAutoStartBluetoothActivity;
import dralador.number.activity.SettingsDriveModeActivity;
import dralador.number.activity.quicksettings.SettingsChooseBTsActivity;

import java.util.Random;

public class RemindersWakefulReceiver extends WakefulBroadcastReceiver {

    /**
     * With a null AlarmManager nothing is scheduled. From Android S, exact alarms need
     * canScheduleExactAlarms(); without it the alarm is set with set(), which the system may
     * deliver late.
     */
    private void scheduleAlarm(AlarmManager alarmManager, long triggerAtMillis, PendingIntent pendingIntent) {
        if (alarmManager == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (alarmManager.canScheduleExactAlarms()) {
                // App has permission to schedule exact alarms
                scheduleExactAlarm(alarmManager, triggerAtMillis, pendingIntent);
            } else {
                // Without the exact alarm permission, fall back to an inexact alarm.
                alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
            }
        } else {
            // On devices with API level below S, schedule exact alarms directly.
            scheduleExactAlarm(alarmManager, triggerAtMillis, pendingIntent);
        }
    }

    /**
     * Fires at the given wall-clock time, waking the device (RTC_WAKEUP), even while it is idle in
     * Doze.
     */
    private void scheduleExactAlarm(AlarmManager alarmManager, long triggerAtMillis, PendingIntent pendingIntent) {
        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
    }

    public void scheduleReminder(Context context, long triggerAtMillis, String reminderId) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // From API 26 the intent is rebuilt to target RemindersOreoReceiver, so alarms set here on
        // O and later are delivered there.
        Intent intent = new Intent(context, RemindersWakefulReceiver.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(context, RemindersOreoReceiver.class);
        }
        Bundle bundle = new Bundle();
        bundle.putString("reminderId", reminderId);
        intent.putExtras(bundle);

        // PendingIntents that differ only in their extras count as the same, so a random request
        // code from 0 to 99999 keeps this alarm from replacing an earlier one. FLAG_IMMUTABLE
        // prevents the extras from being changed by whoever sends it.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, new Random().nextInt(100000), intent, PendingIntent.FLAG_IMMUTABLE);
        scheduleAlarm(alarmManager, triggerAtMillis, pendingIntent);

        ComponentName receiver = new ComponentName(context, BootReceiver.class);
        PackageManager pm = context.getPackageManager();

        // Sets BootReceiver to enabled without killing the app.
        pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    public void scheduleTask(Context context, Entities.Task task) {

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, RemindersWakefulReceiver.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(context, RemindersOreoReceiver.class);
        }
        Bundle bundle = new Bundle();
        Gson gson = new Gson();
        // The task travels as a JSON string, which the receivers parse back into Entities.Task
        // with Gson.
        String json = gson.toJson(task);
        bundle.putString("task1", json);
        // onReceive checks for this marker to tell a task from a reminder id, so a real reminder
        // id must not equal "new_task".
        bundle.putString("reminderId", "new_task");
        intent.putExtras(bundle);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, new Random().nextInt(100000), intent, PendingIntent.FLAG_IMMUTABLE);
        // The alarm fires at the task's own dateInMills time.
        scheduleAlarm(alarmManager, task.dateInMills, pendingIntent);

        ComponentName receiver = new ComponentName(context, BootReceiver.class);
        PackageManager pm = context.getPackageManager();

        pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Releases the wake lock tied to this intent if it was started with startWakefulService;
        // otherwise the call returns false.
        WakefulBroadcastReceiver.completeWakefulIntent(intent);
        if (intent == null) {
            return;
        }
        if (intent.getExtras() != null) {

            Bundle bundle = intent.getExtras();
            // Uses the same dispatch as RemindersOreoReceiver.onReceive, so task types added in
            // one should be added in the other.
            String reminderId = bundle.getString("reminderId", "");
            if (reminderId.equals("new_task")) {
                String task = bundle.getString("task1", null);
                if (task == null) {
                    return;
                }
                Gson gson = new Gson();
                Entities.Task currentTask = gson.fromJson(task, Entities.Task.class);
                // Type 2 notifies only once, guarded by pass_intro, which is set before the
                // notification is sent.
                if (currentTask.type == 2) {
                    boolean introPassed = AppUtils.getBoolean2(context, "pass_intro", false);
                    if (introPassed) {
                        return;
                    }
                    AppUtils.saveBoolean(context, "pass_intro", true);
                    TaskNotifier taskNotifier = new TaskNotifier();
                    taskNotifier.sendHeadUpNotification(context, currentTask, SplashActivity.class.getName());
                } else if (currentTask.type == 3) {
                    TaskNotifier taskNotifier = new TaskNotifier();
                    taskNotifier.sendHeadUpNotification(context, currentTask, AddAutoStartBluetoothActivity.class.getName());
                }
                else if (currentTask.type == 4) {
                        // Type 4 shows no notification and runs ReminderActionDispatcher instead.
                        ReminderActionDispatcher.getInstance().dispatch(context);
                }
                else if(currentTask.type == 5){
                    TaskNotifier taskNotifier = new TaskNotifier();
                    taskNotifier.sendHeadUpNotification(context, currentTask, SettingsDriveModeActivity.class.getName());
                }
                else if(currentTask.type == 6){
                    // Type 6 notifies only until isQuickSettingsShown is set.
                    boolean isQuickSettingsShown = AppUtils.getBoolean2(context, "isQuickSettingsShown", false);
                    if(!isQuickSettingsShown){
                        TaskNotifier taskNotifier = new TaskNotifier();
                        taskNotifier.sendHeadUpNotification(context, currentTask, SettingsChooseBTsActivity.class.getName());
                    }
                }
                else if(currentTask.type == 7){
                    TaskNotifier taskNotifier = new TaskNotifier();
                    taskNotifier.sendHeadUpNotification(context, currentTask, HeadsetCommandsActivity.class.getName());
                }
                else if(currentTask.type == 8) {
                    // show pop up for android auto installation process
                    TaskNotifier taskNotifier = new TaskNotifier();
                    taskNotifier.sendHeadUpNotification(context, currentTask, AAInstallerActivity.class.getName());
                }

            } else {
                // Any other id is looked up in ReminderStore, and an id with no match shows
                // nothing.
                Entities.Reminder rem = ReminderStore.findReminder(reminderId, context);
                if (rem == null) {
                    return;
                }
                ReminderStore.showReminderNotification(context, rem.Text, rem.Id);
            }
        }
    }
}
