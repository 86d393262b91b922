package com.ZalviNia;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceView;

import com.ZalviNia.Gesture.MoveGestureDetector;

/**
 * The player's video view. Each touch event goes to both detectors, which the activity sets.
 */
public class HikPlayerSurfaceView extends SurfaceView {
    public ScaleGestureDetector mScaleDetector;
    public MoveGestureDetector mMoveDetector;
    /** 1 while one finger is down, 2 once a second one is. */
    public int opType = 0;

    public HikPlayerSurfaceView(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            opType = 1;
        } else if (action == MotionEvent.ACTION_POINTER_DOWN) {
            opType = 2;
        }
        mScaleDetector.onTouchEvent(event);
        mMoveDetector.onTouchEvent(event);
        return true;
    }
}
