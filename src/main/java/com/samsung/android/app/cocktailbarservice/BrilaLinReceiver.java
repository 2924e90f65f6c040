/*
 * Starts or stops BrilaLinService in this package in response to broadcasts. onReceive drops null
 * actions and refreshes on the easy-mode action. startIfNeeded then checks the feature flag, the
 * stored versus current user, whether the user is runnable, and emergency mode before
 * dispatchAction chooses per-action handling, with unknown actions falling through to a generic
 * start. A normal start happens only when SettingsHelper reports the feature usable; otherwise the
 * service is stopped. Every stop first writes a reason string to AppLogger.
 */
package com.samsung.android.app.cocktailbarservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.UserHandle;
import android.text.TextUtils;
import android.util.Log;

import brilalin.util.DisplayUtils;
import brilalin.util.CalvoVoRefresher;
import brilalin.util.SettingsHelper;
import brilalin.util.CocktailUtils;

import device.compat.EmergencyModeUtils;
import device.compat.SemPlatformUtils;

import logging.AppLogger;

import systemui.config.FeatureFlags;

import provider.CocktailProviderManager;

public class BrilaLinReceiver extends BroadcastReceiver {
    private static final String TAG = "BrilaLinReceiver";

    private void dispatchAction(Context context, Intent intent, String action) {
        switch (action) {
            case "com.samsung.android.brilalin.intent.action.USER_SWITCHED":
                // The id defaults to the current foreground user when the extra is absent. The
                // running instance is stopped and then started under the new user's handle, and
                // this path skips the usability check.
                int userId = intent.getIntExtra("user_id", SemPlatformUtils.ActivityManagerCompat.getCurrentUser());
                Log.i("BrilaLinReceiver", "User changed from " + CocktailProviderManager.getInstance().getUserId(context) + " to " + userId);
                stopServiceWithReason(context, "SEM_ACTION_USER_SWITCHED");
                startServiceAsUser(context, UserHandle.of(userId));
                break;
            case "com.samsung.intent.action.EMERGENCY_STATE_CHANGED":
                handleEmergencyState(context, intent);
                break;
            case "android.app.action.ENTER_KNOX_DESKTOP_MODE":
                handleDexModeEnter(context);
                break;
            case "com.samsung.android.brilalin.intent.action.EDGE_APP_START":
                startBrilaLinService(context, "start service ACTION_EDGE_APP_START");
                break;
            default:
                startBrilaLinService(context, "startService : startBrilaLinServiceIfNeed");
                break;
        }
    }

    private void handleEmergencyState(Context context, Intent intent) {
        int reason = intent.getIntExtra("reason", 0);
        Log.i("BrilaLinReceiver", "EMERGENCY_STATE_CHANGED : reason = " + reason);

        // Reason 5 restarts only when emergency mode is no longer active, and reason 2 stops the
        // service; every other reason changes nothing.
        if (reason == 5 && !EmergencyModeUtils.isEmergencyMode(context)) {
            startBrilaLinService(context, "startService : emergency state changed");
            return;
        }

        if (reason == 2) {
            stopServiceWithReason(context, "stopService : emergency state changed");
        }
    }

    private void handleDexModeEnter(Context context) {
        Log.i("BrilaLinReceiver", "ACTION_KNOX_DESKTOP_ENTER : dual mode = " + DisplayUtils.isDesktopMode(context));
        // Stops only when DisplayUtils reports desktop mode; otherwise the log line is the only
        // effect.
        if (DisplayUtils.isDesktopMode(context)) {
            stopServiceWithReason(context, "stopService : dexmode enter");
        }
    }

    /**
     * After a start it calls initEdgeEnable(context, false). A SecurityException from either
     * branch is logged and swallowed, so onReceive returns normally.
     */
    private void startBrilaLinService(Context context, String logMessage) {
        try {
            if (SettingsHelper.isCalvoVoUsable(context)) {
                AppLogger.getInstance().log(context, "BrilaLinReceiver", logMessage);
                startServiceSafely(context);
                SettingsHelper.initEdgeEnable(context, false);
            } else {
                stopServiceWithReason(context, "stopService : startBrilaLinService");
            }
        } catch (SecurityException e) {
            AppLogger.getInstance().log(context, "BrilaLinReceiver", "Security exception about pin mode service");
            Log.e("BrilaLinReceiver", e.getMessage());
        }
    }

    private void startIfNeeded(Context context, Intent intent, String action) {
        if (!FeatureFlags.calvoVoEnabled) {
            return;
        }

        // The user-switch action bypasses this comparison, so a switch is handled even while the
        // stored user id differs from the current user.
        int userId = CocktailProviderManager.getInstance().getUserId(context);
        int currentUser = SemPlatformUtils.ActivityManagerCompat.getCurrentUser();

        if (currentUser != userId && !TextUtils.equals("com.samsung.android.brilalin.intent.action.USER_SWITCHED", action)) {
            Log.i("BrilaLinReceiver", "startBrilaLinServiceIfNeed : currentUser=" + currentUser + " userId=" + userId);
            return;
        }

        if (!CocktailUtils.isRunnableUser(context)) {
            AppLogger.getInstance().log(context, TAG, "startBrilaLinServiceIfNeed : user is not runnable.");
            return;
        }

        // Emergency mode stops the service for every action that gets this far, including the
        // emergency-state broadcast itself.
        if (EmergencyModeUtils.isEmergencyMode(context)) {
            stopServiceWithReason(context, "stopService : emergency mode");
            return;
        }

        dispatchAction(context, intent, action);
    }

    /**
     * Any exception from startService is logged and not rethrown, which keeps the broadcast
     * callback from failing.
     */
    private void startServiceSafely(Context context) {
        try {
            context.startService(createServiceIntent(context));
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    private void startServiceAsUser(Context context, UserHandle userHandle) {
        try {
            context.startServiceAsUser(createServiceIntent(context), userHandle);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    private void stopServiceWithReason(Context context, String reason) {
        AppLogger.getInstance().log(context, TAG, reason);
        stopBrilaLinService(context);
    }

    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.i(TAG, "onReceive: " + action);
        if (action == null) {
            return;
        }

        // The refresh runs before startIfNeeded's checks, so it happens even when the feature flag
        // is off.
        if ("com.android.launcher.action.EASY_MODE_CHANGE".equals(action)) {
            CalvoVoRefresher.refresh(context);
        }

        startIfNeeded(context, intent, action);
    }

    /**
     * Explicit intent by class name within this package; stopBrilaLinService builds the same
     * target, so start and stop address one service.
     */
    private Intent createServiceIntent(Context context) {
        return new Intent().setClassName(context.getPackageName(), "com.samsung.android.app.cocktailbarservice.BrilaLinService");
    }

    private void stopBrilaLinService(Context context) {
        Intent intent = new Intent().setClassName(context.getPackageName(), "com.samsung.android.app.cocktailbarservice.BrilaLinService");
        context.stopService(intent);
    }

}
