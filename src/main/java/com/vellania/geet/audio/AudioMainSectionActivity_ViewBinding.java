/*
 * Copies views from a layout onto the fields of an AudioMainSectionActivity and later clears them.
 * The one-argument constructor searches the activity window's decor view, and the two-argument one
 * searches any given root. Each field is filled through a required lookup, so binding fails at
 * construction if any id is absent or holds a view of another type. unbind() nulls every bound
 * field and may be called only once per binding.
 */
package com.vellania.geet.audio;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SearchView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.vellania.geet.R;

public class AudioMainSectionActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields are filled; set to null by unbind(), which is how a second unbind() is
     * detected.
     */
    private AudioMainSectionActivity target;

    @UiThread
    public AudioMainSectionActivity_ViewBinding(AudioMainSectionActivity target) {
        // The decor view is the window's top view, so any id inside the activity's content can be
        // found from it.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AudioMainSectionActivity_ViewBinding(AudioMainSectionActivity target, View source) {
        this.target = target;
        // The quoted string names the field and only appears in the error raised when the view is
        // missing or has the wrong type.
        target.searchView = Utils.findRequiredViewAsType(source, R.id.home_search_view, "field 'searchView'", SearchView.class);
        target.dim = Utils.findRequiredView(source, R.id.dim, "field 'dim'");
        // The field name and the layout id differ here (slideUpDim is the view with id shadow), so
        // search by id when changing the layout.
        target.slideUpDim = Utils.findRequiredView(source, R.id.shadow, "field 'slideUpDim'");
        target.searchOverlayRelative = Utils.findRequiredViewAsType(source, R.id.search_overlay_relative, "field 'searchOverlayRelative'", RelativeLayout.class);
        target.adLinlay = Utils.findRequiredViewAsType(source, R.id.gad_bottom, "field 'adLinlay'", LinearLayout.class);
        target.nitvAdImageView = Utils.findRequiredViewAsType(source, R.id.nitvAdImageView, "field 'nitvAdImageView'", ImageView.class);
        target.main_progress = Utils.findRequiredViewAsType(source, R.id.main_progress, "field 'main_progress'", ProgressBar.class);
        target.popupMenu = Utils.findRequiredView(source, R.id.popup_menu, "field 'popupMenu'");
        target.playlistPopUpMenu = Utils.findRequiredView(source, R.id.playlist_popup, "field 'playlistPopUpMenu'");
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
        target.notificationNumber = Utils.findRequiredViewAsType(source, R.id.number_notification, "field 'notificationNumber'", TextView.class);
        target.notification = Utils.findRequiredViewAsType(source, R.id.notification, "field 'notification'", FrameLayout.class);
    }

    @CallSuper
    public void unbind() {
        // Reads the target into a local before clearing it, so the fields can still be nulled
        // after this.target is gone.
        AudioMainSectionActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing the reference before the fields means a repeated call hits the exception above
        // instead of running again.
        this.target = null;
        target.searchView = null;
        target.dim = null;
        target.slideUpDim = null;
        target.searchOverlayRelative = null;
        target.adLinlay = null;
        target.nitvAdImageView = null;
        target.main_progress = null;
        target.popupMenu = null;
        target.playlistPopUpMenu = null;
        target.tabLayout = null;
        target.viewPager = null;
        target.notificationNumber = null;
        target.notification = null;
    }
}
