/*
 * Stand-in for the AdMob SDK's AdRequest (Google Mobile Ads is an ad service: it is not run here).
 * A request carries nothing; every load answers "no fill".
 */
package com.google.android.gms.ads;

public final class AdRequest {

    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
