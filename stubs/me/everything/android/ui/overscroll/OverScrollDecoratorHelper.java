// Small stand-in for me.everything.android.ui.overscroll.OverScrollDecoratorHelper (overscroll-decor),
// a library that no registry here serves. Written from this app's callers: a vertical bounce only.
package me.everything.android.ui.overscroll;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class OverScrollDecoratorHelper {

    public static final int ORIENTATION_VERTICAL = 0;

    /**
     * Dragging the list past its top or bottom moves it with the finger (at half speed); on release
     * it springs back.
     */
    public static void setUpOverScroll(final RecyclerView recyclerView, int orientation) {
        if (orientation != ORIENTATION_VERTICAL) {
            return;
        }
        final int touchSlop = ViewConfiguration.get(recyclerView.getContext()).getScaledTouchSlop();
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            private float mDownY; // screen y of the finger
            private float mLastY;
            private boolean mFromTop;

            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    mDownY = e.getRawY();
                    rv.animate().cancel();
                    rv.setTranslationY(0);
                } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE) {
                    float dy = e.getRawY() - mDownY;
                    if ((dy > touchSlop && !rv.canScrollVertically(-1))
                            || (dy < -touchSlop && !rv.canScrollVertically(1))) {
                        mFromTop = dy > 0;
                        mLastY = e.getRawY();
                        return true;
                    }
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
                switch (e.getActionMasked()) {
                    case MotionEvent.ACTION_MOVE:
                        float t = rv.getTranslationY() + (e.getRawY() - mLastY) / 2;
                        mLastY = e.getRawY();
                        rv.setTranslationY(mFromTop ? Math.max(0, t) : Math.min(0, t));
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        rv.animate().translationY(0).setDuration(250).start();
                        break;
                }
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }
        });
    }
}
