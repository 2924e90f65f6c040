package brilalin.foreground;

import android.app.PendingIntent;
import android.content.Intent;

import java.util.WeakHashMap;

/**
 * What a PendingIntent would launch: its intent (read once and kept until the next refresh) and
 * whether it starts an activity.
 */
public class PendingIntentInfo {
    private final WeakHashMap<PendingIntent, Intent> intents = new WeakHashMap<>();

    public synchronized Intent getIntent(PendingIntent pendingIntent) {
        if (!intents.containsKey(pendingIntent)) {
            intents.put(pendingIntent, pendingIntent.getIntent());
        }
        return intents.get(pendingIntent);
    }

    public boolean isHandled(PendingIntent pendingIntent) {
        return pendingIntent.isActivity();
    }

    public synchronized void clear() {
        intents.clear();
    }
}
