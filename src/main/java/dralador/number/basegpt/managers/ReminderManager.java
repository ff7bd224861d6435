package dralador.number.basegpt.managers;

import android.Manifest;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.assistant.BaseActivity;
import reminders.ReminderStore;

/**
 * Reminders and alarms that the assistant's actions set. They go to the app's reminder store,
 * which schedules each one and shows it when it is due. A date is "today", "tomorrow", a weekday
 * or yyyy-MM-dd; a time is "HH:mm" or an hour with am/pm.
 */
public class ReminderManager {
    private static final int CALENDAR_REQUEST_CODE = 5005;
    private static final Pattern TIME = Pattern.compile(
            "(\\d{1,2})(?::(\\d{2}))?(?::\\d{2})?\\s*(?:([ap])\\.?m\\.?)?", Pattern.CASE_INSENSITIVE);
    private static ReminderManager instance;

    public static synchronized ReminderManager getInstance() {
        if (instance == null) {
            instance = new ReminderManager();
        }
        return instance;
    }

    /**
     * True when the calendar may be used; otherwise the user is asked for it, and false returned.
     */
    public boolean hasCalendarPermission(BaseActivity activity) {
        return PermissionHelper.requestIfNeeded(activity, CALENDAR_REQUEST_CODE,
                new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR}, null);
    }

    /**
     * Sets an alarm for the date at the time, 07:00 when no time is given. False when either is
     * not understood, or the moment has passed.
     */
    public boolean setAlarm(BaseActivity activity, String date, String time) {
        Calendar due = dueTime(date, time, 7, Calendar.getInstance());
        if (due == null) {
            return false;
        }
        String label = new SimpleDateFormat("HH:mm", Locale.US).format(due.getTime());
        new ReminderStore().addReminder(activity, due.getTimeInMillis(), "Alarm " + label);
        return true;
    }

    /**
     * Adds a reminder of the text for the date at the time, 08:00 when no time is given. False
     * when either is not understood, or the moment has passed.
     */
    public boolean addReminder(BaseActivity activity, String text, String date, String time) {
        Calendar due = dueTime(date, time, 8, Calendar.getInstance());
        if (due == null) {
            return false;
        }
        new ReminderStore().addReminder(activity, due.getTimeInMillis(), text);
        return true;
    }

    /**
     * The moment of the date and the time, or null. No date means today, or tomorrow once the time
     * has passed today; a weekday means its next day that is still ahead.
     */
    static Calendar dueTime(String date, String time, int defaultHour, Calendar now) {
        Calendar due = (Calendar) now.clone();
        due.set(Calendar.SECOND, 0);
        due.set(Calendar.MILLISECOND, 0);
        if (!setTime(due, time, defaultHour)) {
            return null;
        }
        String day = date == null ? "" : date.trim().toLowerCase(Locale.US);
        if (day.isEmpty()) {
            if (!due.after(now)) {
                due.add(Calendar.DAY_OF_MONTH, 1);
            }
            return due;
        }
        if (day.equals("tomorrow")) {
            due.add(Calendar.DAY_OF_MONTH, 1);
        } else if (!day.equals("today") && !setWeekday(due, day, now) && !setDate(due, day)) {
            return null;
        }
        return due.after(now) ? due : null;
    }

    private static boolean setTime(Calendar due, String time, int defaultHour) {
        int hour = defaultHour;
        int minute = 0;
        if (time != null && !time.trim().isEmpty()) {
            Matcher m = TIME.matcher(time.trim());
            if (!m.matches()) {
                return false;
            }
            hour = Integer.parseInt(m.group(1));
            minute = m.group(2) == null ? 0 : Integer.parseInt(m.group(2));
            if (m.group(3) != null) {
                if (hour < 1 || hour > 12) {
                    return false;
                }
                // 12 am is midnight and 12 pm is noon.
                hour = hour % 12 + (m.group(3).equalsIgnoreCase("p") ? 12 : 0);
            }
            if (hour > 23 || minute > 59) {
                return false;
            }
        }
        due.set(Calendar.HOUR_OF_DAY, hour);
        due.set(Calendar.MINUTE, minute);
        return true;
    }

    private static boolean setWeekday(Calendar due, String day, Calendar now) {
        String[] names = new DateFormatSymbols(Locale.US).getWeekdays();
        for (int weekday = Calendar.SUNDAY; weekday <= Calendar.SATURDAY; weekday++) {
            if (names[weekday].toLowerCase(Locale.US).equals(day)) {
                int days = (weekday - due.get(Calendar.DAY_OF_WEEK) + 7) % 7;
                due.add(Calendar.DAY_OF_MONTH, days);
                if (!due.after(now)) {
                    due.add(Calendar.DAY_OF_MONTH, 7);
                }
                return true;
            }
        }
        return false;
    }

    private static boolean setDate(Calendar due, String day) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setLenient(false);
        try {
            Calendar parsed = Calendar.getInstance();
            parsed.setTime(format.parse(day));
            due.set(parsed.get(Calendar.YEAR), parsed.get(Calendar.MONTH), parsed.get(Calendar.DAY_OF_MONTH));
            return true;
        } catch (ParseException e) {
            return false;
        }
    }
}
