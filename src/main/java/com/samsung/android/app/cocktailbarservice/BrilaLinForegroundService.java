/*
 * Runs a minimal foreground service. Each start makes sure a notification channel exists, lowers
 * it to no importance so its notification stays hidden, and then moves the service into the
 * foreground with a minimum-priority notification on that channel. Destroying the service takes it
 * out of the foreground and removes that notification.
 */
package com.samsung.android.app.cocktailbarservice;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import device.compat.SemPlatformUtils;

import java.util.ArrayList;
import java.util.List;

public class BrilaLinForegroundService extends Service {
    private static final String CHANNEL_ID = "edge_lighting_chnnel_id";
    private static final String TAG = "BrilaLinForegroundService";

    /**
     * Pushes IMPORTANCE_NONE to the channel through the platform helper as a one-element list. If
     * the channel already has that level it returns early, so repeated starts send no further
     * updates.
     */
    private void hideChannel(NotificationManager nm, NotificationChannel channel) {
        if (channel.getImportance() == NotificationManager.IMPORTANCE_NONE) {
            return;
        }

        channel.setImportance(NotificationManager.IMPORTANCE_NONE);
        List<NotificationChannel> channelList = new ArrayList<>();
        channelList.add(channel);
        SemPlatformUtils.updateNotificationChannels(nm, channelList);
    }

    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onCreate() {
        super.onCreate();
    }

    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "stopForeground service");
        stopForeground(true /* removeNotification */);
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        Notification.Builder nb;
        NotificationManager nm = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);

        // The channel is created only when the manager has none under this id; later starts reuse
        // the stored channel. The title is two string resources joined by a space.
        NotificationChannel channel = nm.getNotificationChannel(CHANNEL_ID);
        if (channel == null) {
            String title = getString(R.string.settings_edge_panels) + " " + getString(R.string.settings_notification);
            channel = new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_MIN);
            nm.createNotificationChannel(channel);
        }

        hideChannel(nm, channel);

        nb = new Notification.Builder(this, CHANNEL_ID);
        nb.setContentTitle(getResources().getString(R.string.settings_edge_panels))
                .setPriority(Notification.PRIORITY_MIN)
                .setCategory(Notification.CATEGORY_SYSTEM);

        Log.i(TAG, "startForeground service");
        // Id 4096 identifies this notification, and stopForeground(true) in onDestroy removes it.
        startForeground(4096, nb.build());

        return super.onStartCommand(intent, flags, startId);
    }
}
