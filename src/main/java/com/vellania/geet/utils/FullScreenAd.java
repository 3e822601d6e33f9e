/*
 * Creates an interstitial for the given ad unit, requests an ad and shows it from the load
 * callback. Each call replaces the held ad with a new one.
 */
package com.vellania.geet.utils;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Loads one AdMob interstitial and shows it as soon as it has loaded.
 */
public class FullScreenAd {

    private final Activity activity;
    private InterstitialAd interstitialAd;

    public FullScreenAd(Activity activity) {
        this.activity = activity;
    }

    public void requestNewInterstitial(String adUnitId) {
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(adUnitId);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Showing is skipped when the activity is already finishing, since the ad would
                // open over a screen that is going away.
                if (!activity.isFinishing()) {
                    interstitialAd.show();
                }
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
