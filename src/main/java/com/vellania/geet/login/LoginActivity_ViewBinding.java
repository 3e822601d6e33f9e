/*
 * Binds ten views of LoginActivity from a root view that the caller supplies, and releases them on
 * unbind. Each lookup is required, so a layout lacking one of these ids, or holding it with a
 * different widget type, fails when the binding is constructed, and the error names the field.
 */
package com.vellania.geet.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vellania.geet.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    target.login_ntc = Utils.findRequiredViewAsType(source, R.id.login_ntc, "field 'login_ntc'", LinearLayout.class);
    target.login_nettv = Utils.findRequiredViewAsType(source, R.id.login_nettv, "field 'login_nettv'", LinearLayout.class);
    target.login_fb = Utils.findRequiredViewAsType(source, R.id.login_fb, "field 'login_fb'", LinearLayout.class);
    target.login_google = Utils.findRequiredViewAsType(source, R.id.login_google, "field 'login_google'", LinearLayout.class);
    target.login_progress = Utils.findRequiredViewAsType(source, R.id.login_progress, "field 'login_progress'", ProgressBar.class);
    // orTextView is found by the generic id textView, so renaming that id in the layout breaks
    // this lookup.
    target.orTextView = Utils.findRequiredViewAsType(source, R.id.textView, "field 'orTextView'", TextView.class);
    // mLoginView is fetched as a plain View with no type cast, unlike the other fields.
    target.mLoginView = Utils.findRequiredView(source, R.id.login_button, "field 'mLoginView'");
    target.mUsernameView = Utils.findRequiredViewAsType(source, R.id.username, "field 'mUsernameView'", EditText.class);
    target.mPasswordView = Utils.findRequiredViewAsType(source, R.id.password, "field 'mPasswordView'", EditText.class);
    target.mSignInButton = Utils.findRequiredViewAsType(source, R.id.sign_in_button, "field 'mSignInButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // Clearing target first makes any later unbind throw IllegalStateException rather than
    // silently clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.login_ntc = null;
    target.login_nettv = null;
    target.login_fb = null;
    target.login_google = null;
    target.login_progress = null;
    target.orTextView = null;
    target.mLoginView = null;
    target.mUsernameView = null;
    target.mPasswordView = null;
    target.mSignInButton = null;
  }
}
