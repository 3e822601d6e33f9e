/*
 * Stand-in for the Audience Network SDK's start-up call (Facebook Audience Network is an ad service: it
 * is not run here, no run or test reaches it). There is nothing to start: the stand-in has no ads.
 */
package com.facebook.ads;

import android.content.Context;

public final class AudienceNetworkAds {

    private AudienceNetworkAds() {
    }

    public static void initialize(Context context) {
    }
}
