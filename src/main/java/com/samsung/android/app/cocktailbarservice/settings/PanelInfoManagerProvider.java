/*
 * Exposes panel info operations to other processes through ContentProvider.call; the query,
 * insert, update, delete and getType overrides are stubs that return 0 or null. call resolves a
 * base context and fetches the manager from BrilaLinApplication. It then maps the method name to
 * one of three actions: refresh, getPanelInfo (read a panel list for an integer type) or
 * updatePanelInfo (write one). All of this runs under the process's own binder identity, which a
 * finally block restores on every exit path.
 */
package com.samsung.android.app.cocktailbarservice.settings;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;

import com.samsung.android.app.cocktailbarservice.manager.BrilaLinApplication;
import com.samsung.android.app.cocktailbarservice.manager.BrilaLinPanelInfoManager;

import device.compat.BrilaLinContextUtils;

public class PanelInfoManagerProvider extends ContentProvider {
    public static final Uri CONTENT_URI = Uri.parse("content://com.samsung.android.app.cocktailbarservice.settings.panelinfomanagerprovider");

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

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // Clearing the caller's identity lets the manager's calls run with this process's
        // permissions. The restore is in the finally block so that it also runs on the early
        // returns and when an exception is thrown.
        long clearCallingIdentity = Binder.clearCallingIdentity();
        try {
            Context context = BrilaLinContextUtils.getBaseContext(getContext());
            if (context != null) {
                BrilaLinPanelInfoManager manager = BrilaLinApplication.getPanelInfoManager(context);
                Bundle result = new Bundle();
                if (manager != null) {
                    // -1 marks an unknown method name, which leads to no action. Each numeric hash
                    // test is followed by an equals check, so the action is set only when the name
                    // matches exactly.
                    int action = -1;
                    int hashCode = method.hashCode();
                    if (hashCode != -1492405732) {
                        if (hashCode != -277284343) {
                            if (hashCode == 1085444827 && method.equals("refresh")) {
                                action = 0;
                            }
                        } else if (method.equals("updatePanelInfo")) {
                            action = 2;
                        }
                    } else if (method.equals("getPanelInfo")) {
                        action = 1;
                    }
                    if (action == 0) {
                        manager.refresh();
                    } else if (action == 1) {
                        // getPanelInfo is the only method here that answers with data. The list
                        // for the type given in extras goes under the key panelInfoList.
                        result.putParcelableArrayList("panelInfoList", manager.getPanels(extras.getInt("type")));
                        return result;
                    } else if (action == 2) {
                        // The class loader must be set before the parcelable list is read, so that
                        // the bundle can rebuild this app's panel info objects when it unparcels
                        // them.
                        extras.setClassLoader(context.getClassLoader());
                        manager.updatePanels(extras.getInt("type"), extras.getParcelableArrayList("panelInfoList"));
                    }
                } else {
                    // With no manager, the caller gets an empty bundle rather than null, whatever
                    // method was asked for.
                    return result;
                }
            }
        } finally {
            Binder.restoreCallingIdentity(clearCallingIdentity);
        }
        // Reached after refresh, after updatePanelInfo, for an unknown name, or when no base
        // context was found. The base ContentProvider.call returns null.
        return super.call(method, arg, extras);
    }
}
