/*
 * Stand-in for the SlideUp panel library's builder (com.mancj:SlideUp-Android), which is not
 * served here. See SlideUp.
 */
package com.mancj.slideup;

import android.view.Gravity;
import android.view.View;

public class SlideUpBuilder {

    private final View view;
    private int startGravity = Gravity.BOTTOM;
    private SlideUp.State startState = SlideUp.State.HIDDEN;

    public SlideUpBuilder(View view) {
        this.view = view;
    }

    public SlideUpBuilder withStartGravity(int gravity) {
        this.startGravity = gravity;
        return this;
    }

    public SlideUpBuilder withStartState(SlideUp.State state) {
        this.startState = state;
        return this;
    }

    public SlideUp build() {
        return new SlideUp(view, startGravity, startState);
    }
}
