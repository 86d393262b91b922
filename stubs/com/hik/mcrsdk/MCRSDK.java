// Stand-in for the first camera platform's native media library (a device SDK, not rebuilt).
package com.hik.mcrsdk;

public class MCRSDK {
    public static void init() {
    }

    public static void setPrint(int level, Object printer) {
    }
}
