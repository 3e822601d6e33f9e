/*
 * Binds AudioPlayerActivity's view fields to views in its layout and clears them again. The
 * one-argument constructor takes the activity window's decor view as the lookup root and hands off
 * to the two-argument constructor. That constructor assigns every field through Butter Knife's
 * Utils lookups, each failing if its id is absent. unbind first nulls the stored target and then
 * nulls each field it set, so calling it twice throws.
 */
package com.vellania.geet.audio.musichomefragment.audioplayeractivity;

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

public class AudioPlayerActivity_ViewBinding implements Unbinder {
    /**
     * Non-null between construction and the first unbind; unbind uses null as the already-cleared
     * marker.
     */
    private AudioPlayerActivity target;

    @UiThread
    public AudioPlayerActivity_ViewBinding(AudioPlayerActivity target) {
        // The lookups search the decor view, so the activity's layout must already be in its
        // window, or the first required view is missing and its lookup fails.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AudioPlayerActivity_ViewBinding(AudioPlayerActivity target, View source) {
        this.target = target;

        target.albumCover = Utils.findRequiredViewAsType(source, R.id.artist_image, "field 'albumCover'", ImageView.class);
        target.albumName = Utils.findRequiredViewAsType(source, R.id.artist_name, "field 'albumName'", TextView.class);
        target.tracksNumber = Utils.findRequiredViewAsType(source, R.id.tracks_number, "field 'tracksNumber'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
        target.playAllBtn = Utils.findRequiredViewAsType(source, R.id.play_all_btn, "field 'playAllBtn'", LinearLayout.class);
        target.wholePlayerlayout = Utils.findRequiredViewAsType(source, R.id.player_layout, "field 'wholePlayerlayout'", RelativeLayout.class);
        target.downloadButton = Utils.findRequiredViewAsType(source, R.id.download_btn, "field 'downloadButton'", LinearLayout.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.slidingUpPanelLayout = Utils.findRequiredViewAsType(source, R.id.sliding_up_panel, "field 'slidingUpPanelLayout'", SlidingUpPanelLayout.class);
        target.playlistLayout = Utils.findRequiredViewAsType(source, R.id.playlist_layout, "field 'playlistLayout'", LinearLayout.class);
        // popupMenu and dim use the untyped lookup, so they are assigned as plain View without any
        // type check.
        target.popupMenu = Utils.findRequiredView(source, R.id.popup_menu, "field 'popupMenu'");
        target.dim = Utils.findRequiredView(source, R.id.dim, "field 'dim'");
    }

    @Override
    @CallSuper
    public void unbind() {
        AudioPlayerActivity target = this.target;
        // Throws if unbind already ran, which makes each binding instance single-use.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.albumCover = null;
        target.albumName = null;
        target.tracksNumber = null;
        target.recyclerView = null;
        target.progressBar = null;
        target.playAllBtn = null;
        target.wholePlayerlayout = null;
        target.downloadButton = null;
        target.toolbar = null;
        target.slidingUpPanelLayout = null;
        target.playlistLayout = null;
        target.popupMenu = null;
        target.dim = null;
    }
}
