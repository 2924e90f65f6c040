/*
 * Tracks badge counts from notifications. Each accepted notification goes to the shared
 * BadgeManager with its notification key and a package key made of package name, ":" and user id.
 * Whenever the manager reports a change, a runnable debounced by 500 ms sends a change
 * notification on BadgeContentProvider.badgeUri so readers query again. register and unregister go
 * through NotificationListenerHolder and set the registered flag, which gates full refreshes. A
 * connect triggers a full refresh, a ranking update clears the manager and forces one, and a
 * disconnect clears it. With the feature flag on, changes in the external badge provider also
 * trigger the debounced notification.
 */
package com.samsung.android.app.cocktailbarservice.badge;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.UserHandle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.util.Log;

import app.notification.NotificationListenerHolder;

import device.compat.SemPlatformUtils;

import badge.BadgeManager;
import badge.NotificationBadgeItem;

import systemui.config.FeatureFlags;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class NotificationListener extends NotificationListenerService {

    private static final boolean debug = SemPlatformUtils.isProductDev();

    private Context context;
    /**
     * One Ranking object is filled in place by each shouldIgnore call instead of allocating one
     * per notification.
     */
    private final Ranking ranking = new Ranking();
    /**
     * Starts true; only unregister clears it, and register sets it again.
     */
    private boolean registered = true;

    /**
     * Created without a looper argument, so it posts to the looper of the thread that constructs
     * the listener.
     */
    private final Handler handler = new Handler();
    private final ContentObserver contentObserver = new ContentObserver(handler) {
        @Override
        public void onChange(boolean selfChange) {
            if (FeatureFlags.alwaysEnabled) {
                // Removing and then reposting collapses a burst of provider changes into one
                // notification 500 ms after the last change.
                handler.removeCallbacks(refreshRunnable);
                handler.postDelayed(refreshRunnable, 500);
            }
        }
    };

    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // The context is set only through setContext, so before that the runnable sends
            // nothing.
            if (context != null)
                context.getContentResolver().notifyChange(BadgeContentProvider.badgeUri, null, 32768);
        }
    };

    /**
     * Creates a listener when none is given and attaches the context. It then drops any earlier
     * registration of that instance before registering it for the current user's component. The
     * instance is returned so the caller can later pass it to unregister.
     */
    public static NotificationListener register(Context context, NotificationListener listener) {
        if (listener == null)
            listener = new NotificationListener();
        listener.setContext(context);
        listener.registered = true;
        NotificationListenerHolder.getInstance().unregisterAsSystemService(listener);
        NotificationListenerHolder.getInstance().registerAsSystemService(listener, context, new ComponentName(context, NotificationListener.class), UserHandle.myUserId());
        return listener;
    }

    public static void unregister(NotificationListener listener) {
        if (listener == null)
            return;
        // Clearing the flag first makes a late onListenerConnected or full refresh return without
        // touching badges.
        listener.registered = false;
        NotificationListenerHolder.getInstance().unregisterAsSystemService(listener);
    }

    /**
     * Works in two passes: the first collects the indexes to drop, the second copies the rest.
     * Null entries are never tested and so are kept; updateBadges skips them later. For example, 5
     * entries with 2 ignored give an initial capacity of 3 and 3 kept entries. Returns null only
     * for a null array.
     */
    private ArrayList<StatusBarNotification> filterNotifications(StatusBarNotification[] statusBarNotifications) {
        if (statusBarNotifications == null)
            return null;
        Set<Integer> ignoredNotificationIndexSet = new HashSet<>();
        for (int i = 0; i < statusBarNotifications.length; i++) {
            if (statusBarNotifications[i] != null && shouldIgnore(statusBarNotifications[i]))
                ignoredNotificationIndexSet.add(i);
        }
        ArrayList<StatusBarNotification> filtered = new ArrayList<>(statusBarNotifications.length - ignoredNotificationIndexSet.size());
        for (int i = 0; i < statusBarNotifications.length; i++) {
            if (!ignoredNotificationIndexSet.contains(i))
                filtered.add(statusBarNotifications[i]);
        }
        return filtered;
    }

    private void refreshAll(boolean force) {
        Log.i("Edge.badge", "onNotificationFullRefresh mIsRegister=" + registered + ",forceNotify=" + force);
        if (!registered)
            return;
        StatusBarNotification[] notifications;
        try {
            // Any failure while fetching active notifications ends the refresh without changing
            // the manager.
            notifications = NotificationListenerHolder.getInstance().getActiveNotifications(this, 1);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        ArrayList<StatusBarNotification> filtered = filterNotifications(notifications);
        if (filtered == null)
            return;
        if (debug) {
            for (StatusBarNotification n : filtered) {
                if (n == null)
                    continue;
                Notification notification = n.getNotification();
                Log.i("Edge.badge", "key=" + n.getKey() + " user=" + n.getUser() + " number=" + notification.number);
            }
        }
        updateBadges(filtered, force);
    }

    /**
     * Builds the full list of current items and hands it to updateItems in one call. The provider
     * is notified when the manager reports a change, or whenever force is set. Without a context
     * the && short-circuits, so the manager is not updated, although force still posts the
     * runnable.
     */
    private void updateBadges(ArrayList<StatusBarNotification> notifications, boolean force) {
        if (notifications == null)
            return;
        ArrayList<NotificationBadgeItem> itemList = new ArrayList<>();
        for (StatusBarNotification sbn : notifications) {
            if (sbn != null && !shouldIgnore(sbn)) {
                int userId = sbn.getUser().getIdentifier();
                String pkg = sbn.getPackageName() + ":" + userId;
                String internalItemUri = sbn.getKey();
                Notification notification = sbn.getNotification();
                itemList.add(new NotificationBadgeItem(internalItemUri, pkg, notification.number));
            }
        }
        if ((context != null && BadgeManager.getInstance().updateItems(itemList)) || force) {
            handler.removeCallbacks(refreshRunnable);
            handler.postDelayed(refreshRunnable, 500);
        }
    }

    /**
     * Builds the item in the same shape as updateBadge so the manager can match it; no ignore
     * check is applied on removal.
     */
    private void removeBadge(StatusBarNotification sbn) {
        if (sbn == null)
            return;
        int userId = sbn.getUser().getIdentifier();
        String pkg = sbn.getPackageName() + ":" + userId;
        String internalItemUri = sbn.getKey();
        Notification notification = sbn.getNotification();
        NotificationBadgeItem item = new NotificationBadgeItem(internalItemUri, pkg, notification.number);
        if (context != null && BadgeManager.getInstance().removeItem(item)) {
            handler.removeCallbacks(refreshRunnable);
            handler.postDelayed(refreshRunnable, 500);
        }
    }

    @Override
    protected void dump(FileDescriptor fd, PrintWriter pw, String[] args) {
        pw.println("Dump Edge.badge");
        pw.print("mIsRegister=" + registered);
        BadgeManager.getInstance().dump(fd, pw, args);
    }

    /**
     * Returns true, meaning no badge, when the notification is null, has no ranking entry or is
     * not allowed a badge, or is an ongoing notification on the "miscellaneous" channel. It also
     * returns true for a group summary or when title and text are both empty. For example, a group
     * summary that has a title is still ignored.
     */
    public boolean shouldIgnore(StatusBarNotification sbn) {
        if (sbn == null)
            return true;

        if (!getCurrentRanking().getRanking(sbn.getKey(), ranking) || !ranking.canShowBadge())
            return true;

        Notification notification = sbn.getNotification();

        if (ranking.getChannel().getId().equals("miscellaneous") && (notification.flags & Notification.FLAG_ONGOING_EVENT) != 0)
            return true;

        boolean isGroupSummary = (notification.flags & Notification.FLAG_GROUP_SUMMARY) != 0;
        CharSequence title = notification.extras.getCharSequence(Notification.EXTRA_TITLE);
        CharSequence text = notification.extras.getCharSequence(Notification.EXTRA_TEXT);
        boolean isEmpty = TextUtils.isEmpty(title) && TextUtils.isEmpty(text);
        return isGroupSummary || isEmpty;
    }

    /**
     * Expects a non-null notification, since it is dereferenced right after the ignore check.
     * Ignored notifications are still passed to updateItem with the flag set, instead of being
     * dropped here.
     */
    protected void updateBadge(StatusBarNotification sbn) {
        boolean ignored = shouldIgnore(sbn);
        int userId = sbn.getUser().getIdentifier();
        String pkg = sbn.getPackageName() + ":" + userId;
        String internalItemUri = sbn.getKey();
        Notification notification = sbn.getNotification();
        NotificationBadgeItem item = new NotificationBadgeItem(internalItemUri, pkg, notification.number);
        Log.i("Edge.badge", "updateBadge item = " + item.packageKey + " " + item.count);
        if (context != null && BadgeManager.getInstance().updateItem(item, ignored)) {
            handler.removeCallbacks(refreshRunnable);
            handler.postDelayed(refreshRunnable, 500);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("Edge.badge", "NotificationListener onCreate");
    }

    @Override
    public void onDestroy() {
        Log.i("Edge.badge", "NotificationListener onDestroy");
        super.onDestroy();
    }

    @Override
    public void onListenerConnected() {
        Log.i("Edge.badge", "NotificationListener onListenerConnected mIsRegister=" + registered);
        super.onListenerConnected();
        if (!registered)
            return;
        if (FeatureFlags.alwaysEnabled) {
            try {
                // With notifyForDescendants true, changes anywhere under the external apps URI
                // trigger the debounced refresh. A registration failure is only printed, and the
                // connection continues.
                if (context != null)
                    context.getContentResolver().registerContentObserver(BadgeContentProvider.BadgeProviderManager.appsUri, true, contentObserver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        NotificationListenerHolder.getInstance().setNotificationPostedTrim(this, 1);
        // The refresh is unforced, so the provider is notified only if updateItems reports a
        // change.
        refreshAll(false);
    }

    @Override
    public void onListenerDisconnected() {
        Log.i("Edge.badge", "NotificationListener onListenerDisconnected");
        super.onListenerDisconnected();
        // Dropping all badges on disconnect means the provider returns no entries until the next
        // connect rebuilds them.
        BadgeManager.getInstance().clear();
        if (FeatureFlags.alwaysEnabled && contentObserver != null) {
            if (context != null) {
                context.getContentResolver().unregisterContentObserver(contentObserver);
            }
        }
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        super.onNotificationPosted(sbn);
        if (sbn == null)
            return;
        if (debug) {
            Notification n = sbn.getNotification();
            Log.i("Edge.badge", "onNotificationPosted key=" + sbn.getKey() + " user=" + sbn.getUser() + " number=" + n.number);
        }
        updateBadge(sbn);
    }

    @Override
    public void onNotificationRankingUpdate(RankingMap list) {
        super.onNotificationRankingUpdate(list);
        Log.i("Edge.badge", "onNotificationRankingUpdate");
        // Clearing first means the rebuilt list starts from an empty manager. The forced refresh
        // makes sure readers are notified even if updateItems reports no change.
        BadgeManager.getInstance().clear();
        refreshAll(true);
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        super.onNotificationRemoved(sbn);
        if (sbn == null)
            return;
        if (debug) {
            Notification notification = sbn.getNotification();
            Log.i("Edge.badge", "onNotificationRemoved key=" + sbn.getKey() + " user=" + sbn.getUser() + " number=" + notification.number);
        }
        removeBadge(sbn);
    }

    /**
     * Until this is set, no badge updates are applied and the runnable sends nothing.
     */
    public void setContext(Context context) {
        this.context = context;
    }
}
