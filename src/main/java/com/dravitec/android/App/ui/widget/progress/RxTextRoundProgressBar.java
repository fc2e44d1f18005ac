/*
 * mProgress holds the target value and mProgressShow the value onDraw paints. setProgress moves
 * both together, while setProgressX animates mProgressShow from its current value toward
 * mProgress. onDraw paints the track, the progress arc, the pulse ring and the text from these
 * fields on every frame, and the pulse exists only while the animator runs.
 */
package com.dravitec.android.App.ui.widget.progress;

import android.animation.AnimatorListenerAdapter;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round progress ring with the percentage in its middle. setProgress sets and shows a value at
 * once; setProgressX runs the shown value to the set one over a duration with a pulse ring,
 * outside the ring (outer) or inside it.
 */
public class RxTextRoundProgressBar extends View {

    private static final int TRACK = 0xFFE6E6E6;
    private static final int PROGRESS = 0xFF2F7BFF;
    private static final int TEXT = 0xFF333333;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** The value set, 0..100. */
    private float mProgress;
    /** The value drawn. */
    private float mProgressShow;
    private boolean mOuter;
    /** Pulse fraction 0..1 while setProgressX runs, -1 otherwise. */
    private float mPulse = -1;
    /**
     * Kept so that a new setProgressX cancels the previous run before starting its own.
     */
    private ValueAnimator mAnimator;

    public RxTextRoundProgressBar(Context context) {
        super(context);
    }

    public RxTextRoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(float progress) {
        // Clamped to 0..100; the shown value jumps with it, so setProgress never animates.
        mProgress = Math.max(0, Math.min(100, progress));
        mProgressShow = mProgress;
        invalidate();
    }

    public float getmProgressShow() {
        return mProgressShow;
    }

    public void setProgressX(long duration, boolean outer) {
        // Cancelling a running animator fires its onAnimationEnd, which resets mPulse before the
        // new run starts.
        if (mAnimator != null) mAnimator.cancel();
        mOuter = outer;
        // from is captured once, so each frame mixes the start value and mProgress by the
        // fraction: from 20 to 80, fraction 0.5 shows 50.
        final float from = mProgressShow;
        mAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(duration);
        mAnimator.addUpdateListener(a -> {
            // The animated fraction includes the interpolator, so the value and the pulse share
            // the same easing.
            mPulse = a.getAnimatedFraction();
            mProgressShow = from + (mProgress - from) * mPulse;
            invalidate();
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Only the pulse is cleared; mProgressShow keeps its last value, which equals
                // mProgress after a full run.
                mPulse = -1;
                invalidate();
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 14f;
        // The 2.5 strokes of margin leave room for the outer pulse. For a 280 px view the stroke
        // is 20 and the radius 90, and the pulse reaches 130 plus half of its 10 px stroke, inside
        // the 140 half-size.
        float radius = size / 2f - stroke * 2.5f;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(TRACK);
        canvas.drawCircle(cx, cy, radius, mPaint);
        mPaint.setColor(PROGRESS);
        canvas.drawArc(cx - radius, cy - radius, cx + radius, cy + radius, -90, 360 * mProgressShow / 100, false, mPaint);
        if (mPulse >= 0) {
            mPaint.setStrokeWidth(stroke / 2);
            // Alpha fades from 255 to 0 as the pulse fraction runs to 1.
            mPaint.setAlpha((int) (255 * (1 - mPulse)));
            // An outer pulse moves outward by up to 2 strokes and an inner one inward by the same
            // amount.
            canvas.drawCircle(cx, cy, radius + (mOuter ? 2 : -2) * stroke * mPulse, mPaint);
            mPaint.setAlpha(255);
        }
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(TEXT);
        // Text size is half the radius, and the value is truncated, so 49.9 shows 49%.
        mPaint.setTextSize(radius / 2);
        mPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText((int) mProgressShow + "%", cx, cy - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
    }
}
