/*
 * Keeps the user's reminders as one Gson-serialized JSON array under a single key in private
 * SharedPreferences, and shows and reschedules their notifications. Every write reads the whole
 * array, changes it in memory and hands the full list to saveReminders, which replaces the stored
 * string. addReminder, updateReminder and rescheduleAll also pass a reminder's time and Id to
 * RemindersWakefulReceiver.scheduleReminder. That Id links a stored reminder to its alarm and to
 * the Delete action of its notification, which carries it in the broadcast extras.
 */
package reminders;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;

import dralador.number.AppUtils;
import dralador.number.Entities;
import dralador.number.R;
import dralador.number.activity.list.ReminderListSwipe;
import dralador.number.reminders.RemindersWakefulReceiver;
import dralador.number.service.NotificationReceiver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.UUID;

public class ReminderStore {

    /*
    #Section 1) Saving & Getting reminders from storage
     */

    private static final String ARRAY_NAME_SHARED_PREFERENCES = "reminders1";
    private static final String ARRAY_NAME = "reminders1"; //If changed, all old stored reminders will be LOST


    /**
     * Appends a new active reminder with a fresh random UUID. Any exception, from parsing the
     * stored JSON to scheduling, is printed and swallowed, so the caller gets no sign of failure.
     */
    public  void addReminder(Context context, long dateInMills,String text) {

        try {

            final SharedPreferences settings =  context.getSharedPreferences(ARRAY_NAME_SHARED_PREFERENCES, Context.MODE_PRIVATE);
            String oldTasksJsonString = settings.getString(ARRAY_NAME, null);
            // Nothing stored yet: the parse below then yields no array, and the else branch starts
            // a one-element array.
            if (oldTasksJsonString == null) {
                oldTasksJsonString = "";
            }
            Gson gson = new Gson();
            Entities.Reminder[] oldTasksArray = gson.fromJson(oldTasksJsonString, Entities.Reminder[].class);
            Entities.Reminder newReminder= new Entities.Reminder();
            newReminder.DateInMills=dateInMills;
            newReminder.Text=text;
            newReminder.Id = UUID.randomUUID().toString();
            newReminder.IsActive=true;
            Entities.Reminder[] newTasksArray;
            // Copies the old entries in order and puts the new reminder last; for example, three
            // stored reminders give a four-element array with the new one at index 3.
            if (oldTasksArray != null) {
                newTasksArray = new Entities.Reminder[oldTasksArray.length + 1];
                for (int i = 0; i < oldTasksArray.length; i++) {
                    newTasksArray[i] = oldTasksArray[i];
                }
                newTasksArray[oldTasksArray.length] = newReminder;
            } else {
                newTasksArray = new Entities.Reminder[1];
                newTasksArray[0] = newReminder;
            }


            // Saved before scheduling, so if scheduling throws, the reminder stays stored but has
            // no alarm.
            saveReminders(context, new ArrayList<>(Arrays.asList(newTasksArray)));
            final RemindersWakefulReceiver remindersWakefulReceiver = new RemindersWakefulReceiver();
            remindersWakefulReceiver.scheduleReminder(context,dateInMills, newReminder.Id);

        } catch (Exception exc) {
            exc.printStackTrace();
        }

    }

    /**
     * Removes only the first reminder whose Id matches; if none matches, the unchanged list is
     * still written back. Exceptions are printed and swallowed.
     */
    public static void deleteReminder(Context context, String reminderId) {

        try {
            final SharedPreferences settings = context.getSharedPreferences(ARRAY_NAME_SHARED_PREFERENCES, Context.MODE_PRIVATE);
            String oldTasksJsonString = settings.getString(ARRAY_NAME, null);
            if (oldTasksJsonString != null) {
                Gson gson = new Gson();
                Entities.Reminder[] oldTasksArray = gson.fromJson(oldTasksJsonString, Entities.Reminder[].class);
                // Arrays.asList is fixed-size, so it is copied into an ArrayList to allow remove.
                ArrayList<Entities.Reminder> tasksList = new ArrayList<>(Arrays.asList(oldTasksArray));
                for(Entities.Reminder task : tasksList){
                    if(reminderId.equals(task.Id)) {
                        //the notification for this reminder has been deleted, so mark it inactive
                        task.IsActive =false;
                        tasksList.remove(task);
                        //leave the loop right away, the list must not change while it is being iterated
                        break;
                    }
                }
                //now re-save all non deleted tasks
                saveReminders(context,tasksList);
            }
        }
        catch (Exception exc){exc.printStackTrace();}
    }

    /**
     * Serializes the whole list with Gson and replaces the stored value, so callers must pass
     * every reminder to keep; anything missing from the list is gone from storage.
     */
    public static void saveReminders(Context context,ArrayList<Entities.Reminder> Tasks) {
            SharedPreferences settings = context.getSharedPreferences(ARRAY_NAME_SHARED_PREFERENCES, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            // The remove and the put are applied in turn through the same editor, which leaves the
            // new JSON as the stored value.
            editor.remove(ARRAY_NAME);
            editor.apply();
            editor.putString(ARRAY_NAME, new Gson().toJson(Tasks));
            editor.apply();
    }
    /**
     * Returns the first reminder whose Id equals reminderId, or null when nothing is stored, no Id
     * matches, or an exception is caught and printed.
     */
    public static Entities.Reminder findReminder(String reminderId, Context context) {
        try {
            final SharedPreferences settings =  context.getSharedPreferences(ARRAY_NAME_SHARED_PREFERENCES, Context.MODE_PRIVATE);
            String oldTasksJsonString = settings.getString(ARRAY_NAME, null);
            if (oldTasksJsonString == null) {
                return null;
            }
            Gson gson = new Gson();
            Entities.Reminder[] oldTasksArray = gson.fromJson(oldTasksJsonString, Entities.Reminder[].class);
             for (int i = 0; i < oldTasksArray.length; i++) {
                if (oldTasksArray[i].Id.equals(reminderId))
                    return oldTasksArray[i];
            }
        }
        catch (Exception exc){exc.printStackTrace();}
        return  null;
    }

    /**
     * Unlike addReminder and deleteReminder, this has no try/catch, so parse or scheduling errors
     * reach the caller. Every stored reminder whose Id matches is updated and rescheduled, not
     * just the first; with no stored value it returns without saving.
     */
    public  void updateReminder(Context context, Entities.newReminder reminderDTO) {
        //1)load the old tasks from shared preferences
        final SharedPreferences settings =   context.getSharedPreferences(ARRAY_NAME_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        String oldTasksJsonString = settings.getString(ARRAY_NAME, null);
        if(oldTasksJsonString==null)return;

        //2) Find the task and update its values
        Gson gson = new Gson();
        Entities.Reminder[] oldTasksArray = gson.fromJson(oldTasksJsonString, Entities.Reminder[].class);
        ArrayList<Entities.Reminder> tasksList = new ArrayList<>(Arrays.asList(oldTasksArray));

        for(Entities.Reminder task : tasksList){
            if(reminderDTO.reminderId.equals(task.Id)) {
                //do not mutate list while it is being used for the for loop
                //re-used the same task, but change id due to new value
                task.Id = UUID.randomUUID().toString();
                task.Text =reminderDTO.text;
                task.DateInMills=reminderDTO.dateInMills;
                task.Imei= AppUtils.getImei(context);
                 final RemindersWakefulReceiver remindersWakefulReceiver = new RemindersWakefulReceiver();
                remindersWakefulReceiver.scheduleReminder(context,task.DateInMills, task.Id);
            }
        }

        //3) save the updated values to shared preferences
        saveReminders(context,tasksList);
    }


    /*
    #Section 2. notification
     */

    public static void showReminderNotification(Context ctx, String Text, String id) {

        // A fixed channel ID, so every reminder notification on Android O and later shares one
        // channel.
        String CHANNEL_ID = "blueto_reminder";
        String CHANNEL_NAME = ctx.getResources().getString(2131951683); //Name of the channel
        int importance = NotificationManager.IMPORTANCE_HIGH;
        Random random = new Random();
        // m, from 0 to 9999, is both the notification ID passed to notify and the request code of
        // the Delete broadcast; two reminders that draw the same m share both, so the later
        // notification replaces the earlier one.
        int m = random.nextInt(10000);
        Intent main_intent = new Intent(ctx, ReminderListSwipe.class);
        Bundle bundle = new Bundle();
        bundle.putString("Entities.newReminder", "true");
        main_intent.putExtras(bundle);

        main_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        // Request code 0 with the same intent each time, so all reminder notifications share one
        // content PendingIntent.
        PendingIntent contentIntent = PendingIntent.getActivity(ctx,
                0,
                main_intent,
                PendingIntent.FLAG_IMMUTABLE);
        NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        Uri notification = Uri.parse("android.resource://" + ctx.getPackageName() + "/" + R.raw.notification_sound);
        NotificationCompat.Builder mBuilder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance);
            // Runs on every call; creating a channel whose ID already exists does not make a
            // second channel.
            notificationManager.createNotificationChannel(channel);
            mBuilder = new NotificationCompat.Builder(ctx, CHANNEL_ID)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setLights(Color.MAGENTA, 1000, 1000)
                    .setChannelId(CHANNEL_ID)
                    .setSound(notification)
                    .setAutoCancel(true)
                    .setContentTitle(ctx.getResources().getString(R.string.appname));


            Intent deleteIntent = new Intent(ctx, NotificationReceiver.class);
            deleteIntent.putExtra("event", "Delete");
            deleteIntent.putExtra("id", id);
            // The Delete broadcast carries the reminder Id and the notification ID m, so the
            // receiver can tell which reminder and which notification the tap was for.
            deleteIntent.putExtra("notification_id", m);
            // One request code a notification, so each Delete carries its own reminder's extras.
            PendingIntent firstBroadcast = PendingIntent.getBroadcast(ctx, m, deleteIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            PendingIntent Intent2 = PendingIntent.getActivity(ctx, 0, main_intent, PendingIntent.FLAG_IMMUTABLE);
            mBuilder.addAction(R.mipmap.ic_launcher, ctx.getResources().getString(R.string.delete_notification), firstBroadcast);

            mBuilder.setContentIntent(Intent2);

        } else {
            // Before Android O there is no channel: priority HIGH is set on the builder instead of
            // channel importance, and the notification gets no Delete action.
            mBuilder = new NotificationCompat.Builder(ctx)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setLights(Color.MAGENTA, 1000, 1000)
                    .setSound(notification)
                    .setContentTitle(ctx.getResources().getString(R.string.appname));

            mBuilder.setContentIntent(contentIntent);
        }
        // Applies to both branches, after the builder has been chosen.
        mBuilder.setDefaults(NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS);
        mBuilder.setContentText(Text);
        mBuilder.setAutoCancel(true);

        // Posting with an ID already in use replaces that notification.
        notificationManager.notify(m, mBuilder.build());
    }

    /**
     * Reschedules, through the same receiver as addReminder, every stored reminder whose time is
     * after now; past ones stay stored but get no alarm. With no stored value it returns at once.
     */
    public static void rescheduleAll(Context context) {
        final SharedPreferences settings =   context.getSharedPreferences(ARRAY_NAME_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        String oldTasksJsonString = settings.getString(ARRAY_NAME, null);
        if(oldTasksJsonString==null)return;
        Gson gson = new Gson();
        Entities.Reminder[] tasks = gson.fromJson(oldTasksJsonString, Entities.Reminder[].class);

        //only reminders that are still in the future get scheduled again
        Date currentDate = Calendar.getInstance().getTime();

        // For example, with now at 10:00, a reminder at 10:05 is scheduled again and one at 9:59
        // is skipped.
        for(int i=0;i< tasks.length;i++)
            if(new Date(tasks[i].DateInMills).after(currentDate)){

                //load the notification back
                RemindersWakefulReceiver remindersWakefulReceiver = new RemindersWakefulReceiver();
                remindersWakefulReceiver.scheduleReminder(context,tasks[i].DateInMills,tasks[i].Id);
            }

    }
}
