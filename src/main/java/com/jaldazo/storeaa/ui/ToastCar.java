package com.jaldazo.storeaa.ui;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.apps.auto.sdk.CarActivity;
import com.jaldazo.storeaa.R;

public class ToastCar {

    private static void hideToast(ViewGroup rootLyt) {
        try {
            rootLyt.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When rootLyt holds no toast layout, inflates one and shows it in a Toast. Otherwise reuses
     * the text view in rootLyt and makes rootLyt visible.
     */
    public static void show(CarActivity mContext, ViewGroup rootLyt, String toast, int length) {
        try {
            if (rootLyt.findViewById(R.id.toastLyt) == null) {
                LayoutInflater inflater = LayoutInflater.from(mContext);
                // With attachToRoot false, inflate returns the inflated layout without a parent.
                View layoutForCustomToast = inflater.inflate(R.layout.custom_toast, rootLyt, false);
                TextView txv = layoutForCustomToast.findViewById(R.id.toastTxv);
                txv.setText(toast);
                Toast theToast = new Toast(mContext);
                theToast.setView(layoutForCustomToast);
                theToast.setDuration(length);
                theToast.show();
            } else {

                TextView txv = rootLyt.findViewById(R.id.toastTxv);
                txv.setText(toast);
                rootLyt.setVisibility(View.VISIBLE);
            }
            // Hides rootLyt after 3000 ms when length is Toast.LENGTH_LONG (1), or 2000 ms
            // otherwise. new Handler() needs a looper thread, such as the main thread.
            new Handler().postDelayed(() -> hideToast(rootLyt), length > 0 ? 3000 : 2000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
