/*
 * Serves badge counts through a read-only content provider. A URI ending in badge_count returns
 * one package's count, and one ending in badge_items returns every tracked entry. Counts come from
 * the shared BadgeManager map. When the feature flag is on, matching entries are replaced by
 * counts read from an external badge provider for the device user and each other profile. Insert,
 * update and delete change nothing, and getType gives null.
 */
package com.samsung.android.app.cocktailbarservice.badge;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.UserHandle;
import android.os.UserManager;
import android.util.Log;

import device.compat.SemPlatformUtils;

import badge.BadgeInfo;
import badge.BadgeManager;

import systemui.config.FeatureFlags;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BadgeContentProvider extends ContentProvider {
    private static final boolean debug = SemPlatformUtils.isProductDev();

    public static final String TAG = "BadgeContentProvider";
    /**
     * NotificationListener sends its debounced change notifications on this URI, so observers
     * registered here learn when to query again.
     */
    public static final Uri badgeUri = Uri.parse("content://com.samsung.android.app.cocktailbarservice.badge.BadgeContentProvider");
    /**
     * A path that was not registered falls through in query and returns null.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    @Override
    public boolean onCreate() {
        return false;
    }

    /**
     * Returns exactly one row with a single badge_count column. The package key is the first
     * selection argument; with no arguments it stays empty. When the map has no entry for the key
     * the count is 0, so a caller cannot tell a missing package from a zero badge.
     */
    private MatrixCursor buildItemCursor(String[] selectionArgs) {
        BadgeInfo badgeInfo;
        int badgeCount = 0;
        String pkg = "";
        if (selectionArgs != null && selectionArgs.length > 0)
            pkg = selectionArgs[0];
        badgeInfo = BadgeManager.getInstance().getBadgeMap().get(pkg);
        if (badgeInfo != null)
            badgeCount = badgeInfo.getCount();
        MatrixCursor matrixCursor = new MatrixCursor(new String[]{"badge_count"});
        matrixCursor.addRow(new Object[]{badgeCount});
        if (debug)
            Log.i(TAG, "Item info : " + pkg + ", count : " + badgeCount);
        return matrixCursor;
    }

    /**
     * Adds one row per BadgeManager entry, in the map's iteration order, with no filtering on the
     * count.
     */
    private MatrixCursor buildAllItemsCursor() {
        MatrixCursor matrixCursor = new MatrixCursor(new String[]{"package", "badge_count"});
        for (Map.Entry<String, BadgeInfo> one : BadgeManager.getInstance().getBadgeMap().entrySet()) {
            matrixCursor.addRow(new Object[]{one.getKey(), one.getValue().getCount()});
            if (debug)
                Log.i(TAG, "Items info : " + one.getKey() + ", count : " + one.getValue().getCount());
        }
        return matrixCursor;
    }

    /**
     * Loads the device user's external entries first, then merges each other profile's entries.
     * User 0 is skipped in the loop because the first load already covered it. A profile whose URI
     * cannot be built is skipped. Keys carry the user id, so entries from different profiles never
     * overwrite each other.
     */
    private MatrixCursor buildProfileCursor() {
        Map<String, BadgeItem> profileBadges = BadgeProviderManager.loadBadges(0, BadgeProviderManager.appsUri, getContext());
        UserManager userManager = getContext().getSystemService(UserManager.class);
        List<UserHandle> allProfiles = userManager.getUserProfiles();
        for (UserHandle handle : allProfiles) {
            int userId = handle.getIdentifier();
            Uri profileUri = userId != 0 ? addUserId(BadgeProviderManager.appsUri, userId) : null;
            if (profileUri != null)
                profileBadges.putAll(BadgeProviderManager.loadBadges(userId, profileUri, getContext()));
        }
        MatrixCursor matrixCursor = new MatrixCursor(new String[]{"package", "badge_count"});
        // Rows are driven only by BadgeManager's keys, so an external entry whose key is not in
        // the map produces no row. When a key matches, the external count replaces the map's
        // count. Otherwise the map's count is used, unless it is -100, which drops the row.
        for (Map.Entry<String, BadgeInfo> one : BadgeManager.getInstance().getBadgeMap().entrySet()) {
            int badgeCount = one.getValue().getCount();
            if (profileBadges.containsKey(one.getKey())) {
                BadgeItem updateItem = profileBadges.get(one.getKey());
                if (updateItem == null)
                    continue;
                // Rebuilds the key as component package, ":" and user id, the same form loadBadges
                // used to store it.
                matrixCursor.addRow(new Object[]{updateItem.component.getPackageName() + ":" + updateItem.userId, updateItem.count});
            } else {
                if (badgeCount == -100)
                    continue;
                matrixCursor.addRow(new Object[]{one.getKey(), badgeCount});
            }
            if (debug)
                Log.i(TAG, "Items info : " + one.getKey() + ", count : " + one.getValue().getCount());
        }
        return matrixCursor;
    }

    /**
     * Java reflection of same method in ContentProvider to add user id with
     * preserving id in uri
     */
    public static Uri addUserId(Uri uri, int userId) {
        // Looks up the static maybeAddUserId on ContentProvider and invokes it with a null
        // receiver. Each of the three caught failures is logged and yields null, which
        // buildProfileCursor treats as a reason to skip that profile.
        try {
            Method method = ContentProvider.class.getMethod("maybeAddUserId", new Class[]{Uri.class, int.class});
            return (Uri) method.invoke(null, new Object[]{uri, Integer.valueOf(userId)});
        } catch (InvocationTargetException e) {
            Log.e(TAG, "Failed to invoke : " + e.getMessage());
        } catch (IllegalAccessException e) {
            Log.e(TAG, "Failed to invoke : " + e.getMessage());
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "Failed to invoke : " + e.getMessage());
        }
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Code 1 (badge_count) answers a single-package query from selectionArgs. Code 2
        // (badge_items) lists all entries, merged with external profile counts when the flag is
        // on. Any unregistered path returns null.
        int match = uriMatcher.match(uri);
        if (match != 1) {
            if (match != 2)
                return null;
            return FeatureFlags.alwaysEnabled?buildProfileCursor():buildAllItemsCursor();
        }
        return buildItemCursor(selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    static {
        // Both paths share one authority, and their codes 1 and 2 select the branches in query.
        uriMatcher.addURI("com.samsung.android.app.cocktailbarservice.badge.BadgeContentProvider", "badge_count", 1);
        uriMatcher.addURI("com.samsung.android.app.cocktailbarservice.badge.BadgeContentProvider", "badge_items", 2);
    }

    public static class BadgeProviderManager {
        private static final boolean debug = SemPlatformUtils.isProductDev();
        public static final String PROVIDER_NAME = "com.sec.badge";
        public static final Uri appsUri = Uri.parse("content://" + PROVIDER_NAME + "/apps");
        /**
         * Columns are read by position, so getString(0), getString(1) and getInt(2) depend on this
         * order.
         */
        private static final String[] columns = {"package", "class", "badgecount"};

        /**
         * Keeps only rows with a non-null package and class and a count above zero, keyed as
         * package, ":" and userId. A later row for the same package and user replaces an earlier
         * one. For example, rows (a, A, 3) and (a, B, 0) for user 10 give one entry "a:10" with
         * count 3. A null cursor gives an empty map.
         */
        public static Map<String, BadgeItem> loadBadges(int userId, Uri uri, Context context) {
            Map<String, BadgeItem> ret = new HashMap<>();
            try {
                // Try-with-resources closes the cursor on both normal exit and exception.
                try (Cursor cursor = context.getContentResolver().query(uri, columns, null, null, null)) {
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            String pkg = cursor.getString(0);
                            String className = cursor.getString(1);
                            int badgeCount = cursor.getInt(2);
                            if (pkg != null) {
                                if (debug)
                                    Log.i("BadgeProviderManager", "1. updateBadgeCounts: " + pkg + " = " + badgeCount);
                                if (className != null && badgeCount > 0) {
                                    ComponentName key = new ComponentName(pkg, className);
                                    ret.put(key.getPackageName() + ":" + userId, new BadgeItem(badgeCount, key, userId));
                                    if (debug)
                                        Log.i("BadgeProviderManager", "2. updateBadgeCounts: " + key.flattenToShortString() + " = " + badgeCount);
                                }
                            }
                        }
                    }
                }
            } catch (SecurityException e) {
                // A SecurityException ends the read; the rows collected before it are still
                // returned.
                Log.e("BadgeProviderManager", "SecurityException e = " + e);
            }
            return ret;
        }
    }

    /**
     * Holds the count, component and user id that buildProfileCursor turns back into a row.
     */
    public static class BadgeItem {
        public int count;
        public ComponentName component;
        public int userId;

        BadgeItem(int count, ComponentName component, int userId) {
            this.count = count;
            this.component = component;
            this.userId = userId;
        }
    }
}
