/*
 * Lets the user set the voice assistant's sensibility with a seek bar; the value is stored as an
 * int under the key sensibility4, with a default of 7. The label follows the thumb while the user
 * drags, but the value is saved only when the drag ends. A programmatic click on the floating
 * button then shows the confirmation.
 */
package dralador.number.activity;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import analytics.Analytics;
import ui.InsetsHelper;
import dralador.number.AppUtils;
import dralador.number.R;

public class VoiceAssistantSensibilityActivity extends androidx.appcompat.app.AppCompatActivity {

    /**
     * The initializer matches the storage default of 7 read in onCreate.
     */
    private int sensibility = 7;

    /**
     * Gives the confirmation: tints the button, sets the status text and shows a short toast with
     * the same string.
     */
    private void applySensibilityFeedback(final FloatingActionButton fab, final TextView job_status, View view) {

        fab.setBackgroundTintList(ColorStateList.valueOf(this.getResources().getColor(R.color.lee_circle_color)));

        job_status.setText(getResources().getString(R.string.sensibility_set));

        Toast.makeText(this.getApplicationContext(), getResources().getString(R.string.sensibility_set), Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onBackPressed() {

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_assistant_sensibility);

        InsetsHelper.applyPadding(this.findViewById(R.id.copyright_number_location));

        Analytics.logScreen(this.getClass().getSimpleName());

        try {

            SeekBar simpleSeekBar = findViewById(R.id.sensibility_request);

            this.sensibility = AppUtils.getInt2(this, "sensibility4", 7);

            TextView textview = findViewById(R.id.number_sensibility);

            textview.setText(String.valueOf(this.sensibility));

            // Progress is set after the label is filled, and the change listener is attached
            // afterwards, so this initial setProgress does not reach the listener.
            simpleSeekBar.setProgress(this.sensibility);

            FloatingActionButton fab = findViewById(R.id.copy_failed_fab);

            Activity activity = this;

            simpleSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    textview.setText(String.valueOf(progress));
                }

                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                public void onStopTrackingTouch(SeekBar seekBar) {

                    // Saving only here means a drag writes to storage once, with the final
                    // position, not on every progress step.
                    VoiceAssistantSensibilityActivity.this.sensibility = seekBar.getProgress();

                    AppUtils.saveInt(activity, "sensibility4", seekBar.getProgress());

                    textview.setText(String.valueOf(VoiceAssistantSensibilityActivity.this.sensibility));

                    // performClick runs the fab listener set below, so the same feedback appears
                    // whether the user drags the bar or taps the button.
                    fab.performClick();
                }
            });

            final TextView job_status = findViewById(R.id.job_status);

            fab.setOnClickListener(view -> applySensibilityFeedback(fab, job_status, view));

        } catch (Exception e) {

            e.printStackTrace();
        }

    }
}
