/*
 * Keeps a prefix string beside the field's text. On the first measure it widens the left padding
 * by the prefix's width plus a space. Each draw then paints the prefix into that gap on the first
 * line's baseline, in the current text colour. The -1 width marks "not measured yet", and drawing
 * waits for it.
 */
package com.vellania.geet.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An EditText that draws a fixed prefix, such as a country code, before its text. The prefix is
 * the view's android:tag ("+977" when there is none); it is not part of getText().
 */
public class PrefixEditText extends EditText {

    private String prefix;
    /**
     * -1 until the first onMeasure; after that it holds the pixel width reserved for the prefix
     * and a trailing space.
     */
    private int prefixWidth = -1;

    public PrefixEditText(Context context) {
        super(context);
        init();
    }

    public PrefixEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PrefixEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        Object tag = getTag();
        // Read after the superclass constructor has applied the XML attributes, so a tag set in
        // layout is already present. A non-string tag also falls back to the default.
        prefix = tag instanceof String ? (String) tag : "+977";
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (prefixWidth == -1) {
            // The text moves right by the prefix's width once, on the first measure.
            prefixWidth = (int) Math.ceil(getPaint().measureText(prefix + " "));
            // Padding is only ever increased here. A padding set later by other code would drop
            // the reserved gap, and the prefix would overlap the text.
            setPadding(getPaddingLeft() + prefixWidth, getPaddingTop(), getPaddingRight(), getPaddingBottom());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn before the width is known, since the x position depends on it.
        if (prefixWidth == -1) {
            return;
        }
        getPaint().setColor(getCurrentTextColor());
        canvas.drawText(prefix, getScrollX() + getCompoundPaddingLeft() - prefixWidth,
                getLineBounds(0, null), getPaint());
    }
}
