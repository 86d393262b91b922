// Stand-in for the first camera platform's talk-back library (a device SDK, not rebuilt).
package com.hik.mcrsdk.talk;

public class TalkClientSDK {
    public static void initLib() {
    }
}
