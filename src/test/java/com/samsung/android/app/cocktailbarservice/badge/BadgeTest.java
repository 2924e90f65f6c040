/*
 * Checks that notifications seen by the listener turn into badge counts served by the badge
 * content provider. The test registers a created listener service and gives it rankings for the
 * notifications. It then posts three notifications from one package and reads the count for the
 * package:user key through a content query. It also expects a change notice on the badge URI and a
 * badge_items row. Finally it removes notifications one at a time and watches the count fall.
 */
package com.samsung.android.app.cocktailbarservice.badge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.UserHandle;
import android.service.notification.NotificationListenerService.Ranking;
import android.service.notification.NotificationListenerService.RankingMap;
import android.service.notification.StatusBarNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class BadgeTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationChannel channel = new NotificationChannel("mail", "Mail", NotificationManager.IMPORTANCE_DEFAULT);

    private StatusBarNotification post(int id, int number, String title) {
        Notification n = new Notification.Builder(app, "mail").setContentTitle(title).setNumber(number).build();
        // Every notification has the same package, uid 10001 and user 0, so all of them count
        // toward the key com.example.mail:0. Only id, number and title differ.
        return new StatusBarNotification("com.example.mail", "com.example.mail", id, null, 10001, 0, n, UserHandle.of(0), null, 0);
    }

    /** The rankings the system hands a connected listener: every notification may show a badge. */
    private void rank(NotificationListener listener, StatusBarNotification... sbns) {
        // One Ranking per notification in the same order, each with rank equal to its index. The
        // map is written into the shadow's emptyRankingMap field so the listener sees these
        // rankings.
        Ranking[] rankings = new Ranking[sbns.length];
        for (int i = 0; i < sbns.length; i++) {
            rankings[i] = new Ranking();
            rankings[i].populate(sbns[i].getKey(), i, true, 0, 0, NotificationManager.IMPORTANCE_DEFAULT, null, null, channel,
                    new ArrayList<>(), new ArrayList<>(), true, 0, false, 0, false, new ArrayList<>(), new ArrayList<>(),
                    false, false, false, null, 0, false, 0, false);
        }
        ReflectionHelpers.setField(Shadow.extract(listener), "emptyRankingMap", new RankingMap(rankings));
    }

    private int count(String key) {
        // The key is the only selection argument on the badge_count path. The count is read from
        // the first row, which the provider must return.
        try (Cursor c = app.getContentResolver().query(Uri.withAppendedPath(BadgeContentProvider.badgeUri, "badge_count"), null, null, new String[]{key}, null)) {
            c.moveToFirst();
            return c.getInt(c.getColumnIndexOrThrow("badge_count"));
        }
    }

    @Test
    public void postedNotificationsShowUpInBadgeCountAndItems() {
        NotificationListener listener = NotificationListener.register(app, Robolectric.buildService(NotificationListener.class).create().get());
        boolean[] changed = {false};
        app.getContentResolver().registerContentObserver(BadgeContentProvider.badgeUri, true, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                changed[0] = true;
            }
        });
        // Numbers 3, 0 and 0. The first counts 3, the titled one with no number counts 1 and the
        // one with no title counts nothing, giving 4.
        StatusBarNotification three = post(1, 3, "3 new mails"), one = post(2, 0, "Hello"), empty = post(3, 0, null);
        rank(listener, three, one, empty);
        listener.onNotificationPosted(three);
        listener.onNotificationPosted(one);
        listener.onNotificationPosted(empty);
        assertEquals(4, count("com.example.mail:0"));
        // The count is already up to date right after posting, but the change notice arrives only
        // after the main looper is idled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(changed[0]);

        try (Cursor c = app.getContentResolver().query(Uri.withAppendedPath(BadgeContentProvider.badgeUri, "badge_items"), null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("com.example.mail:0", c.getString(c.getColumnIndexOrThrow("package")));
            assertEquals(4, c.getInt(c.getColumnIndexOrThrow("badge_count")));
        }

        // Removing the 3 leaves 1 from the titled notification. Removing that leaves 0, even
        // though the untitled one is still posted.
        listener.onNotificationRemoved(three);
        assertEquals(1, count("com.example.mail:0"));
        listener.onNotificationRemoved(one);
        assertEquals(0, count("com.example.mail:0"));
    }
}
