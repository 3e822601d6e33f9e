/*
 * Connects ProfileActivity's eight view fields to the layout views with matching ids and clears
 * them again on unbind. The one-argument constructor uses the activity window's decor view as the
 * root for the lookups. Each lookup fails with the quoted field name if the id is missing or the
 * view is of the wrong type. unbind works once: it nulls the target before clearing the fields, so
 * a second call throws.
 */
package com.vellania.geet.profile.show;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vellania.geet.R;

public class ProfileActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null value means the bindings are already
   * cleared.
   */
  private ProfileActivity target;

  @UiThread
  public ProfileActivity_ViewBinding(ProfileActivity target) {
    // The decor view is the window's top view, so every id in the content layout can be found
    // below it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProfileActivity_ViewBinding(ProfileActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.setting_profile = Utils.findRequiredViewAsType(source, R.id.setting_profile, "field 'setting_profile'", ImageView.class);
    target.setting_edit_password = Utils.findRequiredViewAsType(source, R.id.setting_edit_password, "field 'setting_edit_password'", ImageView.class);
    target.setting_edit_user = Utils.findRequiredViewAsType(source, R.id.setting_edit_user, "field 'setting_edit_user'", Button.class);
    target.profile_name = Utils.findRequiredViewAsType(source, R.id.profile_name, "field 'profile_name'", TextView.class);
    target.profile_email = Utils.findRequiredViewAsType(source, R.id.profile_email, "field 'profile_email'", TextView.class);
    target.profile_phone = Utils.findRequiredViewAsType(source, R.id.profile_phone, "field 'profile_phone'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.profile_progress, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileActivity target = this.target;
    // A repeat call finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references lets the views be freed while the activity object lives on.
    target.toolbar = null;
    target.setting_profile = null;
    target.setting_edit_password = null;
    target.setting_edit_user = null;
    target.profile_name = null;
    target.profile_email = null;
    target.profile_phone = null;
    target.progressBar = null;
  }
}
