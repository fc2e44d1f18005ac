/*
 * Tracks which edge cells of the view a finger has crossed and paints them. onTouchEvent turns
 * each down and move into sample points, mark maps a point to a grid cell and records it in
 * mTouched, and onDraw repaints every border cell from that array. mLeft counts the remaining
 * border cells down to the finish callback, so the array and the counter must change together.
 */
package com.dravitec.android.App.ui.widget.phone;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch-screen test: the view's edge is a ring of cells (the border of an 8 x 14 grid), grey until
 * touched, then green. The first touch calls OnTouchClicListener.onClicListener(); once every
 * border cell has been touched OnTouchChangedListener.onTouchFinish(this) is called, once.
 */
public class BorderTouchViewTwo extends View {

    private static final int COLUMNS = 8;
    private static final int ROWS = 14;
    private static final int UNTOUCHED = 0xFFCCCCCC;
    private static final int TOUCHED = 0xFF3DCBB0;

    private final Paint mPaint = new Paint();
    /**
     * One flag per grid cell, indexed row * COLUMNS + col; inner cells stay false and are never
     * drawn.
     */
    private final boolean[] mTouched = new boolean[COLUMNS * ROWS];
    /** Border cells not touched yet. */
    private int mLeft = 2 * COLUMNS + 2 * (ROWS - 2);
    /**
     * Cleared on the first ACTION_DOWN, so the click listener fires for the view's first touch
     * only, not once per gesture.
     */
    private boolean mFirstTouch = true;
    /**
     * Last point handled, in view coordinates; the next move interpolates from here.
     */
    private float mLastX;
    private float mLastY;
    private OnTouchChangedListener mOnTouchChangedListener;
    private OnTouchClicListener mOnTouchClicListener;

    public BorderTouchViewTwo(Context context) {
        super(context);
    }

    public BorderTouchViewTwo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTouchChangedListener(OnTouchChangedListener listener) {
        mOnTouchChangedListener = listener;
    }

    public void setOnTouchClickListener(OnTouchClicListener listener) {
        mOnTouchClicListener = listener;
    }

    private static boolean isBorder(int col, int row) {
        return col == 0 || row == 0 || col == COLUMNS - 1 || row == ROWS - 1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Cell sizes are floats, so a width not divisible by 8 still fills the view exactly.
        float cellW = getWidth() / (float) COLUMNS;
        float cellH = getHeight() / (float) ROWS;
        for (int row = 0; row < ROWS; row++) {
            for (int col = 0; col < COLUMNS; col++) {
                if (!isBorder(col, row)) continue;
                mPaint.setColor(mTouched[row * COLUMNS + col] ? TOUCHED : UNTOUCHED);
                // Each rectangle is inset by 1 pixel on every side, leaving a 2-pixel gap between
                // neighbouring cells.
                canvas.drawRect(col * cellW + 1, row * cellH + 1, (col + 1) * cellW - 1, (row + 1) * cellH - 1, mPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            if (mFirstTouch) {
                mFirstTouch = false;
                if (mOnTouchClicListener != null) mOnTouchClicListener.onClicListener();
            }
            mLastX = event.getX();
            mLastY = event.getY();
            mark(mLastX, mLastY);
        } else if (action == MotionEvent.ACTION_MOVE) {
            // Every cell on the way from the last point counts, so a fast swipe skips none.
            float dx = event.getX() - mLastX;
            float dy = event.getY() - mLastY;
            // The sampling step is half the smaller cell side, so samples lie at most half a cell
            // apart. For an 80 x 140 view the cells are 10 x 10 and the step is 5, and a 23 px
            // move gives ceil(4.6) = 5 samples.
            float step = Math.min(getWidth() / (float) COLUMNS, getHeight() / (float) ROWS) / 2;
            // Math.max keeps one sample for a zero-length move, so the endpoint is still marked.
            int steps = Math.max(1, (int) Math.ceil(Math.hypot(dx, dy) / step));
            for (int i = 1; i <= steps; i++) {
                mark(mLastX + dx * i / steps, mLastY + dy * i / steps);
            }
            mLastX = event.getX();
            mLastY = event.getY();
        }
        // Returning true for every action keeps the rest of the gesture coming to this view.
        return true;
    }

    private void mark(float x, float y) {
        // The cast truncates toward zero, so x slightly below 0 still gives column 0; points
        // farther out fall outside the bounds check below.
        int col = (int) (x * COLUMNS / getWidth());
        int row = (int) (y * ROWS / getHeight());
        // Cells already touched return early, so each cell lowers mLeft only once and the finish
        // callback fires exactly when it reaches 0.
        if (col < 0 || row < 0 || col >= COLUMNS || row >= ROWS || !isBorder(col, row) || mTouched[row * COLUMNS + col]) {
            return;
        }
        mTouched[row * COLUMNS + col] = true;
        invalidate();
        // mLeft starts at 2 * 8 + 2 * 12 = 40, the number of border cells.
        if (--mLeft == 0 && mOnTouchChangedListener != null) {
            mOnTouchChangedListener.onTouchFinish(this);
        }
    }
}
