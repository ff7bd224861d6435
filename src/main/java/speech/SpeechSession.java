package speech;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import dralador.number.service.OverAppService;
import overlay2.TouchKeeper;
import voice.VoiceController;

/**
 * The drive-mode speech session: while the drive-mode service runs, a strip at the bottom of the
 * screen, over other apps, shows what the assistant hears (speechTextView) and the listening hint
 * (hintTextView). Only one session exists at a time.
 */
public class SpeechSession {
    private static SpeechSession instance;

    public AppCompatTextView speechTextView;
    public TextView hintTextView;
    /**
     * Set when the session asks the assistant screen to close once the current result is handled.
     */
    public boolean finishRequested;

    private LinearLayout strip;
    private WindowManager windowManager;

    /**
     * The running session, started (with its strip) on the first call.
     */
    public static SpeechSession getInstance() {
        if (instance == null) {
            instance = new SpeechSession();
            instance.showStrip(OverAppService.getInstance());
        }
        return instance;
    }

    /**
     * True while a session runs.
     */
    public static boolean isActive() {
        return instance != null;
    }

    /**
     * Stops listening for now; the session and its strip stay.
     */
    public void pauseListening() {
        VoiceController.getInstance().stopListening();
        if (hintTextView != null) hintTextView.setText("");
    }

    /**
     * Stops listening and clears the text heard so far.
     */
    public void stopListening() {
        pauseListening();
        if (speechTextView != null) speechTextView.setText("");
    }

    /**
     * Pauses the session before a dialog asks the user something: the same as pauseListening.
     */
    public void pause() {
        pauseListening();
    }

    /**
     * Drops what the session was hearing before the assistant listens for new text: the same as
     * stopListening.
     */
    public void cancel() {
        stopListening();
    }

    /**
     * Ends the session: stops listening and removes the strip.
     */
    public void release() {
        VoiceController.getInstance().stop();
        if (strip != null && strip.getParent() != null) windowManager.removeView(strip);
        strip = null;
        speechTextView = null;
        hintTextView = null;
        if (instance == this) instance = null;
    }

    private void showStrip(Context context) {
        if (context == null) return;
        speechTextView = new AppCompatTextView(context);
        hintTextView = new TextView(context);
        speechTextView.setTextColor(Color.WHITE);
        speechTextView.setTextSize(20);
        hintTextView.setTextColor(Color.LTGRAY);
        strip = new LinearLayout(context);
        strip.setOrientation(LinearLayout.VERTICAL);
        strip.setBackgroundColor(0xCC000000);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        strip.setPadding(pad, pad, pad, pad);
        strip.addView(speechTextView);
        strip.addView(hintTextView);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) return;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams params = TouchKeeper.overlayParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        params.gravity = Gravity.BOTTOM;
        windowManager.addView(strip, params);
    }
}
