/*
 * Assigns six view fields of SubscriptionActivity from views found by id. Because this class
 * assigns them directly, those fields cannot be private. One constructor binds against the
 * activity window and the other against any given root view. unbind nulls the fields and drops the
 * target, so the views are not held after the activity is done.
 */
package com.vellania.geet.subscription;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vellania.geet.R;

/**
 * Binds SubscriptionActivity's view fields to views in its layout, and unbind clears them.
 */
public class SubscriptionActivity_ViewBinding implements Unbinder {
  /**
   * Non-null between binding and unbind; unbind uses null to detect a second call.
   */
  private SubscriptionActivity target;

  /**
   * The activity's content must be set before this runs, or the required lookups below find no
   * views and throw.
   */
  @UiThread
  public SubscriptionActivity_ViewBinding(SubscriptionActivity target) {
    // Looks up views under the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SubscriptionActivity_ViewBinding(SubscriptionActivity target, View source) {
    this.target = target;

    // Throws if a view id is missing or has the wrong type. The error message names the field.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The quoted field names only feed the error text; changing them does not change what gets
    // bound.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager_package, "field 'viewPager'", ViewPager.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.package_progress, "field 'progressBar'", ProgressBar.class);
    target.retry_loading = Utils.findRequiredViewAsType(source, R.id.retry_loading, "field 'retry_loading'", LinearLayout.class);
    target.retry_text = Utils.findRequiredViewAsType(source, R.id.retry_text, "field 'retry_text'", TextView.class);
    target.noPackageText = Utils.findRequiredViewAsType(source, R.id.no_package_available, "field 'noPackageText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SubscriptionActivity target = this.target;
    // A second unbind throws because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // From here on the activity's view fields are null, so any later use of them throws a
    // NullPointerException.
    target.toolbar = null;
    target.viewPager = null;
    target.progressBar = null;
    target.retry_loading = null;
    target.retry_text = null;
    target.noPackageText = null;
  }
}
