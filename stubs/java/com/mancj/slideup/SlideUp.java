/*
 * Stand-in for the SlideUp panel library (com.mancj:SlideUp-Android), which is not served here.
 * Only what the app calls: show, hide, isVisible and the start state. Showing makes the view
 * visible and slides it in from the start gravity's side; hiding makes it GONE at once.
 */
package com.mancj.slideup;

import android.view.Gravity;
import android.view.View;

public class SlideUp {

    public enum State {
        HIDDEN, SHOWED
    }

    private static final long SLIDE_DURATION = 200;

    private final View view;
    private final int startGravity;
    private State state;

    SlideUp(View view, int startGravity, State startState) {
        this.view = view;
        this.startGravity = startGravity;
        this.state = startState;
        view.setVisibility(startState == State.SHOWED ? View.VISIBLE : View.GONE);
    }

    public void show() {
        state = State.SHOWED;
        view.animate().cancel();
        view.setVisibility(View.VISIBLE);
        int height = view.getHeight();
        if (height > 0) {
            view.setTranslationY(startGravity == Gravity.TOP ? -height : height);
            view.animate().translationY(0).setDuration(SLIDE_DURATION).start();
        } else {
            view.setTranslationY(0);
        }
    }

    public void hide() {
        state = State.HIDDEN;
        view.animate().cancel();
        view.setTranslationY(0);
        view.setVisibility(View.GONE);
    }

    public boolean isVisible() {
        return state == State.SHOWED;
    }
}
