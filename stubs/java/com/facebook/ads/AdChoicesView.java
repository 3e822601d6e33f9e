/*
 * Stand-in for the Audience Network SDK's AdChoices view (Facebook Audience Network is an ad service:
 * it is not run here). An empty view.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdChoicesView extends View {

    /**
     * Ignores nativeAd and expandable, unlike the SDK.
     */
    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
    }
}
