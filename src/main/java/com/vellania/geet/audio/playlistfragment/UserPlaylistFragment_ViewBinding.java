/*
 * Binds the playlist fragment's list, progress bar and create-playlist row from an inflated
 * layout, and releases them on unbind. The fields are written directly, so construction must
 * follow layout inflation. unbind is a one-time step that leaves all three null.
 */
package com.vellania.geet.audio.playlistfragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vellania.geet.R;

/**
 * Binds the three views of UserPlaylistFragment by id. unbind clears them.
 */
public class UserPlaylistFragment_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run, which makes a repeated unbind detectable.
   */
  private UserPlaylistFragment target;

  @UiThread
  public UserPlaylistFragment_ViewBinding(UserPlaylistFragment target, View source) {
    this.target = target;

    // Throws if a view id is missing or has the wrong type. The error message names the field.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    // The create-playlist field is bound to the view with id add_playlist and must be a
    // LinearLayout, or construction throws.
    target.createPlaylist = Utils.findRequiredViewAsType(source, R.id.add_playlist, "field 'createPlaylist'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserPlaylistFragment target = this.target;
    // A second unbind throws because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so the binding no longer points at the fragment
    // once unbind starts clearing views.
    this.target = null;

    target.recyclerView = null;
    target.progressBar = null;
    target.createPlaylist = null;
  }
}
