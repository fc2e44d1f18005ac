package com.dravitec.android.App.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * Vertical container: child 0 is the header, the next child (weight 1) fills the rest of the
 * screen. A drag first moves the whole container until the header is gone (maxY = header height),
 * only then the inner scrollable view scrolls; at the inner view's top a drag down brings the
 * header back.
 */
public class HeaderViewPager extends LinearLayout {

    /** Scroll range: the header's height. */
    protected int maxY;
    protected final Scroller mScroller;
    private final int mTouchSlop;
    private float mDownY;
    private float mLastY;
    private HeaderScrollHelper.ScrollableContainer mContainer;

    public HeaderViewPager(Context context) {
        this(context, null);
    }

    public HeaderViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setCurrentScrollableContainer(HeaderScrollHelper.ScrollableContainer container) {
        mContainer = container;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View header = getChildAt(0);
        if (header != null) {
            measureChildWithMargins(header, widthMeasureSpec, 0, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0);
            maxY = header.getMeasuredHeight();
        }
        // One screen plus the header: the content below it gets a full screen once the header is gone.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) + maxY, MeasureSpec.EXACTLY));
        if (getScrollY() > maxY) scrollTo(0, maxY);
    }

    /** Keeps the scroll within 0 (header shown) .. maxY (header gone). */
    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(0, Math.max(0, Math.min(y, maxY)));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = y;
                mScroller.abortAnimation();
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(y - mDownY) > mTouchSlop && canDrag(mDownY - y)) {
                    mLastY = y;
                    return true;
                }
                break;
        }
        return false;
    }

    /** Up while the header still shows, or down while the inner view is at its top. */
    private boolean canDrag(float dy) {
        return dy > 0 ? getScrollY() < maxY : getScrollY() > 0 && HeaderScrollHelper.isTop(mContainer);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float y = ev.getY();
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = mLastY = y;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            int dy = (int) (mLastY - y);
            mLastY -= dy;
            scrollBy(0, dy);
        }
        return true;
    }

    /** Slides to y (0 = header shown, maxY = header gone) over 500 ms. */
    protected void smoothScrollToY(int y) {
        mScroller.startScroll(0, getScrollY(), 0, Math.max(0, Math.min(y, maxY)) - getScrollY(), 500);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }
}
