/*
 * Replaces the smooth scroll of the layout manager with a LinearSmoothScroller whose time per
 * pixel is set here. Other scrolling keeps the default behaviour.
 */
package com.dravitec.android.App.ui.widget.recycle;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

/**
 * Vertical LinearLayoutManager whose smoothScrollToPosition moves at a quarter of the default
 * speed (100 ms per inch instead of 25).
 */
public class ScrollSpeedLinearLayoutManger extends LinearLayoutManager {

    public ScrollSpeedLinearLayoutManger(Context context) {
        super(context);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // This is milliseconds per pixel: 100 ms per inch divided by pixels per inch. At
                // 480 dpi one pixel takes about 0.21 ms, so 1000 px take about 208 ms.
                return 100f / displayMetrics.densityDpi;
            }
        };
        // The target is set before the scroll starts, since the scroller looks for that position
        // while it runs.
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
