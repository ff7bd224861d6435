/*
 * Builds Entities.Task values for the app's prompts and tips and hands each one to
 * RemindersWakefulReceiver.scheduleTask. Each task gets a numeric type, a title and subtitle from
 * string resources, an icon and a time in milliseconds. Most tasks are due now;
 * scheduleTomorrowTask and sendTriviaTask push the time one and two days ahead, and
 * scheduleQuickSettingsTasks schedules one at AppUtils.nextTimeOfDay(16, 0) and again seven days
 * later. sendHeadUpNotification takes the other path, copying a task's text straight into a
 * head-up notification that is shown at once. A new receiver object is created for every
 * scheduling call.
 */
package reminders;

import android.content.Context;

import dralador.number.AppUtils;
import dralador.number.Entities;
import dralador.number.R;
import dralador.number.reminders.RemindersWakefulReceiver;

import java.util.Date;
import java.util.Random;

public class TaskNotifier {

    public void sendWelcomeTask(Context ctx){
        Entities.Task task2=new Entities.Task();
        task2.type=8;
        task2.title =ctx.getString(R.string.first_time_title);
        task2.subtitle = ctx.getString(R.string.first_time_text);
        task2.iconDrawable  =R.drawable.bluetooth_cars;
        task2.dateInMills= AppUtils.now().getTime();

        RemindersWakefulReceiver remindersWakefulReceiver = new RemindersWakefulReceiver();
        remindersWakefulReceiver.scheduleTask(ctx,task2);
    }


    public void sendBluetoothTask(Context context, String value) {
        final Entities.Task task = new Entities.Task();
        // Type 3 is the only task here that sets intent extras: the device name goes out under
        // "bt_name".
        task.type = 3;
        task.title = context.getString(R.string.do_you_want_to_skiptracks);
        // For example, with value "Car" the subtitle is the enable_controls_for text, a space,
        // then "Car".
        task.subtitle = context.getString(R.string.enable_controls_for) +" "+ value;
        task.iconDrawable = R.drawable.buttons;
        task.dateInMills = AppUtils.now().getTime();
        task.intentExtraName = "bt_name";
        task.intentExtraValue = value;
        final RemindersWakefulReceiver remindersWakefulReceiver = new RemindersWakefulReceiver();
        remindersWakefulReceiver.scheduleTask(context, task);
    }

    public void scheduleTomorrowTask(final Context ctx) {
        Entities.Task task2 = new Entities.Task();
        task2.type = 2;
        task2.title = ctx.getString(R.string.tomorrow_title);
        task2.subtitle = ctx.getString(R.string.tomorrow_text);
        task2.iconDrawable = R.drawable.buttons;
        // One day from now.
        Date tomorrow = AppUtils.addDays(AppUtils.now(), 1);
        task2.dateInMills = tomorrow.getTime();
        RemindersWakefulReceiver remindersWakefulReceiver = new RemindersWakefulReceiver();
        remindersWakefulReceiver.scheduleTask(ctx, task2);


    }

    public void sendImmediateTask(Context ctx ) {
        Entities.Task task2=new Entities.Task();
        // Type 5 is shared with notifyOverlayPermission; the two differ only in their texts.
        task2.type=5;
        task2.title =ctx.getString(R.string.bluethooth_is_not_connected);
        task2.subtitle = ctx.getString(R.string.check_connected_bluetooth);
        task2.iconDrawable  =R.drawable.bluetooth_cars;
        task2.dateInMills= AppUtils.now().getTime();

        RemindersWakefulReceiver remindersWakefulReceiver = new RemindersWakefulReceiver();
        remindersWakefulReceiver.scheduleTask(ctx,task2);
    }


    /**
     * Asks at once, through a notification that opens the drive mode settings, for the overlay
     * permission that drive mode needs.
     */
    public void notifyOverlayPermission(Context ctx) {
        Entities.Task task2 = new Entities.Task();
        task2.type = 5;
        task2.title = ctx.getString(R.string.no_overlay_permission_title);
        task2.subtitle = ctx.getString(R.string.grantOverlayPermission);
        task2.iconDrawable = R.drawable.bluetooth_cars;
        task2.dateInMills = AppUtils.now().getTime();

        RemindersWakefulReceiver remindersWakefulReceiver = new RemindersWakefulReceiver();
        remindersWakefulReceiver.scheduleTask(ctx, task2);
    }

    /**
     * Schedules the same Task object twice and then sets the "isQuickSettinsDisplayed" flag. An
     * exception at any step is printed and stops the rest, so the flag is saved only after both
     * scheduling calls return.
     */
    public void scheduleQuickSettingsTasks(final Context context) {
        try {

            final Entities.Task task = new Entities.Task();
            task.type = 6;
            task.title = context.getString(R.string.quick_setting_tile_name);
            task.subtitle = context.getString(R.string.quick_setting_tile_name_detail);
            task.iconDrawable = R.drawable.ic_add_to_quick_settings;
            // First run time comes from AppUtils.nextTimeOfDay(16, 0).
            task.dateInMills = AppUtils.nextTimeOfDay(16, 0);

            final RemindersWakefulReceiver remindersWakefulReceiver = new RemindersWakefulReceiver();
            remindersWakefulReceiver.scheduleTask(context, task);

            // Moves the same object's time seven days past the first run and schedules it again;
            // for example, a first run at 16:00 on one day gives 16:00 a week later.
            task.dateInMills = AppUtils.addDays(new Date(task.dateInMills), 7).getTime();
            final RemindersWakefulReceiver remindersWakefulReceiver1 = new RemindersWakefulReceiver();
            remindersWakefulReceiver1.scheduleTask(context, task);

            AppUtils.saveBoolean(context, "isQuickSettinsDisplayed", true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Uses the same type 6 texts as scheduleQuickSettingsTasks, but the task is due now via new
     * Date() and has a different icon. The "isQuickSettinsDriveMode" flag is saved only if
     * scheduling does not throw.
     */
    public void sendDriveModeTask(Context context) {
            try {
                final Entities.Task task = new Entities.Task();
                task.type = 6;
                task.title = context.getString(R.string.quick_setting_tile_name);
                task.subtitle = context.getString(R.string.quick_setting_tile_name_detail);
                task.iconDrawable = R.drawable.bluetooth_cars;
                task.dateInMills = new Date().getTime();
                final RemindersWakefulReceiver remindersWakefulReceiver = new RemindersWakefulReceiver();
                remindersWakefulReceiver.scheduleTask(context, task);
                AppUtils.saveBoolean(context, "isQuickSettinsDriveMode", true);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
    }

    public void sendTriviaTask(Context context) {
                final Entities.Task task = new Entities.Task();
                task.type = 1;
                // Appends the stored int "lastUserTriviaRank", which is 0 when unset; for example,
                // a rank of 12 gives the heading text followed by " 12 🎯".
                task.title = context.getString(R.string.trivia_notification_no_result_heading) + " " + AppUtils.getInt2(context, "lastUserTriviaRank",0) + " 🎯";
                task.subtitle = context.getString(R.string.trivia_notification_no_result_text);
                task.iconDrawable = R.drawable.game_controller;
                // Due two days from now.
                task.dateInMills = AppUtils.addDays(AppUtils.now(),2).getTime();
                final RemindersWakefulReceiver remindersWakefulReceiver = new RemindersWakefulReceiver();
                remindersWakefulReceiver.scheduleTask(context, task);
    }

    public void sendPromptTask(Context context) {
            Entities.Task task = new Entities.Task();
            task.type = 7;
            task.title = context.getString(R.string.device_is_not_connected);
            task.subtitle = context.getString(R.string.not_have_bluetooth);
            task.iconDrawable = R.drawable.broken_chain;
            task.dateInMills = AppUtils.now().getTime();
            final RemindersWakefulReceiver remindersWakefulReceiver = new RemindersWakefulReceiver();
            remindersWakefulReceiver.scheduleTask(context, task);
    }

    //builds the head-up notification from the task and shows it
    public void sendHeadUpNotification(Context context, Entities.Task task, String link) {
        // Only the title, subtitle, icon and intent extras come from the task; its type and time
        // are not used, since the notification is shown at once.
        final Entities.HeadUpNotificationNew notification = new Entities.HeadUpNotificationNew();
        Random random = new Random();
        // A random ID from 0 to 999999, stored as a string.
        int m = random.nextInt(1000000);
        notification.id = String.valueOf(m);
        notification.title = task.title;
        notification.body = task.subtitle;
        notification.iconDrawable = task.iconDrawable;
        // link becomes the action link, and the action is fixed to "activity".
        notification.actionLink = link;
        notification.action = "activity";
        notification.intentExtraName = task.intentExtraName;
        notification.intentExtraValue = task.intentExtraValue;
        AppUtils.showHeadUpNotification(context, notification);

    }



}
