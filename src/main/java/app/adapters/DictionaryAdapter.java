/*
 * Shows a list of Dictionary entries in a RecyclerView and removes them with a two-step swipe. The
 * first swipe on an entry sets its swiped flag, records it in pendingRemoved and the static
 * swipedDictionaries, and rebinds it so its root view is hidden. A second swipe at that position
 * removes it from the list at once, and the undo button clears the flag. Any later change in
 * scroll state removes every entry still pending. Because the list is a static field that the
 * constructor overwrites, every instance reads the list passed to the most recent constructor
 * call.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import dralador.number.Entities.Dictionary;
import dralador.number.R;

import app.swipe.SwipeHelper;

import java.util.ArrayList;
import java.util.List;

public class DictionaryAdapter extends RecyclerView.Adapter implements SwipeHelper.SwipeListener {

    /**
     * Static and shared: the constructor assigns the caller's list here without copying it, so
     * removals made by this adapter change the caller's list too.
     */
    public static List<Dictionary> dictionaries =  new ArrayList<>();
    /**
     * An entry is appended on its first swipe and again on its second, so an entry that is fully
     * removed appears here twice; undo removes only one occurrence.
     */
    public static List<Dictionary> swipedDictionaries =  new ArrayList<>();
    private OnDictionaryClickListener clickListener;

    /**
     * Holds entries hidden by a first swipe but not yet removed from the list. It is emptied by
     * the scroll listener, and single entries leave it on a second swipe or on undo. remove and
     * indexOf match entries by equals.
     */
    private List<Dictionary> pendingRemoved = new ArrayList<>();
    private Context context;


    public DictionaryAdapter(Context context, List dicts) {
        dictionaries = dicts;
        this.context = context;
    }


    @SuppressWarnings("unchecked")
    @Override
    public void onItemSwiped(int position) {

        // Failures such as an out-of-range position are printed and swallowed, so a bad swipe
        // leaves the list unchanged.
        try {
            // Second swipe on an already hidden entry: the entry leaves the list now instead of
            // waiting for the next scroll.
            if (dictionaries.get(position).swiped) {
                pendingRemoved.remove(dictionaries.get(position));
                swipedDictionaries.add(dictionaries.get(position));
                dictionaries.remove(position);
                notifyItemRemoved(position);
            } else {
                // First swipe: the entry is only flagged, and notifyItemChanged rebinds it so
                // onBindViewHolder hides its row.
                dictionaries.get(position).swiped = true;
                pendingRemoved.add(dictionaries.get(position));
                swipedDictionaries.add(dictionaries.get(position));
                notifyItemChanged(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /*********************************
     * click handling intefaces
     *********/

    public void setOnDictionaryClickListener(OnDictionaryClickListener listener) {
        // May be null, in which case row clicks do nothing.
        clickListener = listener;
    }

    public interface OnDictionaryClickListener {
        void onDictionaryClick(View view, Dictionary dict, int position);
    }


    /*********************************
     * View holder
     *********/

    public class DictionaryViewHolder extends RecyclerView.ViewHolder implements SwipeHelper.SwipeStateView  {
       public TextView phraseView;
       public TextView  exchangeView;
       public ImageButton actionButton;
       public Button  undoButton;
       public View rowView;

        public DictionaryViewHolder(@NonNull View view) {
            super(view);
            phraseView =  view.findViewById(R.id.phrase);
            exchangeView = view.findViewById(R.id.exchange_phrase);
            actionButton =  view.findViewById(R.id.delete_view);
            undoButton =  view.findViewById(R.id.undo_button);
            rowView =  view.findViewById(R.id.root);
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
        // A new scroll listener is added each time the adapter is attached to a RecyclerView.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Runs on every scroll state change. indexOf is looked up again for each entry, so
                // positions stay correct after earlier removals in the same loop.
                for (Dictionary dictionary : pendingRemoved) {
                    int foundPos = dictionaries.indexOf(dictionary);
                    if (foundPos != -1) {
                        dictionaries.remove(foundPos);
                        notifyItemRemoved(foundPos);
                    }
                }

                // Cleared after the loop rather than inside it, because removing from
                // pendingRemoved while iterating over it would throw
                // ConcurrentModificationException.
                pendingRemoved.clear();
                super.onScrollStateChanged(recyclerView, newState);
            }

        });
        super.onAttachedToRecyclerView(recyclerView);
    }

    @SuppressLint({"UseCompatLoadingForDrawables", "ClickableViewAccessibility"})
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {


        if (holder instanceof DictionaryViewHolder) {
            DictionaryViewHolder dictHolder = (DictionaryViewHolder) holder;
            final Dictionary dictionary = dictionaries.get(position);
            dictHolder.phraseView.setText(dictionary.phrase);
            dictHolder.exchangeView.setText(dictionary.exchangePhrase);

            dictHolder.rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        try {
                            // The position is read at click time because the bound position can be
                            // stale after removals. NO_POSITION (-1) makes get throw, and the
                            // catch below swallows that.
                            int pos = holder.getAdapterPosition();
                            clickListener.onDictionaryClick(v, dictionaries.get(pos), pos);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            dictHolder.undoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Undo works only while the holder still has a valid adapter position. It
                    // clears the flag and both bookkeeping lists, then rebinds the row to show it
                    // again.
                    int pos = holder.getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) return;
                    dictionaries.get(pos).swiped = false;
                    pendingRemoved.remove(dictionaries.get(pos));
                    swipedDictionaries.remove(dictionaries.get(pos));
                    notifyItemChanged(pos);
                }
            });

            // Visibility is set in both branches because holders are recycled, and a holder that
            // last showed a swiped entry would otherwise stay hidden.
            if (dictionary.swiped) {
                dictHolder.rowView.setVisibility(View.GONE);
            } else {
                dictHolder.rowView.setVisibility(View.VISIBLE);
            }
        }
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
       // attachToRoot is false because RecyclerView adds the item view to the parent itself.
       View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.dictionary_item, parent, false);
        DictionaryViewHolder holder = new DictionaryViewHolder(v);
        return holder;
    }


    @Override
    public int getItemCount() {
        return dictionaries.size();
    }
}
