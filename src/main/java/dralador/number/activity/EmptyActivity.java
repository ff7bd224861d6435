/*
 * A blank activity that hands itself to a static callback when it is created, so other code can
 * run work that needs a live Activity.
 */
package dralador.number.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class EmptyActivity extends AppCompatActivity {

    /**
     * Must be set before the activity starts. It is never cleared here, so every later creation
     * calls it again.
     */
    public static OnReadyListener pendingCallback;

    public interface OnReadyListener {
        void onReady(EmptyActivity activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no callback set, the activity just stays open and blank.
        if (pendingCallback != null)
            pendingCallback.onReady(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
