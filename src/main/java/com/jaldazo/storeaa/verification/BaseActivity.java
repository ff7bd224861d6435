/*
 * Wraps either a phone Activity or a CarActivity behind one set of view calls, so the verification
 * code can drive both kinds of screen. When both are set, the CarActivity wins. When neither is
 * set, getContext returns null and getType reports APP.
 */
package com.jaldazo.storeaa.verification;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.google.android.apps.auto.sdk.CarActivity;

public class BaseActivity {
    Activity appActivity;
    CarActivity carActivity;

    public View findViewById(int id) {
        if (carActivity != null) {
            return carActivity.findViewById(id);
        }
        // Requires appActivity to be set when no CarActivity is present.
        return appActivity.findViewById(id);
    }

    public Context getContext() {
        if (carActivity != null) {
            return carActivity;
        }
        return appActivity;
    }

    public Type getType() {
        if (carActivity != null) {
            return Type.CAR;
        }
        return Type.APP;
    }

    /**
     * Does nothing when neither activity is set.
     */
    public void setContentView(int loadingView) {
        if (carActivity != null) {
            carActivity.setContentView(loadingView);
        }else if (appActivity != null) {
            appActivity.setContentView(loadingView);
        }
    }

    public void setAppActivity(Activity appCompatActivity) {
        this.appActivity = appCompatActivity;
    }

    public void setCarActivity(CarActivity carActivity) {
        this.carActivity = carActivity;
    }

    public enum Type{
        CAR,
        APP
    }
}
