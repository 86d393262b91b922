// Stand-in for the second camera platform's player callbacks.
package com.hikvision.hatomplayer;

public interface PlayCallback {
    enum Status { SUCCESS, FAILED }

    interface PlayStatusCallback {
        void onPlayerStatus(Status status, String errorCode);
    }
}
