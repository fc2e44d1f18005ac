/*
 * Reports no vertical scrolling while disabled, so the list can't be dragged or flung; laying out
 * the items is unaffected.
 */
package com.dravitec.android.App.ui.widget.recycle;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Vertical LinearLayoutManager whose scrolling can be switched off.
 */
public class CustomLayoutManager extends LinearLayoutManager {

    private boolean isScrollEnabled = true;

    public CustomLayoutManager(Context context) {
        super(context);
    }

    public void setScrollEnabled(boolean enabled) {
        isScrollEnabled = enabled;
    }

    @Override
    public boolean canScrollVertically() {
        // Both conditions must hold, so enabling never adds scrolling the orientation lacks.
        return isScrollEnabled && super.canScrollVertically();
    }
}
