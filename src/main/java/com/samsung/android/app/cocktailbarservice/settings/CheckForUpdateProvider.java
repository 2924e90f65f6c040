/*
 * Keeps update-check state in the private SharedPreferences file "update_preference_cocktail" and
 * exposes it through ContentProvider.call. Setter methods copy one extra into one preference key
 * with apply() and then fall through to super.call. Getter methods return a new Bundle holding the
 * stored value, or a fixed default when the key was never written. The extra keys ("time",
 * "availability", "isShow", "version", "confirmed") differ from the preference keys they map to.
 */
package com.samsung.android.app.cocktailbarservice.settings;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;

public class CheckForUpdateProvider extends ContentProvider {
    public static final Uri contentUri = Uri.parse("content://com.samsung.android.app.cocktailbarservice.settings.checkforupdateprovider");

    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    public String getType(Uri uri) {
        return null;
    }

    public Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    public boolean onCreate() {
        return false;
    }

    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        return 0;
    }

    public Bundle call(String method, String arg, Bundle extras) {
        // Clears the caller's binder identity so the preference file is opened as this app. The
        // finally block restores the identity on every return path, including the early getter
        // returns.
        long identity = Binder.clearCallingIdentity();
        try {
            // Opens the same named file on every call, so values persist across calls and process
            // restarts.
            SharedPreferences prefs = getContext().getSharedPreferences("update_preference_cocktail", Context.MODE_PRIVATE);
            Bundle returnValue = new Bundle();
            switch (method) {
                case "updateTime":
                    // Bundle.getLong returns 0 when "time" is missing, so a request without it
                    // stores 0 rather than leaving the key unset.
                    prefs.edit().putLong("update_time", extras.getLong("time")).apply();
                    break;
                case "clearUpTime":
                    // After removal, getTime reports -1 again, the same as before any time was
                    // stored.
                    prefs.edit().remove("update_time").apply();
                    break;
                case "getTime":
                    // -1 means no time was ever stored, or it was cleared.
                    returnValue.putLong("time", prefs.getLong("update_time", -1));
                    return returnValue;
                case "isUpdateAvailable":
                    returnValue.putBoolean("availability", prefs.getBoolean("update_available", false));
                    return returnValue;
                case "setUpdateAvailability":
                    // A missing "availability" extra stores false.
                    prefs.edit().putBoolean("update_available", extras.getBoolean("availability")).apply();
                    break;
                case "setUpdatePopupShowState":
                    prefs.edit().putBoolean("update_popup_show", extras.getBoolean("isShow")).apply();
                    break;
                case "isShowUpdatePopup":
                    returnValue.putBoolean("isShow", prefs.getBoolean("update_popup_show", false));
                    return returnValue;
                case "setCurrentVersionCode":
                    // A missing "version" extra stores 0, which matches the getter's default for
                    // an unset key.
                    prefs.edit().putInt("version_code", extras.getInt("version")).apply();
                    break;
                case "getRestoredVersionCode":
                    returnValue.putInt("version", prefs.getInt("version_code", 0));
                    return returnValue;
                case "setDataTransConfirmed":
                    // Both confirmation pairs use the extra key "confirmed" but write separate
                    // preference keys, so the method name alone decides which flag changes.
                    prefs.edit().putBoolean("data_trans_confirmed", extras.getBoolean("confirmed")).apply();
                    break;
                case "getDataTransConfirmed":
                    returnValue.putBoolean("confirmed", prefs.getBoolean("data_trans_confirmed", false));
                    return returnValue;
                case "setNetworkConnConfirmed":
                    prefs.edit().putBoolean("net_conn_confirmed", extras.getBoolean("confirmed")).apply();
                    break;
                case "getNetworkConnConfirmed":
                    returnValue.putBoolean("confirmed", prefs.getBoolean("net_conn_confirmed", false));
                    return returnValue;
                default:
                    break;
            }
        } finally {
            Binder.restoreCallingIdentity(identity);
        }
        // Setters and unknown method names reach this point and get the base ContentProvider
        // result, which is null.
        return super.call(method, arg, extras);
    }
}
