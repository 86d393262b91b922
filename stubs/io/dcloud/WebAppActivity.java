// Stand-in for the hybrid web-app runtime's activity (the host program, not rebuilt):
// it only gives the window the FrameLayout that hosts the page's native views.
package io.dcloud;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class WebAppActivity extends Activity {
    private FrameLayout contentView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = new FrameLayout(this);
        setContentView(contentView);
    }

    public FrameLayout obtainActivityContentView() {
        return contentView;
    }
}
