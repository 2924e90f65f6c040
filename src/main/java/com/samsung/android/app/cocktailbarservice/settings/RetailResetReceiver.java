/*
 * Resets edge panel state on retail demo devices. This happens when a demo-reset broadcast
 * arrives, the calvoVoEnabled flag is set and the device is in shop demo mode. The reset stops
 * BrilaLinService, resets the panel info manager, and writes default handle position, size,
 * transparency, edge area, color, vibration, visibility and width. It records reset state 1 and
 * clears the security panel preferences. It then restarts the service with the same intent through
 * a main looper post.
 */
package com.samsung.android.app.cocktailbarservice.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.samsung.android.app.cocktailbarservice.BrilaLinService;
import com.samsung.android.app.cocktailbarservice.manager.BrilaLinApplication;

import systemui.config.FeatureFlags;

import logging.AppLogger;

import brilalin.util.DimenUtil;
import brilalin.util.HandleColorUtils;
import brilalin.util.HandleSettingUtils;
import brilalin.util.SettingsHelper;

public final class RetailResetReceiver extends BroadcastReceiver {
    /**
     * Logs the start, then starts the service with the very intent that was used to stop it.
     */
    private static void restartService(Context context, Intent intent) {
        AppLogger.getInstance().log(context, "RetailResetReceiver", "startService : RetailResetReceiver");
        context.startService(intent);
    }

    private void resetForRetailMode(Context context) {
        // The DimenUtil flag is cleared before the service is stopped and restarted.
        DimenUtil.setInitialized(false);
        AppLogger logger = AppLogger.getInstance();
        logger.log(context, "RetailResetReceiver", "stopService : RetailResetReceiver");
        // One explicit intent serves both this stopService call and the later restart.
        Intent intent = new Intent(context, BrilaLinService.class);
        context.stopService(intent);
        // Unlike the soft reset, this resets the panel info manager instead of clearing the
        // enabled cocktail list.
        BrilaLinApplication.getPanelInfoManager(context).reset();
        HandleSettingUtils.savePositionPercent(context);
        HandleSettingUtils.saveHandleSizePercent(context);
        HandleSettingUtils.setDefaultTransparency(context);
        HandleSettingUtils.enableEdgeArea(context);
        if (FeatureFlags.phoneColorEnabled) {
            HandleColorUtils.saveColor(context, 12, 0);
        }
        HandleSettingUtils.setVibrationEnabled(context, true);
        HandleSettingUtils.setHandleVisible(context, !FeatureFlags.isTablet);
        HandleSettingUtils.setHandleWidth(context, HandleSettingUtils.getDefaultHandleWidth());
        SettingsHelper.setResetState(context, 1);
        // The restart is posted rather than run inline. When onReceive runs on the main thread, as
        // receivers do by default, the service starts only after onReceive returns. By then the
        // preferences below have already been cleared in memory.
        new Handler(Looper.getMainLooper()).post(() -> restartService(context, intent));
        SharedPreferences.Editor edit = context.getSharedPreferences("security_panel_shared_prefs", Context.MODE_PRIVATE).edit();
        edit.clear();
        edit.apply();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // All three conditions must hold: a demo reset on a device that is not in shop demo mode
        // changes nothing.
        if (FeatureFlags.calvoVoEnabled && "com.samsung.sea.rm.DEMO_RESET_STARTED".equals(intent.getAction()) && SettingsHelper.isShopDemo(context)) {
            Log.i("RetailResetReceiver", "onReceive : RETAIL_MODE_RESET");
            resetForRetailMode(context);
        }
    }
}
