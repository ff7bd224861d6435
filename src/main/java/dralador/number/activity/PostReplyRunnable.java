/*
 * Runs on the main thread to add a reply entry to the chat and scroll to it. It reaches the chat
 * screen through the listener's SendMessageTask and builds one ChatMessage carrying both the sent
 * text and the reply.
 */
package dralador.number.activity;

import utils.TimeFormatter;

import dralador.number.ChatMessage;

class PostReplyRunnable implements Runnable{
    final ReplyListener replyListener;
    final String reply;

    PostReplyRunnable(ReplyListener replyListener, String reply){
        this.replyListener = replyListener;
        this.reply = reply;
    }

    @Override
    public void run()
    {
        replyListener.sendTask.chatActivity.adapter.addMessage(new ChatMessage(replyListener.sendTask.chatActivity.adapter.getItemCount(),
                replyListener.sendTask.message, true,
                replyListener.sendTask.chatActivity.adapter.getItemCount() % 5 == 0,
                TimeFormatter.formatTime(System.currentTimeMillis()), reply));

        // Scrolls to the last position after the add so the new entry is visible.
        replyListener.sendTask.chatActivity.recyclerView.scrollToPosition(replyListener
                .sendTask.chatActivity.adapter.getItemCount() - 1);
    }
}
