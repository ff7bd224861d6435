/*
 * Dialog for editing a reminder. onCreateView reads the reminder JSON from the reminderClicked
 * argument and fills the date, time and note fields. The date and time buttons open pickers that
 * write formatted text back onto those buttons. On save, the reminder is rebuilt from the field
 * texts: date text and time text are joined, parsed, passed through AppUtils.addMinutes with 1,
 * and sent to the listener with the stored position. Button text is the only state carried from
 * the pickers to save.
 */
package app.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import utils.TimeFormatter;
import dralador.number.AppUtils;
import dralador.number.Entities;
import dralador.number.R;

import java.util.Calendar;
import java.util.Date;

public class ReminderDialog extends DialogFragment {
    /**
     * Receives the position set by setPosition (0 if never set) and the edited reminder object.
     */
    public interface OnSaveListener {
        void onSave(int position, Object reminder);
    }

    private Button timeButton, dateButton;
    public OnSaveListener listener;
    /**
     * Assigned only when arguments are present. saveReminder writes into it, so the
     * reminderClicked argument must be supplied before the user can save.
     */
    Entities.newReminder reminder;
    private View view;
    private int position= 0;
    private EditText noteField;
    private LinearLayout closeArea;

    /**
     * The picker opens on today and cannot go earlier. The picked year, zero-based month and day
     * go into a current Calendar, so its time of day stays at now, and only the formatted date
     * text is kept.
     */
    private void showDatePicker(Button fDateButton) {
        Calendar c = Calendar.getInstance();
        DatePickerDialog dp = DatePickerDialog.newInstance(
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog view,
                                          int year, int monthOfYear, int dayOfMonth) {
                        Calendar picked = Calendar.getInstance();
                        picked.set(Calendar.YEAR, year);
                        picked.set(Calendar.MONTH, monthOfYear);
                        picked.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        long ms = picked.getTimeInMillis();
                        fDateButton.setText(TimeFormatter.formatDate(ms));
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)
        );
        dp.setThemeDark(false);
        dp.setAccentColor(getResources().getColor(R.color.colorPrimaryDark));
        dp.setMinDate(c);
        dp.show(
                getParentFragmentManager(),
                "Datepickerdialog"
        );
    }

    private void showTimePicker(Button fTimeButton) {
        // Opens in 24-hour mode at the current time. The picked hour and minute go onto today's
        // Calendar, and only the formatted time text is kept on the button.
        final Calendar c = Calendar.getInstance();
        TimePickerDialog dp =  TimePickerDialog.newInstance(
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePickerDialog view,
                                          int hourOfDay, int minute, int second) {
                        Calendar picked = Calendar.getInstance();
                        picked.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        picked.set(Calendar.MINUTE, minute);
                        picked.set(Calendar.AM_PM, picked.get(Calendar.AM_PM));
                        long ms = picked.getTimeInMillis();
                        fTimeButton.setText(TimeFormatter.formatTime(ms));
                    }
                }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE),
                true
        );
        dp.setThemeDark(false);
        dp.setAccentColor(getResources().getColor(R.color.colorPrimaryDark));
        dp.show(
                getParentFragmentManager(),
                "Timepickerdialog"
        );
    }

    private void saveReminder() {
        reminder.text = noteField.getText().toString();
        reminder.time = timeButton.getText().toString();
        // Parses the visible button texts, so the result matches what the pickers or the initial
        // fill last wrote.
        Date date = AppUtils.addMinutes(1, AppUtils.parseDateTime(dateButton.getText().toString() + " " + timeButton.getText().toString()));
        reminder.dateInMills  = date.getTime();
        // The listener is optional; without one the edits stay in the reminder object and are not
        // delivered.
        if (listener != null )
        {
            listener.onSave(position, reminder);
        }
    }

    public void setListener(OnSaveListener listener) {
        this.listener = listener;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog d = super.onCreateDialog(savedInstanceState);
        // Removing the title must happen before the dialog's window content is created, so it is
        // done here rather than in onCreateView.
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return d;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_reminder, container, false);
        dateButton = view.findViewById(R.id.dateButton);
        timeButton = view.findViewById(R.id.timeButton);
        closeArea = view.findViewById(R.id.relativeLayout1);
        // Tapping this area closes the dialog without saving, like the cancel button.
        closeArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        noteField = view.findViewById(R.id.messageTxt);

        Bundle args = getArguments();
        String reminderJson = null;
        // The fields are filled only when arguments exist; otherwise they keep the layout's
        // defaults.
        if (args != null) {
            reminderJson = args.getString("reminderClicked", null);
            Gson gson = new Gson();
            reminder = gson.fromJson(reminderJson, Entities.newReminder.class);
            dateButton.setText(AppUtils.formatDate(new Date(reminder.dateInMills)));
            timeButton.setText(reminder.time);
            noteField.setText(reminder.text);

        }


        view.findViewById(R.id.cancelButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.saveButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving runs before dismiss, so the listener gets the values while the dialog's
                // views still hold them.
                saveReminder();
                dismiss();
            }
        });
        dateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The clicked button itself is passed, so the picker writes its result back into
                // that button.
                showDatePicker((Button) view);
            }
        });
        timeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimePicker((Button) view);
            }
        });
        return view;
    }
}
