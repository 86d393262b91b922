package com.ZalviNia;

import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the phone would: its launcher activity under Robolectric, then prints the
 * views that its window holds. Given {@code <cameraType> <videoURL>}, it plays that video as the
 * page's plugin call would and prints the callback and the views again.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    public static void main(String[] args) {
        // The test runs in Robolectric's own class loader, so the arguments go by a property.
        System.setProperty("app.args", String.join(" ", args));
        Result result = JUnitCore.runClasses(AppLauncher.class);
        result.getFailures().forEach(failure -> failure.getException().printStackTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() {
        ZalviNiaWebAppActivity activity = Robolectric.buildActivity(ZalviNiaWebAppActivity.class).setup().get();
        printViews(activity);
        String[] args = System.getProperty("app.args", "").trim().split(" ");
        if (args.length == 2) {
            activity.cameraType = args[0];
            activity.VideoURL = args[1];
            activity.StartPlayer(null, "start");
            printViews(activity);
        }
    }

    private static void printViews(ZalviNiaWebAppActivity activity) {
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(100));
        FrameLayout content = activity.obtainActivityContentView();
        System.out.println("window holds " + content.getChildCount() + " views:");
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            System.out.println("  " + child.getClass().getSimpleName() + " " + child.getWidth() + "x" + child.getHeight()
                    + " at (" + child.getLeft() + "," + child.getTop() + ")");
        }
    }
}
