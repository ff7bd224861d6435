package actions;

import android.content.Context;

import reminders.ReminderStore;

/**
 * Runs the reminders' scheduled upkeep task: sets the alarm of every stored reminder that is still
 * to come again, so none is lost after its alarm was cleared.
 */
public class ReminderActionDispatcher {
    private static ReminderActionDispatcher instance;

    public static ReminderActionDispatcher getInstance() {
        if (instance == null) instance = new ReminderActionDispatcher();
        return instance;
    }

    public void dispatch(Context context) {
        ReminderStore.rescheduleAll(context);
    }
}
