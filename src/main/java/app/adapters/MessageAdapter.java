/*
 * Shows chat messages in a RecyclerView, styling outgoing and incoming messages as two view types.
 * addMessage appends a message and notifies the insertion at the end. Incoming styling is applied
 * once, when the holder is created. Binding sets the title and subtitle, and shows a play button
 * only for messages that have an audio URL; that button plays the audio through SpeechPlayer.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import dralador.number.ChatMessage;
import dralador.number.R;
import dralador.number.SpeechPlayer;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter {
    /**
     * Raw list whose elements are cast to ChatMessage wherever they are read, so it must hold only
     * ChatMessage objects.
     */
    private List items = new ArrayList<>();
    private Context context;
    /**
     * View type for outgoing messages. typeB is for all other messages.
     */
    private final int typeA = 100;
    private final int typeB = 200;


    public MessageAdapter(Context context ) {
        this.context = context;
    }

    public void addMessage(ChatMessage msg) {
        items.add(msg);
        // After the add, the new message's index is size minus one. For example, a third message
        // is inserted at index 2.
        notifyItemInserted(getItemCount() - 1);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        ChatMessage em = (ChatMessage) items.get(position);
        if (em.isOutgoing()) {
            return typeA;
        }

        return  typeB;
    }


    @SuppressLint({"UseCompatLoadingForDrawables", "ClickableViewAccessibility"})
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {

        if (holder instanceof  MessageHolder) {
          ChatMessage message =  (ChatMessage)items.get(position);
          MessageHolder h =  (MessageHolder) holder;
          h.titleView.setText(message.getTitle());
          h.subtitleView.setText(message.getSubtitle());
          // A message with a non-empty audio URL gets a visible play button and an italic title.
          // The click listener captures this message, so it plays that message's audio.
          if (!TextUtils.isEmpty(message.getAudioUrl())) {
              h.actionButton.setVisibility(View.VISIBLE);
              h.titleView.setTypeface(h.titleView.getTypeface(), Typeface.ITALIC);
              h.titleView.setText(message.getTitle());
              h.actionButton.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                      SpeechPlayer.playAudioAsync(context, message.getAudioUrl(),null);
                  }
              });
          } else {
              // The listener is cleared so that a recycled holder does not keep playing the audio
              // of the message it showed before.
              h.actionButton.setVisibility(View.GONE);
              h.actionButton.setOnClickListener(null);
              // Typeface.create with NORMAL resets the italic style that the audio branch may have
              // left on a recycled holder.
              h.titleView.setTypeface(Typeface.create(h.titleView.getTypeface(), Typeface.NORMAL));
          }

          h.rootView.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  if (actionCallback != null) {

                  }
              }
          });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_message, parent, false);
        MessageHolder holder = new MessageHolder(v);
        // Incoming styling is done only when the holder is created, which holds because
        // RecyclerView rebinds a holder only to items of the same view type. The card color, title
        // color and start gravity therefore never need resetting at bind time.
        if (viewType == typeB) {
          CardView card =   (CardView) v.findViewById(R.id.card);
          card.setCardBackgroundColor( context.getResources().getColor(R.color.yellowish));
            TextView title =  (TextView) v.findViewById(R.id.title);
            title.setTextColor( context.getResources().getColor(R.color.wallet_button_disabled_color));
            LinearLayout root =  (LinearLayout) v.findViewById(R.id.root);
            root.setGravity(Gravity.START);
        }

        return holder;
    }

    public class MessageHolder extends RecyclerView.ViewHolder {
        public TextView  titleView;
        public TextView  subtitleView;
        public View rootView;
        public ImageView actionButton;




        public MessageHolder(@NonNull View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.title);
            subtitleView = (TextView) view.findViewById(R.id.subtitle);
            rootView = view.findViewById(R.id.root);
            actionButton = (ImageView) view.findViewById(R.id.action);
        }

    }


    /*********************************
     * Action Callback
     *********/

    public interface ActionCallback {

    }

    ActionCallback actionCallback;
}
