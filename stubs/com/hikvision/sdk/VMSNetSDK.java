// Stand-in for the first camera platform's network SDK (a platform that commands devices, not rebuilt).
package com.hikvision.sdk;

import android.app.Application;

public class VMSNetSDK {
    public static void init(Application application) {
    }
}
