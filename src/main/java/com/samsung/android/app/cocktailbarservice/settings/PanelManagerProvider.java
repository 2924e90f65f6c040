/*
 * Lets other processes drive the edge panel manager through ContentProvider.call; the remaining
 * provider overrides are stubs. call answers only when the provider's context is the
 * BrilaLinApplication, edge panels are enabled and a manager exists. It then handles four names.
 * Reordering panels and showing one panel are posted to the main looper and return at once.
 * Reading and saving the security panel state run inline. Binder identity is cleared for the whole
 * call and restored in a finally block.
 */
package com.samsung.android.app.cocktailbarservice.settings;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.samsung.android.app.cocktailbarservice.manager.BrilaLinApplication;
import com.samsung.android.app.cocktailbarservice.manager.BrilaLinPanelManager;

import app.cocktail.model.CocktailInfo2;

import brilalin.util.BrilaLinUiWrapper;
import brilalin.util.SettingsHelper;

public class PanelManagerProvider extends ContentProvider {
    public static final Uri CONTENT_URI = Uri.parse("content://com.samsung.android.app.cocktailbarservice.settings.panelmanagerprovider");

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        return 0;
    }

    private static void updatePanelInfoList(BrilaLinPanelManager brilaLinPanelManager, Bundle bundle) {
        // The order of the panelInfoList in the bundle becomes the new panel order. This runs on
        // the main looper, because call posts it there.
        brilaLinPanelManager.reorderPanels(bundle.getParcelableArrayList("panelInfoList"));
    }

    /**
     * A panel that exists is shown in the expanded tray at once; otherwise it is shown when the
     * platform delivers its cocktail.
     */
    private static void showPanelItem(BrilaLinPanelManager manager, int cocktailId) {
        if (manager.findPanelById(cocktailId) == null) {
            manager.setPendingCocktailId(cocktailId);
            return;
        }
        manager.showPanel(cocktailId);
        BrilaLinUiWrapper.expandTray();
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Context context;
        long clearCallingIdentity = Binder.clearCallingIdentity();
        try {
            // A base context is used only when the provider's context is the application class.
            // Any other context leaves it null, and call then returns null.
            if (getContext() instanceof BrilaLinApplication) {
                context = ((BrilaLinApplication) getContext()).getBaseContext();
            } else {
                context = null;
            }
            // When edge panels are switched off, every method name gets null before the manager is
            // even looked up.
            if (context == null || !SettingsHelper.isEdgeEnabled(context)) {
                return null;
            }
            Bundle result = new Bundle();
            BrilaLinPanelManager manager = BrilaLinApplication.getCalvoVoManager(context);
            if (manager == null) {
                return null;
            }
            // Set once for every method, before any parcelable is read, so that this app's panel
            // info classes can be unparceled.
            extras.setClassLoader(context.getClassLoader());
            int action = -1;
            switch (method) {
                case "notifyPanelSetChanged":
                    action = 0;
                    break;
                case "postShowPanelItem":
                    action = 1;
                    break;
                case "isSecurityPanelEnabled":
                    action = 2;
                    break;
                case "updateSecurityPanelEnabled":
                    action = 3;
                    break;
                default:
                    break;
            }
            if (action == 0) {
                // Reordering and showing a panel are queued to the main looper, and the method
                // falls through to super.call at once. The caller therefore gets null before the
                // work runs and never learns its outcome.
                new Handler(Looper.getMainLooper()).post(() -> updatePanelInfoList(manager, extras));
            } else if (action == 1) {
                new Handler(Looper.getMainLooper()).post(() -> showPanelItem(manager, extras.getInt("cocktailId")));
            } else if (action == 2) {
                // The only branch that returns data: isEnabled holds the manager's answer for the
                // single panelInfo parcelable.
                result.putBoolean("isEnabled", manager.isSecurityRequested((CocktailInfo2) extras.getParcelable("panelInfo")));
                return result;
            } else if (action == 3) {
                // Saved on the calling thread, unlike the two posted actions, so the save has
                // finished before call returns.
                manager.saveSecurityPanelState(extras.getParcelableArrayList("panelInfoList"));
            }
        } finally {
            Binder.restoreCallingIdentity(clearCallingIdentity);
        }
        // Reached by the two posted actions, by the save and by unknown names. The base
        // ContentProvider.call returns null.
        return super.call(method, arg, extras);
    }
}
