/*
 * Restores edge panel settings to their defaults when a settings soft-reset broadcast arrives, but
 * only while the calvoVoEnabled feature flag is set. The reset clears the enabled cocktail list
 * and switches edge panels on. It writes default handle position, size, transparency, edge area,
 * color, vibration, visibility and width. Finally it empties the security panel preferences.
 */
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
        // Passing null clears the stored list of enabled cocktails rather than writing a new one.
        SettingsHelper.setEnabledCocktails(context, null);
        SettingsHelper.setEdgeEnable(context, 1);
        HandleSettingUtils.savePositionPercent(context);
        HandleSettingUtils.saveHandleSizePercent(context);
        HandleSettingUtils.setDefaultTransparency(context);
        HandleSettingUtils.enableEdgeArea(context);
        // The handle color is written only on builds where phoneColorEnabled is set; otherwise the
        // stored color is left unchanged.
        if (FeatureFlags.phoneColorEnabled) {
            HandleColorUtils.saveColor(context, 12, 0);
        }
        HandleSettingUtils.setVibrationEnabled(context, true);
        // The handle is visible by default on phones and hidden on tablets.
        HandleSettingUtils.setHandleVisible(context, !FeatureFlags.isTablet);
        HandleSettingUtils.setHandleWidth(context, HandleSettingUtils.getDefaultHandleWidth());
        // Clearing this preference file drops every saved security panel state. apply updates
        // memory at once and writes to disk in the background.
        SharedPreferences.Editor edit = context.getSharedPreferences("security_panel_shared_prefs", Context.MODE_PRIVATE).edit();
        edit.clear();
        edit.apply();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (FeatureFlags.calvoVoEnabled && "com.samsung.intent.action.SETTINGS_SOFT_RESET".equals(intent.getAction())) {
            Log.i("ResetReceiver", "onReceive : SOFT_RESET");
            resetSettings(context);
        }
    }
}
