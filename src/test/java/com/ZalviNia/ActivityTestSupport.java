package com.ZalviNia;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.OffsetDateTime;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Starts the launcher activity on a 1080 px wide screen at density 3, as the code's comments assume. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public abstract class ActivityTestSupport {
    protected ActivityController<ZalviNiaWebAppActivity> controller;
    protected ZalviNiaWebAppActivity activity;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private PrintStream stdout;

    protected static final String START = "2026-12-18T08:00:00.000+08:00";
    protected static final String STOP = "2026-12-18T09:00:00.000+08:00";

    /** Plays live video as the page would ask, and gives what the page was told. */
    protected String play(String cameraType, String url) {
        activity.cameraType = cameraType;
        activity.VideoURL = url;
        activity.StartPlayer(null, "cb");
        return printed();
    }

    /** Plays back an hour with its first ten minutes recorded, as the page would ask. */
    protected String playBack(String start, String stop) {
        activity.cameraType = "HK2";
        activity.IsPlayBack = true;
        activity.PlaybackVideoURL = "rtsp://127.0.0.1/record";
        activity.startTimeST = start;
        activity.stopTimeST = stop;
        activity.startTimeMillis = OffsetDateTime.parse(start).toInstant().toEpochMilli();
        activity.FileInfoList.add(new RecordSegment(activity.startTimeMillis, activity.startTimeMillis + 600000));
        activity.StartPlayer(null, "cb");
        return printed();
    }

    @Before
    public void startActivity() {
        stdout = System.out;
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        controller = Robolectric.buildActivity(ZalviNiaWebAppActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void restoreOut() {
        System.setOut(stdout);
    }

    /** Lets the UI thread run for the given time, laying views out. */
    protected void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** What the page's callbacks and the PTZ service printed since the last call. */
    protected String printed() {
        idle(10);
        String text = out.toString(StandardCharsets.UTF_8);
        out.reset();
        return text;
    }

    /** Lays the views out and checks the view's size and its top. */
    protected void assertBox(View view, int width, int height, int top) {
        idle(10);
        assertEquals(width + "x" + height + "@" + top, view.getWidth() + "x" + view.getHeight() + "@" + view.getTop());
    }

    protected static MotionEvent touch(int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
