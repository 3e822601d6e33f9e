/*
 * Binds each of the fragment's annotated view fields to its view by id, and nulls them all on
 * unbind. Each lookup throws, naming the field, if the view is missing or has another type.
 */
package com.vellania.geet.subscription;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vellania.geet.R;

public class PackageSubFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null marks the bindings as already cleared.
   */
  private PackageSubFragment target;

  @UiThread
  public PackageSubFragment_ViewBinding(PackageSubFragment target, View source) {
    this.target = target;

    // Each call checks both presence and class, so a layout change to an id or view type fails
    // here at bind time rather than later.
    target.packageName = Utils.findRequiredViewAsType(source, R.id.package_name, "field 'packageName'", TextView.class);
    target.packageDescript = Utils.findRequiredViewAsType(source, R.id.package_description, "field 'packageDescript'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.packages_recycler, "field 'recyclerView'", RecyclerView.class);
    target.switchButton = Utils.findRequiredViewAsType(source, R.id.switchButton, "field 'switchButton'", SwitchCompat.class);
    target.expiryLayout = Utils.findRequiredViewAsType(source, R.id.expiry_layout, "field 'expiryLayout'", LinearLayout.class);
    target.expiryDate = Utils.findRequiredViewAsType(source, R.id.expiry_date, "field 'expiryDate'", TextView.class);
    target.renewalDescription = Utils.findRequiredViewAsType(source, R.id.renewal_description, "field 'renewalDescription'", TextView.class);
    target.switchLayout = Utils.findRequiredViewAsType(source, R.id.relative_subscribe, "field 'switchLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PackageSubFragment target = this.target;
    // A second unbind throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so a failure while clearing still
    // counts as unbound.
    this.target = null;

    target.packageName = null;
    target.packageDescript = null;
    target.recyclerView = null;
    target.switchButton = null;
    target.expiryLayout = null;
    target.expiryDate = null;
    target.renewalDescription = null;
    target.switchLayout = null;
  }
}
