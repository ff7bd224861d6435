/*
 * Runs a timed trivia quiz. onCreate fetches questions from the server, excluding those in the
 * stored triviaQuestions set, then shows the first one and starts a per-question countdown.
 * showQuestion fills in the question text, progress label and an AnswerAdapter grid, and plays the
 * question's recording. Tapping an answer row calls answerListener, which scores the question
 * once, tints the row green or red, and after one second advances and restarts the timer. Past the
 * last question the quiz wraps to the start, and when the countdown ends the current question is
 * shown again with a fresh timer.
 */
package dralador.number.games;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;

import animation.ViewAnimator2;
import dralador.number.AppUtils;
import dralador.number.Entities;
import dralador.number.R;
import dralador.number.ServerApi;
import dralador.number.SpeechPlayer;

import java.util.ArrayList;

public class TriviaActivity extends AppCompatActivity {
	/**
	 * Starts empty so showQuestion returns early until the fetch succeeds.
	 */
	Entities.Trivia[] trivias = new Entities.Trivia[0];
	/**
	 * timeLimit is the number of seconds per question; questionIndex points into trivias.
	 */
	int timeLimit = 20, questionIndex = 0;
	CountDownTimer countDownTimer;
	TriviaActivity.AnswerListener answerListener;
	GridView optionsGrid;
	TextView timerText, questionText, progressText, titleText;
	ProgressBar timerBar;
	int elapsedSeconds;
	String screenTitle;
	Handler handler = new Handler();
	/**
	 * Index of the question already scored, or -1 when none has been; it blocks a second answer to
	 * the same question.
	 */
	int lastAnsweredIndex = -1;
	/**
	 * The row last tapped, which onAnswer tints and animates.
	 */
	View selectedView;

	private void restartQuiz() {
		// Resetting lastAnsweredIndex as well lets the first question be answered again on the
		// next pass.
		questionIndex = 0;
		lastAnsweredIndex = -1;
		showQuestion();
	}

	/**
	 * Callers pass 1 after a correct answer and 2 after a wrong answer or a timeout.
	 */
	private void showFeedback(int feedbackCode) {
		// Feedback is currently not displayed
	}

	private void startTimer() {
		elapsedSeconds = 0;
		timerBar.setProgress(100);
		timerText.setText(String.valueOf(timeLimit));

		// Cancels any running countdown so only one timer drives the bar and the text.
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}

		countDownTimer = new CountDownTimer(timeLimit * 1000, 1000) {
			@Override
			public void onFinish() {
				try {
					timerText.setText(String.valueOf(0));
					timerBar.setProgress(0);
					showFeedback(2);
					// questionIndex is not advanced here, so the same question is redrawn and
					// timed again.
					showQuestion();
					startTimer();
				} catch (Exception e) {
					ServerApi.logException(e, "", getApplicationContext());
					e.printStackTrace();
				}
			}

			@Override
			public void onTick(long millisUntilFinished) {
				try {
					timerText.setText(String.valueOf(timeLimit - elapsedSeconds));
					// The bar drops by 100 / timeLimit per tick using integer division: 5 for 20
					// seconds, but only 3 for 30 seconds, which leaves the bar above 0 until
					// onFinish sets it.
					timerBar.setProgress(timerBar.getProgress() - (100 / timeLimit));
					// elapsedSeconds wraps back to 0 after reaching timeLimit, so the label counts
					// down 20, 19, … again on the next cycle.
					if (++elapsedSeconds > timeLimit - 1) elapsedSeconds = 0;
				} catch (Exception e) {
					ServerApi.logException(e, "", getApplicationContext());
					e.printStackTrace();
				}
			}
		};
		countDownTimer.start();
	}

	private void loadStringArray() {
		getResources().getStringArray(R.array.resultsArray);
	}


	/**
	 * Builds one grid row per optional answer of a single question; getItem and getItemId are
	 * placeholders.
	 */
	public class AnswerAdapter extends BaseAdapter {
		LayoutInflater inflater;
		private Context context;
		Entities.Trivia trivia;

		public AnswerAdapter(Context context, Entities.Trivia trivia) {
			this.context = context;
			this.trivia = trivia;
		}

		@Override
		public int getCount() {
			return trivia.optionalAnswers.size();
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			Button answerButton;
			TextView numberText;

			try {
				if (view == null) {
					inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					// A new row is inflated only when there is no recycled view to reuse.
					view = inflater.inflate(R.layout.two_line_list_item, null, false);
				}

				answerButton = view.findViewById(R.id.answerButton);
				numberText = view.findViewById(R.id.numberText);
				// The row position is stored as a tag on the row so the click listener can read it
				// back as the answer index.
				view.setTag(R.id.answerButton, i);

				View.OnClickListener listener = view1 -> {
					try {
						int btn = Integer.parseInt(view1.getTag(R.id.answerButton).toString());
						selectedView = view1;
						answerListener.onAnswer(btn);
					} catch (Exception e) {
						// the click is ignored when the answer index can't be read
					}
				};

				answerButton.setText(trivia.optionalAnswers.get(i));
				numberText.setText(String.valueOf(i + 1));
				view.setOnClickListener(listener);

				// Each of positions 0 to 3 gets a fixed colour; later positions keep whatever tint
				// the row already has.
				switch (i) {
					case 0:
						answerButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorRed)));
						numberText.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorRed)));
						break;
					case 1:
						answerButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.teal)));
						numberText.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.teal)));
						break;
					case 2:
						answerButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.successColor)));
						numberText.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.successColor)));
						break;
					case 3:
						answerButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.darkYellowColor)));
						numberText.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.darkYellowColor)));
						break;
				}
				ViewAnimator2.animateItem(view, null);
			} catch (Resources.NotFoundException e) {
				ServerApi.logException(e, "", getApplicationContext());
				e.printStackTrace();
			}
			return view;
		}
	}

	void showQuestion() {
		// Returns early before questions are loaded or after an empty fetch.
		if (trivias == null || trivias.length == 0) return;

		// When the index has moved past the last question, the quiz starts over at question 0.
		if (trivias.length == questionIndex) {
			restartQuiz();
			return;
		}

		questionText.setText(trivias[questionIndex].question);
		// The label shows the 1-based question number and the total count.
		String stage = "שאלה " + (questionIndex + 1) + " מתוך " + trivias.length;
		progressText.setText(stage);
		optionsGrid.setAdapter(new AnswerAdapter(getApplicationContext(), trivias[questionIndex]));

		// Plays the question's recorded audio; the callback ignores the error code.
		SpeechPlayer.playAudioAsync(getApplicationContext(), trivias[questionIndex].recordData, new SpeechPlayer.ResultCallback() {
			@Override
			public void onFinished(int errorCode) {
				loadStringArray();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question_activity);

		optionsGrid = findViewById(R.id.optionsGrid);
		timerText = findViewById(R.id.timerText);
		questionText = findViewById(R.id.questionText);
		progressText = findViewById(R.id.progressText);
		titleText = findViewById(R.id.titleText);
		timerBar = findViewById(R.id.timerBar);
		screenTitle = getResources().getString(R.string.title_trivia);

		// Questions in this stored set are sent so the server can leave them out.
		ArrayList<String> excludeQuestions = AppUtils.getStringSet2(this, "triviaQuestions");

		new ServerApi().fetchTrivia(this, excludeQuestions, new AppUtils.ErrorResultCallback() {
			@Override
			public void onResultWithError(String response, Exception ex) {
				try {
					if (ex != null) return;
					if (response == null || response.isEmpty()) return;

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Entities.Trivia[] newTrivias;
							try {
								newTrivias = new Gson().fromJson(response, Entities.Trivia[].class);
							} catch (Exception e) {
								ServerApi.logException(e, "", getApplicationContext());
								e.printStackTrace();
								return;
							}
							// An empty or null result closes the screen instead of showing an
							// empty quiz.
							if (newTrivias == null || newTrivias.length == 0) {
								trivias = new Entities.Trivia[0];
								finish();
							} else {
								trivias = newTrivias;
								showQuestion();
								startTimer();
							}
						}
					});

				} catch (Exception e) {
					ServerApi.logException(e, "", getApplicationContext());
					e.printStackTrace();
				}
			}
		});

		answerListener = new TriviaActivity.AnswerListener() {
			@Override
			public void onAnswer(int answer) {
				try {
					// Ignores further taps until questionIndex moves on, so each question is
					// scored only once.
					if (lastAnsweredIndex == questionIndex) return;

					lastAnsweredIndex = questionIndex;
					Entities.Trivia trivia = trivias[questionIndex];

					if (trivia.isYesNo) {
						// For a yes/no question, the answer counts as a success when option 0 is
						// picked and isTrueAnswer is set, or option 1 is picked and it is not.
						if ((trivia.isTrueAnswer && answer == 0) || (!trivia.isTrueAnswer && answer == 1)) {
							trivia.isSucceed = true;
							selectedView.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.successColor)));
							showFeedback(1);
						} else {
							trivia.isSucceed = false;
							selectedView.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorRed)));
							showFeedback(2);
						}
					} else if (trivia.correctAnswerIndex == answer) {
						trivia.isSucceed = true;
						selectedView.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.successColor)));
						showFeedback(1);
					} else {
						trivia.isSucceed = false;
						selectedView.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorRed)));
						showFeedback(2);
					}

					ViewAnimator2.animateSelected(selectedView, null);

					// The one-second delay keeps the tinted row visible before the next question
					// replaces the grid.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (trivias != null && trivias.length != 0) {
								// This branch holds whenever the index is in range, so the index
								// is incremented. With 5 questions, answering index 4 sets it to
								// 5, and showQuestion then calls restartQuiz.
								if (trivias.length > questionIndex) {
									questionIndex++;
									showQuestion();
									startTimer();
								} else {
									restartQuiz();
								}
							} else {
								restartQuiz();
							}
						}
					}, 1000);
				} catch (Exception e) {
					ServerApi.logException(e, "", getApplicationContext());
					e.printStackTrace();
				}
			}
		};
	}

	@Override
	protected void onStart() {
		super.onStart();
		// A timer exists only once questions have loaded, and restarting gives the current
		// question the full time limit again.
		if (countDownTimer != null) {
			startTimer();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The timer is cancelled but the reference is kept, so onStart knows to restart it.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
	}

	/**
	 * Receives the zero-based position of the tapped answer row.
	 */
	interface AnswerListener {
		void onAnswer(int choice);
	}
}
