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
    private static void restartService(Context context, Intent intent) {
        AppLogger.getInstance().log(context, "RetailResetReceiver", "startService : RetailResetReceiver");
        context.startService(intent);
    }

    private void resetForRetailMode(Context context) {
        DimenUtil.setInitialized(false);
        AppLogger app = AppLogger.getInstance();
        app.log(context, "RetailResetReceiver", "stopService : RetailResetReceiver");
        Intent intent = new Intent(context, BrilaLinService.class);
        context.stopService(intent);
        BrilaLinApplication.getPanelInfoManager(context).reset();
        HandleSettingUtils.resetHandlePosition(context);
        HandleSettingUtils.resetHandleSize(context);
        HandleSettingUtils.resetHandleTransparency(context);
        HandleSettingUtils.resetHandleColor(context);
        if (FeatureFlags.HANDLE_COLOR_SUPPORTED) {
            HandleColorUtils.setColor(context, 12, 0);
        }
        HandleSettingUtils.setHandleVibration(context, true);
        HandleSettingUtils.setHandleVisible(context, !FeatureFlags.isTabletModel());
        HandleSettingUtils.setHandleStyle(context, HandleSettingUtils.getDefaultHandleStyle());
        SettingsHelper.setResetState(context, 1);
        new Handler(Looper.getMainLooper()).post(() -> restartService(context, intent));
        SharedPreferences.Editor edit = context.getSharedPreferences("security_panel_shared_prefs", 0).edit();
        edit.clear();
        edit.apply();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (FeatureFlags.EDGE_SUPPORTED && "com.samsung.sea.rm.DEMO_RESET_STARTED".equals(intent.getAction()) && SettingsHelper.isRetailMode(context)) {
            Log.i("RetailResetReceiver", "onReceive : RETAIL_MODE_RESET");
            resetForRetailMode(context);
        }
    }
}
