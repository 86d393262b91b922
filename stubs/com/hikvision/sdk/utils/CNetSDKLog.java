// Stand-in for the first camera platform's SDK log switch.
package com.hikvision.sdk.utils;

public class CNetSDKLog {
    public static boolean MYLOG_SWITCH = true;
}
