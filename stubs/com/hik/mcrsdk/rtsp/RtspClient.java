// Stand-in for the first camera platform's RTSP library (a device SDK, not rebuilt).
package com.hik.mcrsdk.rtsp;

public class RtspClient {
    public static void initLib() {
    }
}
