/*
 * Connects AudioSearchViewAllActivity's view fields to views found by id, and releases them in
 * unbind. The constructors look up each required id under the given root, or under the window's
 * decor view by default. They cast it to the field's type, and ButterKnife's Utils throws if the
 * view is absent or of another type. unbind clears its own target before the fields, so calling it
 * twice throws. The fields cover the main list, a separate search overlay with its own list, a dim
 * and an empty-result text.
 */
package com.vellania.geet.audio.search;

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

public class AudioSearchViewAllActivity_ViewBinding implements Unbinder {
    private AudioSearchViewAllActivity target;

    @UiThread
    public AudioSearchViewAllActivity_ViewBinding(AudioSearchViewAllActivity target) {
        // The decor view is used as the root, so ids anywhere in the activity's window can be
        // found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AudioSearchViewAllActivity_ViewBinding(AudioSearchViewAllActivity target, View source) {
        this.target = target;

        target.nameTextView = Utils.findRequiredViewAsType(source, R.id.title_name, "field 'nameTextView'", TextView.class);
        target.viewAllListView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'viewAllListView'", RecyclerView.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.slidingUpPanelLayout = Utils.findRequiredViewAsType(source, R.id.sliding_up_panel, "field 'slidingUpPanelLayout'", SlidingUpPanelLayout.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.list_progress, "field 'progressBar'", ProgressBar.class);
        // popupMenu, dim and searchDim need no particular type, so they are bound without a cast.
        target.popupMenu = Utils.findRequiredView(source, R.id.popup_menu, "field 'popupMenu'");
        target.dim = Utils.findRequiredView(source, R.id.dim, "field 'dim'");
        // searchProgressBar is bound as a FrameLayout, so the view with id search_progress must be
        // a FrameLayout or binding throws.
        target.searchProgressBar = Utils.findRequiredViewAsType(source, R.id.search_progress, "field 'searchProgressBar'", FrameLayout.class);
        target.searchDim = Utils.findRequiredView(source, R.id.search_dim, "field 'searchDim'");
        target.noChannelFoundSearchTextView = Utils.findRequiredViewAsType(source, R.id.txt_nochannel, "field 'noChannelFoundSearchTextView'", TextView.class);
        target.searchListView = Utils.findRequiredViewAsType(source, R.id.search_list, "field 'searchListView'", RecyclerView.class);
        target.searchOverlayRelative = Utils.findRequiredViewAsType(source, R.id.search_overlay_relative, "field 'searchOverlayRelative'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AudioSearchViewAllActivity target = this.target;
        // A null target means unbind already ran, and a second call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every bound field is reset to null, matching the assignments in the constructor.
        target.nameTextView = null;
        target.viewAllListView = null;
        target.mToolbar = null;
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
