package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Stand-in for play-services-analytics' CampaignTrackingReceiver (not served): records the install
 * campaign, the "referrer" extra of an INSTALL_REFERRER broadcast, into the log.
 */
public class CampaignTrackingReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent == null ? null : intent.getStringExtra("referrer");
        if (referrer != null) {
            Log.i("CampaignTracking", "install campaign: " + referrer);
        }
    }
}
