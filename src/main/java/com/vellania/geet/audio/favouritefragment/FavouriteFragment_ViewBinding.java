/*
 * Binding that, once constructed, looks up emptyView and recyclerView in the source view and
 * writes them into the fragment's fields. unbind later sets both fields back to null, so the
 * fragment keeps no view references. Construct it once the fragment's view exists, and call unbind
 * exactly once.
 */
package com.vellania.geet.audio.favouritefragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vellania.geet.R;

/**
 * Binds the two views of FavouriteFragment by id. unbind clears them.
 */
public class FavouriteFragment_ViewBinding implements Unbinder {
  private FavouriteFragment target;

  @UiThread
  public FavouriteFragment_ViewBinding(FavouriteFragment target, View source) {
    // Kept only so that unbind can clear the same fragment. unbind nulls it.
    this.target = target;

    // Throws if a view id is missing or has the wrong type. The error message names the field.
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.emptyView, "field 'emptyView'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FavouriteFragment target = this.target;
    // A second unbind throws because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emptyView = null;
    target.recyclerView = null;
  }
}
