/*
 * Connects AudioSearchActivity's view fields to views in its layout and clears them again. Each
 * field is found by id under a root view and cast to the type the field needs. ButterKnife's Utils
 * lookups throw if a view is missing or has the wrong type, so binding fails at once. unbind nulls
 * its own reference first, so a second call throws instead of clearing twice.
 */
package com.vellania.geet.audio.search;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vellania.geet.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

public class AudioSearchActivity_ViewBinding implements Unbinder {
    private AudioSearchActivity target;

    @UiThread
    public AudioSearchActivity_ViewBinding(AudioSearchActivity target) {
        // The one-argument form uses the activity window's decor view, so the whole content tree
        // is searched.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AudioSearchActivity_ViewBinding(AudioSearchActivity target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.mainToolbar, "field 'toolbar'", Toolbar.class);
        target.searchRecyclerView = Utils.findRequiredViewAsType(source, R.id.search_recycler, "field 'searchRecyclerView'", RecyclerView.class);
        target.searchProgressBar = Utils.findRequiredViewAsType(source, R.id.search_progress, "field 'searchProgressBar'", ProgressBar.class);
        target.emptyResults = Utils.findRequiredViewAsType(source, R.id.no_results, "field 'emptyResults'", TextView.class);
        target.searchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'searchView'", SearchView.class);
        // popupMenu and dim are bound as plain View, with no cast.
        target.popupMenu = Utils.findRequiredView(source, R.id.popup_menu, "field 'popupMenu'");
        target.dim = Utils.findRequiredView(source, R.id.dim, "field 'dim'");
        target.slidingUpPanelLayout = Utils.findRequiredViewAsType(source, R.id.sliding_up_panel, "field 'slidingUpPanelLayout'", SlidingUpPanelLayout.class);
        target.recentSearchRecycler = Utils.findRequiredViewAsType(source, R.id.recent_search_recycler, "field 'recentSearchRecycler'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AudioSearchActivity target = this.target;
        // The target reference is cleared before the fields, so a repeated unbind throws "Bindings
        // already cleared."
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields lets the activity drop its references to the views once it is
        // unbound.
        target.toolbar = null;
        target.searchRecyclerView = null;
        target.searchProgressBar = null;
        target.emptyResults = null;
        target.searchView = null;
        target.popupMenu = null;
        target.dim = null;
        target.slidingUpPanelLayout = null;
        target.recentSearchRecycler = null;
    }
}
