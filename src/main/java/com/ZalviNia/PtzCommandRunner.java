package com.ZalviNia;

import com.hikvision.sdk.RealPlayManagerEx;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.util.JSUtil;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Sends one pan/tilt/zoom command (100 stops the motion) for the activity's camera type and
 * reports the result to a JS callback. Call initCmd before run; an empty callbackId means no
 * result is ever sent back.
 */
public class PtzCommandRunner implements Runnable {
    private String callbackId = "";
    private int PLAY_WINDOW_ONE = 1;
    private IWebview webview;
    private ZalviNiaWebAppActivity MainActivity;
    private int operationType;

    public void initCmd(IWebview webview, String callbackId, ZalviNiaWebAppActivity activity, int operationType) {
        this.webview = webview;
        this.callbackId = callbackId;
        this.MainActivity = activity;
        this.operationType = operationType;
    }

    /**
     * HK commands go to the camera playing in window 1; HK2 commands go to the PTZ service at
     * migServiceURL, on the calling thread. An unknown type sends nothing.
     */
    @Override
    public void run() {
        try {
            boolean ok;
            switch (MainActivity.cameraType) {
                case "HK":
                    ok = RealPlayManagerEx.getInstance().ptzControl(PLAY_WINDOW_ONE, operationType);
                    break;
                case "HK2":
                    String query = "cameraCode=" + URLEncoder.encode(MainActivity.cameraCode, "UTF-8")
                            + "&command=" + operationType
                            + "&sysCode=" + URLEncoder.encode(MainActivity.sysCode, "UTF-8")
                            + "&token=" + URLEncoder.encode(MainActivity.token, "UTF-8");
                    HttpURLConnection connection = (HttpURLConnection) new URL(MainActivity.migServiceURL + "?" + query).openConnection();
                    ok = connection.getResponseCode() == HttpURLConnection.HTTP_OK;
                    connection.disconnect();
                    break;
                default:
                    return;
            }
            if (!callbackId.equals("")) {
                JSUtil.execCallback(webview, callbackId, ok ? "success" : "云台控制失败", ok ? JSUtil.OK : JSUtil.ERROR, false);
            }
        } catch (Exception ex) {
            if (!callbackId.equals("")) {
                JSUtil.execCallback(webview, callbackId, "系统错误：" + ex.getMessage(), JSUtil.ERROR, false);
            }
        }
    }
}
