package com.ZalviNia;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The playback timeline: one hour across its width around the time of its middle line, with the
 * recorded stretches marked. Dragging it sideways moves the time; lifting the finger picks it.
 */
public class TimeBarView extends View {
    private static final long SPAN_MILLIS = 60 * 60 * 1000L;
    private static final long TICK_MILLIS = 10 * 60 * 1000L;

    /** The time under the middle line; 0 means the bar has no position yet. */
    public long mMiddleLineMillis = 0;
    private final List<RecordSegment> mFileInfoList = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final SimpleDateFormat mTickFormat = new SimpleDateFormat("HH:mm", Locale.US);
    private TimePickedCallBack mCallBack;
    private boolean mDragging = false;
    private float mLastX;

    public interface TimePickedCallBack {
        void onTimePickedCallback(long timeInMillis);

        void onMoveTimeCallback(long moveTime);

        void onBarMoving(long moveTime);

        void onMaxScale();

        void onMinScale();
    }

    public TimeBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTimeBarCallback(TimePickedCallBack callBack) {
        mCallBack = callBack;
    }

    /** The recorded stretches to mark; they replace the ones given before. */
    public void addFileInfoList(List<RecordSegment> fileInfoList) {
        mFileInfoList.clear();
        mFileInfoList.addAll(fileInfoList);
        invalidate();
    }

    /** Moves the middle line to the player's time, unless the user is dragging the bar. */
    public void setCurrentTime(long timeInMillis) {
        if (!mDragging) {
            mMiddleLineMillis = timeInMillis;
            invalidate();
        }
    }

    private float xOf(long timeInMillis) {
        return getWidth() / 2f + (timeInMillis - mMiddleLineMillis) * getWidth() / (float) SPAN_MILLIS;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        mPaint.setColor(0xFF2E7D32);
        for (RecordSegment segment : mFileInfoList) {
            canvas.drawRect(xOf(segment.startTime), 0, xOf(segment.endTime), height, mPaint);
        }
        mPaint.setColor(Color.WHITE);
        mPaint.setTextSize(height / 3f);
        long left = mMiddleLineMillis - SPAN_MILLIS / 2;
        for (long tick = left - left % TICK_MILLIS + TICK_MILLIS; tick < left + SPAN_MILLIS; tick += TICK_MILLIS) {
            float x = xOf(tick);
            canvas.drawLine(x, height * 0.6f, x, height, mPaint);
            canvas.drawText(mTickFormat.format(tick), x, height / 2f, mPaint);
        }
        mPaint.setColor(Color.RED);
        canvas.drawLine(getWidth() / 2f, 0, getWidth() / 2f, height, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDragging = true;
                mLastX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag to the right brings earlier times under the middle line.
                mMiddleLineMillis -= (long) ((event.getX() - mLastX) * SPAN_MILLIS / getWidth());
                mLastX = event.getX();
                mCallBack.onBarMoving(mMiddleLineMillis);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                mDragging = false;
                mCallBack.onTimePickedCallback(mMiddleLineMillis);
                break;
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
        }
        return true;
    }
}
