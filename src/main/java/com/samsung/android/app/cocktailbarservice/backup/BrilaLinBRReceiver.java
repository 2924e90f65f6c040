/*
 * Starts or cancels settings backup and restore work on a background thread when one of the two
 * request broadcasts arrives, and ignores any other action. The receiver keeps the last thread it
 * started so that a later cancel request can reach it through that thread's handler.
 */
package com.samsung.android.app.cocktailbarservice.backup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import edge.settings.BackupRestoreThread;

public class BrilaLinBRReceiver extends BroadcastReceiver {
    private BackupRestoreThread thread = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        int operation;
        if ("com.samsung.android.intent.action.REQUEST_BACKUP_EDGESCREEN_COCKTAIL_SETTING".equalsIgnoreCase(action) ||
                "com.samsung.android.intent.action.REQUEST_RESTORE_EDGESCREEN_COCKTAIL_SETTING".equalsIgnoreCase(action)) {
            // A missing ACTION extra reads as 0, which takes the else branch and starts a new
            // thread.
            operation = intent.getIntExtra("ACTION", 0);
            // ACTION 2 cancels a running backup/restore
            if (operation == 2) {
                if (thread != null && thread.isAlive()) {
                    Log.e("BrilaLinBRReceiver", "Cancel request");
                    // Message 2 goes to the running thread's handler; when no thread is alive the
                    // cancel request is dropped without a log line.
                    thread.getHandler().sendEmptyMessage(2);
                }
            } else {
                thread = new BackupRestoreThread(context, intent);
                thread.start();
            }
        }
    }

}
