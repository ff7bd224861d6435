package helpers;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import dralador.number.Entities;

/**
 * Reads the lists that the app keeps in its preferences: the user's dictionary of speech
 * corrections, the radio stations last fetched, and the reminders.
 */
public class DictionaryStore {

    /**
     * The corrections saved as {"dictionary":[...]} under "correct"; an empty list when none are
     * saved or the entry can't be read. The list may be changed by the caller.
     */
    public static List<Entities.Dictionary> loadDictionaries(Context context) {
        String json = context.getSharedPreferences("correct", Context.MODE_PRIVATE).getString("correct", null);
        Entities.Dict dict = parse(json, Entities.Dict.class);
        return dict != null && dict.dictionary != null ? dict.dictionary : new ArrayList<>();
    }

    /**
     * The radio stations of the channel file that AppUtils.refreshRadioList saved under
     * "RadioChanel"; an empty list before the first fetch.
     */
    public static ArrayList<Entities.RadioItem> getRadioItems(Context context) {
        String json = context.getSharedPreferences("RadioChanel", Context.MODE_PRIVATE).getString("RadioChanel", null);
        Entities.Radio radio = parse(json, Entities.Radio.class);
        return radio != null && radio.radioItems != null ? radio.radioItems : new ArrayList<>();
    }

    /**
     * The stored reminders, soonest first, as the reminder list shows them: time "HH:mm", day of
     * the month, short month name, and whether the time has passed.
     */
    public static List<Entities.newReminder> loadReminders(Context context) {
        String json = context.getSharedPreferences("reminders1", Context.MODE_PRIVATE).getString("reminders1", null);
        Entities.Reminder[] stored = parse(json, Entities.Reminder[].class);
        List<Entities.newReminder> reminders = new ArrayList<>();
        if (stored == null) return reminders;
        long now = System.currentTimeMillis();
        for (Entities.Reminder reminder : stored) {
            if (reminder == null) continue;
            Date date = new Date(reminder.DateInMills);
            Entities.newReminder item = new Entities.newReminder();
            item.reminderId = reminder.Id;
            item.text = reminder.Text;
            item.dateInMills = reminder.DateInMills;
            item.time = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
            item.day = new SimpleDateFormat("dd", Locale.getDefault()).format(date);
            item.month = new SimpleDateFormat("MMM", Locale.getDefault()).format(date);
            item.IsPassed = reminder.DateInMills < now;
            reminders.add(item);
        }
        reminders.sort((a, b) -> Long.compare(a.dateInMills, b.dateInMills));
        return reminders;
    }

    private static <T> T parse(String json, Class<T> type) {
        if (TextUtils.isEmpty(json)) return null;
        try {
            return new Gson().fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
