/*
 * Stand-in for the Nitv ad network library (the ad network is not served here). It has no ads:
 * every request reports failure ("no ad") to the listener.
 */
package com.vellania.nitvadnetwork.nitvad;

import android.app.Activity;
import android.widget.ImageView;

public class NettvAdUtil {

    private final Activity activity;
    private OnAdStatusListener listener;

    public NettvAdUtil(Activity activity) {
        this.activity = activity;
    }

    public void onNitvAdListener(OnAdStatusListener listener) {
        this.listener = listener;
    }

    public void setFullScreenAd(String adCode) {
        reportNoAd();
    }

    public void setBannerAd(String adCode, ImageView imageView) {
        reportNoAd();
    }

    private void reportNoAd() {
        if (listener != null) {
            listener.onNitvAdFailure("no ad");
        }
    }
}
