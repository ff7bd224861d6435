package app.tasks;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.RatingBar;

import androidx.appcompat.app.AlertDialog;

import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import rating.FeedbackEmail;
import rating.RatingScale;

/**
 * The rate-us prompt. Each check counts a launch; once the app has been used for enough launches
 * and days, it asks for a star rating. A rating at or above the threshold thanks the user and
 * offers the store (or Play's in-app review) and sharing; a lower one opens the feedback email.
 * After an answer it is never shown again; when put off, it waits for more launches and days.
 */
public class RateUsBuilder {
    private static final String PREFS = "rate_us";
    private static final String LAUNCHES = "launches";
    private static final String LAST_SHOWN = "lastShown";
    private static final String LAUNCHES_AT_SHOWN = "launchesAtShown";
    private static final String DONE = "done";
    private static final long DAY = 24L * 60 * 60 * 1000;

    private final Activity activity;
    private int minLaunchCount;
    private int minDaysInstalled;
    private int launchCountToShowAgain;
    private int daysToShowAgain;
    private RatingScale ratingThreshold = RatingScale.FOUR;
    private int thanksTitle, thanksMessage, thanksShareButtonText, thanksRateButtonText;
    private int generalTitle, generalMessage;
    private Drawable icon;
    private FeedbackEmail feedbackEmail;
    private boolean inAppReview;

    public RateUsBuilder(Activity activity) {
        this.activity = activity;
    }

    public RateUsBuilder setMinLaunchCount(int count) { minLaunchCount = count; return this; }

    public RateUsBuilder setMinDaysInstalled(int days) { minDaysInstalled = days; return this; }

    public RateUsBuilder setLaunchCountToShowAgain(int count) { launchCountToShowAgain = count; return this; }

    public RateUsBuilder setDaysToShowAgain(int days) { daysToShowAgain = days; return this; }

    public RateUsBuilder setRatingThreshold(RatingScale threshold) { ratingThreshold = threshold; return this; }

    public RateUsBuilder setThanksTitle(int resId) { thanksTitle = resId; return this; }

    public RateUsBuilder setThanksMessage(int resId) { thanksMessage = resId; return this; }

    public RateUsBuilder setThanksShareButtonText(int resId) { thanksShareButtonText = resId; return this; }

    public RateUsBuilder setThanksRateButtonText(int resId) { thanksRateButtonText = resId; return this; }

    public RateUsBuilder setGeneralTitle(int resId) { generalTitle = resId; return this; }

    public RateUsBuilder setGeneralMessage(int resId) { generalMessage = resId; return this; }

    public RateUsBuilder setIcon(Drawable drawable) { icon = drawable; return this; }

    public RateUsBuilder setFeedbackEmail(FeedbackEmail email) { feedbackEmail = email; return this; }

    /**
     * A good rating goes on to Play's in-app review instead of the store listing.
     */
    public RateUsBuilder useInAppReview() { inAppReview = true; return this; }

    /**
     * Counts this launch and shows the prompt when its conditions are met; true when shown.
     */
    public boolean showIfConditionsMet() {
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        int launches = prefs.getInt(LAUNCHES, 0) + 1;
        prefs.edit().putInt(LAUNCHES, launches).apply();
        if (!shouldShow(prefs, launches, System.currentTimeMillis())) return false;
        prefs.edit().putLong(LAST_SHOWN, System.currentTimeMillis()).putInt(LAUNCHES_AT_SHOWN, launches).apply();
        showRatingDialog(prefs);
        return true;
    }

    private boolean shouldShow(SharedPreferences prefs, int launches, long now) {
        if (prefs.getBoolean(DONE, false)) return false;
        long lastShown = prefs.getLong(LAST_SHOWN, 0);
        if (lastShown == 0) {
            return launches >= minLaunchCount && now - installTime() >= minDaysInstalled * DAY;
        }
        return launches - prefs.getInt(LAUNCHES_AT_SHOWN, 0) >= launchCountToShowAgain
                && now - lastShown >= daysToShowAgain * DAY;
    }

    private long installTime() {
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    private void showRatingDialog(SharedPreferences prefs) {
        RatingBar ratingBar = new RatingBar(activity);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1f);
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity)
                .setView(ratingBar)
                .setPositiveButton(android.R.string.ok, (d, which) -> {
                    int stars = Math.round(ratingBar.getRating());
                    if (stars == 0) return;
                    prefs.edit().putBoolean(DONE, true).apply();
                    if (stars >= ratingThreshold.stars()) showThanks();
                    else if (feedbackEmail != null) start(feedbackEmail.toIntent());
                })
                .setNegativeButton(android.R.string.cancel, null);
        if (generalTitle != 0) dialog.setTitle(generalTitle);
        if (generalMessage != 0) dialog.setMessage(generalMessage);
        if (icon != null) dialog.setIcon(icon);
        dialog.show();
    }

    private void showThanks() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity)
                .setPositiveButton(textOr(thanksRateButtonText, android.R.string.ok), (d, which) -> rate())
                .setNeutralButton(textOr(thanksShareButtonText, android.R.string.copy), (d, which) -> share());
        if (thanksTitle != 0) dialog.setTitle(thanksTitle);
        if (thanksMessage != 0) dialog.setMessage(thanksMessage);
        if (icon != null) dialog.setIcon(icon);
        dialog.show();
    }

    private static int textOr(int resId, int fallback) {
        return resId != 0 ? resId : fallback;
    }

    private void rate() {
        if (inAppReview) {
            ReviewManager manager = ReviewManagerFactory.create(activity);
            manager.requestReviewFlow().addOnCompleteListener(request -> {
                if (request.isSuccessful()) manager.launchReviewFlow(activity, request.getResult());
                else openStore();
            });
        } else {
            openStore();
        }
    }

    private void openStore() {
        Uri market = Uri.parse("market://details?id=" + activity.getPackageName());
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, market));
        } catch (ActivityNotFoundException e) {
            start(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
        }
    }

    private void share() {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        start(Intent.createChooser(send, null));
    }

    private void start(Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no app on the device handles it
        }
    }
}
