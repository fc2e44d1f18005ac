/*
 * Draws either a progress ring with its integer percentage or, once start() has run, a filled
 * expanding circle in place of the ring. The ripple centre is converted from window to view
 * coordinates on each draw. onWindowVisibilityChanged returns a rippled view to the hidden ring
 * state when its window stops being visible.
 */
package com.dravitec.android.App.ui.widget.phone;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Progress ring with its percentage (setValue, 0..100). start() turns the view into a ripple that
 * spreads over the whole view from the y given by setmCircleY (window coordinates).
 */
public class CircleProgress extends View {

    private static final int TRACK = 0xFFE6E6E6;
    private static final int PROGRESS = 0xFF3DCBB0;
    private static final int TEXT = 0xFF333333;
    private static final int RIPPLE = 0xFF2F7BFF;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private float mValue;
    /**
     * Window y of the ripple centre; 0 until setmCircleY is called.
     */
    private int mCircleY;
    /** Ripple fraction 0..1 once start() ran, -1 before. */
    private float mRipple = -1;

    public CircleProgress(Context context) {
        super(context);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setValue(float value) {
        // Values are clamped, so 130 draws a full ring and 100%, and -5 draws 0%.
        mValue = Math.max(0, Math.min(100, value));
        invalidate();
    }

    public void setmCircleY(int y) {
        mCircleY = y;
    }

    /** Shows the view and spreads the ripple over 500 ms. */
    public void start() {
        setVisibility(VISIBLE);
        // Each frame stores the fraction and redraws. mRipple stays at 1 after the end, so the
        // circle keeps covering the view until the window hides.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(500);
        animator.addUpdateListener(a -> {
            mRipple = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    /** Once the next screen covers this one, the ripple is put away. */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // The mRipple check leaves views that never rippled untouched when their window hides.
        if (visibility != VISIBLE && mRipple >= 0) {
            mRipple = -1;
            setVisibility(INVISIBLE);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (mRipple >= 0) {
            int[] location = new int[2];
            getLocationInWindow(location);
            // Subtracting the view's own top in the window turns the window y into view
            // coordinates.
            float cy = mCircleY - location[1];
            // The radius reaches the corner farthest from (w/2, cy), so at fraction 1 the circle
            // covers the whole view; for w 200, h 300 and cy 100 it is hypot(100, 200) ≈ 224.
            float radius = (float) Math.hypot(w / 2f, Math.max(cy, h - cy));
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(RIPPLE);
            // Alpha falls from 255 to 127 as the ripple grows.
            mPaint.setAlpha((int) (255 * (1 - mRipple / 2)));
            canvas.drawCircle(w / 2f, cy, radius * mRipple, mPaint);
            return;
        }
        // The stroke is a twelfth of the shorter side. Because a stroke is centred on its path,
        // insetting the arc box by a full stroke leaves half a stroke of margin.
        float stroke = Math.min(w, h) / 12f;
        mRect.set(stroke, stroke, w - stroke, h - stroke);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(TRACK);
        canvas.drawArc(mRect, 0, 360, false, mPaint);
        mPaint.setColor(PROGRESS);
        // The arc starts at 12 o'clock (-90 degrees) and sweeps clockwise; a value of 25 gives 90
        // degrees.
        canvas.drawArc(mRect, -90, 360 * mValue / 100, false, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(TEXT);
        mPaint.setTextSize(Math.min(w, h) / 5f);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // Shifting by half of descent + ascent centres the text vertically on h/2; the value is
        // truncated, so 99.9 shows 99%.
        canvas.drawText((int) mValue + "%", w / 2f, h / 2f - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
    }
}
