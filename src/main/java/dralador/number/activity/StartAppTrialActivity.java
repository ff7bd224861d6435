/*
 * Shows a trial dialog sized to 95% of the screen width and starts the trial as soon as the
 * activity is created, before the user presses anything. OK opens the pro screen and closes the
 * dialog; cancel just closes it.
 */
package dralador.number.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import features.FeatureFlags;
import dralador.number.AppUtils;
import dralador.number.VoiceCommandHandler;
import dralador.number.LocaleHelper;
import dralador.number.R;
import reminders.TaskNotifier;

import java.util.Date;

public class StartAppTrialActivity extends androidx.appcompat.app.AppCompatActivity {
    /**
     * Guards onStop so the prompt or toast is sent once per instance. A new instance, such as one
     * after recreation, starts at false again.
     */
    Boolean trialPromptShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LocaleHelper.applyLocale(AppUtils.getDefaultLanguage(this), this);

        // For example, a 1080-pixel-wide display gives a 1026-pixel-wide window; the cast
        // truncates toward zero.
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.95);

        setContentView(R.layout.activity_trial_grant);

        getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);

        Button ok_button = (Button) findViewById(R.id.okay_button_start_trial);

        Button cancel_button = (Button) findViewById(R.id.cancel_button_start_trial);

        ok_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                VoiceCommandHandler.startProActivity(getApplicationContext(), null, false);

                finish();
            }
        });

        cancel_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

        // Runs on every creation, recreation after a configuration change included.
        AppUtils.startTrial(getApplicationContext(), new Date());
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (!trialPromptShown) {
            if (FeatureFlags.isEnabled())
                new TaskNotifier().sendPromptTask(getApplicationContext());
            else {
                new AppUtils().showToast(getApplicationContext(), getResources().getString(R.string.comming_soon), "#ff5722", 0);
            }
            trialPromptShown = true;
        }
    }
}
