/*
 * Stand-in for the AdMob SDK's AdSize (Google Mobile Ads is an ad service: it is not run here).
 */
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
