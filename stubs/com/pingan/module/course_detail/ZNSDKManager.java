// Stand-in for the learning-pages SDK (a sign-in and learning-content service, not rebuilt):
// it keeps its settings and opens a learning page's url as the SDK's page would, with a VIEW intent.
package com.pingan.module.course_detail;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class ZNSDKManager {
    private static final ZNSDKManager INSTANCE = new ZNSDKManager();
    public interface ZNCallBack {
        void scan();
    }

    public static ZNSDKManager getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity, String env) {
    }

    public void notPlayBackground() {
    }

    public void setFaceDetectTime(int seconds) {
    }

    public void setCallBack(ZNCallBack callBack) {
    }

    public void signin(String code) {
    }

    public void loadZN(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
