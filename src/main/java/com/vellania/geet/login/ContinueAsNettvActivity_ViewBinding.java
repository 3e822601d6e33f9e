/*
 * Binds the five views of ContinueAsNettvActivity by id and clears them again on unbind. The
 * one-argument constructor searches the activity's decor view, and the two-argument form accepts
 * any root. findRequiredViewAsType throws when an id is absent or has the wrong type, and its
 * message names the field.
 */
package com.vellania.geet.login;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vellania.geet.R;

public class ContinueAsNettvActivity_ViewBinding implements Unbinder {
  private ContinueAsNettvActivity target;

  @UiThread
  public ContinueAsNettvActivity_ViewBinding(ContinueAsNettvActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ContinueAsNettvActivity_ViewBinding(ContinueAsNettvActivity target, View source) {
    this.target = target;

    target.cross_continue = Utils.findRequiredViewAsType(source, R.id.cross_continue, "field 'cross_continue'", ImageView.class);
    target.userImage = Utils.findRequiredViewAsType(source, R.id.user_profile, "field 'userImage'", ImageView.class);
    target.btnContinue = Utils.findRequiredViewAsType(source, R.id.btn_continue, "field 'btnContinue'", Button.class);
    target.txtLoginDifferent = Utils.findRequiredViewAsType(source, R.id.txt_login_different, "field 'txtLoginDifferent'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContinueAsNettvActivity target = this.target;
    // target is nulled before the fields are cleared, so a second unbind throws instead of running
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cross_continue = null;
    target.userImage = null;
    target.btnContinue = null;
    target.txtLoginDifferent = null;
    target.progressBar = null;
  }
}
