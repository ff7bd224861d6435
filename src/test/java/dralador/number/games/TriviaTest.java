package dralador.number.games;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import dralador.number.AppUtils;
import dralador.number.HeadsetCommandsActivity;
import dralador.number.HeadsetScreen;
import dralador.number.R;
import standin.StandInServer;

import static dralador.number.HeadsetScreen.texts;
import static dralador.number.HeadsetScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Trivia: the assistant's spoken round, its score on the leaderboard, and the timed quiz screen. */
@RunWith(RobolectricTestRunner.class)
public class TriviaTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void leave() {
        HeadsetScreen.leave();
    }
    private static final Pattern PRODUCT = Pattern.compile("Is (\\d+) times (\\d+) equal to (\\d+)\\?");

    /** Whether the server's yes/no question is true: is the product right. */
    private static boolean truth(String question) {
        Matcher m = PRODUCT.matcher(question);
        assertTrue(question, m.matches());
        return Integer.parseInt(m.group(1)) * Integer.parseInt(m.group(2)) == Integer.parseInt(m.group(3));
    }

    private static AlertDialog question(int number) throws InterruptedException {
        waitFor(() -> HeadsetScreen.dialog() instanceof AlertDialog && texts(HeadsetScreen.dialog()).contains(String.valueOf(number)));
        return (AlertDialog) HeadsetScreen.dialog();
    }

    @Test
    public void aTriviaRoundCountsTheRightAnswersAndTheLeaderboardRanksThem() throws Exception {
        AppUtils.saveString(app, "imei1", "trivia-" + System.nanoTime());
        HeadsetCommandsActivity activity = HeadsetScreen.open();
        activity.processCommand("let's play trivia");

        String first = texts(question(1)).get(1);
        waitFor(HeadsetScreen::listening);
        HeadsetScreen.say(truth(first) ? "yes" : "no");
        AlertDialog second = question(2);
        second.getButton(truth(texts(second).get(1)) ? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> texts(ShadowDialog.getLatestDialog()).contains(app.getString(R.string.you_answered) + " 1 " + app.getString(R.string.trivia_correct_answers)));

        ScoreActivity scores = Robolectric.buildActivity(ScoreActivity.class).setup().get();
        waitFor(() -> scores.findViewById(R.id.loadingPanel).getVisibility() == View.GONE);
        String rank = ((TextView) scores.findViewById(R.id.rankText)).getText().toString();
        ViewGroup rows = scores.findViewById(R.id.scoresPanel);
        boolean listed = false;
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (row.findViewById(R.id.diffNameText).getVisibility() == View.VISIBLE) {
                listed = true;
                assertEquals("1", ((TextView) row.findViewById(R.id.scoreText)).getText().toString());
                assertEquals(rank, ((TextView) row.findViewById(R.id.rankText)).getText().toString());
            }
        }
        assertTrue(listed);
        assertEquals(Integer.parseInt(rank), AppUtils.getInt2(app, "lastUserTriviaRank", 0));
    }

    @Test
    public void theQuizScreenShowsEachQuestionWithItsAnswersAndMovesOnAfterOne() throws Exception {
        StandInServer.shared();
        TriviaActivity quiz = Robolectric.buildActivity(TriviaActivity.class).setup().get();
        TextView question = quiz.findViewById(R.id.questionText);
        waitFor(() -> question.getText().length() > 0);
        String first = question.getText().toString();
        GridView answers = quiz.findViewById(R.id.optionsGrid);
        assertEquals(2, answers.getAdapter().getCount());
        View yes = answers.getAdapter().getView(0, null, answers);
        assertEquals("Yes", ((TextView) yes.findViewById(R.id.answerButton)).getText().toString());

        yes.performClick();
        waitFor(() -> !question.getText().toString().equals(first));
        assertTrue(((TextView) quiz.findViewById(R.id.progressText)).getText().toString().contains("2"));
    }

    @Test
    public void aRightNoToAYesNoQuestionOfTheQuizCountsAsRight() throws Exception {
        StandInServer.shared();
        TriviaActivity quiz = Robolectric.buildActivity(TriviaActivity.class).setup().get();
        TextView question = quiz.findViewById(R.id.questionText);
        GridView answers = quiz.findViewById(R.id.optionsGrid);
        waitFor(() -> question.getText().length() > 0);
        while (truth(question.getText().toString())) {
            String shown = question.getText().toString();
            answers.getAdapter().getView(0, null, answers).performClick();
            waitFor(() -> !question.getText().toString().equals(shown));
        }
        int index = quiz.questionIndex;
        answers.getAdapter().getView(1, null, answers).performClick();
        assertTrue(quiz.trivias[index].isSucceed);
    }
}
