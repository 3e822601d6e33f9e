/*
 * Wires the views of a single-song player layout into an activity's fields and later clears them.
 * The constructor looks up each view by resource id under a source view and stores it in the
 * matching field, so the fields are ready once it returns. unbind nulls every field and may run
 * only once per binding.
 */
package com.vellania.geet.audio.singlesong;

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

public class SingleSongPlayerActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled. unbind sets it to null to mark the binding as cleared.
   */
  private SingleSongPlayerActivity target;

  @UiThread
  public SingleSongPlayerActivity_ViewBinding(SingleSongPlayerActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SingleSongPlayerActivity_ViewBinding(SingleSongPlayerActivity target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is absent or the view is not of the
    // requested class. A layout that drops or retypes one of these views therefore fails here
    // rather than at first use.
    target.albumCover = Utils.findRequiredViewAsType(source, R.id.artist_image, "field 'albumCover'", ImageView.class);
    target.albumName = Utils.findRequiredViewAsType(source, R.id.artist_name, "field 'albumName'", TextView.class);
    target.tracksNumber = Utils.findRequiredViewAsType(source, R.id.tracks_number, "field 'tracksNumber'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.playAllBtn = Utils.findRequiredViewAsType(source, R.id.play_all_btn, "field 'playAllBtn'", LinearLayout.class);
    target.wholePlayerlayout = Utils.findRequiredViewAsType(source, R.id.player_layout, "field 'wholePlayerlayout'", RelativeLayout.class);
    target.downloadButton = Utils.findRequiredViewAsType(source, R.id.download_btn, "field 'downloadButton'", LinearLayout.class);
    target.slidingUpPanelLayout = Utils.findRequiredViewAsType(source, R.id.sliding_up_panel, "field 'slidingUpPanelLayout'", SlidingUpPanelLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.playlistLayout = Utils.findRequiredViewAsType(source, R.id.playlist_layout, "field 'playlistLayout'", LinearLayout.class);
    // popupMenu and dim are taken as plain View with no type check.
    target.popupMenu = Utils.findRequiredView(source, R.id.popup_menu, "field 'popupMenu'");
    target.dim = Utils.findRequiredView(source, R.id.dim, "field 'dim'");
    target.songCountLayout = Utils.findRequiredViewAsType(source, R.id.songs_count_layout, "field 'songCountLayout'", LinearLayout.class);
    target.paginationProgress = Utils.findRequiredViewAsType(source, R.id.pagination_progress, "field 'paginationProgress'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SingleSongPlayerActivity target = this.target;
    // Reading and clearing target before touching fields makes a second unbind throw instead of
    // quietly repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the activity's fields no longer reference the view tree and read as null.
    target.albumCover = null;
    target.albumName = null;
    target.tracksNumber = null;
    target.recyclerView = null;
    target.progressBar = null;
    target.playAllBtn = null;
    target.wholePlayerlayout = null;
    target.downloadButton = null;
    target.slidingUpPanelLayout = null;
    target.toolbar = null;
    target.playlistLayout = null;
    target.popupMenu = null;
    target.dim = null;
    target.songCountLayout = null;
    target.paginationProgress = null;
  }
}
