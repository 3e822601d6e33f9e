/*
 * Binds DownloadedMusicFragment's view fields to the inflated layout's views by id, failing when
 * any required view is missing or of the wrong type. unbind then nulls those fields and releases
 * the fragment.
 */
package com.vellania.geet.audio.musicdownloadedfragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.vellania.geet.R;

public class DownloadedMusicFragment_ViewBinding implements Unbinder {
  private DownloadedMusicFragment target;

  @UiThread
  public DownloadedMusicFragment_ViewBinding(DownloadedMusicFragment target, View source) {
    this.target = target;

    target.emptyView = Utils.findRequiredViewAsType(source, R.id.emptyView, "field 'emptyView'", TextView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.fragment_container, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadedMusicFragment target = this.target;
    // A second unbind throws, because the first call clears the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emptyView = null;
    target.tabLayout = null;
    target.viewPager = null;
  }
}
