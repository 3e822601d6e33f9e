/*
 * Connects the activity's annotated view fields to views from its layout by resource id, and
 * clears them again on unbind. The one-argument constructor uses the window's decor view as the
 * root for lookups.
 */
package com.vellania.geet.profile.update_password;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vellania.geet.R;

public class UpdatePasswordActivity_ViewBinding implements Unbinder {
  private UpdatePasswordActivity target;

  @UiThread
  public UpdatePasswordActivity_ViewBinding(UpdatePasswordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UpdatePasswordActivity_ViewBinding(UpdatePasswordActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has a different type, so the
    // layout must contain all six views.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.edit_oldpsd = Utils.findRequiredViewAsType(source, R.id.edit_opsd, "field 'edit_oldpsd'", EditText.class);
    target.edit_newpsd = Utils.findRequiredViewAsType(source, R.id.edit_npsd, "field 'edit_newpsd'", EditText.class);
    target.edit_confirmpsd = Utils.findRequiredViewAsType(source, R.id.edit_cnpsd, "field 'edit_confirmpsd'", EditText.class);
    target.send = Utils.findRequiredViewAsType(source, R.id.dbtn_send_change, "field 'send'", Button.class);
    target.update_password_progress = Utils.findRequiredViewAsType(source, R.id.update_password_progress, "field 'update_password_progress'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UpdatePasswordActivity target = this.target;
    // target is set to null before the fields are cleared, so a second unbind call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.edit_oldpsd = null;
    target.edit_newpsd = null;
    target.edit_confirmpsd = null;
    target.send = null;
    target.update_password_progress = null;
  }
}
