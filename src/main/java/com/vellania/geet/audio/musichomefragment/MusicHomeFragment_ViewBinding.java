/*
 * Binds MusicHomeFragment's view fields to views found under a given root view, and clears them
 * again later. The constructor looks up each id with Butter Knife's Utils.findRequiredViewAsType
 * and assigns the result straight into the fragment's fields. That lookup fails if the view is
 * absent or of another type. unbind nulls the stored target and then each of the same fields, so
 * the fragment keeps no view references afterwards. The constructor must run before unbind, and
 * unbind can succeed only once per instance.
 */
package com.vellania.geet.audio.musichomefragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.vellania.geet.R;

public class MusicHomeFragment_ViewBinding implements Unbinder {
    /**
     * Holds the fragment from construction until unbind; null here means the bindings were already
     * cleared.
     */
    private MusicHomeFragment target;

    @UiThread
    public MusicHomeFragment_ViewBinding(MusicHomeFragment target, View source) {
        this.target = target;

        target.musicNestedScroll = Utils.findRequiredViewAsType(source, R.id.music_nested_scroll, "field 'musicNestedScroll'", NestedScrollView.class);
        target.scrollUpBtn = Utils.findRequiredViewAsType(source, R.id.upFAB, "field 'scrollUpBtn'", FloatingActionButton.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
        target.retry_loading = Utils.findRequiredViewAsType(source, R.id.retry_loading, "field 'retry_loading'", LinearLayout.class);
        target.retry_text = Utils.findRequiredViewAsType(source, R.id.retry_text, "field 'retry_text'", TextView.class);
        target.recyclerViewSlider = Utils.findRequiredViewAsType(source, R.id.recycler_slider, "field 'recyclerViewSlider'", RecyclerView.class);
        target.pullToRefresh = Utils.findRequiredViewAsType(source, R.id.pullToRefresh, "field 'pullToRefresh'", SwipeRefreshLayout.class);
        target.mForYouTextView = Utils.findRequiredViewAsType(source, R.id.for_you, "field 'mForYouTextView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MusicHomeFragment target = this.target;
        // A second unbind finds target already null and throws, so each binding instance is
        // single-use.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.musicNestedScroll = null;
        target.scrollUpBtn = null;
        target.recyclerView = null;
        target.progressBar = null;
        target.retry_loading = null;
        target.retry_text = null;
        target.recyclerViewSlider = null;
        target.pullToRefresh = null;
        target.mForYouTextView = null;
    }
}
