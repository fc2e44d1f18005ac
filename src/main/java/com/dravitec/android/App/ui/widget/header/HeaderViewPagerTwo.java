package com.dravitec.android.App.ui.widget.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.dravitec.android.App.ui.widget.HeaderViewPager;

/**
 * HeaderViewPager for the detection start screen: reports its scroll and slides the header away
 * or back on request (the arrow under the header).
 */
public class HeaderViewPagerTwo extends HeaderViewPager {

    public interface OnScrollListenerSlide {
        /** slideDown: the scroll grew, i.e. the header moves away. */
        void onScroll(int scrolledY, int maxY, boolean slideDown);
    }

    public interface OnScrollListener {
        void onScroll(int dy, int allScrollY);
    }

    private OnScrollListenerSlide mOnScrollListenerSlide;
    private OnScrollListener mOnScrollListener;
    /** Set before an arrow slide: touches are ignored until that slide ends. */
    private boolean mIsDownScll;

    public HeaderViewPagerTwo(Context context) {
        super(context);
    }

    public HeaderViewPagerTwo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListenerSlide(OnScrollListenerSlide listener) {
        mOnScrollListenerSlide = listener;
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    public void setmIsDownScll(boolean isDownScll) {
        mIsDownScll = isDownScll;
    }

    /** Slides the header up and away (scroll to maxY). */
    public void setSlideTopY() {
        smoothScrollToY(maxY);
    }

    /** Slides the header back down (scroll to 0). */
    public void setSlideBottomY() {
        smoothScrollToY(0);
    }

    /** true: header gone (maxY); false: header shown (0). */
    public void smoothScrollTo(boolean toMaxY) {
        smoothScrollToY(toMaxY ? maxY : 0);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollListenerSlide != null) mOnScrollListenerSlide.onScroll(t, maxY, t > oldt);
        if (mOnScrollListener != null) mOnScrollListener.onScroll(t, maxY);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return (mIsDownScll && !mScroller.isFinished()) || super.dispatchTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (mScroller.isFinished()) mIsDownScll = false;
    }
}
