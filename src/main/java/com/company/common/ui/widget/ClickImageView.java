/*
 * The one- and two-argument constructors chain into the three-argument one, so setClickable(true)
 * runs whichever constructor inflation or code uses.
 */
package com.company.common.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A clickable ImageView that dims while pressed.
 */
public class ClickImageView extends ImageView {

    public ClickImageView(Context context) {
        this(context, null);
    }

    public ClickImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClickImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // Alpha is 0.6 while pressed and back to fully opaque on release, which overwrites any
        // alpha set elsewhere on this view.
        setAlpha(pressed ? 0.6f : 1f);
    }
}
