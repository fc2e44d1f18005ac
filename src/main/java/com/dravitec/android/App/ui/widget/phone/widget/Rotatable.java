package com.dravitec.android.App.ui.widget.phone.widget;

import android.animation.ObjectAnimator;
import android.view.MotionEvent;
import android.view.View;

/**
 * Card flip: turns a root view about its X (1) or Y (2) axis and shows one of its two side
 * children, the first while the card faces forward, the second while it faces away.
 */
public class Rotatable {

    public static final int ROTATE_X = 1;
    public static final int ROTATE_Y = 2;

    private final View mRoot;
    private final int mFirstSideId;
    private final int mSecondSideId;
    private final int mDirection;
    /** Half turns made by a drag across the whole card. */
    private final float mRotationCount;
    private float mDownPosition;
    private float mDownAngle;

    private Rotatable(Builder builder) {
        mRoot = builder.root;
        mFirstSideId = builder.firstSideId;
        mSecondSideId = builder.secondSideId;
        mDirection = builder.direction;
        mRotationCount = builder.rotationCount;
    }

    /** When enabled, dragging the card turns it in the builder's direction. */
    public void setTouchEnable(boolean enable) {
        mRoot.setOnTouchListener(enable ? this::onTouch : null);
    }

    /** Turns the card to the given angle (degrees) over durationMs. */
    public void rotate(int direction, float degrees, int durationMs) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(mRoot, direction == ROTATE_X ? "rotationX" : "rotationY", degrees);
        animator.setDuration(durationMs);
        animator.addUpdateListener(a -> showSide((float) a.getAnimatedValue()));
        animator.start();
    }

    private boolean onTouch(View view, MotionEvent event) {
        boolean x = mDirection == ROTATE_X;
        float position = x ? event.getRawY() : event.getRawX();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownPosition = position;
            mDownAngle = x ? mRoot.getRotationX() : mRoot.getRotationY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float size = x ? mRoot.getHeight() : mRoot.getWidth();
            float angle = mDownAngle + (position - mDownPosition) / size * 180f * mRotationCount;
            if (x) mRoot.setRotationX(angle); else mRoot.setRotationY(angle);
            showSide(angle);
        }
        return true;
    }

    /** The side swap happens where the card stands edge-on (90 degrees). */
    private void showSide(float angle) {
        boolean first = Math.cos(Math.toRadians(angle)) >= 0;
        mRoot.findViewById(mFirstSideId).setVisibility(first ? View.VISIBLE : View.INVISIBLE);
        mRoot.findViewById(mSecondSideId).setVisibility(first ? View.INVISIBLE : View.VISIBLE);
    }

    public static class Builder {
        private final View root;
        private int firstSideId;
        private int secondSideId;
        private int direction = ROTATE_Y;
        private float rotationCount = 1f;

        public Builder(View root) {
            this.root = root;
        }

        public Builder sides(int firstSideId, int secondSideId) {
            this.firstSideId = firstSideId;
            this.secondSideId = secondSideId;
            return this;
        }

        public Builder direction(int direction) {
            this.direction = direction;
            return this;
        }

        public Builder rotationCount(float rotationCount) {
            this.rotationCount = rotationCount;
            return this;
        }

        public Rotatable build() {
            return new Rotatable(this);
        }
    }
}
