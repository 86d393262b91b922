package com.ZalviNia.Gesture;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Reports the move of the pointers' focus (their average position) between touch events:
 * onMove for each move, onMoveEnd when the last finger lifts or the gesture is cancelled.
 */
public class MoveGestureDetector {
    private final SimpleOnMoveGestureListener mListener;
    private final PointF mFocusDelta = new PointF();
    private PointF mPrevFocus;

    public static class SimpleOnMoveGestureListener {
        public boolean onMove(MoveGestureDetector detector) {
            return false;
        }

        public void onMoveEnd(MoveGestureDetector detector) {
        }
    }

    public MoveGestureDetector(Context context, SimpleOnMoveGestureListener listener) {
        mListener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // A finger more or less moves the focus by itself: start again from the new one.
                mPrevFocus = focus(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mPrevFocus != null) {
                    PointF focus = focus(event);
                    mFocusDelta.set(focus.x - mPrevFocus.x, focus.y - mPrevFocus.y);
                    mPrevFocus = focus;
                    mListener.onMove(this);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mPrevFocus = null;
                mListener.onMoveEnd(this);
                break;
        }
        return true;
    }

    public PointF getFocusDelta() {
        return mFocusDelta;
    }

    /** The average position of the pointers that stay down, leaving out one that lifts. */
    private static PointF focus(MotionEvent event) {
        int count = event.getPointerCount();
        int up = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float x = 0, y = 0;
        for (int i = 0; i < count; i++) {
            if (i != up) {
                x += event.getX(i);
                y += event.getY(i);
            }
        }
        int n = up < 0 ? count : count - 1;
        return new PointF(x / n, y / n);
    }
}
