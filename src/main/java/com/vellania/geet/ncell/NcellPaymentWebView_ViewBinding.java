/*
 * Binds the payment activity's progressBar field to the view with id progress_web, found in the
 * window's decor view unless a source view is given, and clears that field again on unbind.
 * findRequiredViewAsType throws when the view is missing or of another type.
 */
package com.vellania.geet.ncell;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vellania.geet.R;

public class NcellPaymentWebView_ViewBinding implements Unbinder {
    private NcellPaymentWebView target;

    @UiThread
    public NcellPaymentWebView_ViewBinding(NcellPaymentWebView target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public NcellPaymentWebView_ViewBinding(NcellPaymentWebView target, View source) {
        this.target = target;

        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_web, "field 'progressBar'", ProgressBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NcellPaymentWebView target = this.target;
        // target is nulled on the first unbind, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.progressBar = null;
    }
}
