/*
 * Builds and shows the app's modal dialogs and bottom sheets, and runs the rate-us flow. Each
 * public show method inflates a layout into a new Dialog or BottomSheetDialog, wires its buttons,
 * shows it, and catches exceptions so a layout or window failure is logged instead of thrown.
 * Rating has two paths. scheduleRateUs configures a RateUsBuilder and, 10 seconds later,
 * showRateDialog asks it to show. showRateUsDialog is the built-in smile-rating dialog used when
 * the review classes are missing at runtime; it sends a top rating to in-app review or the store
 * listing, and any lower rating to a feedback email.
 */
package app.assistant;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.tasks.RateUsBuilder;

import analytics.Analytics;

import dralador.number.R;
import dralador.number.ServerApi;
import dralador.number.basegpt.activities.ProActivityNew;
import dralador.number.smilerating.SmileRating;

import rating.FeedbackEmail;
import rating.RatingScale;

public class DialogHelper {

    /**
     * Lazily created shared instance. The class keeps no other state, so any instance behaves the
     * same.
     */
    private static DialogHelper instance;

    /**
     * Creates the instance on the first call and returns that same one on every later call.
     */
    public static DialogHelper getInstance() {
        if (instance == null) {
            instance = new DialogHelper();
        }
        return instance;
    }

    /**
     * Checks at runtime, by reflection, that ReviewManager exposes a public requestReviewFlow
     * method, without calling it. Any Throwable gives false, such as a class-loading error when
     * the review library is absent, so callers can take the store-listing or legacy path instead.
     */
    private boolean isReviewApiAvailable() {
        try {
            ReviewManager.class.getMethod("requestReviewFlow");

            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Shows a given bitmap with a caption in a titleless dialog that spans the screen width and
     * wraps its height. Tapping close, pressing back or touching outside dismisses it. Any
     * exception is printed, and the dialog is then not shown.
     */
    public void showImageDialog(Activity activity, Bitmap bitmap, String message) {
        try {
            final Dialog dr = new Dialog(activity);
            dr.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dr.setContentView(R.layout.image_or_video_window);
            dr.getWindow().setBackgroundDrawableResource(R.color.white_circle);
            ImageView img = dr.findViewById(R.id.dialog_image);
            img.setImageBitmap(bitmap);
            TextView msg = dr.findViewById(R.id.dialog_title);
            msg.setText(message);

            dr.findViewById(R.id.bt_close).setOnClickListener(view -> dr.dismiss());
            dr.setCancelable(true);
            dr.setCanceledOnTouchOutside(true);
            // The window attributes are copied first so that only width and height change, and
            // they are applied before show.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dr.getWindow()
                    .getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dr.getWindow().setAttributes(lp);
            dr.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same layout and sizing as showImageDialog, but Glide loads the image from a URL and
     * fills the view asynchronously, possibly after the dialog is already visible. The button-text
     * view is hidden here.
     */
    public void showImageWithTextDialog(Activity activity, String imageUrl, String text) {
        try {
            final Dialog dr = new Dialog(activity);
            dr.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dr.setContentView(R.layout.image_or_video_window);
            dr.getWindow().setBackgroundDrawableResource(R.color.white_circle);
            ImageView img = dr.findViewById(R.id.dialog_image);
            // Glide.with(activity) ties the load to the activity lifecycle, so the load is dropped
            // if the activity is destroyed first.
            Glide.with(activity).load(imageUrl).into(img);
            TextView msg = dr.findViewById(R.id.dialog_title);
            msg.setText(text);
            dr.findViewById(R.id.dialog_button_text).setVisibility(View.GONE);
            dr.findViewById(R.id.bt_close).setOnClickListener(view -> dr.dismiss());
            dr.setCancelable(true);
            dr.setCanceledOnTouchOutside(true);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dr.getWindow()
                    .getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dr.getWindow().setAttributes(lp);
            dr.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a bottom sheet whose title view gets text and whose message view gets buttonText. The
     * action button dismisses the sheet before running callback, which may be null. The close
     * button only dismisses. Exceptions are printed.
     */
    public void showBottomSheetDialog(Activity activity, String text, String buttonText, Runnable callback) {
        try {
            BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(activity);
            View sheetView = activity.getLayoutInflater()
                    .inflate(R.layout.image_or_video_window_bottom_sheet, null);
            bottomSheetDialog.setContentView(sheetView);

            bottomSheetDialog.findViewById(R.id.dialog_button).setOnClickListener(view -> {
                bottomSheetDialog.dismiss();
                if (callback != null) {
                    callback.run();
                }
            });
            bottomSheetDialog.findViewById(R.id.bt_close).setOnClickListener(view -> {
                bottomSheetDialog.dismiss();

            });
            ((TextView) bottomSheetDialog.findViewById(R.id.dialog_title)).setText(text);
            ((TextView) bottomSheetDialog.findViewById(R.id.dialog_message)).setText(buttonText);
            bottomSheetDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a full-screen message window, and null or empty text falls back to the default message
     * string. The more button dismisses the dialog, then calls closeListener.onAccept, or opens
     * ProActivityNew when no listener is given.
     */
    public void showMessageDialog(BaseActivity activity, String text, CloseListener closeListener) {
        try {
            final Dialog dr = new Dialog(activity);
            dr.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dr.setContentView(R.layout.message_window);
            dr.getWindow().setBackgroundDrawableResource(R.color.white_circle);
            TextView msg = dr.findViewById(R.id.tv_message);
            if (text != null && !text.isEmpty()) {
                msg.setText(text);
            } else {
                msg.setText(R.string.message_window_text);
            }
            dr.findViewById(R.id.bt_more).setOnClickListener(view -> {
                dr.dismiss();
                if (closeListener != null) {
                    closeListener.onAccept();
                } else {
                    activity.startActivity(new Intent(activity, ProActivityNew.class));
                }
            });

            dr.findViewById(R.id.bt_close).setOnClickListener(view -> {
                dr.dismiss();
            });

            // Runs on every dismissal, whether from the back key, the close button or the more
            // button, so a listener that accepts also receives onClose.
            dr.setOnDismissListener(dialogInterface -> {
                if (closeListener != null) {
                    closeListener.onClose();
                }
            });

            dr.setCancelable(true);

            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dr.getWindow()
                    .getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            dr.getWindow().setAttributes(lp);
            dr.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Built-in rating dialog with a SmileRating. Choosing the top face shows the star view, and
     * any other face shows the question view. Confirming with no face chosen does nothing and the
     * dialog stays open. Otherwise the rated flag is saved, a 5 goes to the in-app review flow or
     * the store listing, and any other rating opens a feedback email chooser with a thank-you
     * toast. Failures go to ServerApi.logException.
     */
    public void showRateUsDialog(final Activity activity) {
        try {
            final Dialog dr = new Dialog(activity);
            dr.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dr.setContentView(R.layout.see_you_soon);
            SmileRating smileRating = dr.findViewById(R.id.smile_rating);
            smileRating.setShowLine(false);

            // Labels go to face indices 0 to 4, while the rating listener and getRating use 5 for
            // the top face.
            smileRating.setSmileLabel(0,
                    activity.getResources().getString(R.string.smile_terrible));
            smileRating.setSmileLabel(1,
                    activity.getResources().getString(R.string.smile_bad));
            smileRating.setSmileLabel(2,
                    activity.getResources().getString(R.string.smile_okay));
            smileRating.setSmileLabel(3,
                    activity.getResources().getString(R.string.smile_good));
            smileRating.setSmileLabel(4,
                    activity.getResources().getString(R.string.smile_great));

            smileRating.setTextNonSelectedColor(Color.WHITE);
            smileRating.setAngryColor(Color.parseColor("#f2dd68"));

            smileRating.setOnRatingSelectedListener((level, reselected) -> {
                if (level == 5) {
                    dr.findViewById(R.id.smile_rating_star).setVisibility(View.VISIBLE);
                    dr.findViewById(R.id.smile_rating_question).setVisibility(View.GONE);
                } else {
                    dr.findViewById(R.id.smile_rating_star).setVisibility(View.GONE);
                    dr.findViewById(R.id.smile_rating_question).setVisibility(View.VISIBLE);
                }
            });

            dr.findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A rating of 0 means no face was chosen, and returning here keeps the dialog
                    // open without saving anything.
                    int rating = smileRating.getRating();
                    if (rating == 0) {
                        return;
                    }

                    // The flag is written to a preference file also named isRated before any
                    // routing, so a review launch that later fails still counts as rated. apply()
                    // saves asynchronously.
                    SharedPreferences sharedPreferences = activity.getSharedPreferences(
                            "isRated",
                            Context.MODE_PRIVATE
                    );
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("isRated", true);
                    editor.apply();

                    if (rating == 5) {
                        // Three cases lead to openStoreListing: the reflection check fails, the
                        // review request completes unsuccessfully, or a review method is missing
                        // when called.
                        if (isReviewApiAvailable()) {
                            try {
                                ReviewManager mgr = ReviewManagerFactory.create(activity);
                                Task<ReviewInfo> req = mgr.requestReviewFlow();
                                // This listener may run after onClick returns, so the dialog is
                                // dismissed and the event logged before the review flow launches.
                                req.addOnCompleteListener(r -> {
                                    if (r.isSuccessful()) {
                                        mgr.launchReviewFlow(activity, r.getResult());
                                    } else {
                                        openStoreListing(activity);
                                    }
                                });
                            } catch (NoSuchMethodError e) {
                                Log.w("Dialogs", "In-app review unavailable at runtime", e);
                                openStoreListing(activity);
                            }
                        } else {
                            // In-app review not available → open Play listing
                            openStoreListing(activity);
                        }
                    } else {
                        // Any rating other than 5 opens an email chooser prefilled with the
                        // feedback address and subject instead of a store review.
                        Utils.sendFeedbackEmail(
                                activity,
                                "feedback@support.example",
                                "Miri AI - Feedback"
                        );
                        Toast.makeText(
                                activity,
                                activity.getString(R.string.thank_you_feedback_will_be_reviewd),
                                Toast.LENGTH_LONG
                        )
                                .show();
                    }
                    dr.dismiss();
                    // A three-face rating logs the value 3_stars.
                    Analytics.logEvent("RateUs", rating + "_stars");
                }
            });

            dr.findViewById(R.id.button_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dr.dismiss();
                }
            });
            dr.setCancelable(true);

            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dr.getWindow()
                    .getAttributes());
            // Width and height wrap the content here, and the attributes are applied after show.
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

            dr.show();
            dr.getWindow().setAttributes(lp);
            Analytics.logScreen("RateUsDialog");

        } catch (Exception e) {
            ServerApi.logException(e, "showRateUsDialog", activity);
        }
    }

    /**
     * Configures a RateUsBuilder with the launch, day and rating values below and schedules
     * showRateDialog 10 seconds later. Whether a dialog actually appears is decided by
     * showIfConditionsMet at that time, not here.
     */
    public void scheduleRateUs(AppCompatActivity activity) {
        try {
            FeedbackEmail feedbackEmail = new FeedbackEmail(
                    "feedback@support.example",
                    "Miri App Feedback",
                    "",
                    ""
            );

            RateUsBuilder app = new RateUsBuilder(activity)
                    .setMinLaunchCount(5)
                    .setMinDaysInstalled(2)
                    .setLaunchCountToShowAgain(5)
                    .setDaysToShowAgain(10)
                    .setRatingThreshold(RatingScale.FOUR)
                    .setThanksTitle(R.string.thanks_dialog_title)
                    .setThanksMessage(R.string.thanks_dialog_msg)
                    .setThanksShareButtonText(R.string.thanks_dialog_btn_share)
                    .setThanksRateButtonText(R.string.thanks_dialog_btn_rate)
                    .setGeneralTitle(R.string.general_dialog_title)
                    .setGeneralMessage(R.string.general_dialog_msg)
                    .setIcon(ContextCompat.getDrawable(activity, R.drawable.logo))
                    .setFeedbackEmail(feedbackEmail);

            // If useInAppReview throws NoSuchMethodError, the error is logged and the builder
            // stays as configured above.
            if (isReviewApiAvailable()) { // only if the review API is present
                try {
                    app.useInAppReview();
                } catch (NoSuchMethodError e) {
                    Log.w("Dialogs", "In-app review method missing, falling back to dialog only", e);
                }
            }

            // Handler() binds to the calling thread's Looper, so this method must be called on a
            // thread that has one, such as the main thread. The posted lambda keeps the activity
            // referenced for the 10,000 ms delay.
            Handler mHandler = new Handler();
            mHandler.postDelayed(() -> showRateDialog(activity, app), 10000);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs after the delay, when the activity may have finished, so it returns early for a null or
     * finishing activity. A Firebase event is logged only when the builder reports that the dialog
     * was shown. A NoSuchMethodError, such as from missing review classes, falls back to
     * showRateUsDialog. Any other Throwable is only logged.
     */
    private void showRateDialog(AppCompatActivity activity, RateUsBuilder app) {
        boolean show = false;

        if (activity == null || activity.isFinishing()) {
            return;
        }
        try {
            show = app.showIfConditionsMet();
            if (show) {
                FirebaseAnalytics.getInstance(activity).logEvent("rate_us_dialog", null);
            }
        } catch (NoSuchMethodError e) {
            Log.w("Dialogs", "Google Play review APIs missing at runtime, showing legacy dialog instead", e);
            showRateUsDialog(activity);
        } catch (Throwable e) {
            Log.e("Dialogs", "Failed to show AppRating dialog", e);
        }
    }

    /**
     * Opens the app's own store page, first through the market scheme for an installed store app.
     * If no activity handles that, it opens the web listing URL in a browser.
     */
    private void openStoreListing(Activity activity) {
        final String appPackage = activity.getPackageName();
        String baseref = "market://details?id=";
        Uri oppositeUri = Uri.parse(baseref + appPackage);
        Intent openApp = new Intent(Intent.ACTION_VIEW, oppositeUri);

        //First let's try it with the app
        openApp.addFlags(
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY
                        | Intent.FLAG_ACTIVITY_NEW_TASK
        );
        try {
            activity.startActivity(openApp);
        } catch (ActivityNotFoundException anfe) {
            //We didn't have the play store opening it
            //Instead, in a browser window
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + appPackage)
            ));
        }
    }

    /**
     * Shows a yes-only confirm popup with a slide-down style. It returns silently, with no
     * callbacks, unless the context is an Activity that is not finishing, since a dialog needs a
     * live activity window. Yes dismisses the popup and then calls onAccept. Every dismissal,
     * including back, calls onClose.
     */
    public void showConfirmDialog(Context activity, String message, CloseListener closeListener) {
        try {
            if (!(activity instanceof Activity) || ((Activity) activity).isFinishing()) {
                return;
            }
            final Dialog dr = new Dialog(activity,
                    R.style.SlideDownDialogAnimation
            );
            dr.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dr.setContentView(R.layout.popup_simple_message);
            dr.getWindow().setBackgroundDrawableResource(R.color.popup_background);
            TextView msg = dr.findViewById(R.id.tv_content);
            msg.setText(message);
            dr.findViewById(R.id.tv_yes).setOnClickListener(view -> {
                dr.dismiss();
                if (closeListener != null) {
                    closeListener.onAccept();
                }
            });

            dr.setOnDismissListener(dialogInterface -> {
                if (closeListener != null) {
                    closeListener.onClose();
                }
            });

            dr.setCancelable(true);

            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dr.getWindow()
                    .getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // As in showRateUsDialog, the size attributes are applied after show.
            dr.show();
            dr.getWindow().setAttributes(lp);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
