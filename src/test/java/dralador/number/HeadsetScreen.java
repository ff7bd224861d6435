package dralador.number;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.speech.SpeechRecognizer;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.StandInServer;
import voice.VoiceController;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The legacy headset screen for tests: a user past the intro, with automatic time, a SIM country,
 * playable prompt audio and the permissions that the mic and the contact actions ask for.
 */
public class HeadsetScreen {
    private static final List<ActivityController<HeadsetCommandsActivity>> opened = new ArrayList<>();

    /**
     * Prepares the device and opens the screen as its starters do, for a user who chose the older
     * version in the settings (useLegacyVersion).
     */
    public static HeadsetCommandsActivity open() throws Exception {
        return open(new Intent());
    }

    /** As open(), with the intent's extras (a "From" opens the voice or drive-mode window). */
    public static HeadsetCommandsActivity open(Intent extras) throws Exception {
        StandInServer.shared();
        Application app = RuntimeEnvironment.getApplication();
        AppUtils.saveBoolean(app, "pass_intro", true);
        AppUtils.saveBoolean(app, "useLegacyVersion", true);
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME, 1);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("us");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG, Manifest.permission.SEND_SMS,
                Manifest.permission.RECORD_AUDIO);
        // the screen's session state is static and outlives the test before
        HeadsetCommandsActivity.speechCallback = null;
        HeadsetCommandsActivity.isProcessing = false;
        HeadsetCommandsActivity.currentDialog = null;
        SpeechPlayer.resultCallback = null;
        SpeechPlayer.isPlaying = false;
        VoiceController.getInstance().stopListening();
        Intent intent = new Intent(extras).setClass(app, HeadsetCommandsActivity.class);
        ActivityController<HeadsetCommandsActivity> screen = Robolectric.buildActivity(HeadsetCommandsActivity.class, intent).setup();
        opened.add(screen);
        ShadowLooper.idleMainLooper();
        return screen.get();
    }

    /**
     * Leaves the screens that the test opened (destroying the main screen would end the process),
     * so that their static state tells the next tests that no screen is in front.
     */
    public static void leave() {
        for (ActivityController<HeadsetCommandsActivity> screen : opened) screen.pause().stop();
        opened.clear();
        HeadsetCommandsActivity.instance = null;
        HeadsetCommandsActivity.speechCallback = null;
        VoiceController.getInstance().stopListening();
    }

    /** Lets server calls and prompts run, in short real and virtual steps, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            if (condition.getAsBoolean()) return;
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        fail("still waiting");
    }

    /** The user says the text into the open mic: the recognizer's result. */
    public static void say(String text) {
        Bundle heard = new Bundle();
        heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(List.of(text)));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(heard);
    }

    /** True once the screen listens for a reply with the mic open. */
    public static boolean listening() {
        return HeadsetCommandsActivity.speechCallback != null && VoiceController.isRunning();
    }

    /** The assistant's dialog that shows, or null. */
    public static Dialog dialog() {
        Dialog dialog = HeadsetCommandsActivity.currentDialog;
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The texts that a dialog shows. */
    public static List<String> texts(Dialog dialog) {
        List<String> texts = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /** The text of the last toast, plain or with the app's own view. */
    public static String toast() {
        if (ShadowToast.getLatestToast() == null) return null;
        TextView text = ShadowToast.getLatestToast().getView() == null ? null
                : ShadowToast.getLatestToast().getView().findViewById(R.id.text);
        return text != null ? text.getText().toString() : ShadowToast.getTextOfLatestToast();
    }
}
