/*
 * Drives the player activity through live and playback requests for the HK and HK2 camera types,
 * then checks the text sent back to the page, the view layout and the player state. Each play or
 * playBack result is matched against the line the JSUtil stub prints, where status 1 is OK and 2
 * is ERROR. The stubs accept only an rtsp address with a host and, for playback, a start before
 * the stop. Failures are expected to shrink views to 1 by 1.
 */
package com.ZalviNia;

import com.hikvision.hatomplayer.DefaultHatomPlayer;
import com.hikvision.sdk.RealPlayManagerEx;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class VideoPlayerTest extends ActivityTestSupport {
    @Test
    public void liveHkShowsTheSurfaceViewOrShrinksItOnFailure() {
        assertTrue(play("HK", "rtsp://127.0.0.1/live").contains("callback cb status=1 keep=true message=success"));
        assertBox(activity.surfaceView, 1080, 810, 135);
        assertTrue(activity.IsPlaying);
        // Without a scheme, URI gives a null scheme, so RealPlayManagerEx calls onFailure.
        assertTrue(play("HK", "127.0.0.1/live").contains("status=2 keep=false message=fail"));
        assertBox(activity.surfaceView, 1, 1, 0);
    }

    @Test
    public void liveHk2ShowsTheTextureViewOrCollapsesAndStops() {
        assertTrue(play("HK2", "rtsp://127.0.0.1/live").contains("status=1 keep=false message=success"));
        assertBox(activity.masker, 1080, 810, 135);
        assertBox(activity.textureView, 1080, 810, 135);
        // http fails the stub's rtsp check, so code 0x0001 is appended to the failure message.
        assertTrue(play("HK2", "http://127.0.0.1/live").contains("status=2 keep=false message=播放失败，错误码：0x0001"));
        assertBox(activity.masker, 1, 1, 0);
        assertBox(activity.textureView, 1, 1, 0);
        // The cast is needed because isPlaying exists only on the stub class, not on HatomPlayer.
        assertFalse(((DefaultHatomPlayer) activity.mPlayer).isPlaying());
        assertFalse(activity.IsPlaying);
    }

    @Test
    public void playbackHk2ShowsVideoAndTimeBarOrCollapsesAll() {
        assertTrue(playBack(START, STOP).contains("status=1 keep=false message=success"));
        assertBox(activity.textureView, 1080, 810, 135);
        assertBox(activity.timeBar, 1080, 150, 945);
        assertEquals(activity.startTimeMillis, activity.timeBar.mMiddleLineMillis);
        // With the times swapped, start is not before end, so the stub reports 0x0003; only the
        // message prefix is checked.
        assertTrue(playBack(STOP, START).contains("message=播放失败，错误码："));
        assertBox(activity.masker, 1, 1, 0);
        assertBox(activity.textureView, 1, 1, 0);
        assertBox(activity.timeBar, 1, 1, 0);
    }

    @Test
    public void playbackOnHkNullAndUnknownTypes() {
        activity.IsPlayBack = true;
        assertTrue(play("HK", "rtsp://127.0.0.1/live").contains("message=8700设备不支持回放"));
        assertTrue(play(null, "rtsp://127.0.0.1/live").contains("status=2 keep=false message=系统错误："));
        // An unknown type is expected to produce no callback line at all.
        assertEquals("", play("XX", "rtsp://127.0.0.1/live"));
    }

    @Test
    public void stopPlayerStopsTheHk2Player() {
        play("HK2", "rtsp://127.0.0.1/live");
        assertTrue(((DefaultHatomPlayer) activity.mPlayer).isPlaying());
        activity.StopPlayer();
        assertFalse(((DefaultHatomPlayer) activity.mPlayer).isPlaying());
    }

    @Test
    public void pauseTearsDownShownViewsAndResumeReplays() {
        play("HK", "rtsp://127.0.0.1/live");
        play("HK2", "rtsp://127.0.0.1/live");
        idle(10);
        controller.pause();
        // This returns false because stopRealPlay removed window 1 from the playing map, which
        // shows pause stopped the HK stream.
        assertFalse(RealPlayManagerEx.getInstance().ptzControl(1, 100));
        assertBox(activity.surfaceView, 1, 1, 0);
        assertBox(activity.textureView, 1, 1, 0);
        assertFalse(((DefaultHatomPlayer) activity.mPlayer).isPlaying());
        controller.resume();
        assertBox(activity.textureView, 1080, 810, 135);
        // Resume restores only the texture view; the surface view comes back once the test sets HK
        // and calls surfaceCreated itself.
        activity.cameraType = "HK";
        activity.surfaceCreated(activity.surfaceView.getHolder());
        assertBox(activity.surfaceView, 1080, 810, 135);
    }
}
