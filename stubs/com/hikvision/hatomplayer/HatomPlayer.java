// Stand-in for the second camera platform's player interface (a renderer, not rebuilt).
package com.hikvision.hatomplayer;

import android.graphics.SurfaceTexture;

import java.util.Map;

public interface HatomPlayer {
    void setPlayConfig(PlayConfig config);

    void setSurfaceTexture(SurfaceTexture surfaceTexture);

    void setDataSource(String url, Map<String, String> timeMap);

    void setPlayStatusCallback(PlayCallback.PlayStatusCallback callback);

    void start();

    void stop();

    long getOSDTime();

    void seekPlayback(String time);
}
