/*
 * Shows a yes/no prompt with text from the YesNo extra and reports the answer to the shared
 * pendingAnswerListener as the localized yes or no string. The static instance field marks the
 * prompt that still needs to answer: every exit path clears it, and onDestroy sends no only if it
 * is still set. If the prompt goes unanswered, a 20 s timer sends an empty string and closes it,
 * while a ripple animation runs for the first 10 s.
 */
package dralador.number.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import dralador.number.AppUtils;
import dralador.number.LocaleHelper;
import dralador.number.R;
import dralador.number.ServerApi;
import dralador.number.service.WhatsAppNotificationsListener2;
import com.skyfishjy.library.RippleBackground;

public class YesNoActivity extends androidx.appcompat.app.AppCompatActivity {
    /**
     * Points to the prompt still waiting to answer and becomes null once an answer has been sent.
     * onDestroy and the timeout read it to tell whether they still need to respond.
     */
    static YesNoActivity instance;

    private RippleBackground rippleView;

    /**
     * After 20 s, sends "" and clears the pending listener, unless this prompt was answered or
     * closed before then.
     */
    private void scheduleAutoDismiss() {

        new Handler().postDelayed(new Runnable() {

            public void run() {

                try {

                    // A newer prompt that has replaced instance also makes this timer do nothing,
                    // so one prompt's timeout never answers for another.
                    if (instance != YesNoActivity.this) return;

                    instance = null;

                    WhatsAppNotificationsListener2.ResultListener listener = WhatsAppNotificationsListener2.pendingAnswerListener;

                    if (listener != null) {

                        listener.onResult("");

                        WhatsAppNotificationsListener2.pendingAnswerListener = null;
                    }

                    finish();

                } catch (Exception e) {

                    e.printStackTrace();
                }
            }

        }, 20000L);
    }

    /**
     * Starts or stops the ripple. It does nothing before onCreate has found the ripple view, and
     * errors are logged to the server as well as printed.
     */
    public void setRippleActive(boolean active) {

        try {

            if (rippleView != null) {

                if (active) {

                    rippleView.startRippleAnimation();

                } else {

                    rippleView.stopRippleAnimation();
                }
            }

        } catch (Exception e) {

            ServerApi.logException(e, "", getApplicationContext());

            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LocaleHelper.applyLocale(AppUtils.getDefaultLanguage(this), this);

        instance = this;

        setContentView(R.layout.activity_yes_no);

        Bundle extras = this.getIntent().getExtras();

        // instance is already set at this point, so finishing here still lets onDestroy send the
        // no answer to a waiting listener.
        if (extras == null) {

            finish();

            return;
        }

        String yes_no = extras.getString("YesNo");

        if (yes_no == null) {

            finish();

            return;
        }

        TextView job_status = findViewById(R.id.yes_no_message);

        job_status.setText(yes_no);

        View ok_button = findViewById(R.id.okay_button_yes_no);

        View cancel_button = findViewById(R.id.cancel_button_yes_no);

        this.rippleView = findViewById(R.id.ripple);

        ok_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Cleared before finish so that onDestroy does not send a second answer, no, after
                // yes.
                instance = null;

                WhatsAppNotificationsListener2.ResultListener listener = WhatsAppNotificationsListener2.pendingAnswerListener;

                if (listener != null)

                    listener.onResult(AppUtils.getTextInLocale(getApplicationContext(), AppUtils.getDefaultLanguage(getApplicationContext()), R.string.yes_key));

                finish();
            }
        });
        cancel_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                instance = null;

                WhatsAppNotificationsListener2.ResultListener listener = WhatsAppNotificationsListener2.pendingAnswerListener;

                if (listener != null)

                    listener.onResult(AppUtils.getTextInLocale(getApplicationContext(), AppUtils.getDefaultLanguage(getApplicationContext()), R.string.no_key));

                finish();
            }
        });

        scheduleAutoDismiss();

        setRippleActive(true);

        new Handler().postDelayed(new Runnable() {

            public void run() {

                setRippleActive(false);
            }

        }, 10000L);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Only reached with instance still set when the prompt closed without ok, cancel or the
        // timeout, such as after a back press or a missing extra. The waiting listener then gets
        // the no string.
        if (instance != null) {

            WhatsAppNotificationsListener2.ResultListener listener = WhatsAppNotificationsListener2.pendingAnswerListener;

            if (listener != null) {

                listener.onResult(AppUtils.getTextInLocale(getApplicationContext(), AppUtils.getDefaultLanguage(getApplicationContext()), R.string.no_key));
            }

            instance = null;
        }
    }
}
