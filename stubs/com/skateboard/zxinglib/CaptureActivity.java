// Stand-in for the QR scanner's activity (a camera device, not rebuilt): a scan's text comes
// back to the caller under KEY_DATA.
package com.skateboard.zxinglib;

import android.app.Activity;

public class CaptureActivity extends Activity {
    public static final String KEY_DATA = "key_data";
}
