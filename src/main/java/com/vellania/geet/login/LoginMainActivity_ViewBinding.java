/*
 * Binds six views of a LoginMainActivity layout to the activity's fields and later clears them.
 * Each field is found by id and cast to the expected type, so a missing or mismatched view fails
 * at bind time. unbind may run only once, because it clears the stored target and throws if called
 * again.
 */
package com.vellania.geet.login;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vellania.geet.R;

public class LoginMainActivity_ViewBinding implements Unbinder {
  private LoginMainActivity target;

  @UiThread
  public LoginMainActivity_ViewBinding(LoginMainActivity target) {
    // With no source view given, the whole window's decor view is searched, so every id must be in
    // the activity's own layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginMainActivity_ViewBinding(LoginMainActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not of the given class; the quoted
    // text names the field in that error.
    target.login_ntc = Utils.findRequiredViewAsType(source, R.id.login_ntc, "field 'login_ntc'", LinearLayout.class);
    target.login_nettv = Utils.findRequiredViewAsType(source, R.id.login_nettv, "field 'login_nettv'", LinearLayout.class);
    target.login_fb = Utils.findRequiredViewAsType(source, R.id.login_fb, "field 'login_fb'", LinearLayout.class);
    target.login_google = Utils.findRequiredViewAsType(source, R.id.login_google, "field 'login_google'", LinearLayout.class);
    target.sign_in_button = Utils.findRequiredViewAsType(source, R.id.sign_in_button, "field 'sign_in_button'", TextView.class);
    target.login_progress = Utils.findRequiredViewAsType(source, R.id.login_progress, "field 'login_progress'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginMainActivity target = this.target;
    // The target doubles as the "still bound" flag: null means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field lets the views be released while the activity object still exists.
    target.login_ntc = null;
    target.login_nettv = null;
    target.login_fb = null;
    target.login_google = null;
    target.sign_in_button = null;
    target.login_progress = null;
  }
}
