package com.dravitec.android.App.ui.widget;

import android.content.Context;
import android.view.View;

/** Test list for the header pager: a touchable view that says whether it is at its top. */
public class TopAwareView extends View {
    public boolean atTop = true;

    public TopAwareView(Context context) {
        super(context);
        setClickable(true);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return direction > 0 || !atTop;
    }
}
