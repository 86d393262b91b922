/*
 * Checks the PTZ commands that touches on the video views send for both camera types. HK commands
 * are read back as RealPlayManagerEx's last command for window 1; HK2 commands are read back as
 * what the local PTZ service printed. Commands run on ptzExecutor, so after each touch the helpers
 * submit an empty task and wait for it before reading, letting commands queued before it finish.
 * The last two tests check that a slow service does not hold up the touch, and each result that
 * PtzCommandRunner reports to its callback.
 */
package com.ZalviNia;

import android.view.View;

import com.hikvision.sdk.RealPlayManagerEx;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import ptzservice.PtzService;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_POINTER_DOWN;
import static android.view.MotionEvent.ACTION_POINTER_INDEX_SHIFT;
import static android.view.MotionEvent.ACTION_POINTER_UP;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PtzTest extends ActivityTestSupport {
    /**
     * Pointer index 1 shifted into the action's index bits (1 << 8 = 256), so ACTION_POINTER_DOWN
     * | SECOND_POINTER means the second finger went down.
     */
    private static final int SECOND_POINTER = 1 << ACTION_POINTER_INDEX_SHIFT;
    private HttpServer service;

    @After
    public void stopService() {
        service.stop(0);
    }

    /** Plays the camera type, its PTZ service on this machine, with a camera code that needs encoding. */
    private void playWithService(String cameraType) throws IOException {
        if (service == null) {
            // Port 0 lets the system pick a free port, which is read back below. A test that plays
            // both camera types keeps the same server.
            service = PtzService.start(0);
        }
        activity.migServiceURL = "http://127.0.0.1:" + service.getAddress().getPort() + "/ptz";
        // The space, slash and ampersand must be URL-encoded on the way out; the regex in
        // touchAndSent matches only the code as the service prints it, "cam 1/&".
        activity.cameraCode = "cam 1/&";
        // Stopping window 1 first leaves no HK command from before, which is why the pinch's first
        // HK value reads null.
        RealPlayManagerEx.getInstance().stopRealPlay(1);
        play(cameraType, "rtsp://127.0.0.1/live");
    }

    /** Touches the view and gives the last command that reached the camera since the last touch. */
    private String touchAndSent(View view, int action, float... xy) throws Exception {
        view.dispatchTouchEvent(touch(action, xy));
        ZalviNiaWebAppActivity.ptzExecutor.submit(() -> { }).get();
        if (activity.cameraType.equals("HK")) {
            return String.valueOf(RealPlayManagerEx.getInstance().getPtzCommand(1));
        }
        // (?s) lets the leading .* run across lines, so only the digits of the last command line
        // remain. When the service printed nothing the regex does not match, and the empty output
        // is returned; that is the pinch's empty first HK2 value.
        return printed().replaceAll("(?s).*PTZ camera cam 1/& command (\\d+)\\s*$", "$1");
    }

    private String drag(View view) throws Exception {
        view.dispatchTouchEvent(touch(ACTION_DOWN, 100, 100));
        // From (100,100): the first move goes down and right (dx=+10, dy=+10), the second goes
        // straight left (dx=-10, dy=0), and the lift sends 100, which stops the motion.
        return touchAndSent(view, ACTION_MOVE, 110, 110) + "," + touchAndSent(view, ACTION_MOVE, 100, 110)
                + "," + touchAndSent(view, ACTION_UP, 100, 110);
    }

    /** Two fingers: the first move only starts the scale (factor 1), then they spread, pinch and lift. */
    private String pinch(View view) throws Exception {
        view.dispatchTouchEvent(touch(ACTION_DOWN, 100, 400));
        view.dispatchTouchEvent(touch(ACTION_POINTER_DOWN | SECOND_POINTER, 100, 400, 800, 400));
        // The span grows from 700 px to 850, which only starts the scale, then to 1000 as the
        // fingers spread (zoom in), then shrinks to 800 (zoom out); lifting the second finger
        // sends 100.
        return touchAndSent(view, ACTION_MOVE, 50, 400, 900, 400) + "," + touchAndSent(view, ACTION_MOVE, 0, 400, 1000, 400)
                + "," + touchAndSent(view, ACTION_MOVE, 100, 400, 900, 400)
                + "," + touchAndSent(view, ACTION_POINTER_UP | SECOND_POINTER, 100, 400, 900, 400);
    }

    @Test
    public void dragSendsItsSectorsDirectionThenStop() throws Exception {
        playWithService("HK");
        // Each camera type is tried on a different video view, so both views are covered.
        assertEquals("28,23,100", drag(activity.surfaceView));
        playWithService("HK2");
        assertEquals("10,4,100", drag(activity.textureView));
    }

    @Test
    public void pinchSendsZoomInThenOutThenStop() throws Exception {
        playWithService("HK");
        assertEquals("null,11,12,100", pinch(activity.surfaceView));
        playWithService("HK2");
        assertEquals(",3,11,100", pinch(activity.textureView));
    }

    @Test
    public void aSlowServiceDoesNotHoldTheTouch() throws Exception {
        CountDownLatch answer = new CountDownLatch(1);
        AtomicBoolean answered = new AtomicBoolean();
        // A server whose handler holds every answer until the latch opens, or for at most 5
        // seconds.
        service = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        service.createContext("/ptz", exchange -> {
            try {
                answer.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
            }
            answered.set(true);
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        service.start();
        playWithService("HK2");
        activity.textureView.dispatchTouchEvent(touch(ACTION_DOWN, 100, 100));
        activity.textureView.dispatchTouchEvent(touch(ACTION_MOVE, 110, 110));
        // The move has returned while the service still holds its answer, so the command did not
        // run on the touch's thread.
        assertFalse(answered.get());
        answer.countDown();
        ZalviNiaWebAppActivity.ptzExecutor.submit(() -> { }).get();
        assertTrue(answered.get());
    }

    @Test
    public void commandResultsReachTheCallback() throws IOException {
        playWithService("HK2");
        // Drops what the playback itself printed.
        printed();
        PtzCommandRunner runner = new PtzCommandRunner();
        runner.initCmd(null, "cb", activity, 100);
        // Run on the test thread, not through ptzExecutor. The service's own line comes before the
        // callback line, so only the end of the output is checked.
        runner.run();
        assertTrue(printed().endsWith("callback cb status=1 keep=false message=success\n"));
        // An empty camera code makes the service answer with something other than 200, which
        // reports the control failure.
        activity.cameraCode = "";
        runner.run();
        assertEquals("callback cb status=2 keep=false message=云台控制失败\n", printed());
        // Nothing listens on port 1, so the connection throws and the system-error message is
        // sent.
        activity.migServiceURL = "http://127.0.0.1:1/ptz";
        runner.run();
        assertTrue(printed().startsWith("callback cb status=2 keep=false message=系统错误："));
        // An unknown camera type returns before any callback, so nothing is printed.
        activity.cameraType = "XX";
        runner.run();
        assertEquals("", printed());
        activity.cameraType = "HK";
        // With window 1 stopped, ptzControl returns false for HK.
        RealPlayManagerEx.getInstance().stopRealPlay(1);
        runner.run();
        assertEquals("callback cb status=2 keep=false message=云台控制失败\n", printed());
    }
}
