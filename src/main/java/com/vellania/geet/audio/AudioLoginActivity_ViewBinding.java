/*
 * Fills AudioLoginActivity's tab layout and pager fields from its view tree, using the window's
 * decor view as the root when only the activity is given. A missing view or wrong type fails with
 * an exception naming the field, and unbind clears both fields.
 */
package com.vellania.geet.audio;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.vellania.geet.R;

public class AudioLoginActivity_ViewBinding implements Unbinder {
  private AudioLoginActivity target;

  @UiThread
  public AudioLoginActivity_ViewBinding(AudioLoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AudioLoginActivity_ViewBinding(AudioLoginActivity target, View source) {
    this.target = target;

    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.audio_tablayout, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.audio_viewpager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioLoginActivity target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.mViewPager = null;
  }
}
