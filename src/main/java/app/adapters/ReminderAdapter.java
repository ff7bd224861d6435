/*
 * Shows reminders in a RecyclerView with the same two-step swipe removal as a list adapter: a
 * first swipe hides and flags a reminder, a second swipe or any scroll state change removes it,
 * and undo restores it. Each row also shows a progress bar for how soon the reminder is due,
 * measured against the time left until the start of tomorrow, and coloured by urgency. The
 * reminder list is a static field that each constructor call overwrites with the caller's list, so
 * all instances share it.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import dralador.number.AppUtils;
import dralador.number.Entities.newReminder;
import dralador.number.R;

import app.swipe.SwipeHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ReminderAdapter extends RecyclerView.Adapter implements SwipeHelper.SwipeListener {

    /**
     * Static and shared: the constructor assigns the caller's list here without copying it, so
     * removals made by the adapter change the caller's list too.
     */
    public static List<newReminder> reminders =  new ArrayList<>();
    public static List<newReminder> swipedReminders =  new ArrayList<>();
    private OnReminderClickListener clickListener;

    /**
     * Reminders hidden by a first swipe but not yet removed. The scroll listener empties it, and
     * single entries leave it on a second swipe or on undo.
     */
    private List<newReminder> pendingRemoved = new ArrayList<>();
    private Context context;


    public ReminderAdapter(Context context, List rems) {
        reminders = rems;
        this.context = context;
    }


    @SuppressWarnings("unchecked")
    @Override
    public void onItemSwiped(int position) {
        // Not wrapped in a try, so a position outside the list throws from here.
        if (reminders.get(position).swiped) {
            pendingRemoved.remove(reminders.get(position));
            swipedReminders.add(reminders.get(position));
            reminders.remove(position);
            notifyItemRemoved(position);
        } else {
            reminders.get(position).swiped = true;
            pendingRemoved.add(reminders.get(position));
            swipedReminders.add(reminders.get(position));
            notifyItemChanged(position);
        }
    }



    /*********************************
     * click handling intefaces
     *********/

    public void setOnReminderClickListener(OnReminderClickListener listener) {
        clickListener = listener;
    }

    public interface OnReminderClickListener {
        void onReminderClick(View view, newReminder video, int position);
    }


    /*********************************
     * View holder
     *********/

    public class ReminderViewHolder extends RecyclerView.ViewHolder implements SwipeHelper.SwipeStateView  {
       public ImageView iconView;
        public TextView titleView;
       public TextView  timeView;
       public TextView dayView;
       public TextView monthView;
       public ImageButton deleteButton;
       public Button  undoButton;
       public View rowView;
       public ProgressBar progressBar;
       /**
        * Title color captured from the inflated layout, so a recycled holder can be set back from
        * the passed-reminder color.
        */
       private final int defaultTitleColor;

        public ReminderViewHolder(@NonNull View view) {
            super(view);
            iconView =  view.findViewById(R.id.thumbnail);
            titleView = view.findViewById(R.id.reminder_text);
            timeView =  view.findViewById(R.id.reminder_time);
            dayView =  view.findViewById(R.id.reminder_day);
            monthView =  view.findViewById(R.id.reminder_month);
            deleteButton =  view.findViewById(R.id.delete_view);
            undoButton =  view.findViewById(R.id.undo_button);
            rowView =  view.findViewById(R.id.root);
            progressBar = view.findViewById(R.id.progress_bar);
            defaultTitleColor = titleView.getCurrentTextColor();
        }

        @Override
        public void highlight() {
            itemView.setBackgroundColor( context.getResources().getColor(R.color.reminder_undo));
        }

        @Override
        public void clearHighlight() {
            // A color of 0 is fully transparent, so this removes the highlight color.
            itemView.setBackgroundColor(0);
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Runs on every scroll state change. Each reminder's index is looked up again
                // after earlier removals, and the list is cleared only after the loop to avoid
                // ConcurrentModificationException.
                for (newReminder reminder : pendingRemoved) {
                    int foundPos = reminders.indexOf(reminder);
                    if (foundPos != -1) {
                        reminders.remove(foundPos);
                        notifyItemRemoved(foundPos);
                    }
                }

                pendingRemoved.clear();
                super.onScrollStateChanged(recyclerView, newState);
            }

        });
        super.onAttachedToRecyclerView(recyclerView);
    }

    @SuppressLint({"UseCompatLoadingForDrawables", "ClickableViewAccessibility"})
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        if (holder instanceof ReminderViewHolder) {
            ReminderViewHolder reminderHolder = (ReminderViewHolder) holder;
            // getTime divided by 1000 and 60 turns milliseconds into whole minutes; the reminder
            // time and tomorrow use the same unit.
            final long now = AppUtils.now().getTime() / 1000 / 60;
            // get end of day
            long tomorrow = 0;
            try {
                // Parses today's date at midnight and adds one day, giving the start of tomorrow
                // in minutes. If parsing throws, tomorrow stays 0 and the fallback below uses now
                // plus one day instead.
                tomorrow = AppUtils.addDays(new SimpleDateFormat("yyyy-MM-dd hh:mm").parse((AppUtils.todayDate() + " 00:00:00")), 1).getTime() / 1000 / 60;
            } catch (ParseException e) {
                e.printStackTrace();
            }
            tomorrow = tomorrow != 0 ? tomorrow : AppUtils.addDays(AppUtils.now(), 1).getTime() / 1000 / 60;

            final newReminder rem = reminders.get(position);
            // Both branches set a color because holders are recycled.
            if (rem.IsPassed) {
                reminderHolder.titleView.setTextColor(context.getResources().getColor(R.color.reminder_title_passed));
            } else {
                reminderHolder.titleView.setTextColor(reminderHolder.defaultTitleColor);
            }
            reminderHolder.titleView.setText(rem.text);
            reminderHolder.timeView.setText(rem.time);
            reminderHolder.dayView.setText(rem.day);
            reminderHolder.monthView.setText(rem.month);

            // diff is the minutes left until the reminder, and total is the minutes left until
            // tomorrow. For example, with now = 1000, tomorrow = 1600 and the reminder at 1300,
            // diff is 300, progress is 0.5 and p is 50.
            long diff =  ((rem.dateInMills / 1000) / 60) - now;
           double total = tomorrow - now;
           double progress = diff/total;
           int p = (int) (progress * 100);
            reminderHolder.progressBar.setMax(100);
            // Reset first so that a recycled bar does not keep an earlier value in the overflow
            // case.
            reminderHolder.progressBar.setProgress(0);
           // A reminder whose time has come or passed shows a full bar with the passed drawable.
           if (diff <= 0) {
               reminderHolder.progressBar.setProgress(100);
               reminderHolder.progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_passed));

           } else if (p < 0 || p > 100) {
             reminderHolder.progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_overflow));

           } else {
               // The bar fills as the reminder gets closer. For diff 60 of total 600, p is 10 and
               // progressInt is 90, which picks the friendly drawable; p 50 gives 50, which picks
               // the passable drawable; 50 or less picks the urgent drawable.
               int progressInt = 100 - p;
               // The value is posted to the bar's message queue, so it is applied after this bind
               // call returns.
               reminderHolder.progressBar.post(new Runnable() {
                   @Override
                   public void run() {
                       reminderHolder.progressBar.setProgress(progressInt);
                   }
               });

               if (progressInt > 79) {
                   reminderHolder.progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_friendly));
               } else if (progressInt > 49) {
                   reminderHolder.progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_passable));
               } else {
                   reminderHolder.progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_urgent));
               }

           }

            reminderHolder.rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getAdapterPosition();
                    // Ignores clicks while no listener is set or while the holder has no adapter
                    // position; any exception from the listener is printed and swallowed.
                    if (clickListener != null && pos != RecyclerView.NO_POSITION) {
                        try {
                            clickListener.onReminderClick(v, reminders.get(pos), pos);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            reminderHolder.undoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Undo clears the swiped flag, drops the reminder from both bookkeeping lists,
                    // and rebinds it so the row becomes visible again.
                    int pos = holder.getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) {
                        return;
                    }
                    reminders.get(pos).swiped = false;
                    pendingRemoved.remove(reminders.get(pos));
                    swipedReminders.remove(reminders.get(pos));
                    notifyItemChanged(pos);
                }
            });

            // Visibility is set in both branches because recycled holders may have been hidden for
            // a swiped reminder.
            if (rem.swiped) {
                reminderHolder.rowView.setVisibility(View.GONE);
            } else {
                reminderHolder.rowView.setVisibility(View.VISIBLE);
            }
        }
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
       View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.reminder_item, parent, false);
        ReminderViewHolder holder = new ReminderViewHolder(v);
        return holder;
    }


    @Override
    public int getItemCount() {
        return reminders.size();
    }
}
