/*
 * Stand-in for the old Android support library (com.android.support, not served here), which the
 * sliding panel library 3.4.0 was built against: passes each call on to the platform.
 */
package android.support.v7.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/** The panel only asks whether its scrollable view is one of these; this app's lists are androidx ones. */
public abstract class RecyclerView extends ViewGroup {
    public RecyclerView(Context context) {
        super(context);
    }

    /**
     * Abstract here; the support library's concrete RecyclerView returns the adapter set on it.
     */
    public abstract Adapter getAdapter();

    public abstract LayoutManager getLayoutManager();

    public abstract int getChildLayoutPosition(View child);

    public abstract static class Adapter {
        public abstract int getItemCount();
    }

    public abstract static class LayoutManager {
        public abstract int getDecoratedBottom(View child);

        public abstract int getDecoratedMeasuredHeight(View child);

        public abstract int getDecoratedTop(View child);
    }
}
