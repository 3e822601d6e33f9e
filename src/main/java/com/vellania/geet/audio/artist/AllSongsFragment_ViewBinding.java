/*
 * Binds AllSongsFragment's songsRecycler to the RecyclerView with id songs_recycler inside the
 * given view, failing if that view is missing or of another class; unbind() clears the field
 * again.
 */
package com.vellania.geet.audio.artist;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vellania.geet.R;

public class AllSongsFragment_ViewBinding implements Unbinder {
  private AllSongsFragment target;

  @UiThread
  public AllSongsFragment_ViewBinding(AllSongsFragment target, View source) {
    this.target = target;

    target.songsRecycler = Utils.findRequiredViewAsType(source, R.id.songs_recycler, "field 'songsRecycler'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AllSongsFragment target = this.target;
    // target is cleared on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.songsRecycler = null;
  }
}
