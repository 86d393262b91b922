// Stand-in for the second camera platform's player (a renderer, not rebuilt): it draws nothing,
// but checks what it is asked to play, reports through the status callback, and keeps the
// playback position that seeks move. Times are ISO 8601 with zone offset.
package com.hikvision.hatomplayer;

import android.graphics.SurfaceTexture;

import java.net.URI;
import java.time.OffsetDateTime;
import java.util.Map;

public class DefaultHatomPlayer implements HatomPlayer {
    public PlayConfig playConfig;
    private SurfaceTexture surfaceTexture;
    private String url;
    private Map<String, String> timeMap;
    private PlayCallback.PlayStatusCallback callback;
    private boolean playing;
    private long position = -1;

    @Override
    public void setPlayConfig(PlayConfig config) {
        // start never reads the stored config, so hardDecode and privateData have no effect in
        // this stub.
        playConfig = config;
    }

    @Override
    public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        this.surfaceTexture = surfaceTexture;
    }

    @Override
    public void setDataSource(String url, Map<String, String> timeMap) {
        this.url = url;
        this.timeMap = timeMap;
    }

    @Override
    public void setPlayStatusCallback(PlayCallback.PlayStatusCallback callback) {
        this.callback = callback;
    }

    @Override
    public void start() {
        try {
            URI uri = new URI(url);
            if (!"rtsp".equals(uri.getScheme()) || uri.getHost() == null) {
                callback.onPlayerStatus(PlayCallback.Status.FAILED, "0x0001");
                return;
            }
            if (timeMap != null) {
                long start = parse(timeMap.get("startTime"));
                if (start >= parse(timeMap.get("endTime"))) {
                    callback.onPlayerStatus(PlayCallback.Status.FAILED, "0x0003");
                    return;
                }
                position = start;
            }
        } catch (Exception e) {
            callback.onPlayerStatus(PlayCallback.Status.FAILED, "0x0002");
            return;
        }
        playing = true;
        callback.onPlayerStatus(PlayCallback.Status.SUCCESS, null);
    }

    @Override
    public void stop() {
        playing = false;
        position = -1;
    }

    public boolean isPlaying() {
        return playing;
    }

    @Override
    public long getOSDTime() {
        return playing ? position : -1;
    }

    @Override
    public void seekPlayback(String time) {
        if (!playing || position < 0) {
            throw new IllegalStateException("not playing back");
        }
        position = parse(time);
    }

    private static long parse(String time) {
        return OffsetDateTime.parse(time).toInstant().toEpochMilli();
    }
}
