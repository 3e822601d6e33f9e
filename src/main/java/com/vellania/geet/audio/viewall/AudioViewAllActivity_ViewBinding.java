/*
 * Connects the views of an AudioViewAllActivity to its fields and later clears those fields again.
 * The constructor looks up each view by id under a source view and assigns it to the matching
 * field on the target. unbind must then be called exactly once; it forgets the target and nulls
 * every field it set, so the activity keeps no references to views from a layout it no longer
 * shows.
 */
package com.vellania.geet.audio.viewall;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vellania.geet.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

public class AudioViewAllActivity_ViewBinding implements Unbinder {
    /**
     * Holds the bound activity until unbind runs; null afterwards marks the bindings as cleared.
     */
    private AudioViewAllActivity target;

    @UiThread
    public AudioViewAllActivity_ViewBinding(AudioViewAllActivity target) {
        // Uses the window's decor view as the search root, so it covers the whole activity layout,
        // including the toolbar.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AudioViewAllActivity_ViewBinding(AudioViewAllActivity target, View source) {
        // Each lookup is required: if a view with the id is missing or has the wrong type, the
        // library throws, and the quoted field description is put into the message.
        this.target = target;

        target.nameTextView = Utils.findRequiredViewAsType(source, R.id.title_name, "field 'nameTextView'", TextView.class);
        target.viewAllListView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'viewAllListView'", RecyclerView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.slidingUpPanelLayout = Utils.findRequiredViewAsType(source, R.id.sliding_up_panel, "field 'slidingUpPanelLayout'", SlidingUpPanelLayout.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.list_progress, "field 'progressBar'", ProgressBar.class);
        // popupMenu, dim and searchDim are kept as plain View, so no type check is made for them.
        target.popupMenu = Utils.findRequiredView(source, R.id.popup_menu, "field 'popupMenu'");
        target.dim = Utils.findRequiredView(source, R.id.dim, "field 'dim'");
        target.searchProgressBar = Utils.findRequiredViewAsType(source, R.id.search_progress, "field 'searchProgressBar'", FrameLayout.class);
        target.searchDim = Utils.findRequiredView(source, R.id.search_dim, "field 'searchDim'");
        target.noChannelFoundSearchTextView = Utils.findRequiredViewAsType(source, R.id.txt_nochannel, "field 'noChannelFoundSearchTextView'", TextView.class);
        target.searchListView = Utils.findRequiredViewAsType(source, R.id.search_list, "field 'searchListView'", RecyclerView.class);
        target.searchOverlayRelative = Utils.findRequiredViewAsType(source, R.id.search_overlay_relative, "field 'searchOverlayRelative'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AudioViewAllActivity target = this.target;
        // A second unbind call is refused here instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields, so the guard above trips even if clearing the
        // fields fails partway.
        this.target = null;

        target.nameTextView = null;
        target.viewAllListView = null;
        target.toolbar = null;
        target.slidingUpPanelLayout = null;
        target.progressBar = null;
        target.popupMenu = null;
        target.dim = null;
        target.searchProgressBar = null;
        target.searchDim = null;
        target.noChannelFoundSearchTextView = null;
        target.searchListView = null;
        target.searchOverlayRelative = null;
    }
}
