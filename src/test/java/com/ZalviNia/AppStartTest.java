/*
 * Checks what the activity's startup leaves behind, once ActivityTestSupport's @Before has built
 * it: the four views in its window and their stacking order, the gesture detectors in both video
 * views, the static references the plugins reach it through, the player's play settings and the
 * DingTalk share API.
 */
package com.ZalviNia;

import android.widget.FrameLayout;

import com.ZalviNia.H5PlusPlugin.DingdingPlugin;
import com.ZalviNia.H5PlusPlugin.HikVisionPlayerPlugin;
import com.hikvision.hatomplayer.DefaultHatomPlayer;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class AppStartTest extends ActivityTestSupport {
    @Test
    public void onCreateSetsUpViewsPlayerAndSdks() {
        FrameLayout content = activity.obtainActivityContentView();
        assertEquals(4, content.getChildCount());
        // A FrameLayout draws its children in index order, so the masker lies under both video
        // views and the time bar lies over all of them.
        assertSame(activity.masker, content.getChildAt(0));
        assertSame(activity.surfaceView, content.getChildAt(1));
        assertSame(activity.textureView, content.getChildAt(2));
        assertSame(activity.timeBar, content.getChildAt(3));
        assertNotNull(activity.surfaceView.mMoveDetector);
        assertNotNull(activity.textureView.mScaleDetector);
        assertSame(activity, HikVisionPlayerPlugin.MainActivity);
        assertSame(activity, ZalviNiaWebAppActivity.getInstance());
        // The cast holds only while the startup player is a DefaultHatomPlayer; any other player
        // fails here with a ClassCastException rather than a failed assertion.
        DefaultHatomPlayer player = (DefaultHatomPlayer) activity.mPlayer;
        assertTrue(player.playConfig.hardDecode && player.playConfig.privateData);
        assertEquals("your-dingtalk-appid", ZalviNiaWebAppActivity.CURRENT_USING_APP_ID);
        assertNotNull(DingdingPlugin.iddShareApi);
    }
}
