/*
 * Main-thread step of the trial chat reply: appends one chat message that holds the user's text
 * and the spoken reply, then scrolls the list to show it.
 */
package dralador.number.activity;

import utils.TimeFormatter;

import dralador.number.ChatMessage;

class PostReply implements Runnable {



    public PostReply(ReplyCallback trialReply, String text) {
        this.callback = trialReply;

        this.reply = text;
    }

    final ReplyCallback callback;
    final String reply;

    @Override
    public void run() {
        // The index and count % 5 flag come from the item count before the add, like the other
        // ChatMessage constructions.
        callback.trial.activity.chatAdapter.addMessage(new ChatMessage(callback.trial.activity.chatAdapter.getItemCount(), callback.trial.text, true, callback.trial.activity.chatAdapter.getItemCount() % 5 == 0, TimeFormatter.formatTime(System.currentTimeMillis()), reply));
        callback.trial.activity.chatList.scrollToPosition(callback.trial.activity.chatAdapter.getItemCount() - 1);
    }
}
