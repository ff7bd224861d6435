/*
 * Shows the trivia leaderboard. onCreate requests scores from the server, parses the JSON, and
 * passes the entries to showScores on the UI thread, which inflates one card per entry into
 * scoresPanel. Entries tied with the top two scores get first- and second-place styling, and an
 * entry carrying an imei is treated as the user's own. The user's rank is saved under
 * lastUserTriviaRank and compared with the rank read at startup to draw an arrow and a difference.
 * A saved rank also allows a one-time trivia task notification.
 */
package dralador.number.games;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;

import animation.TimeFormatter;
import dralador.number.AppUtils;
import dralador.number.Entities;
import dralador.number.HeadsetCommandsActivity;
import dralador.number.R;
import dralador.number.ServerApi;
import dralador.number.activity.form.UserProfile;
import reminders.TaskNotifier;

import java.util.Arrays;
import java.util.List;

public class ScoreActivity extends AppCompatActivity {
	/**
	 * Rank stored from an earlier visit, or 0 when none was saved; showScores compares the new
	 * rank against it.
	 */
	int previousRank;
	ImageView arrowImage;
	TextView rankText,diffText;

	private void showScores(List<Entities.TriviaScore> list) {
		try {
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout scoresPanel = findViewById(R.id.scoresPanel);
			// Clears earlier cards so a repeated call does not duplicate rows.
			scoresPanel.removeAllViews();

			// Set once an imei entry has been added as an ordinary row, so the final own-rank
			// entry is then left out of the panel.
			boolean hasUser = false;
			for (int i = 0; i < list.size(); i++) {
				Entities.TriviaScore score = list.get(i);
				CardView newView = (CardView) layoutInflater.inflate(R.layout.score_list_item, null, false);
				TextView nameText = newView.findViewById(R.id.nameText);
				TextView diffNameText = newView.findViewById(R.id.diffNameText);
				TextView editText=newView.findViewById(R.id.editText);
				TextView scoreText=newView.findViewById(R.id.scoreText);
				TextView rankText=newView.findViewById(R.id.rankText);

				nameText.setText(score.Name);
				rankText.setText(String.valueOf(score.Rank));
				scoreText.setText(String.valueOf(score.Score));

				// Highlighting compares scores, not ranks, so every entry tied with the first or
				// second entry's score gets that place's styling.
				if (score.Score == list.get(0).Score){
					TimeFormatter.highlightFirstPlace(newView.findViewById(R.id.numberLayout));
					nameText.setTextColor(getResources().getColor(R.color.colorWhite));
					diffNameText.setTextColor(getResources().getColor(R.color.colorWhite));
				}

				if (list.size() > 1 && score.Score == list.get(1).Score){
					TimeFormatter.highlightSecondPlace(newView.findViewById(R.id.numberLayout));
					nameText.setTextColor(getResources().getColor(R.color.colorWhite));
					diffNameText.setTextColor(getResources().getColor(R.color.colorWhite));
				}

				if (score.imei != null) {
					diffNameText.setVisibility(View.VISIBLE);
					editText.setVisibility(View.VISIBLE);

					// An imei entry that is not last is shown inline as a regular row, and rows
					// from index 2 onward get the general highlight.
					if (i != list.size() - 1) {
						if (i > 1)
							TimeFormatter.highlightOtherPlace(newView.findViewById(R.id.numberLayout));

						scoresPanel.addView(newView);
						hasUser=true;
					} else {
						// The last entry holds the current user's own rank
						this.rankText.setText(String.valueOf(score.Rank));
						// The saved value becomes previousRank on the next visit and lets
						// scheduleTriviaTask send its task.
						AppUtils.saveInt(this, "lastUserTriviaRank", score.Rank);

						// A lower number is a better rank. If the previous rank was 7 and the new
						// one is 5, the arrow turns green and points up and (-2) is shown. If the
						// previous rank was 5 and the new one is 7, the else branch shows (+2).
						if (previousRank>0&&score.Rank<previousRank)
						{
							arrowImage.setColorFilter(ContextCompat.getColor(this, R.color.green));
							arrowImage.setRotation(180);

							diffText.setText("("+(score.Rank-previousRank)+")");
							diffText.setTextColor(ContextCompat.getColor(this, R.color.green));
						}
						else
							diffText.setText("(+"+(score.Rank - previousRank)+")");

						TimeFormatter.highlightOtherPlace(newView.findViewById(R.id.numberLayout));
						// The own-rank card hides the name, since the header already shows the
						// user's rank.
						nameText.setVisibility(View.GONE);

						if (!hasUser) scoresPanel.addView(newView);
					}

					editText.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							startActivity(new Intent(getApplicationContext(), UserProfile.class));
						}
					});
				} else {
					scoresPanel.addView(newView);
				}

				// The listener is attached inside the loop, so it is set again for each entry. It
				// acts only when HeadsetCommandsActivity.instance is non-null: it closes this
				// screen, opens that activity, and restarts trivia there after 2.5 seconds.
				findViewById(R.id.backButton).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (HeadsetCommandsActivity.instance != null) {
							finish();
							startActivity(new Intent(getApplicationContext(), HeadsetCommandsActivity.class));
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									HeadsetCommandsActivity.instance.restartTrivia();
								}
							}, 2500);
						}
					}
				});
			}
		} catch (Exception e) {
			// A failure while building rows is logged, and cards added before it stay on screen.
			ServerApi.logException(e,"",getApplicationContext());
			e.printStackTrace();
		}
	}

	/**
	 * Sends the trivia task only after a positive rank has been saved. The persisted isTriviaTask
	 * flag limits it to a single send across launches.
	 */
	public void scheduleTriviaTask(Context context) {
		if (AppUtils.getInt2(context, "lastUserTriviaRank", 0) > 0) {
			if (!AppUtils.getBoolean2(context, "isTriviaTask", false)) {
				new TaskNotifier().sendTriviaTask(context);
				AppUtils.saveBoolean(context, "isTriviaTask", true);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.score_activity);

		new ServerApi().fetchTriviaScore(this, new AppUtils.ErrorResultCallback() {
			@Override
			public void onResultWithError(String response, Exception ex) {
				// On a network error, an unparsable response or an empty array, nothing is drawn
				// and the loading panel stays visible.
				if (ex != null) return;

				try {
					Entities.TriviaScore[] newScores = new Gson().fromJson(response, Entities.TriviaScore[].class);

					if (newScores.length == 0) return;

					// Parsing happens here, but views may only be touched on the UI thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showScores(Arrays.asList(newScores));
							findViewById(R.id.loadingPanel).setVisibility(View.GONE);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

        // showScores writes to these three fields, so they must be bound before it draws the
        // own-rank entry.
        arrowImage=findViewById(R.id.arrowImage);
		rankText=findViewById(R.id.rankText);
		diffText=findViewById(R.id.diffText);

		TimeFormatter.styleImageLayout(findViewById(R.id.imageLayout));

		// Holds the rank from an earlier visit; showScores saves the new rank under the same key.
		previousRank=AppUtils.getInt2(this,"lastUserTriviaRank",0);

		scheduleTriviaTask(this);
	}
}
