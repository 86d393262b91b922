// Stand-in for the second camera platform's player library (a renderer, not rebuilt).
package com.hikvision.hatomplayer;

import android.app.Application;

public class HatomPlayerSDK {
    public static void init(Application application, String appKey, boolean printLog) {
    }
}
