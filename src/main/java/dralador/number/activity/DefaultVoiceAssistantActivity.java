/*
 * Routes a launch three ways: if the "startIntro" flag is false, it opens background mode with
 * autoStart. If the launch intent lacks the "isDroidPrompt" extra, it opens the headset commands
 * screen in a fresh task. Otherwise it runs the system speech recognizer in Hebrew and passes the
 * text to VoiceController.resultListener. A 20-second fallback and onActivityResult share the
 * `recognized` flag, so the listener gets an empty result from the fallback only when no OK or
 * cancel has arrived.
 */
package dralador.number.activity;

import analytics.Analytics;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import voice.VoiceController;
import dralador.number.AppUtils;
import dralador.number.HeadsetCommandsActivity;
import dralador.number.VoiceCommandHandler;
import dralador.number.R;
import dralador.number.SpeechPlayer;
import dralador.number.basegpt.car.BackgroundModeActivity;

import java.util.ArrayList;

public class DefaultVoiceAssistantActivity extends AppCompatActivity {
    /**
     * Set only in onActivityResult, for RESULT_OK or RESULT_CANCELED. Any other result code leaves
     * it false, so the fallback still sends an empty result.
     */
    boolean recognized;


    /**
     * Always goes home. An empty result is sent only if no RESULT_OK or cancel arrived first. Exceptions are
     * logged and swallowed.
     */
    private void deliverFallbackResult() {
        try {
            AppUtils.goHome(getApplicationContext());
            if (!recognized) {
                if (VoiceController.resultListener != null)
                    VoiceController.resultListener.onResult("", true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    String logTag = "SpeechRecPrompt";

    private void startVoiceRecognition() {
        boolean available = VoiceCommandHandler.isAvailable();
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "he-IL");
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getResources().getString(R.string.speech_prompt));
        // Request code 1234 must match the check in onActivityResult; results for any other code
        // are ignored there.
        startActivityForResult(intent, 1234);
        // After 20s go home and, if nothing was recognized, deliver an empty result
        new Handler().postDelayed(this::deliverFallbackResult, 20_000);
        // The prompt sound is started right after the recognizer is launched, not before it.
        SpeechPlayer.playRawSound(this, R.raw.opening_speech, null);
    }

    @Override
    protected void onActivityResult(int tag, int resultCode, Intent data) {
        Log.e(logTag, "onActivityResult: " + resultCode);

        // With any other request code no result is delivered, but the activity still finishes
        // below.
        if (tag == 1234) {
            switch (resultCode) {
                case RESULT_OK: {
                    recognized = true;
                    Log.i(logTag, "RESULT_OK");
                    // Only the first entry of the match list, the recognizer's top candidate, is
                    // passed on; for ["call home", "call Rome"] the listener gets "call home".
                    ArrayList<String> textMatchList = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    if (VoiceController.resultListener != null)
                        VoiceController.resultListener.onResult(textMatchList.get(0), true);
                    break;
                }
                // Cancellation also counts as handled, so the delayed fallback will not deliver a
                // second empty result.
                case RESULT_CANCELED: {
                    recognized = true;
                    if (VoiceController.resultListener != null)
                        VoiceController.resultListener.onResult("", true);
                }
            }
        }
        Log.e(logTag, "resultCode: " + resultCode + " Intent data: " + data);
        // Finishes after every result, whatever the request or result code; the fallback posted
        // earlier still runs later and goes home.
        finish();

        super.onActivityResult(tag, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing flag reads as false, so a first-time launch goes to background mode.
        if (!AppUtils.getBoolean2(getApplicationContext(), "startIntro", false)) {

            Intent intent = new Intent(getApplicationContext(), BackgroundModeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("autoStart", true);
            startActivity(intent);
            finish();
        } else {
            // Only the presence of the extra is tested; its value is ignored.
            if (!getIntent().hasExtra("isDroidPrompt")) {
                Intent intent = new Intent(getApplicationContext(), HeadsetCommandsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                boolean available = VoiceCommandHandler.isAvailable();
                // Marks the launch source for the headset commands screen.
                intent.putExtra("From", "HomeLongPress");
                HeadsetCommandsActivity.isKeepAlive = true;
                startActivity(intent);
                Analytics.logEvent("CarMode", "By Home");
                finish();
            } else {
                startVoiceRecognition();
            }

        }
    }
}
