/*
 * Offers two unrelated operations on the Android calendar. addReminderToCalendar hands a one-hour,
 * single-occurrence event to the calendar app through an edit intent and then closes the caller.
 * showCalendarReminders reads the events starting on a given day and speaks their times and titles
 * through SpeechPlayer. No state is shared between the two.
 */
package dralador.number;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.CalendarContract;

import androidx.core.content.ContextCompat;

import java.util.Calendar;
import java.util.Date;

public class CalendarHelper {
    /**
     * The event is not written here: the calendar app's editor opens prefilled for the user to
     * confirm. The calling activity is finished straight after the intent is sent.
     */
    public void addReminderToCalendar(Activity activity, Date date, String title) {

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        Intent intent = new Intent(Intent.ACTION_EDIT);
        intent.setType("vnd.android.cursor.item/event");
        intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, cal.getTimeInMillis());
        // In the iCalendar rule syntax, FREQ=DAILY;COUNT=1 describes exactly one occurrence.
        intent.putExtra(CalendarContract.Events.RRULE, "FREQ=DAILY;COUNT=1");
        // The end is the start plus 60*60*1000 = 3,600,000 ms, so the event lasts one hour.
        intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, cal.getTimeInMillis() + (60 * 60 * 1000));
        intent.putExtra(CalendarContract.Events.TITLE, title);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    public void showCalendarReminders(Activity activity, Date date) {
        // read events from calendar;
        String[] projection = new String[]{
                CalendarContract.Instances.CALENDAR_ID, // 0
                CalendarContract.Instances.TITLE, // 1
                CalendarContract.Instances.DESCRIPTION, // 2
                CalendarContract.Instances.DTSTART, // 3
                CalendarContract.Instances.DTEND, // 4
                CalendarContract.Instances.ALL_DAY, // 5
                CalendarContract.Instances.EVENT_LOCATION // 6
        };

        // The window starts at local midnight of the given day. The end is set to 23:59 but keeps
        // the seconds and milliseconds of date: 14:30:15 gives 00:00:00.000 to 23:59:15.
        Calendar startCal = Calendar.getInstance();
        startCal.setTime(date);
        startCal.set(Calendar.HOUR_OF_DAY, 0);
        startCal.set(Calendar.MINUTE, 0);
        startCal.set(Calendar.SECOND, 0);
        startCal.set(Calendar.MILLISECOND, 0);
        Calendar endCal = Calendar.getInstance();
        endCal.setTime(date);
        endCal.set(Calendar.HOUR_OF_DAY, 23);
        endCal.set(Calendar.MINUTE, 59);
        // Bounds are embedded as epoch milliseconds and compared only with DTSTART, so an event
        // that began the day before is not matched.
        String selection = "(( " + CalendarContract.Events.DTSTART + " >= " + startCal.getTimeInMillis() + " ) AND ( " + CalendarContract.Events.DTSTART + " <= " + endCal.getTimeInMillis() + " ))";
        String prompt = "";
        // Without READ_CALENDAR the method returns silently: nothing is spoken and the activity
        // stays open.
        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        Cursor cursor = activity.getContentResolver().
                query(CalendarContract.Events.CONTENT_URI, projection, selection, null, null);

        if (cursor.moveToFirst()) {
            do {
                // Indexes follow the projection order (3 is DTSTART, 1 is TITLE), so each event
                // adds " <at>: <time>. <title>. ".
                prompt += " " + activity.getResources().getString(R.string.at) + ": " + AppUtils.formatTime(new Date(cursor.getLong(3))) + ". " + cursor.getString(1) + ". ";
            } while (cursor.moveToNext());
        }
        cursor.close();

        // After speech the activity is finished only when events were found and the app is not
        // headless. The "no_reminders" prompt has no callback.
        if (prompt != "")
            SpeechPlayer.playPrompt(null, prompt, activity, new SpeechPlayer.ResultCallback() {
                @Override
                public void onFinished(int responseCode) {
                    if (!HeadsetCommandsActivity.isHeadless)
                    activity.finish();
                }
            });
        else
            SpeechPlayer.playPrompt("no_reminders", null, activity, null);


    }
}
