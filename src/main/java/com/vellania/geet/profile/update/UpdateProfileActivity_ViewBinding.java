/*
 * Binds the update form's views for ButterKnife. ButterKnife.bind in the activity creates this
 * binding, which looks up each view by id and stores it in the activity's fields. unbind clears
 * those fields and may be called only once.
 */
package com.vellania.geet.profile.update;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vellania.geet.R;

public class UpdateProfileActivity_ViewBinding implements Unbinder {
  private UpdateProfileActivity target;

  @UiThread
  public UpdateProfileActivity_ViewBinding(UpdateProfileActivity target) {
    // With only the activity given, the window's decor view is the root searched for every id.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UpdateProfileActivity_ViewBinding(UpdateProfileActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type; the quoted
    // field name goes into that error message.
    target.mFirstnameView = Utils.findRequiredViewAsType(source, R.id.first_name, "field 'mFirstnameView'", EditText.class);
    target.mLastnameView = Utils.findRequiredViewAsType(source, R.id.last_name, "field 'mLastnameView'", EditText.class);
    target.mAddressView = Utils.findRequiredViewAsType(source, R.id.address, "field 'mAddressView'", EditText.class);
    target.mUpdateProfileButton = Utils.findRequiredViewAsType(source, R.id.update_profile_button, "field 'mUpdateProfileButton'", Button.class);
    target.mProgressView = Utils.findRequiredViewAsType(source, R.id.update_profile_progress, "field 'mProgressView'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UpdateProfileActivity target = this.target;
    // The target reference is cleared before the fields, so a second call fails at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFirstnameView = null;
    target.mLastnameView = null;
    target.mAddressView = null;
    target.mUpdateProfileButton = null;
    target.mProgressView = null;
  }
}
