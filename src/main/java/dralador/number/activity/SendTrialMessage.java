/*
 * Handles one message from the trial chat. After five tries it answers with an end-of-trial text;
 * otherwise it counts and saves the try and asks SpeechPlayer for a reply, which ReplyCallback
 * passes on.
 */
package dralador.number.activity;

import utils.TimeFormatter;

import dralador.number.AppUtils;
import dralador.number.ChatMessage;
import dralador.number.R;
import dralador.number.SpeechPlayer;

import java.util.ArrayList;

class SendTrialMessage implements Runnable {
	final  IntroActivity activity;

	public SendTrialMessage(IntroActivity activity, String text) {
		this.activity = activity;
		this.text = text;
	}

	String text;
	@Override
	public void run() {
		// chatTrials is persisted, so the limit also holds across restarts: at count 4 the next
		// send raises it to 5 and gets a reply, and every later send only shows the end message.
		if (activity.chatTrials == 5) {
			String text = activity.getResources().getString(R.string.chat_end_trial);
			ChatMessage chatResponse;
			activity.chatAdapter.addMessage(chatResponse = new ChatMessage(activity.chatAdapter.getItemCount(), text, true, activity.chatAdapter.getItemCount() % 5 == 0, TimeFormatter.formatTime(System.currentTimeMillis())));
			activity.chatList.scrollToPosition(activity.chatAdapter.getItemCount() - 1);
			return;
		}
		activity.chatTrials++;
		AppUtils.saveInt(activity.activityContext, "totalChatTrials", activity.chatTrials);
		ArrayList questions = new ArrayList();
		questions.add(text);
		new SpeechPlayer().playPromptWithParams(null, questions, activity.activityContext, new ReplyCallback(this));
	}
}
