/*
 * Binds RegisterActivity's nine @BindView fields to views in the inflated layout, and is created
 * by ButterKnife.bind in onCreateView. Each lookup uses findRequiredViewAsType, which throws when
 * the id is missing or the view has the wrong type, and names the field in its message. unbind
 * sets every bound field back to null and works once. A second call throws IllegalStateException
 * because the target has already been cleared.
 */
package com.vellania.geet.register;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vellania.geet.R;

public class RegisterActivity_ViewBinding implements Unbinder {
  /**
   * A null target marks that the bindings have been cleared.
   */
  private RegisterActivity target;

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target, View source) {
    this.target = target;
    // The string is the field description used in the exception message when the view is missing
    // or has the wrong type.
    target.mFirstnameView = Utils.findRequiredViewAsType(source, R.id.first_name, "field 'mFirstnameView'", EditText.class);
    target.mEmailView = Utils.findRequiredViewAsType(source, R.id.email, "field 'mEmailView'", EditText.class);
    target.mPhoneView = Utils.findRequiredViewAsType(source, R.id.phone, "field 'mPhoneView'", EditText.class);
    target.mPasswordView = Utils.findRequiredViewAsType(source, R.id.password, "field 'mPasswordView'", EditText.class);
    target.mConfirmPasswordView = Utils.findRequiredViewAsType(source, R.id.confirmpassword, "field 'mConfirmPasswordView'", EditText.class);
    target.mRegisterButton = Utils.findRequiredViewAsType(source, R.id.register_button, "field 'mRegisterButton'", Button.class);
    target.mProgressView = Utils.findRequiredViewAsType(source, R.id.register_progress, "field 'mProgressView'", ProgressBar.class);
    target.mLinkTextView = Utils.findRequiredViewAsType(source, R.id.text_link, "field 'mLinkTextView'", TextView.class);
    target.mCheckBox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'mCheckBox'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields are nulled, so a repeated unbind fails at the check
    // above.
    this.target = null;

    target.mFirstnameView = null;
    target.mEmailView = null;
    target.mPhoneView = null;
    target.mPasswordView = null;
    target.mConfirmPasswordView = null;
    target.mRegisterButton = null;
    target.mProgressView = null;
    target.mLinkTextView = null;
    target.mCheckBox = null;
  }
}
