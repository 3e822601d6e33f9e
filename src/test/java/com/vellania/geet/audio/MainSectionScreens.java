/*
 * Helpers that find a visible TextView by its exact text in a view tree and act on list rows.
 * findText walks the tree depth first. tapRow climbs from the found text to the row that is a
 * direct child of a RecyclerView and clicks that row. swipeUp imitates a finger drag on a
 * RecyclerView by sending it MotionEvents.
 */
package com.vellania.geet.audio;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vellania.geet.AppRun;

/** Finds and taps the rows of this area's lists the way a user does. */
final class MainSectionScreens {
    private MainSectionScreens() {
    }

    /** The shown TextView whose text is exactly text, or null. */
    static TextView findText(View view, String text) {
        // A view that is not VISIBLE ends the search for its whole subtree, so text inside GONE or
        // INVISIBLE parents is never found.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares characters, so a styled or spanned CharSequence still matches a
        // plain String.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are tried in index order and the first match wins, so when two views show
            // the same text the earlier one in the layout is returned.
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the list row that shows text. */
    static void tapRow(View root, String text) {
        View view = findText(root, text);
        if (view == null) {
            throw new AssertionError("no row shows " + text);
        }
        // The click listener sits on the row, not on the TextView, so the climb stops at the view
        // whose parent is the RecyclerView; the text must therefore lie inside a list row.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Drags a list upwards with a finger, as a user scrolling on does. */
    static void swipeUp(RecyclerView list) {
        // Waits up to 2000 ms for a laid-out list with rows, because with zero height every touch
        // would fall at y 0 and nothing would move.
        AppRun.waitFor(() -> list.getHeight() > 0 && list.getChildCount() > 0, 2000);
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        // With a height of 1000, the finger goes down at y 800, moves to 700, 600, 500, 400 and
        // 300 in 10 ms steps, and lifts at 300 after 60 ms, a drag of half the list.
        float y = list.getHeight() * 0.8f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * list.getHeight() * 0.1f, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y - list.getHeight() * 0.5f, 0));
    }
}
