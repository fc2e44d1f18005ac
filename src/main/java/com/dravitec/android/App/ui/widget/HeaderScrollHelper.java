package com.dravitec.android.App.ui.widget;

import android.view.View;

/**
 * Tells a header pager whether the inner scrollable view sits at its top.
 */
public class HeaderScrollHelper {

    /** The page below the header: its scrollable view scrolls only after the header is gone. */
    public interface ScrollableContainer {
        View getScrollableView();
    }

    /** True when the container's view cannot scroll further up (or there is no container). */
    static boolean isTop(ScrollableContainer container) {
        if (container == null) return true;
        View view = container.getScrollableView();
        return view == null || !view.canScrollVertically(-1);
    }
}
