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
 * report and upgrade actions. Each call to show2 overwrites the state fields.
 */
public class TextToImageResultSheet {
    private static TextToImageResultSheet instance;
    ImageView closeButton;
    Dictionary extras;
    ArrayList history;
    Button proButton;
    TextView promptText;
    ImageView resultImage;
    String prompt;
    private ProgressBar loadingBar;
    String fileName;

    private static void dismissSheet(BottomSheetDialog dialog, View view) {
        dialog.dismiss();
    }

    private static void showSavedToast(String str, String str2, Activity activity) {
        Object[] objArr = new Object[1];
        StringBuilder sb = new StringBuilder();
        sb.append("Downloads");
        String str3 = File.separator;
        sb.append(str3);
        sb.append(str);
        sb.append(str3);
        sb.append(str2);
        objArr[0] = sb.toString();
        Toast.makeText(activity, activity.getString(R.string.image_saved_at, objArr), 0).show();
    }

    /**
     * With no radio button checked, the reason is empty. When "other" is chosen, the details must
     * be non-blank; otherwise the dialog stays open.
     */
    private void submitReport(RadioGroup radioGroup, Dialog dialog, EditText editText, Activity activity, String str, View view) {
        RadioButton radioButton = (RadioButton) dialog.findViewById(radioGroup.getCheckedRadioButtonId());
        String charSequence = radioButton != null ? radioButton.getText().toString() : "";
        String obj = editText.getText().toString();
        // The match uses the displayed label, so the radio text must equal the report_reason_other
        // string exactly.
        if (radioButton != null && radioButton.getText().toString().equals(activity.getString(R.string.report_reason_other)) && obj.trim().isEmpty()) {
            Toast.makeText(activity, activity.getString(R.string.please_enter_details_in_other), 0).show();
            return;
        }
        sendReport(activity, charSequence, obj, str);
        dialog.dismiss();
        Toast.makeText(activity, R.string.thanks_for_your_reaport, 1).show();
    }

    private static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    private static void onReportResult(String str, Exception exc) {
    }

    /**
     * hasImage already shows a toast when nothing is displayed. This second toast covers a
     * drawable that is not a BitmapDrawable.
     */
    private void shareImage(Activity activity) {
        if (!hasImage(activity)) {
            return;
        }
        Bitmap bitmap = getBitmap2();
        if (bitmap == null) {
            Toast.makeText(activity, activity.getString(R.string.please_wait_while_image_loads), 0).show();
        } else {
            AppUtils.shareImage(activity, "", bitmap);
        }
    }

    private void showReportDialog(Activity activity, String str) {
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_report_image);
        // -1 is MATCH_PARENT for the width and -2 is WRAP_CONTENT for the height.
        dialog.getWindow().setLayout(-1, -2);
        final RadioGroup radioGroup = (RadioGroup) dialog.findViewById(R.id.radCatg);
        final EditText editText = (EditText) dialog.findViewById(R.id.edOther);
        Button button = (Button) dialog.findViewById(R.id.btnCancel);
        Button button2 = (Button) dialog.findViewById(R.id.btnSubmit);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                TextToImageResultSheet.dismissDialog(dialog, view);
            }
        });
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                TextToImageResultSheet.this.submitReport(radioGroup, dialog, editText, activity, str, view);
            }
        });
        dialog.show();
    }

    /**
     * The analytics event carries the reason and the stored prompt but not the free-text details.
     * The API call receives the image URL, the reason and the details.
     */
    private void sendReport(Activity activity, String str, String str2, String str3) {
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(activity);
        Bundle bundle = new Bundle();
        bundle.putString("report_reason", str);
        bundle.putString("image_prompt", prompt);
        analytics.logEvent("image_reported", bundle);
        ApiClient.getInstance().reportImage(activity, str3, str, str2, (str4, exc) -> onReportResult(str4, exc));
    }

    /**
     * Returns true only when the activity is non-null and the image view has a drawable. Every
     * false result shows the wait toast.
     */
    private boolean hasImage(Activity activity) {
        if (activity != null) {
            ImageView imageView = resultImage;
            if (imageView != null && imageView.getDrawable() != null) {
                return true;
            }
        }
        Toast.makeText(activity, activity.getString(R.string.please_wait_while_image_loads), 0).show();
        return false;
    }

    /**
     * Returns null when there is no view or when the drawable is not a BitmapDrawable, such as a
     * placeholder.
     */
    private Bitmap getBitmap2() {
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
     * Only spaces are replaced. For example, "A Red Cat" becomes "a_red_cat_417". The suffix
     * ranges from 1 to 1000.
     */
    private void generateFileName() {
        fileName = prompt.replaceAll(" ", "_").toLowerCase();
        int nextInt = new Random().nextInt(1000) + 1;
        fileName += "_" + nextInt;
    }

    public static TextToImageResultSheet getInstance() {
        if (instance == null) {
            instance = new TextToImageResultSheet();
        }
        return instance;
    }

    private static void openProScreen(AppCompatActivity appCompatActivity, View view) {
        appCompatActivity.startActivity(new Intent(appCompatActivity, ProActivityNew.class));
    }

    /**
     * The millisecond timestamp keeps repeated downloads from overwriting each other. If the
     * drawable is not a bitmap, nothing is saved and no message appears.
     */
    private void downloadImage(AppCompatActivity appCompatActivity, View view) {
        if (!hasImage(appCompatActivity)) {
            return;
        }
        String str = "text_to_image_" + System.currentTimeMillis() + ".png";
        Bitmap bitmap = getBitmap2();
        if (bitmap != null) {
            saveBitmap(appCompatActivity, bitmap, str);
        }
    }

    private void reportImage(AppCompatActivity appCompatActivity, String str, View view) {
        showReportDialog(appCompatActivity, str);
    }

    /**
     * Every platform button goes through the same generic share path.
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
     * str is the prompt, str2 is the image URL, and str3 is an optional retry delay in seconds.
     * Each call resets extras and history.
     */
    public void show2(final AppCompatActivity appCompatActivity, String str, final String str2, final String str3) {
        prompt = str;
        extras = new Hashtable();
        history = new ArrayList();
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(appCompatActivity);
        View inflate = appCompatActivity.getLayoutInflater().inflate(R.layout.dialog_result_image2, null);
        bottomSheetDialog.setContentView(inflate);
        // The parent of the inflated view exists only after setContentView. Peeking at full screen
        // height opens the sheet fully expanded.
        BottomSheetBehavior.from((View) inflate.getParent()).setPeekHeight(appCompatActivity.getResources().getDisplayMetrics().heightPixels);
        bottomSheetDialog.show();
        resultImage = (ImageView) inflate.findViewById(R.id.imgResult);
        promptText = (TextView) inflate.findViewById(R.id.txtPrompt);
        closeButton = (ImageView) inflate.findViewById(R.id.btnClose);
        proButton = (Button) inflate.findViewById(R.id.btnGetPro);
        loadingBar = (ProgressBar) inflate.findViewById(R.id.pbLoading);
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
        promptText.setText(str);
        loadingBar.setVisibility(View.VISIBLE);
        Glide.with(appCompatActivity).load(str2).listener(new RequestListener<Drawable>() {
            private final ImageView sheetImage = TextToImageResultSheet.this.resultImage;
            private final ProgressBar sheetBar = TextToImageResultSheet.this.loadingBar;

            // The retry is made once and has no listener, so a second failure schedules nothing.
            // The loading bar hides as soon as the retry starts, not when it finishes.
            private void retryLoad(final AppCompatActivity appCompatActivity2, final String str) {
                Glide.with(appCompatActivity2).load(str).into(sheetImage);
                sheetBar.setVisibility(View.GONE);
            }

            @Override
            public boolean onLoadFailed(GlideException glideException, Object obj, Target<Drawable> target, boolean z) {
                // Retry after the given delay minus ten seconds, or after ten seconds by default.
                int i2;
                // str3 must be empty or a decimal integer, or parseInt throws. For example, "30"
                // gives 20 s, while "5" or empty gives 10 s.
                if (!TextUtils.isEmpty(str3) && Integer.parseInt(str3) > 10) {
                    i2 = Integer.parseInt(str3) - 10;
                } else {
                    i2 = 10;
                }
                sheetBar.setVisibility(View.VISIBLE);
                // The no-argument Handler binds to the calling thread's Looper, so the retry runs
                // on the same thread as the callback.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        retryLoad(appCompatActivity, str2);
                    }
                }, i2 * 1000);
                // Returning false lets Glide still apply its own failure handling to the target.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable drawable, Object obj, Target<Drawable> target, DataSource dataSource, boolean z) {
                sheetBar.setVisibility(View.GONE);
                // Returning false lets Glide place the drawable into the view.
                return false;
            }
        }).into(resultImage);
        inflate.findViewById(R.id.btnDownload).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                TextToImageResultSheet.this.downloadImage(appCompatActivity, view);
            }
        });
        inflate.findViewById(R.id.btnReport).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                TextToImageResultSheet.this.reportImage(appCompatActivity, str2, view);
            }
        });
        inflate.findViewById(R.id.btnShareWhatsapp).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                TextToImageResultSheet.this.shareViaWhatsapp(appCompatActivity, view);
            }
        });
        inflate.findViewById(R.id.btnShareInstagram).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                TextToImageResultSheet.this.shareViaInstagram(appCompatActivity, view);
            }
        });
        inflate.findViewById(R.id.btnShareFb).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                TextToImageResultSheet.this.shareViaFacebook(appCompatActivity, view);
            }
        });
        inflate.findViewById(R.id.btnShareSnapchat).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                TextToImageResultSheet.this.shareViaSnapchat(appCompatActivity, view);
            }
        });
        inflate.findViewById(R.id.btnShareX).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                TextToImageResultSheet.this.shareViaX(appCompatActivity, view);
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                TextToImageResultSheet.dismissSheet(bottomSheetDialog, view);
            }
        });
        // Runs after prompt has been assigned, because the name is derived from it.
        generateFileName();
    }

    /**
     * mkdir creates only the last folder level. Downloads itself must already exist.
     */
    public boolean saveBitmap(Activity activity, Bitmap bitmap, String str) {
        if (bitmap == null) {
            return false;
        }
        String string = activity.getString(R.string.app_name_new);
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + string);
        if (file.exists() || file.mkdir()) {
            File file2 = new File(file, str);
            try {
                try (FileOutputStream fileOutputStream = new FileOutputStream(file2)) {
                    // PNG is lossless, so the quality value 100 is ignored.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                }
                // The toast is posted to the UI thread, so this method may be called from a
                // background thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        TextToImageResultSheet.showSavedToast(string, str, activity);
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
