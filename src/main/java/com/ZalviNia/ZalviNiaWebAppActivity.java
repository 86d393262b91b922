/*
 * Hosts the web-app container and layers a camera player over it: a SurfaceView for the "HK"
 * camera type and a TextureView for "HK2", a black masker view and a TimeBarView for seeking.
 * onCreate starts the player, sharing, course and logging SDKs, and publishes this instance
 * statically for the plugins and runner classes. Lifecycle and surface callbacks restart or tear
 * down playback depending on cameraType. Pinch and drag gestures on the active view become numeric
 * PTZ operation codes, queued on a single-thread executor. A separate permission-dialog flow
 * guards the scan and page entry points of ZNSDKManager.
 */
package com.ZalviNia;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Gravity;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ZalviNia.Gesture.MoveGestureDetector;
import com.ZalviNia.H5PlusPlugin.DingdingPlugin;
import com.ZalviNia.H5PlusPlugin.HikVisionPlayerPlugin;
import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.hik.mcrsdk.MCRSDK;
import com.hik.mcrsdk.rtsp.RtspClient;
import com.hik.mcrsdk.talk.TalkClientSDK;
import com.hikvision.hatomplayer.DefaultHatomPlayer;
import com.hikvision.hatomplayer.HatomPlayer;
import com.hikvision.hatomplayer.HatomPlayerSDK;
import com.hikvision.hatomplayer.PlayConfig;
import com.hikvision.sdk.RealPlayManagerEx;
import com.hikvision.sdk.VMSNetSDK;
import com.hikvision.sdk.utils.CNetSDKLog;
import com.pingan.common.core.log.ZNLog;
import com.pingan.common.ui.dialog.ZDialog;
import com.pingan.module.course_detail.ZNSDKManager;
import com.skateboard.zxinglib.CaptureActivity;

import io.dcloud.WebAppActivity;
import io.dcloud.common.DHInterface.IWebview;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The activity is its own SurfaceHolder and SurfaceTexture listener, so the "HK" surface and the
 * "HK2" texture both report their lifecycle here.
 */
public class ZalviNiaWebAppActivity extends WebAppActivity implements SurfaceHolder.Callback, TextureView.SurfaceTextureListener
{
    /**
     * Window index passed to RealPlayManagerEx.stopRealPlay when the "HK" surface goes away.
     */
    private int PLAY_WINDOW_ONE = 1;
    /**
     * Angle constants used by MoveListener to split a drag direction into eighths of a turn.
     */
    private double M_PI = Math.PI;
    private double M_PI_2 = M_PI/2;
    private double M_PI_4 = M_PI/4;
    /**
     * surfaceCreated and onResume restart the player only when this is true and a live or playback
     * URL is non-empty.
     */
    public boolean IsPlaying = false;
    public String VideoURL = "";
    public String sysCode = "";
    public String token = "";
    /**
     * Replaced in onCreate by the manifest meta-data entry "dingding_appid" before the share API
     * is created. If that lookup throws, for example because there is no meta-data bundle, the
     * previous value stays.
     */
    public static String CURRENT_USING_APP_ID ="123445";//这里写上你自己钉钉开发者的AppId

    /**
     * Chooses the playback path. "HK" uses surfaceView and surfaceCreated; "HK2" uses textureView
     * and onResume. Any other value, including the empty default, matches no case in the gesture
     * listeners.
     */
    public String cameraType = "";
    public String ipAddress = "";
    public String portNumber = "";
    public String userName = "";
    public String password = "";
    public String cameraCode = "";


    public String migServiceURL = "";
    public boolean IsPlayBack = false;
    public long startTimeMillis;
    public long stopTimeMillis;
    public String startTimeST;
    public String stopTimeST;
    public ProgressBar progressBar;
    public View masker;
    public HatomPlayer mPlayer;
    public TimeBarView timeBar;
    /**
     * Reused by the time-bar callback to turn the picked millisecond time into the string that
     * seekPlayback takes.
     */
    Calendar mSeekCalendar = Calendar.getInstance();
    private Calendar mStartCalendar;
    private Calendar mEndCalendar;
    /**
     * Used when cameraType is "HK". Like the other overlay views, it starts at 1x1 pixels.
     */
    public HikPlayerSurfaceView surfaceView;

    /**
     * Used when cameraType is "HK2". setOpaque(false) in onCreate lets content behind it show
     * through transparent pixels.
     */
    public HikPlayerTextureView textureView;

    public String PlaybackVideoURL = "";
    public List<RecordSegment> FileInfoList = new ArrayList<>();
    /**
     * Permission request code for the startup check. It differs from GOTOH5 (0) and GOTOSCAN
     * (1001), so onRequestPermissionsResult skips the retry logic for it.
     */
    private final static int INIT = 1;


    private int SCREENWIDTH;

    private int SCREENHEIGHT;
    /**
     * Remembers the URL given to startZN, so gotoH5 can still open it after the asynchronous
     * permission result arrives.
     */
    private String tempURL = "";

    /**
     * Set in onCreate and returned by getInstance. The PTZ runners and the seek-error toast reach
     * the activity through it, so it is null until onCreate runs.
     */
    static ZalviNiaWebAppActivity mMainActivity = null;
    // Gesture PTZ commands go out one at a time, in the order sent, off the UI thread.
    static final ExecutorService ptzExecutor = Executors.newSingleThreadExecutor();

    /**
     * Set just before the scan or page permission request and cleared by every permission result.
     */
    private boolean isRequestingPermissions  = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        IsPlaying = false;
        VideoURL ="";
        // A 1x1 size keeps each overlay view attached but practically invisible until other code
        // resizes it. All four views share this one LayoutParams object.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(1,1);
        layoutParams.gravity = Gravity.LEFT|Gravity.BOTTOM;
        surfaceView = new HikPlayerSurfaceView(this);
        textureView = new HikPlayerTextureView(this);
        textureView.setOpaque(false);
        masker = new View(this);
        // Each view gets its own detector instances. The listeners read cameraType and the view's
        // opType to decide which view's mode applies.
        surfaceView.mScaleDetector = new ScaleGestureDetector(this,new ScaleListener());
        surfaceView.mMoveDetector = new MoveGestureDetector(this, new MoveListener());
        surfaceView.getHolder().addCallback(this);

        textureView.mScaleDetector = new ScaleGestureDetector(this,new ScaleListener());
        textureView.mMoveDetector = new MoveGestureDetector(this, new MoveListener());
        textureView.setSurfaceTextureListener(this);

        timeBar = new TimeBarView(this, null);
        timeBar.setBackgroundColor(Color.BLACK);
        timeBar.setTimeBarCallback(new TimeBarView.TimePickedCallBack() {
            @Override
            public void onTimePickedCallback(long timeInMillis) {
                // The picked time is formatted on the UI thread before the worker thread starts,
                // so the thread only performs the seek.
                mSeekCalendar.setTimeInMillis(timeInMillis);
                String seekFormatTime = CalendarUtil.calendarToyyyy_MM_dd_T_HH_mm_SSSZ(mSeekCalendar);
                // Seeking runs on a new thread so the player call does not block the UI thread.
                // OSD polling is cancelled first and is not restarted here.
                Thread thread = new Thread(() -> {
                    try {

                        cancelUpdateTime();
                        mPlayer.seekPlayback(seekFormatTime);
                    } catch (Exception e) {
                        // Toasts must be shown from a looper thread, so the failure message is
                        // posted back to the UI thread.
                        mMainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ZalviNiaWebAppActivity.this, "回放失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
                thread.start();
            }

            @Override
            public void onMoveTimeCallback(long moveTime) {
            }

            @Override
            public void onBarMoving(long moveTime) {

            }

            @Override
            public void onMaxScale() {
            }

            @Override
            public void onMinScale() {
            }
        });
        masker.setBackgroundColor(Color.BLACK);
        // The views are built before super.onCreate but only added to obtainActivityContentView()
        // after it returns.
        super.onCreate(savedInstanceState);
        obtainActivityContentView().addView(masker,layoutParams);
        obtainActivityContentView().addView(surfaceView,layoutParams);
        obtainActivityContentView().addView(textureView,layoutParams);
        obtainActivityContentView().addView(timeBar,layoutParams);



        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            // Lifts all StrictMode thread checks for the main thread, so blocking disk or network
            // calls made there raise no violations.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        // Publishes this instance before the SDK setup, for the player plugin and for static
        // access.
        HikVisionPlayerPlugin.MainActivity = this;
        mMainActivity = this;

        CNetSDKLog.MYLOG_SWITCH = false; // 控制SDK本地日志的开关

        MCRSDK.init();

        // 初始化日志模块 -- RtspClientSDK
        RtspClient.initLib();

        // 初始化日志模块 -- MCRSDK
        MCRSDK.setPrint(1, null);

        // 初始化日志模块 -- talkClient
        TalkClientSDK.initLib();

        /*
         * SDK的初始化
         */
        VMSNetSDK.init(getApplication());


        // The player SDK is initialised before the DefaultHatomPlayer instance is created. That
        // single instance, with this config, is reused for every play, stop and seek.
        HatomPlayerSDK.init(getApplication(), "", false);
        mPlayer = new DefaultHatomPlayer();

        PlayConfig playConfig = new PlayConfig();
        playConfig.hardDecode = true;
        playConfig.privateData = true;
        mPlayer.setPlayConfig(playConfig);
        try {
            // metaData.getString returns null when the key is absent, so a missing entry replaces
            // the default with null; only an exception keeps it.
            CURRENT_USING_APP_ID =  getPackageManager().getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("dingding_appid");
        } catch (Exception e) {
        }
        // Must follow the app-ID lookup above, because the share API is created with whatever
        // value CURRENT_USING_APP_ID holds at this point.
        DingdingPlugin.iddShareApi = DDShareApiFactory.createDDShareApi(this, CURRENT_USING_APP_ID, false);
        ZNSDKManager.getInstance().init(ZalviNiaWebAppActivity.this, "prd");
        ZNSDKManager.getInstance().notPlayBackground(); //不允许后台播放视频
        ZNSDKManager.getInstance().setFaceDetectTime(30); //开启人脸识别功能, 颜值保持时间
        // The SDK's scan callback is answered by signing in with an empty string.
        ZNSDKManager.getInstance().setCallBack(new ZNSDKManager.ZNCallBack() {
            @Override
            public void scan() {
                ZNSDKManager.getInstance().signin(""); //用户自行实现
            }
        });
        ZNLog.init(true);
    }

    /**
     * Checks the four permissions in permissionsInit. If any one is missing, for example camera
     * granted but storage denied, it shows a toast when Android says a rationale should be shown,
     * then a dialog. Confirming requests all four under INIT; cancelling does nothing.
     */
    public void checkPermission() {
        int permissionCheckRExS = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int permissionCheckWExS = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionCheckCAMERA = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int permissionCheckPHONE = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        if (permissionCheckRExS != PackageManager.PERMISSION_GRANTED || permissionCheckWExS != PackageManager.PERMISSION_GRANTED || permissionCheckCAMERA != PackageManager.PERMISSION_GRANTED || permissionCheckPHONE != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)
                    || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
                Toast.makeText(this, "请开通相关权限，否则无法正常使用本应用！", Toast.LENGTH_SHORT).show();
            }
            ZDialog.newStandardBuilder(this)
                    .title("权限申请")
                    .content("需要允许相关权限才能使用完整功能")
                    .positiveText("确定")
                    .negativeText("取消")
                    .onPositive(new ZDialog.Callback() {
                        @Override
                        public void onClick() {
                            // INIT is neither GOTOH5 nor GOTOSCAN, so
                            // onRequestPermissionsResult only clears isRequestingPermissions for it.
                            ActivityCompat.requestPermissions(ZalviNiaWebAppActivity.getInstance(), permissionsInit, INIT);
                        }
                    })
                    .onNegative(new ZDialog.Callback() {
                        @Override
                        public void onClick() {

                        }
                    })
                    .build()
                    .show();
        }
    }

    /**
     * The three permissions that startZN checks, requested by the scan and page flow. Read-storage
     * is not included.
     */
    String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_STATE
    };

    /**
     * The four permissions that checkPermission checks and requests at startup.
     */
    String[] permissionsInit = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_STATE
    };

    /**
     * Entry point for opening the course SDK. When the three permissions in `permissions` are all
     * granted, it goes straight to the scanner or the page. Otherwise it shows the dialog, and the
     * result handler resumes with the stored URL.
     */
    public void startZN(boolean isScan, String url) {
        tempURL = url;
        boolean writeStorageGranted = ContextCompat.checkSelfPermission(getApplication(), Manifest.permission.WRITE_EXTERNAL_STORAGE)==PackageManager.PERMISSION_GRANTED;
        boolean cameraGranted = ContextCompat.checkSelfPermission(getApplication(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        boolean phoneStateGranted = ContextCompat.checkSelfPermission(getApplication(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;

        if (cameraGranted && phoneStateGranted && writeStorageGranted) {
            if (isScan) {
                gotoScan();
            } else {
                gotoH5(url);
            }
        } else {
            showPermissionTipsDialog(isScan);
        }
    }

    /**
     * Confirming requests the permissions under GOTOSCAN or GOTOH5, so the result handler knows
     * which action to resume. Choosing exit does nothing, which ends the flow.
     */
    private void showPermissionTipsDialog(boolean isScan) {
        ZDialog.newStandardBuilder(this)
                .title("权限申请")
                .content("需要允许权限才能使用该功能")
                .positiveText("确定")
                .negativeText("退出")
                .onPositive(new ZDialog.Callback() {
                    @Override
                    public void onClick() {

                        isRequestingPermissions = true;
                        ActivityCompat.requestPermissions(ZalviNiaWebAppActivity.this,
                                permissions,
                                isScan ? GOTOSCAN : GOTOH5);
                    }
                })
                .onNegative(new ZDialog.Callback() {
                    @Override
                    public void onClick() {
                    }
                })
                .build()
                .show();
    }

    public void gotoH5(String url) {
        // Opens the given URL in the course SDK. The same call is used for scanned URLs in
        // onActivityResult.
        ZNSDKManager.getInstance().loadZN(ZalviNiaWebAppActivity.this, url);
    }

    /**
     * GOTOSCAN is used both as a permission request code and as the scanner's activity request
     * code. GOTOH5 is used only for permissions.
     */
    private static final int GOTOH5 = 0;
    private static final int GOTOSCAN = 1001;

    public void gotoScan() {
        // The scanner's result comes back through onActivityResult under GOTOSCAN.
        Intent intent = new Intent(this, CaptureActivity.class);
        startActivityForResult(intent, GOTOSCAN);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful scan is handled; a cancelled scan is ignored. The scanned text stored
        // under CaptureActivity.KEY_DATA is loaded as a page.
        if (requestCode == GOTOSCAN && resultCode == RESULT_OK) {
            String url = data.getStringExtra(CaptureActivity.KEY_DATA);
            ZNSDKManager.getInstance().loadZN(this, url);
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {

        // Starts as granted, and any single denied entry flips it. For example, GOTOSCAN with
        // [granted, denied, granted] gives denied, which shows the dialog again. An empty
        // grantResults array leaves it as granted.
        int result = PackageManager.PERMISSION_GRANTED;
        if (requestCode == GOTOSCAN || requestCode == GOTOH5) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    result = PackageManager.PERMISSION_DENIED;
                }
            }
            if (result == PackageManager.PERMISSION_GRANTED) {
                if (requestCode == GOTOSCAN) {
                    gotoScan();
                } else {
                    gotoH5(tempURL);
                }
            } else {
                // Denial reopens the same dialog, so the user keeps being asked until they choose
                // exit or grant everything.
                showPermissionTipsDialog(requestCode == GOTOSCAN);
            }
        }

        // Runs for every request code, INIT included.
        isRequestingPermissions = false;

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        // Only the "HK" path restarts here, when the surface comes back while playback was active.
        // The null webview and empty JSON tell StartPlayer that no page request is involved.
        if (cameraType.equals("HK") && IsPlaying && (VideoURL.equals("") == false || PlaybackVideoURL.equals("") == false))
            StartPlayer(null,"");


    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

        // Stops real play in window one, then shrinks the view back to 1x1 at the top-left, so it
        // stays hidden until it is resized again.
        RealPlayManagerEx.getInstance().stopRealPlay(PLAY_WINDOW_ONE);
        FrameLayout.LayoutParams mLayoutParams = new FrameLayout.LayoutParams(1,1);
        mLayoutParams.gravity = Gravity.LEFT|Gravity.TOP;
        mLayoutParams.leftMargin = 0;
        mLayoutParams.topMargin = 0;
        surfaceView.setLayoutParams(mLayoutParams);

    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i1) {


    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {


    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {

        // OSD polling is cancelled before the player stops, then the texture view is shrunk to 1x1
        // at the top-left.
        cancelUpdateTime();
        StopPlayer();
        FrameLayout.LayoutParams mLayoutParams = new FrameLayout.LayoutParams(1,1);
        mLayoutParams.gravity = Gravity.LEFT|Gravity.TOP;
        mLayoutParams.leftMargin = 0;
        mLayoutParams.topMargin = 0;
        textureView.setLayoutParams(mLayoutParams);
        // Returning true lets TextureView release the SurfaceTexture, as nothing here reuses it.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {


    }
    /**
     * Runs on the time bar's handler. It shows the player's OSD time when the value is not
     * negative, then reposts itself, so it repeats every 400 ms until cancelUpdateTime removes it.
     */
    private final Runnable mGetOSDTimeTask = new Runnable() {
        @Override
        public void run() {
            long time = mPlayer.getOSDTime();
            if (time > -1) {
                timeBar.setCurrentTime(time);
            }
            startUpdateTime();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Only the "HK2" path restarts on resume. The "HK" path restarts from surfaceCreated
        // instead.
        if (cameraType.equals("HK2") && IsPlaying && (VideoURL.equals("") == false || PlaybackVideoURL.equals("") == false))
            StartPlayer(null,"");

    }

    @Override
    public void onPause() {
        super.onPause();

        // A view larger than 1x1 means it was resized to show video. In that case its teardown
        // callback is called directly to stop playback, and views that are still 1x1 are skipped.
        if (surfaceView.getWidth() >1 || surfaceView.getHeight() > 1)
        surfaceDestroyed(surfaceView.getHolder());
        if (textureView.getWidth() >1 || textureView.getHeight() > 1)
        onSurfaceTextureDestroyed(textureView.getSurfaceTexture());
    }

    public void StartPlayer(IWebview webview, String jsonData){
        // The runner is given the webview, the JSON, this activity and cameraType. Its run() is
        // called directly, so it executes on the calling thread.
        PtzPermissionRunner ptzRunner = new PtzPermissionRunner();
        ptzRunner.initPermission(webview, jsonData, this, getApplicationContext(), cameraType);
        ptzRunner.run();


    }

    public void StopPlayer(){
        if (mPlayer != null) {
            // Exceptions from stop are swallowed, so teardown callbacks can call this in any
            // player state.
            try {
                mPlayer.stop();

            } catch (Exception e) { }
        }

    }

    /**
     * Turns a pinch into zoom commands, but only while the active view's opType is 2. The camera
     * type picks which pair of codes is used for spreading (factor above 1) and pinching (factor
     * below 1).
     */
    private class ScaleListener extends
            ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            int opType = 0;
            switch (cameraType){
                case "HK":
                    opType = surfaceView.opType;
                    break;
                case "HK2":
                    opType = textureView.opType;
                    break;

            }

            if(opType ==2){
                int operationType = 100;
                float scaleFactor = detector.getScaleFactor();
                switch (cameraType){
                    case "HK":
                        if (scaleFactor > 1) {
                            operationType = 11;
                        } else if (scaleFactor == 1.0f) {
                            // A factor of exactly 1.0 sends nothing. With an unknown cameraType,
                            // the code stays 100, the same code the end callbacks send.
                            return true;
                        } else if (scaleFactor < 1) {
                            operationType = 12;
                        }
                        break;
                    case "HK2":
                        if (scaleFactor > 1) {
                            operationType = 3;
                        } else if (scaleFactor == 1.0f) {
                            return true;
                        } else if (scaleFactor < 1) {
                            operationType = 11;
                        }
                        break;
                }

                PtzCommandRunner cmdRunner = new PtzCommandRunner();
                cmdRunner.initCmd(null, "", mMainActivity, operationType);
                ptzExecutor.execute(cmdRunner);
            }

            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            // Sends code 100 whatever the opType or camera type, so every gesture end queues it.
            PtzCommandRunner cmdRunner = new PtzCommandRunner();
            cmdRunner.initCmd(null, "", mMainActivity, 100);
            ptzExecutor.execute(cmdRunner);
        }
    }

    /**
     * Turns a one-finger drag into pan and tilt commands, but only while the active view's opType
     * is 1.
     */
    private class MoveListener extends
            MoveGestureDetector.SimpleOnMoveGestureListener {

        @Override
        public boolean onMove(MoveGestureDetector detector) {
            int opType = 0;
            switch (cameraType){
                case "HK":
                    opType = surfaceView.opType;
                    break;
                case "HK2":
                    opType = textureView.opType;
                    break;
            }
            if(opType ==1) {
                PointF focusDelta = detector.getFocusDelta();
                double endX = focusDelta.x;
                double endY = focusDelta.y;
                // atan returns values in (-π/2, π/2), and adding π when x is negative covers the
                // left half, so arc lies in [-π/2, 3π/2]. Screen y grows downward. For example,
                // dx=10, dy=10 gives π/4, and dx=-10, dy=0 gives π. With dx=0 and dy=5, division
                // by zero yields infinity and atan gives π/2. With both deltas zero, the result is
                // NaN.
                double arc = Math.atan(endY / endX);
                if (focusDelta.x < 0) {
                    arc += M_PI;
                }

                int operationType = 100;
                // Eight sectors, each π/4 wide and centred on a multiple of π/4. The upward sector
                // wraps around, covering (11π/8, 3π/2] and [-π/2, -3π/8]. For example, π/4 falls
                // in (π/8, 3π/8], giving code 28 for "HK" and 10 for "HK2". A NaN arc matches no
                // sector and keeps code 100.
                double partPi = M_PI / 8;
                switch (cameraType){
                    case "HK":
                        if (arc > 11 * partPi && arc <= 3 * M_PI_2 || (-M_PI_2 <= arc && arc <= -3 * partPi)) {
                            operationType = 21;
                        } else if (-3 * partPi < arc && arc <= (-partPi)) {
                            operationType = 26;
                        } else if (-partPi < arc && arc <= partPi) {
                            operationType = 24;
                        } else if (partPi < arc && arc <= 3 * partPi) {
                            operationType = 28;
                        } else if (3 * partPi < arc && arc <= 5 * partPi) {
                            operationType = 22;
                        } else if (5 * partPi < arc && arc <= 7 * partPi) {
                            operationType = 27;
                        } else if (7 * partPi < arc && arc <= 9 * partPi) {
                            operationType = 23;
                        } else if (9 * partPi < arc && arc <= 11 * partPi) {
                            operationType = 25;
                        }
                        break;
                    case "HK2":
                        if (arc > 11 * partPi && arc <= 3 * M_PI_2 || (-M_PI_2 <= arc && arc <= -3 * partPi)) {
                            operationType = 1;
                        } else if (-3 * partPi < arc && arc <= (-partPi)) {
                            operationType = 2;
                        } else if (-partPi < arc && arc <= partPi) {
                            operationType = 6;
                        } else if (partPi < arc && arc <= 3 * partPi) {
                            operationType = 10;
                        } else if (3 * partPi < arc && arc <= 5 * partPi) {
                            operationType = 9;
                        } else if (5 * partPi < arc && arc <= 7 * partPi) {
                            operationType = 8;
                        } else if (7 * partPi < arc && arc <= 9 * partPi) {
                            operationType = 4;
                        } else if (9 * partPi < arc && arc <= 11 * partPi) {
                            operationType = 0;
                        }
                        break;

                }



                // Codes go to the single-thread executor, so commands from rapid move events keep
                // their order and never run on the UI thread.
                PtzCommandRunner cmdRunner = new PtzCommandRunner();
                cmdRunner.initCmd(null, "", mMainActivity, operationType);
                ptzExecutor.execute(cmdRunner);
            }


            return true;
        }

        @Override
        public void onMoveEnd(MoveGestureDetector detector) {

            // Code 100 is queued after every move gesture, behind any move commands still pending.
            PtzCommandRunner cmdRunner = new PtzCommandRunner();
            cmdRunner.initCmd(null, "", mMainActivity, 100);
            ptzExecutor.execute(cmdRunner);
        }
    }

    /**
     * Returns the most recently created activity, or null before any onCreate.
     */
    public static ZalviNiaWebAppActivity getInstance()
    {
        return mMainActivity;
    }

    public void startUpdateTime() {
        // Relies on timeBar being attached, because getHandler returns null for a detached view.
        // The first OSD read comes 400 ms after this call.
        timeBar.getHandler().postDelayed(mGetOSDTimeTask, 400);
    }

    public void cancelUpdateTime() {
        // Removes only a pending post. A run already in progress will post itself again.
        timeBar.getHandler().removeCallbacks(mGetOSDTimeTask);
    }

}
