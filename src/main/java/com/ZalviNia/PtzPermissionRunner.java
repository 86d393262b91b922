/*
 * Starts live or recorded camera video inside the activity and reports the outcome to a JavaScript
 * callback in the given webview. A caller first passes the webview, callback id, activity, context
 * and camera type to initPermission, then invokes run. run reads the activity's IsPlayBack flag
 * and cameraType to pick one of four paths; recorded video on "HK" only reports an error. The "HK"
 * live path uses the RealPlayManagerEx singleton on the activity's SurfaceView, while both "HK2"
 * paths drive the activity's shared mPlayer on its TextureView. Success sizes the video view, and
 * for recorded video the time bar, into view on the UI thread; failure shrinks them to 1x1 pixels,
 * stops playback and clears the activity's IsPlaying flag.
 */
package com.ZalviNia;

import android.content.Context;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.hikvision.hatomplayer.PlayCallback;
import com.hikvision.sdk.RealPlayManagerEx;
import com.hikvision.sdk.net.business.OnVMSNetSDKBusiness;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.util.JSUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * One instance carries one request: initPermission sets the fields, and run reads them along with
 * the player callbacks it registers, which can fire after run has returned.
 */
public class PtzPermissionRunner implements Runnable {
    /**
     * An empty id, the default, suppresses every JavaScript callback below, so a run without a
     * callback id reports nothing, even on error.
     */
    private String callbackId = "";
    /**
     * Window index handed to RealPlayManagerEx.startRealPlay on the "HK" live path.
     */
    private int PLAY_WINDOW_ONE = 1;
    private IWebview webview;
    /**
     * Both view fields are captured once in initPermission, so if the activity later assigns a
     * different view they still point at the old one; surfaceView serves "HK" live, textureView
     * both "HK2" paths.
     */
    private SurfaceView surfaceView;
    private TextureView textureView;
    /**
     * Holds the shared state this runner reads and writes: the player, the IsPlayBack and
     * IsPlaying flags, URLs, the time range, and the masker and timeBar views.
     */
    private ZalviNiaWebAppActivity MainActivity;
    /**
     * Matched exactly against "HK" and "HK2"; any other value runs no branch and sends no
     * callback, and null makes the String switch throw into the outer catch.
     */
    private String cameraType;
    /**
     * Used only to measure the screen width and convert dp to pixels when sizing views.
     */
    private Context mApplicationContext;

    /**
     * Must be called before run. It reads activity.surfaceView and textureView at this moment, so
     * the activity must already have created them; a null activity throws here, outside run's
     * catch.
     */
    public void initPermission(IWebview webview, String callbackId, ZalviNiaWebAppActivity activity, Context context, String cameraType) {
        this.webview = webview;
        this.callbackId = callbackId;
        this.MainActivity = activity;
        this.surfaceView = activity.surfaceView;
        this.textureView = this.MainActivity.textureView;
        this.mApplicationContext = context;
        this.cameraType = cameraType;
    }

    @Override
    public void run() {
        try {
            // IsPlayBack selects recorded video; it is read again when the player reports success,
            // so clearing it in the meantime cancels the recorded stream.
            if (MainActivity.IsPlayBack) {
                switch (cameraType) {
                    case "HK":
                        // Recorded video is not offered for "HK"; only an error callback is
                        // posted, on the UI thread.
                        MainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!callbackId.equals("")) {
                                    JSUtil.execCallback(webview, callbackId, "8700设备不支持回放", JSUtil.ERROR, false);
                                }
                            }
                        });
                        break;
                    case "HK2":
                        try {
                            // The null check guards only stop; if mPlayer is null the next call
                            // throws and the catch below reports the failure.
                            if (MainActivity.mPlayer != null) {
                                MainActivity.mPlayer.stop();
                            }
                            MainActivity.mPlayer.setSurfaceTexture(MainActivity.textureView.getSurfaceTexture());
                            // The start and end strings are taken from the activity as they are
                            // and passed with the playback URL under the keys startTime and
                            // endTime.
                            Map<String, String> timeMap = new HashMap<String, String>();
                            timeMap.put("startTime", MainActivity.startTimeST);
                            timeMap.put("endTime", MainActivity.stopTimeST);
                            MainActivity.mPlayer.setDataSource(MainActivity.PlaybackVideoURL, timeMap);
                            // The callback is registered before start is called; each status is
                            // moved to the UI thread because the handling changes views.
                            MainActivity.mPlayer.setPlayStatusCallback(new PlayCallback.PlayStatusCallback() {
                                @Override
                                public void onPlayerStatus(final PlayCallback.Status curStatus, final String curErrorCode) {

                                    MainActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // SUCCESS is the only status that shows video; every
                                            // other status is handled as a failure.
                                            switch (curStatus) {
                                                case SUCCESS:
                                                    // Playback was left before the stream came up
                                                    if (!MainActivity.IsPlayBack && MainActivity.mPlayer != null) {
                                                        MainActivity.mPlayer.stop();
                                                        return;
                                                    }
                                                    textureView.setKeepScreenOn(true);
                                                    MainActivity.IsPlaying = true;
                                                    // The video area spans the screen width at a 4:3
                                                    // ratio, 45dp below the top; a 1080-pixel-wide
                                                    // screen gives 1080 * 3 / 4 = 810 pixels of height.
                                                    // The masker gets the same box so it lies exactly
                                                    // over the video.
                                                    FrameLayout.LayoutParams param2 = new FrameLayout.LayoutParams(DisplayUtil.getScreenWidth(mApplicationContext),
                                                            DisplayUtil.getScreenWidth(mApplicationContext) * 3 / 4);
                                                    param2.gravity = Gravity.LEFT | Gravity.TOP;
                                                    param2.leftMargin = 0;
                                                    param2.topMargin = DisplayUtil.dip2px(mApplicationContext, 45);
                                                    MainActivity.masker.setLayoutParams(param2);
                                                    textureView.setLayoutParams(param2);
                                                    textureView.bringToFront();

                                                    // The 50dp time bar sits directly under the video:
                                                    // its top margin is the 45dp offset plus the video
                                                    // height, 45dp + 810 pixels on that same screen.
                                                    FrameLayout.LayoutParams param3 = new FrameLayout.LayoutParams(DisplayUtil.getScreenWidth(mApplicationContext),
                                                            DisplayUtil.dip2px(mApplicationContext, 50));
                                                    param3.gravity = Gravity.LEFT | Gravity.TOP;
                                                    param3.leftMargin = 0;
                                                    param3.topMargin = DisplayUtil.dip2px(mApplicationContext, 45) + DisplayUtil.getScreenWidth(mApplicationContext) * 3 / 4;
                                                    MainActivity.timeBar.setLayoutParams(param3);
                                                    // Zero means the bar has no position yet, so it
                                                    // starts at the beginning of the requested range; a
                                                    // nonzero position from an earlier run is kept.
                                                    if (MainActivity.timeBar.mMiddleLineMillis == 0) {
                                                        MainActivity.timeBar.mMiddleLineMillis = MainActivity.startTimeMillis;
                                                    }
                                                    MainActivity.timeBar.addFileInfoList(MainActivity.FileInfoList);
                                                    // Brought to front again after the time bar has been
                                                    // laid out, so the video stays above its siblings.
                                                    textureView.bringToFront();
                                                    // Time updates start only once playback has
                                                    // succeeded, never on the failure path.
                                                    MainActivity.startUpdateTime();
                                                    if (!callbackId.equals("")) {
                                                        JSUtil.execCallback(webview, callbackId, "success", JSUtil.OK, false);
                                                    }
                                                    break;
                                                default:
                                                    // A 1x1 box at the top-left corner hides the masker,
                                                    // video and time bar while keeping them in the
                                                    // layout, so a later success can size them back.
                                                    FrameLayout.LayoutParams param4 = new FrameLayout.LayoutParams(1, 1);
                                                    param4.gravity = Gravity.LEFT | Gravity.TOP;
                                                    param4.leftMargin = 0;
                                                    param4.topMargin = 0;
                                                    MainActivity.masker.setLayoutParams(param4);
                                                    textureView.setLayoutParams(param4);
                                                    MainActivity.timeBar.setLayoutParams(param4);
                                                    MainActivity.StopPlayer();
                                                    MainActivity.IsPlaying = false;
                                                    if (!callbackId.equals("")) {
                                                        // The player's error code is appended to the failure
                                                        // message so the JavaScript side can tell failures
                                                        // apart.
                                                        JSUtil.execCallback(webview, callbackId, "播放失败，错误码：" + curErrorCode, JSUtil.ERROR, false);
                                                    }
                                                    break;
                                            }
                                        }
                                    });
                                }
                            });
                            // After this call the JavaScript side hears back only through the
                            // status callback above, unless an exception is thrown first.
                            MainActivity.mPlayer.start();

                        } catch (Exception ex) {
                            // Any exception while configuring or starting the player hides the
                            // three views as a failed status does, but calls mPlayer.stop directly
                            // instead of the activity's StopPlayer.
                            FrameLayout.LayoutParams param3 = new FrameLayout.LayoutParams(1, 1);
                            param3.gravity = Gravity.LEFT | Gravity.TOP;
                            param3.leftMargin = 0;
                            param3.topMargin = 0;
                            MainActivity.masker.setLayoutParams(param3);
                            textureView.setLayoutParams(param3);
                            MainActivity.timeBar.setLayoutParams(param3);
                            if (MainActivity.mPlayer != null) {
                                MainActivity.mPlayer.stop();
                            }
                            MainActivity.IsPlaying = false;
                            if (!callbackId.equals("")) {
                                JSUtil.execCallback(webview, callbackId, "回放失败", JSUtil.ERROR, false);
                            }
                        }
                        break;

                }

            } else {
                // Live video never uses the time bar, so it is hidden first, before either camera
                // type is handled.
                FrameLayout.LayoutParams param3 = new FrameLayout.LayoutParams(1, 1);
                param3.gravity = Gravity.LEFT | Gravity.TOP;
                param3.leftMargin = 0;
                param3.topMargin = 0;
                MainActivity.timeBar.setLayoutParams(param3);
                switch (cameraType) {
                    case "HK":
                        // The SDK result arrives through this listener; both handlers post their
                        // view changes to the UI thread.
                        RealPlayManagerEx.getInstance().startRealPlay(PLAY_WINDOW_ONE, MainActivity.VideoURL, surfaceView, new OnVMSNetSDKBusiness() {
                            @Override
                            public void onFailure() {
                                super.onFailure();
                                MainActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        FrameLayout.LayoutParams param3 = new FrameLayout.LayoutParams(1, 1);
                                        param3.gravity = Gravity.LEFT | Gravity.TOP;
                                        param3.leftMargin = 0;
                                        param3.topMargin = 0;
                                        // Only the surface view is collapsed here; the masker and
                                        // texture view are left as they are.
                                        surfaceView.setLayoutParams(param3);
                                        if (!callbackId.equals("")) {
                                            JSUtil.execCallback(webview, callbackId, "fail", JSUtil.ERROR, false);
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onStatusCallback(int i) {
                                // Status codes are passed to the base class only and change
                                // neither the views nor the JavaScript side.
                                super.onStatusCallback(i);
                            }

                            @Override
                            public void onSuccess(Object o) {
                                super.onSuccess(o);
                                MainActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Same 4:3 box 45dp from the top as the "HK2" paths,
                                        // applied to the surface view; no masker is sized on this
                                        // path.
                                        FrameLayout.LayoutParams param3 = new FrameLayout.LayoutParams(DisplayUtil.getScreenWidth(mApplicationContext),
                                                DisplayUtil.getScreenWidth(mApplicationContext) * 3 / 4);
                                        param3.gravity = Gravity.LEFT | Gravity.TOP;
                                        param3.leftMargin = 0;
                                        param3.topMargin = DisplayUtil.dip2px(mApplicationContext, 45);
                                        surfaceView.setLayoutParams(param3);
                                        MainActivity.IsPlaying = true;
                                        surfaceView.bringToFront();
                                        if (!callbackId.equals("")) {
                                            // This is the only callback that passes true as the
                                            // last argument; every other call in this class passes
                                            // false.
                                            JSUtil.execCallback(webview, callbackId, "success", JSUtil.OK, true);
                                        }
                                    }
                                });
                            }
                        });
                        break;
                    case "HK2":
                        try {
                            // Same ordering as the recorded path: any current stream is stopped
                            // before the shared player is reconfigured for live video.
                            if (MainActivity.mPlayer != null) {
                                MainActivity.mPlayer.stop();
                            }

                            MainActivity.mPlayer.setSurfaceTexture(MainActivity.textureView.getSurfaceTexture());
                            // Live play passes the live URL with no time map, unlike the recorded
                            // path's start and end range.
                            MainActivity.mPlayer.setDataSource(MainActivity.VideoURL, null);
                            MainActivity.mPlayer.setPlayStatusCallback(new PlayCallback.PlayStatusCallback() {
                                @Override
                                public void onPlayerStatus(final PlayCallback.Status curStatus, final String curErrorCode) {
                                    MainActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            switch (curStatus) {
                                                // Unlike the recorded path, success here neither
                                                // checks IsPlayBack nor touches the time bar.
                                                case SUCCESS:
                                                    textureView.setKeepScreenOn(true);
                                                    MainActivity.IsPlaying = true;
                                                    FrameLayout.LayoutParams param2 = new FrameLayout.LayoutParams(DisplayUtil.getScreenWidth(mApplicationContext),
                                                            DisplayUtil.getScreenWidth(mApplicationContext) * 3 / 4);
                                                    param2.gravity = Gravity.LEFT | Gravity.TOP;
                                                    param2.leftMargin = 0;
                                                    param2.topMargin = DisplayUtil.dip2px(mApplicationContext, 45);
                                                    MainActivity.masker.setLayoutParams(param2);

                                                    textureView.setLayoutParams(param2);
                                                    textureView.bringToFront();
                                                    if (!callbackId.equals("")) {
                                                        JSUtil.execCallback(webview, callbackId, "success", JSUtil.OK, false);
                                                    }
                                                    break;
                                                default:
                                                    // Failure collapses only the masker and texture
                                                    // view, because the time bar was already hidden
                                                    // before the switch.
                                                    FrameLayout.LayoutParams param5 = new FrameLayout.LayoutParams(1, 1);
                                                    param5.gravity = Gravity.LEFT | Gravity.TOP;
                                                    param5.leftMargin = 0;
                                                    param5.topMargin = 0;
                                                    MainActivity.masker.setLayoutParams(param5);

                                                    textureView.setLayoutParams(param5);
                                                    MainActivity.StopPlayer();
                                                    MainActivity.IsPlaying = false;
                                                    if (!callbackId.equals("")) {
                                                        JSUtil.execCallback(webview, callbackId, "播放失败，错误码：" + curErrorCode, JSUtil.ERROR, false);
                                                    }
                                                    break;
                                            }
                                        }
                                    });
                                }
                            });
                            MainActivity.mPlayer.start();

                        } catch (Exception ex) {
                            // Configuration or start errors hide the video and masker, stop the
                            // player if present and report a plain live playback failure without
                            // an error code.
                            FrameLayout.LayoutParams param1 = new FrameLayout.LayoutParams(1, 1);
                            param1.gravity = Gravity.LEFT | Gravity.TOP;
                            param1.leftMargin = 0;
                            param1.topMargin = 0;
                            MainActivity.masker.setLayoutParams(param1);
                            textureView.setLayoutParams(param1);

                            if (MainActivity.mPlayer != null) {
                                MainActivity.mPlayer.stop();
                            }
                            MainActivity.IsPlaying = false;
                            if (!callbackId.equals("")) {
                                JSUtil.execCallback(webview, callbackId, "播放失败", JSUtil.ERROR, false);
                            }
                        }

                        break;
                }
            }
        } catch (Exception ex) {
            if (!callbackId.equals("")) {
                JSUtil.execCallback(webview, callbackId, "系统错误：" + ex.getMessage(), JSUtil.ERROR, false);
            }
        }

    }
}
