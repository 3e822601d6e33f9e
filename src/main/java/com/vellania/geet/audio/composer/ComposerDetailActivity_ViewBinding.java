/*
 * Looks up a ComposerDetailActivity's views by resource id, stores them in the activity's fields,
 * and clears those fields again on unbind. Binding must happen after the activity's layout is set,
 * because every lookup is required and fails when an id is absent. Unbind may be called only once.
 */
package com.vellania.geet.audio.composer;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.vellania.geet.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

public class ComposerDetailActivity_ViewBinding implements Unbinder {
    private ComposerDetailActivity target;

    @UiThread
    public ComposerDetailActivity_ViewBinding(ComposerDetailActivity target) {
        // The window's decor view is the search root, so any view in the activity's whole
        // hierarchy can be found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ComposerDetailActivity_ViewBinding(ComposerDetailActivity target, View source) {
        this.target = target;

        // Each required lookup throws an IllegalStateException naming the field when the id is
        // missing. The AsType form also checks the view's class, so a layout change shows up at
        // bind time rather than as a later null.
        target.slidingUpPanelLayout = Utils.findRequiredViewAsType(source, R.id.sliding_up_panel, "field 'slidingUpPanelLayout'", SlidingUpPanelLayout.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
        target.artistKoName = Utils.findRequiredViewAsType(source, R.id.artist_name, "field 'artistKoName'", TextView.class);
        target.artistImage = Utils.findRequiredViewAsType(source, R.id.artist_image, "field 'artistImage'", ImageView.class);
        target.songsCount = Utils.findRequiredViewAsType(source, R.id.tracks_number, "field 'songsCount'", TextView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
        target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appBarLayout'", AppBarLayout.class);
        // These two are kept as plain View, so no class check applies to them.
        target.popupMenu = Utils.findRequiredView(source, R.id.popup_menu, "field 'popupMenu'");
        target.dim = Utils.findRequiredView(source, R.id.dim, "field 'dim'");
        target.playAllBtn = Utils.findRequiredViewAsType(source, R.id.play_all_btn, "field 'playAllBtn'", LinearLayout.class);
        target.downloadButton = Utils.findRequiredViewAsType(source, R.id.download_btn, "field 'downloadButton'", LinearLayout.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ComposerDetailActivity target = this.target;
        // Clearing target first makes a second unbind fail at once instead of nulling the fields
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field drops the activity's references to its views, so any use of them
        // after unbind gets a NullPointerException.
        target.slidingUpPanelLayout = null;
        target.tabLayout = null;
        target.viewPager = null;
        target.artistKoName = null;
        target.artistImage = null;
        target.songsCount = null;
        target.progressBar = null;
        target.appBarLayout = null;
        target.popupMenu = null;
        target.dim = null;
        target.playAllBtn = null;
        target.downloadButton = null;
        target.toolbar = null;
    }
}
