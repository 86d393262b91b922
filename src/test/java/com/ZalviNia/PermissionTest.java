/*
 * Drives the activity's permission flow under Robolectric: checkPermission with its rationale
 * dialog, startZN, which opens a page or the scanner once three permissions are granted, and the
 * scan result, which opens the scanned address. Dialogs are found through ShadowAlertDialog and
 * clicked. The permission requests and the started intents are read back from the activity's
 * shadow, and each opened page is compared as its action and data joined by a space.
 */
package com.ZalviNia;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.skateboard.zxinglib.CaptureActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class PermissionTest extends ActivityTestSupport {
    private static final String URL = "https://learning.example/course/1";
    /**
     * Each request is compared as a list, so the activity must ask for these three in this order.
     */
    private static final String[] THREE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_STATE};

    /** Checks the dialog on screen, clicks its button, and gives the permission request it made. */
    private ShadowActivity.PermissionsRequest click(String content, int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The title and the message are joined by a space, so one assertion checks both; every
        // dialog here has the same title and differs only in the message given as content.
        assertEquals("权限申请 " + content, shadowOf(dialog).getTitle() + " " + shadowOf(dialog).getMessage());
        dialog.getButton(button).performClick();
        // The click's handler runs through the UI thread, so the request it makes is read only
        // after the looper has run.
        idle(10);
        return shadowOf(activity).getLastRequestedPermission();
    }

    private String opened() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Gives null when nothing was started, so a test can assert that no page opened.
        return intent == null ? null : intent.getAction() + " " + intent.getData();
    }

    @Test
    public void checkPermissionAsksForTheFourWithRationaleWhenDeniedBefore() {
        // CAMERA counts as denied before, which is the case where checkPermission shows the toast
        // and the rationale dialog.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        activity.checkPermission();
        assertEquals("请开通相关权限，否则无法正常使用本应用！", ShadowToast.getTextOfLatestToast());
        ShadowActivity.PermissionsRequest request = click("需要允许相关权限才能使用完整功能", AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, request.requestCode);
        // Request code 1 and every entry of permissionsInit, in their order.
        assertEquals(Arrays.asList(activity.permissionsInit), Arrays.asList(request.requestedPermissions));
        // The reset clears the earlier dialog, so a null below means the second call showed none.
        ShadowAlertDialog.reset();
        shadowOf(activity.getApplication()).grantPermissions(activity.permissionsInit);
        activity.checkPermission();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void startZnWithPermissionsOpensThePageOrTheScanner() {
        // With all three granted, startZN acts at once and shows no dialog.
        shadowOf(activity.getApplication()).grantPermissions(THREE);
        activity.startZN(false, URL);
        assertEquals(Intent.ACTION_VIEW + " " + URL, opened());
        activity.startZN(true, URL);
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        // The scanner is started for a result with request code 1001.
        assertEquals(1001, scan.requestCode);
    }

    @Test
    public void startZnWithoutPermissionsAsksThenResumesOrAsksAgain() {
        // Nothing is granted here: the page path asks with request code 0 and the scan path with
        // 1001, and onRequestPermissionsResult resumes the action that matches the code.
        activity.startZN(false, URL);
        ShadowActivity.PermissionsRequest request = click("需要允许权限才能使用该功能", AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, request.requestCode);
        assertEquals(Arrays.asList(THREE), Arrays.asList(request.requestedPermissions));
        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        activity.onRequestPermissionsResult(0, THREE, granted);
        assertEquals(Intent.ACTION_VIEW + " " + URL, opened());

        activity.startZN(true, URL);
        assertEquals(1001, click("需要允许权限才能使用该功能", AlertDialog.BUTTON_POSITIVE).requestCode);
        ShadowAlertDialog.reset();
        // A single denial among the three results (0 is PERMISSION_GRANTED) shows the dialog
        // again; the reset above makes sure the dialog clicked next is this new one.
        activity.onRequestPermissionsResult(1001, THREE, new int[]{0, PackageManager.PERMISSION_DENIED, 0});
        // Cleared so that the null check below sees only what the negative button started.
        shadowOf(activity).clearNextStartedActivities();
        click("需要允许权限才能使用该功能", AlertDialog.BUTTON_NEGATIVE);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Granting all three afterwards still resumes the scan, with code 1001.
        activity.onRequestPermissionsResult(1001, THREE, granted);
        assertEquals(1001, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void scanResultOpensTheScannedPage() {
        activity.gotoScan();
        // The result is sent for the scanner's own intent; cancelled with no data, it must open
        // nothing.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertNull(opened());
        activity.gotoScan();
        // The scanned text under KEY_DATA is opened as the page.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra(CaptureActivity.KEY_DATA, URL));
        assertEquals(Intent.ACTION_VIEW + " " + URL, opened());
    }
}
