// Stand-in for the learning-pages SDK's log switch.
package com.pingan.common.core.log;

public class ZNLog {
    public static void init(boolean enable) {
    }
}
