package com.google.android.apps.auto.sdk;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * Stand-in for the Android Auto SDK's CarActivity, which no registry serves: a screen that the
 * Android Auto host draws on the car's display. The host is not here; this one shows its content
 * in a window of the context that it wraps, with only the members that the app calls.
 */
public abstract class CarActivity extends ContextWrapper {
    private Dialog screen;

    public CarActivity() {
        super(null);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    /** The host calls this when the car's screen closes. */
    public void onDestroy() {
        if (screen != null) {
            screen.dismiss();
        }
    }

    /** The window that stands for the car's screen. */
    public Window getWindow() {
        if (screen == null) {
            screen = new Dialog(this);
        }
        return screen.getWindow();
    }

    public void setContentView(int layoutResId) {
        getWindow().setContentView(layoutResId);
        screen.show();
    }

    public View findViewById(int id) {
        return getWindow().findViewById(id);
    }

    /** The host passes the configuration changes in the mask on to the activity itself. */
    public void setIgnoreConfigChanges(int configChangesMask) {
    }
}
