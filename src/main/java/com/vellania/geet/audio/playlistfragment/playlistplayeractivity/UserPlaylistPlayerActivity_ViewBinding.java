/*
 * Assigns the views of UserPlaylistPlayerActivity's layout to the activity's fields and later
 * clears them. The one-argument constructor uses the window's decor view as the root for the
 * lookups. The two-argument constructor finds each id under source through ButterKnife's
 * required-view helpers, which fail when a view is absent or has the wrong type. unbind sets the
 * same fields back to null and can only succeed once.
 */
package com.vellania.geet.audio.playlistfragment.playlistplayeractivity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class UserPlaylistPlayerActivity_ViewBinding implements Unbinder {
    /**
     * Holds the activity until unbind runs; a null value here marks the bindings as already
     * cleared.
     */
    private UserPlaylistPlayerActivity target;

    @UiThread
    public UserPlaylistPlayerActivity_ViewBinding(UserPlaylistPlayerActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public UserPlaylistPlayerActivity_ViewBinding(UserPlaylistPlayerActivity target, View source) {
        this.target = target;

        // Each quoted string names the target field and appears in the error raised when that id
        // cannot be found or cast.
        target.albumCover = Utils.findRequiredViewAsType(source, R.id.artist_image, "field 'albumCover'", ImageView.class);
        target.albumName = Utils.findRequiredViewAsType(source, R.id.artist_name, "field 'albumName'", TextView.class);
        target.tracksNumber = Utils.findRequiredViewAsType(source, R.id.tracks_number, "field 'tracksNumber'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
        target.playAllBtn = Utils.findRequiredViewAsType(source, R.id.play_all_btn, "field 'playAllBtn'", LinearLayout.class);
        target.downloadButton = Utils.findRequiredViewAsType(source, R.id.download_btn, "field 'downloadButton'", LinearLayout.class);
        target.wholePlayerlayout = Utils.findRequiredViewAsType(source, R.id.player_layout, "field 'wholePlayerlayout'", RelativeLayout.class);
        target.slidingUpPanelLayout = Utils.findRequiredViewAsType(source, R.id.sliding_up_panel, "field 'slidingUpPanelLayout'", SlidingUpPanelLayout.class);
        target.playlistLayout = Utils.findRequiredViewAsType(source, R.id.playlist_layout, "field 'playlistLayout'", LinearLayout.class);
        // popupMenu and dim are looked up as plain View, so no type cast is applied to them.
        target.popupMenu = Utils.findRequiredView(source, R.id.popup_menu, "field 'popupMenu'");
        target.dim = Utils.findRequiredView(source, R.id.dim, "field 'dim'");
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        UserPlaylistPlayerActivity target = this.target;
        // A second call to unbind finds target already null and throws here instead of touching
        // the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is dropped before the fields are cleared, so the guard above rejects any
        // later call.
        this.target = null;

        target.albumCover = null;
        target.albumName = null;
        target.tracksNumber = null;
        target.recyclerView = null;
        target.progressBar = null;
        target.playAllBtn = null;
        target.downloadButton = null;
        target.wholePlayerlayout = null;
        target.slidingUpPanelLayout = null;
        target.playlistLayout = null;
        target.popupMenu = null;
        target.dim = null;
        target.toolbar = null;
    }
}
