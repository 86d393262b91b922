// Stand-in for the first camera platform's live-play manager (devices, not rebuilt): it opens
// nothing, but accepts a stream address it could open, keeps which window plays, and keeps the
// last pan/tilt/zoom command each playing window got.
package com.hikvision.sdk;

import android.view.SurfaceView;

import com.hikvision.sdk.net.business.OnVMSNetSDKBusiness;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

public class RealPlayManagerEx {
    private static final RealPlayManagerEx INSTANCE = new RealPlayManagerEx();
    private final Map<Integer, String> playing = new HashMap<>();
    private final Map<Integer, Integer> ptzCommands = new HashMap<>();

    public static RealPlayManagerEx getInstance() {
        return INSTANCE;
    }

    public void startRealPlay(int window, String url, SurfaceView surfaceView, OnVMSNetSDKBusiness callback) {
        try {
            URI uri = new URI(url);
            if ("rtsp".equals(uri.getScheme()) && uri.getHost() != null) {
                playing.put(window, url);
                callback.onSuccess(url);
                return;
            }
        } catch (Exception e) {
        }
        callback.onFailure();
    }

    public void stopRealPlay(int window) {
        playing.remove(window);
        ptzCommands.remove(window);
    }

    /** Sends a pan/tilt/zoom command to the camera playing in the window; 100 stops the motion. */
    public boolean ptzControl(int window, int command) {
        if (!playing.containsKey(window)) {
            return false;
        }
        ptzCommands.put(window, command);
        return true;
    }

    public Integer getPtzCommand(int window) {
        return ptzCommands.get(window);
    }
}
