/*
 * Stand-in for the AdMob SDK's AdListener (Google Mobile Ads is an ad service: it is not run here, no
 * run or test reaches it). The stand-in ads never load, so only onAdFailedToLoad is ever called.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
