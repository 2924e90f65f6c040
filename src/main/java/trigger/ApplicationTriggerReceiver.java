/*
 * Logs each broadcast it gets and then unregisters itself from the delivering context, so it stops
 * receiving after the first.
 */
package trigger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import permission.PermissionLogger;

public class ApplicationTriggerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        PermissionLogger.log("ApplicationTriggerReceiver", "onReceived()");
        // unregisterReceiver throws IllegalArgumentException when this receiver is not registered
        // with that context.
        if (context != null) {
            context.unregisterReceiver(this);
            PermissionLogger.log("ApplicationTriggerReceiver", "ApplicationTriggerReceiver unRegistered");
        }
    }
}
