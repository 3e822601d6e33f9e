/*
 * Stand-in for the Audience Network SDK's AdIconView (Facebook Audience Network is an ad service: it is not
 * run here). An empty view, so layouts that hold one inflate.
 */
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdIconView extends View {

    public AdIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
