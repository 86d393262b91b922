// Stand-in for the web-app runtime's callback to the page: it prints the result
// on standard output, where a run can read it.
package io.dcloud.common.util;

import io.dcloud.common.DHInterface.IWebview;

public class JSUtil {
    public static final int OK = 1;
    public static final int ERROR = 2;

    public static void execCallback(IWebview webview, String callbackId, String message, int status, boolean keepCallback) {
        System.out.println("callback " + callbackId + " status=" + status + " keep=" + keepCallback + " message=" + message);
    }
}
