/*
 * Binds the activity's eight view fields by id from a source view, giving findRequiredViewAsType
 * each field's name and expected class. The one-argument constructor searches the window's decor
 * view. unbind nulls the target and all eight fields; a second call throws IllegalStateException
 * because target is already null.
 */
package com.vellania.geet.notificationlist;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vellania.geet.R;

public class NotificationActivity_ViewBinding implements Unbinder {
    private NotificationActivity target;

    @UiThread
    public NotificationActivity_ViewBinding(NotificationActivity target) {
        // The decor view holds what setContentView installed, so the layout must be set before
        // this constructor runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public NotificationActivity_ViewBinding(NotificationActivity target, View source) {
        this.target = target;

        target.backBtn = Utils.findRequiredViewAsType(source, R.id.back_btn, "field 'backBtn'", ImageView.class);
        target.todayRecyclerView = Utils.findRequiredViewAsType(source, R.id.today_recycler, "field 'todayRecyclerView'", RecyclerView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
        target.newNotiCount = Utils.findRequiredViewAsType(source, R.id.new_noti_count, "field 'newNotiCount'", TextView.class);
        target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", LinearLayout.class);
        target.todayLayout = Utils.findRequiredViewAsType(source, R.id.todayLayout, "field 'todayLayout'", LinearLayout.class);
        // The older section's ids are bound to the weekLayout and weekRecyclerView fields.
        target.weekLayout = Utils.findRequiredViewAsType(source, R.id.olderLayout, "field 'weekLayout'", LinearLayout.class);
        target.weekRecyclerView = Utils.findRequiredViewAsType(source, R.id.older_recycler, "field 'weekRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NotificationActivity target = this.target;
        // target acts as the bound flag: it is non-null only between construction and the first
        // unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.backBtn = null;
        target.todayRecyclerView = null;
        target.progressBar = null;
        target.newNotiCount = null;
        target.header = null;
        target.todayLayout = null;
        target.weekLayout = null;
        target.weekRecyclerView = null;
    }
}
