// Stand-in for the first camera platform's SDK result callback; callers override what they need.
package com.hikvision.sdk.net.business;

public class OnVMSNetSDKBusiness {
    public void onFailure() {
    }

    public void onStatusCallback(int status) {
    }

    public void onSuccess(Object data) {
    }
}
