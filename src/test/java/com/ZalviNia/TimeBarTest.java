/*
 * Checks the playback time bar against the hour from 08:00 that ActivityTestSupport.playBack
 * plays: it follows the player's on-screen time until that updating is cancelled or playback
 * stops, a released drag seeks the player or toasts a refusal once playback has stopped, and it
 * draws the recorded stretch and the middle line. On the 1080 px screen an hour spans 1080 px, so
 * each pixel is 3,333 ms.
 */
package com.ZalviNia;

import android.graphics.Canvas;
import android.view.MotionEvent;

import org.junit.Test;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TimeBarTest extends ActivityTestSupport {
    private void drag(float fromX, float toX) {
        activity.timeBar.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, fromX, 75));
        activity.timeBar.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, toX, 75));
        long moved = activity.timeBar.mMiddleLineMillis;
        // The bar ignores the player's time while a finger is down, so this call must leave the
        // dragged position as it is.
        activity.timeBar.setCurrentTime(0);
        assertEquals("the player's time does not move a bar being dragged", moved, activity.timeBar.mMiddleLineMillis);
        // Lifting the finger passes the middle line's time to onTimePickedCallback.
        activity.timeBar.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, toX, 75));
    }

    /** Waits for the seek's own thread, letting the UI thread run what it posts. */
    private void await(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about 5 seconds; idle(1) runs whatever the seek thread posted
        // to the UI thread.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle(1);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void barFollowsOnScreenTimeUntilCancelled() {
        playBack(START, STOP);
        activity.mPlayer.seekPlayback("2026-12-18T08:01:00.000+08:00");
        idle(400);
        long followed = activity.startTimeMillis + 60000;
        assertEquals(followed, activity.timeBar.mMiddleLineMillis);
        // Once cancelled, a seek to 08:02 must leave the bar at 08:01.
        activity.cancelUpdateTime();
        activity.mPlayer.seekPlayback("2026-12-18T08:02:00.000+08:00");
        idle(1000);
        assertEquals(followed, activity.timeBar.mMiddleLineMillis);
        // Restarting the updates and then stopping the player still leaves the bar where it was.
        activity.startUpdateTime();
        activity.StopPlayer();
        idle(1000);
        assertEquals(followed, activity.timeBar.mMiddleLineMillis);
    }

    @Test
    public void releasedDragSeeksThePlayerOrToastsItsRefusal() throws InterruptedException {
        playBack(START, STOP);
        idle(10);
        // Dragging 108 px left moves the middle line forward 108 × 3,600,000 / 1080 = 360,000 ms,
        // six minutes past the start.
        drag(540, 432);
        long picked = activity.startTimeMillis + 6 * 60000;
        assertEquals(picked, activity.timeBar.mMiddleLineMillis);
        await(() -> activity.mPlayer.getOSDTime() == picked);
        activity.StopPlayer();
        // After the stop, a 60 px drag back is refused, and the refusal shows as a toast from the
        // seek thread.
        drag(540, 600);
        await(() -> "回放失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void barDrawsRecordedStretchesAroundTheMiddleLine() {
        playBack(START, STOP);
        idle(10);
        Canvas canvas = new Canvas();
        activity.timeBar.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        // The first ten minutes recorded, from the middle line on: an hour spans 1080 px.
        assertEquals(540, drawn.getLastDrawnRect().left, 0.01);
        // Ten minutes is a sixth of the hour: 180 px, so the stretch ends at 540 + 180 = 720.
        assertEquals(720, drawn.getLastDrawnRect().right, 0.01);
        // onDraw draws the middle line after the tick lines, so it is the last line drawn, at x =
        // 540 across the bar's full 150 px height.
        ShadowCanvas.LinePaintHistoryEvent middleLine = drawn.getDrawnLine(drawn.getLinePaintHistoryCount() - 1);
        assertEquals("540.0,0.0-540.0,150.0", middleLine.startX + "," + middleLine.startY + "-" + middleLine.stopX + "," + middleLine.stopY);
    }
}
