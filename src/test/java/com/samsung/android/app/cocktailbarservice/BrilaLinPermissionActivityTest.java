/*
 * Drives the image-permission activity through both outcomes of its permission request.
 * Robolectric builds and resumes the activity, the test passes it a permission result by hand, and
 * then idles the main looper so delayed work can run. A grant ends with the open-panel broadcast
 * and the activity finishing. A denial shows a dialog whose positive button opens this package's
 * app-details settings, finishes the activity and sends no open-panel broadcast.
 */
package com.samsung.android.app.cocktailbarservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BrilaLinPermissionActivityTest {
    private static final String OPEN_PANEL = "com.samsung.android.app.clipboardedge.action.ACTION_CLIPBOARD_EDGE_OPEN_PANEL";

    /**
     * Scans every broadcast the shadow application has recorded and reports whether any of them
     * carried the open-panel action. Other actions and repeats are ignored.
     */
    private boolean openPanelSent() {
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
            if (OPEN_PANEL.equals(intent.getAction())) return true;
        return false;
    }

    @Test
    public void grantedPermissionOpensThePanel() {
        BrilaLinPermissionActivity activity = Robolectric.buildActivity(BrilaLinPermissionActivity.class).setup().get();
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // The result is passed in by hand in place of the system dialog. Right after this call the
        // activity has not yet begun to finish.
        activity.onRequestPermissionsResult(0, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertFalse(activity.isFinishing());
        // Neither the finish nor the broadcast is seen until 330 ms of looper time have passed, so
        // both come from delayed work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(330));
        assertTrue(activity.isFinishing());
        assertTrue(openPanelSent());
    }

    @Test
    public void permanentDenialOffersTheAppSettings() {
        BrilaLinPermissionActivity activity = Robolectric.buildActivity(BrilaLinPermissionActivity.class).setup().get();
        activity.onRequestPermissionsResult(0, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the button click posted, so the settings intent is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
        assertEquals("package:com.samsung.android.app.cocktailbarservice", started.getDataString());
        assertTrue(activity.isFinishing());
        assertFalse(openPanelSent());
    }
}
