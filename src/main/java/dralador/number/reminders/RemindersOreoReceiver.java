/*
 * Handles the reminder and task alarm broadcasts that RemindersWakefulReceiver schedules on
 * Android O and later. The extra reminderId "new_task" marks a task, whose JSON in task1 is parsed
 * and dispatched by its type to a heads-up notification or an action. Any other id is looked up in
 * ReminderStore and shown as a reminder notification. The pass_intro flag checked for type 2 is
 * the same one the read-messages setup sets when it finishes.
 */
package dralador.number.reminders;

import reminders.ReminderStore;
import reminders.TaskNotifier;

import actions.ReminderActionDispatcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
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

public class RemindersOreoReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        if (intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            // A missing reminderId reads as an empty string, which goes to the stored-reminder
            // lookup.
            String reminderId = bundle.getString("reminderId", "");
            if (reminderId.equals("new_task")) {
                String task = bundle.getString("task1", null);
                if (task == null) {
                    return;
                }
                Gson gson = new Gson();
                // This is the JSON that RemindersWakefulReceiver.scheduleTask writes under task1.
                Entities.Task currentTask = gson.fromJson(task, Entities.Task.class);
                // The type picks which screen the heads-up notification opens; types not listed
                // below do nothing.
                if (currentTask.type == 2) {
                    // Type 2 notifies only once, because pass_intro is set before the notification
                    // is sent.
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
                    // Type 4 shows no notification and hands off to ReminderActionDispatcher
                    // instead.
                    ReminderActionDispatcher.getInstance().dispatch(context);
                }
                else if(currentTask.type == 5){
                    TaskNotifier taskNotifier = new TaskNotifier();
                    taskNotifier.sendHeadUpNotification(context, currentTask, SettingsDriveModeActivity.class.getName());
                }
                else if(currentTask.type == 6){
                    // Type 6 is skipped once isQuickSettingsShown is true.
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
                // If no stored reminder matches the id, nothing is shown.
                Entities.Reminder rem = ReminderStore.findReminder(reminderId, context);
                if (rem == null) {
                    return;
                }
                ReminderStore.showReminderNotification(context, rem.Text, rem.Id);
            }
        }
    }
}
