/*
 * Binds the four Ncell login views of a LoginNcellActivity by id and clears them on unbind. Every
 * lookup must find a view of the given class or binding fails. unbind works once and throws on a
 * second call because the stored target is cleared.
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

public class LoginNcellActivity_ViewBinding implements Unbinder {
  private LoginNcellActivity target;

  @UiThread
  public LoginNcellActivity_ViewBinding(LoginNcellActivity target) {
    // Without a source view the window's decor view is searched, so the ids must be in the
    // activity's layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginNcellActivity_ViewBinding(LoginNcellActivity target, View source) {
    this.target = target;

    // Throws if the id is missing or the view is another type; the quoted text names the field in
    // the error.
    target.ncellLogin = Utils.findRequiredViewAsType(source, R.id.login_ncell, "field 'ncellLogin'", LinearLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.login_progress, "field 'progressBar'", ProgressBar.class);
    target.loginText = Utils.findRequiredViewAsType(source, R.id.login_text, "field 'loginText'", TextView.class);
    target.continueNcell = Utils.findRequiredViewAsType(source, R.id.continue_ncell, "field 'continueNcell'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginNcellActivity target = this.target;
    // A null target marks bindings as already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these references lets the views be released while the activity still exists.
    target.ncellLogin = null;
    target.progressBar = null;
    target.loginText = null;
    target.continueNcell = null;
  }
}
