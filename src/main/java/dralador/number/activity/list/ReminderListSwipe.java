/*
 * Loads reminders from DictionaryStore into a ReminderAdapter with swipe support. A ReminderDialog
 * fragment is opened both to edit a tapped row and to create a new reminder from the add button. A
 * save from the dialog writes through ReminderStore, refreshes the adapter's list from the store,
 * then finishes and relaunches this activity with its own intent so the screen rebuilds. onDestroy
 * turns the adapter contents into Reminder entities and hands the non-swiped ones to
 * ReminderStore.saveReminders. Every teardown, including the one after a save, therefore rewrites
 * the stored set.
 */
package dralador.number.activity.list;

import helpers.DictionaryStore;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import app.adapters.ReminderAdapter;
import app.ui.ReminderDialog;
import dralador.number.AppUtils;
import dralador.number.Entities;
import dralador.number.R;
import reminders.ReminderStore;
import app.swipe.SwipeHelper;
import ui.InsetsHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Lists saved reminders. Tapping a row opens the reminder dialog for editing. On destroy, whatever
 * is still in the adapter and not swiped away is saved as active.
 */
public class ReminderListSwipe extends AppCompatActivity {

    private RecyclerView recyclerView;
    private ReminderAdapter adapter;
    private ItemTouchHelper touchHelper;

    private void initViews() {
        recyclerView = (RecyclerView)findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        List<Entities.newReminder> reminders = DictionaryStore.loadReminders(this);

        TextView reminderEmptyView = (TextView)findViewById(R.id.remindersEmptyView);
        if (reminders.size() != 0) reminderEmptyView.setText(getResources().getString(R.string.reminders_empty_view));

        adapter = new ReminderAdapter(this, reminders);
        recyclerView.setAdapter(adapter);

        adapter.setOnReminderClickListener(new ReminderAdapter.OnReminderClickListener() {
            @Override
            public void onReminderClick(View view, Entities.newReminder reminder, int position) {
                // Passing true routes the dialog's save to updateReminder instead of addReminder.
                showReminderFragment(reminders.get(position), true); // show  reminder dialog
            }
        });

        SwipeHelper swipeHandler = new SwipeHelper(adapter);
        touchHelper = new ItemTouchHelper(swipeHandler);
        touchHelper.attachToRecyclerView(recyclerView);
    }

    private void showReminderFragment(Entities.newReminder reminder, boolean reminderUpdate) {
        Bundle args = new Bundle();
        Gson gson = new Gson();
        FragmentManager fragmentManager = getSupportFragmentManager();

        ReminderDialog reminderDialog = new ReminderDialog();
        try {
            // The dialog receives the reminder as JSON under reminderClicked; if serialization
            // throws, only the trace is printed and the dialog opens without that argument.
            args.putString("reminderClicked", gson.toJson(reminder));
        } catch (Exception e) {
            e.printStackTrace();
        }

        reminderDialog.setArguments(args);
        // 300 tags saves coming from this dialog; onSave ignores any callback whose position
        // differs.
        reminderDialog.setPosition(300);
        FragmentTransaction ft = fragmentManager.beginTransaction();

        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.add(android.R.id.content, reminderDialog).addToBackStack(null).commit();
        reminderDialog.setListener(new ReminderDialog.OnSaveListener() {
            @Override
            public void onSave(int position, Object reminder) {
                if (position == 300) {
                    Entities.newReminder reminder1 = (Entities.newReminder)reminder;
                    // reminderUpdate is the flag captured from the call that opened this dialog,
                    // so an edit and a new reminder take different store calls.
                    if (reminderUpdate) new ReminderStore().updateReminder(getApplicationContext(), (Entities.newReminder)reminder);
                    else new ReminderStore().addReminder(getApplicationContext(), reminder1.dateInMills, reminder1.text);
                    // Refresh this instance's list from the store so its teardown keeps the change.
                    adapter.reminders.clear();
                    adapter.reminders.addAll(DictionaryStore.loadReminders(ReminderListSwipe.this));
                    // finish followed by startActivity(getIntent()) recreates the screen, and the
                    // finished instance's onDestroy saves the list just reloaded above.
                    finish();
                    startActivity(getIntent());
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reminder_list_swipe);
        View contentView = findViewById(R.id.remindersFrame);
        InsetsHelper.applyPadding(contentView);
        initViews();

        ImageView addReminderButton = (ImageView) findViewById(R.id.addReminderButton);
        addReminderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Entities.newReminder reminder = new Entities.newReminder();
                // A new reminder defaults to the current time and a random UUID; on save only its
                // date and text are passed to addReminder.
                reminder.dateInMills = AppUtils.now().getTime();
                reminder.reminderId = UUID.randomUUID().toString();
                reminder.time = AppUtils.formatTime(AppUtils.now());
                showReminderFragment(reminder, false);
            }
        });
    }

    @Override
    public void onDestroy() {
        try {
            // super runs first, and any later exception is swallowed, which also skips the save
            // below.
            super.onDestroy();
            ArrayList<Entities.Reminder> activeReminders = new ArrayList<>();
            ArrayList<Entities.Reminder> deactivatedReminders = new ArrayList<>();

            for (Entities.newReminder reminder: adapter.reminders) {
                // A swiped reminder is left out of the store, so its alarm finds nothing to show.
                if (adapter.swipedReminders.contains(reminder)) continue;
                Entities.Reminder entity = new Entities.Reminder();

                // Field names are mapped from the adapter's reminder type onto the stored entity's
                // capitalized fields.
                entity.DateInMills = reminder.dateInMills;
                entity.Text = reminder.text;
                entity.Id = reminder.reminderId;
                // Every other reminder still shown in the adapter counts as active.
                entity.IsActive = true;

                activeReminders.add(entity);
            }

            // Swiped reminders become inactive entities carrying the device IMEI; the size of this
            // list decides whether swipedReminders is cleared.
            for (Entities.newReminder reminder: adapter.swipedReminders) {
                Entities.Reminder entity = new Entities.Reminder();

                entity.Id = reminder.reminderId;
                entity.IsActive = false;
                entity.DateInMills = reminder.dateInMills;
                entity.Imei = AppUtils.getImei(this);
                deactivatedReminders.add(entity);
            }

            // Only the active entities are passed to the store.
            ReminderStore.saveReminders(this, activeReminders);

            if (deactivatedReminders.size() > 0) {
                // Empties the adapter's swiped set once at least one swiped reminder was converted
                // above.
                adapter.swipedReminders.clear();
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen and any other item toasts its title; both paths return the
        // superclass result.
        if (item.getItemId() == android.R.id.home) this.finish();
        else Toast.makeText(getApplicationContext(), item.getTitle(), Toast.LENGTH_SHORT).show();
        return super.onOptionsItemSelected(item);
    }
}
