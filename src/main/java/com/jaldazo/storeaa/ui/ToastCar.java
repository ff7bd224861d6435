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
     * The first call inflates the toast into rootLyt and shows a Toast. Later calls reuse the
     * inflated text view and make rootLyt visible.
     */
    public static void show(CarActivity mContext, ViewGroup rootLyt, String toast, int length) {
        try {
            if (rootLyt.findViewById(R.id.toastLyt) == null) {
                LayoutInflater inflater = LayoutInflater.from(mContext);
                // With a non-null root, inflate attaches the layout and returns rootLyt itself.
                View layoutForCustomToast = inflater.inflate(R.layout.custom_toast, rootLyt);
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
