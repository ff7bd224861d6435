/*
 * Runnable posted by ChatBotActivity.sendMessage that either refuses a message after five trials,
 * or counts the trial and sends the text to SpeechPlayer, whose reply returns through
 * ReplyListener.
 */
package dralador.number.activity;

import utils.TimeFormatter;

import dralador.number.AppUtils;
import dralador.number.ChatMessage;
import dralador.number.SpeechPlayer;

import java.util.ArrayList;

class SendMessageTask implements Runnable{
    final String message;
    final ChatBotActivity chatActivity;

    SendMessageTask(ChatBotActivity activity, String message){
        this.chatActivity = activity;
        this.message = message;
    }

    @Override
    public void run()
    {
        // Exactly 5 blocks: a fixed limit message is added and nothing is sent or counted, so the
        // count stays at 5. E.g. the fifth send raises 4 to 5, and the sixth shows the limit
        // message.
        if (chatActivity.trialCount == 5)
        {
            String data = chatActivity.getResources().getString(2131951753);
            chatActivity.adapter.addMessage(new ChatMessage(chatActivity.adapter.getItemCount(),
                    data, true, chatActivity.adapter.getItemCount() % 5 == 0,
                    TimeFormatter.formatTime(System.currentTimeMillis())));

            chatActivity.recyclerView.scrollToPosition(chatActivity.adapter.getItemCount() -1);
            return;
        }

        // Counted and saved before the request, so a message counts even if no reply arrives.
        chatActivity.trialCount++;
        AppUtils.saveInt(chatActivity.hostActivity, "totalChatTrials",
                chatActivity.trialCount);

        ArrayList<String> messages = new ArrayList<>();
        messages.add(message);
        new SpeechPlayer().playPromptWithParams(null, messages, chatActivity.hostActivity,
                new ReplyListener(SendMessageTask.this));
    }
}
