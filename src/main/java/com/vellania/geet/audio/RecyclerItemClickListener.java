/*
 * Turns touches on a RecyclerView into row callbacks: a single tap calls onItemClick and a long
 * press calls onLongClick, each with the row's view and position. A GestureDetector classifies the
 * events fed to it from onInterceptTouchEvent, and the listener never claims the touch stream.
 */
package com.vellania.geet.audio;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import timber.log.Timber;

public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    private String TAG = RecyclerItemClickListener.class.getSimpleName();

    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onLongClick(View view, int position);
    }

    private GestureDetector mGestureDetector;

    public RecyclerItemClickListener(Context context, final RecyclerView recyclerView,
                                     OnItemClickListener listener) {

        mListener = listener;

        mGestureDetector = new GestureDetector(context,
                new GestureDetector.SimpleOnGestureListener() {

                    // Returning true makes the detector's onTouchEvent report the up event of a
                    // tap, which is when onInterceptTouchEvent fires onItemClick.
                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        return true;
                    }

                    @Override
                    public void onLongPress(MotionEvent e) {
                        View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
                        if (childView != null && mListener != null) {
                            // Long presses report the layout position while taps report the
                            // adapter position; the two can differ while adapter changes wait for
                            // the next layout.
                            mListener.onLongClick(childView, recyclerView.getChildLayoutPosition(childView));
                        }
                    }
                });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent motionEvent) {
        Timber.e(TAG, "onInterceptTouchEvent: ");
        View childView = view.findChildViewUnder(motionEvent.getX(), motionEvent.getY());

        if (childView != null && mListener != null && mGestureDetector.onTouchEvent(motionEvent)) {
            mListener.onItemClick(childView, view.getChildAdapterPosition(childView));
        }
        // Returning false leaves every event to the rows and to scrolling, so the listener only
        // observes.
        return false;
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent motionEvent) {

    }
}
