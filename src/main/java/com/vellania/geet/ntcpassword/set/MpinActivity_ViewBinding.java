/*
 * Fills MpinActivity's @BindView fields and clears them again. The constructor looks up each id
 * under the source view, which defaults to the window's decor view, and casts it to the field's
 * declared type. The lookup fails if a view is missing or has another type. unbind nulls every
 * field and drops the target.
 */
package com.vellania.geet.ntcpassword.set;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vellania.geet.R;

public class MpinActivity_ViewBinding implements Unbinder {
  private MpinActivity target;

  @UiThread
  public MpinActivity_ViewBinding(MpinActivity target) {
    // Uses the decor view as the root, so the activity must already have set its content view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MpinActivity_ViewBinding(MpinActivity target, View source) {
    this.target = target;

    target.new_mpin_form = Utils.findRequiredViewAsType(source, R.id.new_mpin_form, "field 'new_mpin_form'", RelativeLayout.class);
    target.mpin_form = Utils.findRequiredViewAsType(source, R.id.mpin_form, "field 'mpin_form'", RelativeLayout.class);
    target.cross_mpin = Utils.findRequiredViewAsType(source, R.id.cross_mpin, "field 'cross_mpin'", ImageView.class);
    target.new_mpin = Utils.findRequiredViewAsType(source, R.id.new_mpin, "field 'new_mpin'", EditText.class);
    target.new_confirm_mpin = Utils.findRequiredViewAsType(source, R.id.new_confirm_mpin, "field 'new_confirm_mpin'", EditText.class);
    target.new_send_mpin = Utils.findRequiredViewAsType(source, R.id.new_send_mpin, "field 'new_send_mpin'", Button.class);
    target.mpin = Utils.findRequiredViewAsType(source, R.id.mpin, "field 'mpin'", EditText.class);
    target.send_mpin = Utils.findRequiredViewAsType(source, R.id.send_mpin, "field 'send_mpin'", Button.class);
    target.forgot_mpin = Utils.findRequiredViewAsType(source, R.id.forgot_mpin, "field 'forgot_mpin'", TextView.class);
    target.progress_mpin = Utils.findRequiredViewAsType(source, R.id.progress_mpin, "field 'progress_mpin'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MpinActivity target = this.target;
    // The target is cleared on the first call, so a second unbind throws instead of nulling the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.new_mpin_form = null;
    target.mpin_form = null;
    target.cross_mpin = null;
    target.new_mpin = null;
    target.new_confirm_mpin = null;
    target.new_send_mpin = null;
    target.mpin = null;
    target.send_mpin = null;
    target.forgot_mpin = null;
    target.progress_mpin = null;
  }
}
