package com.samsung.android.app.cocktailbarservice.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import systemui.config.FeatureFlags;

import brilalin.util.HandleColorUtils;
import brilalin.util.HandleSettingUtils;
import brilalin.util.SettingsHelper;

public final class ResetReceiver extends BroadcastReceiver {
    private void resetSettings(Context context) {
        SettingsHelper.setPanelList(context, null);
        SettingsHelper.setCalvoVoEnabled(context, true);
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
        SharedPreferences.Editor edit = context.getSharedPreferences("security_panel_shared_prefs", 0).edit();
        edit.clear();
        edit.apply();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (FeatureFlags.EDGE_SUPPORTED && "com.samsung.intent.action.SETTINGS_SOFT_RESET".equals(intent.getAction())) {
            Log.i("ResetReceiver", "onReceive : SOFT_RESET");
            resetSettings(context);
        }
    }
}
