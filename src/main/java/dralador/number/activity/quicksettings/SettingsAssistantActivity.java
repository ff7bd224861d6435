/*
 * Offers two ways through the assistant step of quick settings. One opens the recommended-settings
 * screen directly. The other first sends the user to the system voice input settings, and the
 * recommended screen opens when they come back. The returnFromVoiceSettings flag links the delayed
 * settings launch to onResume.
 */
package dralador.number.activity.quicksettings;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import analytics.Analytics;
import dralador.number.AppUtils;
import dralador.number.R;

public class SettingsAssistantActivity extends AppCompatActivity {

    /**
     * Set only once the voice settings screen has been launched; read and reset on the next
     * onResume.
     */
    boolean returnFromVoiceSettings;

    private void openRecommendedSettings() {
        Intent intent = new Intent(SettingsAssistantActivity.this,
                SettingsRecomendedActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_assistant);

        findViewById(R.id.off).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AppUtils().showToast(getApplicationContext(),
                        getResources().getString(R.string.setDefaultAssistantManually),
                        "#f50057", 4000);

                // Waits 2000 ms so the 4000 ms toast is seen before the system settings screen
                // covers it.
                new Handler(Looper.getMainLooper())
                        .postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(android.provider.Settings.ACTION_VOICE_INPUT_SETTINGS);
                                startActivity(new Intent(intent));
                                returnFromVoiceSettings = true;
                            }
                        }, 2000);
            }
        });

        findViewById(R.id.on).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRecommendedSettings();
            }
        });

        // Logged on every creation of this activity.
        Analytics.logEvent("quick_settings", "quick_settings_clicked");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs on first display while the flag is still false, so the recommended
        // screen opens only after returning from voice settings.
        if (returnFromVoiceSettings) openRecommendedSettings();
        returnFromVoiceSettings = false;
    }
}
