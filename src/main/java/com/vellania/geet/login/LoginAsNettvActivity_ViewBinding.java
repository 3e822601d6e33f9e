/*
 * Binds the five views of LoginAsNettvActivity by id and clears them on unbind. The one-argument
 * constructor searches the activity's decor view. Each lookup is required, so a missing id or a
 * wrong widget type throws at construction, and the message names the field. et_username and
 * et_password are the fields that Saripaar later validates.
 */
package com.vellania.geet.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vellania.geet.R;

public class LoginAsNettvActivity_ViewBinding implements Unbinder {
  private LoginAsNettvActivity target;

  @UiThread
  public LoginAsNettvActivity_ViewBinding(LoginAsNettvActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginAsNettvActivity_ViewBinding(LoginAsNettvActivity target, View source) {
    this.target = target;

    target.et_username = Utils.findRequiredViewAsType(source, R.id.nettv_username, "field 'et_username'", EditText.class);
    target.et_password = Utils.findRequiredViewAsType(source, R.id.nettv_password, "field 'et_password'", EditText.class);
    target.login_button = Utils.findRequiredViewAsType(source, R.id.nettv_sign_in_button, "field 'login_button'", Button.class);
    target.loginProgress = Utils.findRequiredViewAsType(source, R.id.nettv_login_progress, "field 'loginProgress'", ProgressBar.class);
    target.cross_nettv = Utils.findRequiredViewAsType(source, R.id.cross_nettv, "field 'cross_nettv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginAsNettvActivity target = this.target;
    // target is nulled before the fields are cleared, so calling unbind a second time throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_username = null;
    target.et_password = null;
    target.login_button = null;
    target.loginProgress = null;
    target.cross_nettv = null;
  }
}
