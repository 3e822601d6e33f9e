/*
 * Stand-in for the Audience Network SDK's native ads manager (Facebook Audience Network is an ad
 * service: it is not run here, no run or test reaches it). It has no ads: nextNativeAd gives none.
 */
package com.facebook.ads;

public class NativeAdsManager {

    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError adError);
    }

    public NativeAd nextNativeAd() {
        return null;
    }
}
