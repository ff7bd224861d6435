/*
 * Shows a generated image in a bottom sheet of full screen height. Glide loads the image from its
 * URL, and after a failure there is one delayed retry. Actions let the user save the displayed
 * bitmap as a PNG under Downloads/<app folder>, share it, report it through a dialog to analytics
 * and ApiClient, or open the upgrade screen. show looks up the views and stores them in fields
 * that the action methods read later, so saving and sharing act on the most recently shown sheet.
 * Saving and sharing read the bitmap currently in resultImage, so until the load finishes they
 * only show a wait toast.
 */
package app.textimage;

import com.bumptech.glide.load.DataSource;

import com.bumptech.glide.load.engine.GlideException;

import com.bumptech.glide.request.RequestListener;

import com.bumptech.glide.request.target.Target;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.analytics.FirebaseAnalytics;

import dralador.number.R;
import dralador.number.basegpt.activities.ProActivityNew;
import dralador.number.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Random;

import app.assistant.ApiClient;

/**
 * Singleton bottom sheet showing one generated image loaded from a URL, with download, share,
 * report and upgrade actions. Each call to show overwrites the state fields.
 */
public class TextToImageResultSheet {
    /**
     * Created on the first getInstance call and reused, so sheets shown one after another share
     * every field below.
     */
    private static TextToImageResultSheet instance;
    ImageView closeButton;
    Dictionary extras;
    ArrayList history;
    Button proButton;
    TextView promptText;
    ImageView resultImage;
    String prompt;
    private ProgressBar loadingBar;
    /**
     * Set by generateFileName at the end of show; downloadImage builds its own timestamp name and
     * does not read this field.
     */
    String fileName;

    private static void dismissSheet(BottomSheetDialog dialog, View view) {
        dialog.dismiss();
    }

    private static void showSavedToast(String folderName, String fileName, Activity activity) {
        Toast.makeText(activity, activity.getString(R.string.image_saved_at, "Downloads" + File.separator + folderName + File.separator + fileName), Toast.LENGTH_SHORT).show();
    }

    /**
     * The reason is the text of the checked radio button; if none is checked, the reason is empty
     * and the report is still sent. Choosing the other reason with blank or whitespace-only
     * details shows a toast and leaves the dialog open. Details are only trimmed for this check
     * and are sent unchanged.
     */
    private void submitReport(RadioGroup radioGroup, Dialog dialog, EditText editText, Activity activity, String imageUrl, View view) {
        RadioButton radioButton = dialog.findViewById(radioGroup.getCheckedRadioButtonId());
        String reason = radioButton != null ? radioButton.getText().toString() : "";
        String details = editText.getText().toString();
        if (radioButton != null && radioButton.getText().toString().equals(activity.getString(R.string.report_reason_other)) && details.trim().isEmpty()) {
            Toast.makeText(activity, activity.getString(R.string.please_enter_details_in_other), Toast.LENGTH_SHORT).show();
            return;
        }
        // The dialog is dismissed only after the report has been handed off, so a validation
        // return above keeps the user's input.
        sendReport(activity, reason, details, imageUrl);
        dialog.dismiss();
        Toast.makeText(activity, R.string.thanks_for_your_reaport, Toast.LENGTH_LONG).show();
    }

    private static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    private static void onReportResult(String response, Exception exc) {
    }

    /**
     * hasImage already shows the wait toast when there is no drawable. The second toast covers a
     * drawable that is not a BitmapDrawable, because getDisplayedBitmap returns null for it. The
     * share text is empty.
     */
    private void shareImage(Activity activity) {
        if (!hasImage(activity)) {
            return;
        }
        Bitmap bitmap = getDisplayedBitmap();
        if (bitmap == null) {
            Toast.makeText(activity, activity.getString(R.string.please_wait_while_image_loads), Toast.LENGTH_SHORT).show();
        } else {
            AppUtils.shareImage(activity, "", bitmap);
        }
    }

    private void showReportDialog(Activity activity, String imageUrl) {
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_report_image);
        // MATCH_PARENT for the width and WRAP_CONTENT for the height.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final RadioGroup radioGroup = dialog.findViewById(R.id.radCatg);
        final EditText editText = dialog.findViewById(R.id.edOther);
        Button button = dialog.findViewById(R.id.btnCancel);
        Button button2 = dialog.findViewById(R.id.btnSubmit);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                TextToImageResultSheet.dismissDialog(dialog, view);
            }
        });
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                TextToImageResultSheet.this.submitReport(radioGroup, dialog, editText, activity, imageUrl, view);
            }
        });
        dialog.show();
    }

    /**
     * The analytics event includes the prompt from the most recent show, which may differ from the
     * image being reported if another sheet was shown since. The server call gets the URL, reason
     * and details, and its callback goes to onReportResult.
     */
    private void sendReport(Activity activity, String reason, String details, String imageUrl) {
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(activity);
        Bundle bundle = new Bundle();
        bundle.putString("report_reason", reason);
        bundle.putString("image_prompt", prompt);
        analytics.logEvent("image_reported", bundle);
        ApiClient.getInstance().reportImage(activity, imageUrl, reason, details, (response, exc) -> onReportResult(response, exc));
    }

    /**
     * Returns true only when an activity is given and resultImage holds a drawable; otherwise it
     * shows the wait toast and returns false.
     */
    private boolean hasImage(Activity activity) {
        if (activity != null) {
            ImageView imageView = resultImage;
            if (imageView != null && imageView.getDrawable() != null) {
                return true;
            }
        }
        Toast.makeText(activity, activity.getString(R.string.please_wait_while_image_loads), Toast.LENGTH_SHORT).show();
        return false;
    }

    /**
     * Returns null when there is no image view, no drawable, or a drawable that is not a
     * BitmapDrawable, because instanceof is false for null.
     */
    private Bitmap getDisplayedBitmap() {
        ImageView imageView = resultImage;
        if (imageView == null) {
            return null;
        }
        Drawable drawable = imageView.getDrawable();
        if (!(drawable instanceof BitmapDrawable)) {
            return null;
        }
        return ((BitmapDrawable) drawable).getBitmap();
    }

    /**
     * Spaces become underscores, the text is lower-cased in the default locale, and a random
     * suffix from 1 to 1000 is added (nextInt(1000) gives 0 to 999, plus 1). For example, "Red
     * Cat" might become "red_cat_42", with no extension.
     */
    private void generateFileName() {
        fileName = prompt.replaceAll(" ", "_").toLowerCase();
        int suffix = new Random().nextInt(1000) + 1;
        fileName += "_" + suffix;
    }

    public static TextToImageResultSheet getInstance() {
        if (instance == null) {
            instance = new TextToImageResultSheet();
        }
        return instance;
    }

    /**
     * Starts the upgrade activity from the sheet's host activity; the clicked view is not used.
     */
    private static void openProScreen(AppCompatActivity appCompatActivity, View view) {
        appCompatActivity.startActivity(new Intent(appCompatActivity, ProActivityNew.class));
    }

    private void downloadImage(AppCompatActivity appCompatActivity, View view) {
        if (!hasImage(appCompatActivity)) {
            return;
        }
        // Each save gets a new name from the current time in milliseconds, for example
        // text_to_image_123456789.png, so repeated downloads do not overwrite one another.
        String fileName = "text_to_image_" + System.currentTimeMillis() + ".png";
        Bitmap bitmap = getDisplayedBitmap();
        if (bitmap != null) {
            // The write runs on the thread of the click, and the boolean result is not checked
            // here.
            saveBitmap(appCompatActivity, bitmap, fileName);
        }
    }

    private void reportImage(AppCompatActivity appCompatActivity, String imageUrl, View view) {
        showReportDialog(appCompatActivity, imageUrl);
    }

    /**
     * Each of the per-network share buttons routes to the same generic shareImage call, so the
     * user picks the target in the system share sheet.
     */
    private void shareViaWhatsapp(AppCompatActivity appCompatActivity, View view) {
        shareImage(appCompatActivity);
    }

    private void shareViaInstagram(AppCompatActivity appCompatActivity, View view) {
        shareImage(appCompatActivity);
    }

    private void shareViaFacebook(AppCompatActivity appCompatActivity, View view) {
        shareImage(appCompatActivity);
    }

    private void shareViaSnapchat(AppCompatActivity appCompatActivity, View view) {
        shareImage(appCompatActivity);
    }

    private void shareViaX(AppCompatActivity appCompatActivity, View view) {
        shareImage(appCompatActivity);
    }

    /**
     * prompt is the prompt, imageUrl is the image URL, and retryDelaySeconds is an optional
     * retry delay in seconds. Each call resets extras and history.
     */
    public void show(final AppCompatActivity appCompatActivity, String prompt, final String imageUrl, final String retryDelaySeconds) {
        // The prompt is stored first because generateFileName at the end of this method and any
        // later report read it.
        this.prompt = prompt;
        extras = new Hashtable();
        history = new ArrayList();
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(appCompatActivity);
        View sheetView = appCompatActivity.getLayoutInflater().inflate(R.layout.dialog_result_image2, null);
        bottomSheetDialog.setContentView(sheetView);
        // The parent of sheetView is the dialog's bottom sheet container, which carries the
        // BottomSheetBehavior. A peek height equal to the screen height makes the sheet open at
        // full height instead of half collapsed.
        BottomSheetBehavior.from((View) sheetView.getParent()).setPeekHeight(appCompatActivity.getResources().getDisplayMetrics().heightPixels);
        bottomSheetDialog.show();
        resultImage = sheetView.findViewById(R.id.imgResult);
        promptText = sheetView.findViewById(R.id.txtPrompt);
        closeButton = sheetView.findViewById(R.id.btnClose);
        proButton = sheetView.findViewById(R.id.btnGetPro);
        loadingBar = sheetView.findViewById(R.id.pbLoading);
        // Non-pro users get a visible button that opens the upgrade screen; pro users never see
        // it, and no listener is set.
        if (AppUtils.isProUser(appCompatActivity)) {
            proButton.setVisibility(View.GONE);
        } else {
            proButton.setVisibility(View.VISIBLE);
            proButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    TextToImageResultSheet.openProScreen(appCompatActivity, view);
                }
            });
        }
        promptText.setText(prompt);
        // The loading bar stays visible until onResourceReady hides it or the retry starts.
        loadingBar.setVisibility(View.VISIBLE);
        Glide.with(appCompatActivity).load(imageUrl).listener(new RequestListener<Drawable>() {
            // The view and bar are captured when the listener is built. A delayed retry therefore
            // loads into this sheet's views even if a later show has replaced the fields.
            private final ImageView sheetImage = TextToImageResultSheet.this.resultImage;
            private final ProgressBar sheetBar = TextToImageResultSheet.this.loadingBar;

            // The retry has no listener, so a second failure schedules no further attempt. The bar
            // is hidden as soon as the retry request starts, not when it completes.
            private void retryLoad(final AppCompatActivity appCompatActivity2, final String url) {
                Glide.with(appCompatActivity2).load(url).into(sheetImage);
                sheetBar.setVisibility(View.GONE);
            }

            @Override
            public boolean onLoadFailed(GlideException glideException, Object obj, Target<Drawable> target, boolean z) {
                // Retry after the given delay minus ten seconds, or after ten seconds by default.
                int delaySeconds;
                // retryDelaySeconds must be empty or a decimal integer, or parseInt throws. For
                // example, "30" gives 20 s, while "5" or empty gives 10 s.
                if (!TextUtils.isEmpty(retryDelaySeconds) && Integer.parseInt(retryDelaySeconds) > 10) {
                    delaySeconds = Integer.parseInt(retryDelaySeconds) - 10;
                } else {
                    delaySeconds = 10;
                }
                sheetBar.setVisibility(View.VISIBLE);
                // A Handler built with no arguments posts to the looper of the thread running this
                // callback; delaySeconds is converted to milliseconds, so 20 becomes 20000.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        retryLoad(appCompatActivity, imageUrl);
                    }
                }, delaySeconds * 1000);
                // Returning false lets Glide go on with its normal failure handling for the
                // target.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable drawable, Object obj, Target<Drawable> target, DataSource dataSource, boolean z) {
                sheetBar.setVisibility(View.GONE);
                // Returning false lets Glide set the drawable on resultImage as usual.
                return false;
            }
        }).into(resultImage);
        sheetView.findViewById(R.id.btnDownload).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                TextToImageResultSheet.this.downloadImage(appCompatActivity, view);
            }
        });
        sheetView.findViewById(R.id.btnReport).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The report uses the URL passed to this show call, captured by the listener.
                TextToImageResultSheet.this.reportImage(appCompatActivity, imageUrl, view);
            }
        });
        sheetView.findViewById(R.id.btnShareWhatsapp).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                TextToImageResultSheet.this.shareViaWhatsapp(appCompatActivity, view);
            }
        });
        sheetView.findViewById(R.id.btnShareInstagram).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                TextToImageResultSheet.this.shareViaInstagram(appCompatActivity, view);
            }
        });
        sheetView.findViewById(R.id.btnShareFb).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                TextToImageResultSheet.this.shareViaFacebook(appCompatActivity, view);
            }
        });
        sheetView.findViewById(R.id.btnShareSnapchat).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                TextToImageResultSheet.this.shareViaSnapchat(appCompatActivity, view);
            }
        });
        sheetView.findViewById(R.id.btnShareX).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                TextToImageResultSheet.this.shareViaX(appCompatActivity, view);
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Dismisses the dialog created by this call, not a sheet from another show.
                TextToImageResultSheet.dismissSheet(bottomSheetDialog, view);
            }
        });
        // Runs last, after the prompt has been stored.
        generateFileName();
    }

    /**
     * Returns false when the bitmap is null, when the folder is missing and mkdir cannot create it
     * (mkdir makes only the last level), or when writing fails. After a write failure the partial
     * file is deleted.
     */
    public boolean saveBitmap(Activity activity, Bitmap bitmap, String fileName) {
        if (bitmap == null) {
            return false;
        }
        String folderName = activity.getString(R.string.app_name_new);
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + folderName);
        if (file.exists() || file.mkdir()) {
            File file2 = new File(file, fileName);
            try {
                try (FileOutputStream fileOutputStream = new FileOutputStream(file2)) {
                    // For PNG, which is lossless, Android ignores the quality value of 100.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                }
                // try-with-resources closes the stream before the toast is posted. The toast goes
                // through runOnUiThread, so this method can also be called from a worker thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        TextToImageResultSheet.showSavedToast(folderName, fileName, activity);
                    }
                });
                return true;
            } catch (Exception e) {
                file2.delete();
                e.printStackTrace();
            }
        }
        return false;
    }
}
