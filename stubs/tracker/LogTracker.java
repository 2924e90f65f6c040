package tracker;

import android.app.Application;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import analytics.tracking.TrackerConfig;

/**
 * Stand-in for the analytics service's tracker: it has no server to send to, so each log and
 * settings snapshot is written to Logcat under the tag "LogTracker".
 */
public class LogTracker {
    private static final String TAG = "LogTracker";
    private final Application application;
    private final TrackerConfig configuration;

    public LogTracker(Application application, TrackerConfig configuration) {
        this.application = application;
        this.configuration = configuration;
    }

    public TrackerConfig getConfiguration() {
        return configuration;
    }

    /** 0 when the log is sent; -1 when it has no type ("t"), so it is dropped. */
    public int sendLog(Map<String, String> log) {
        if (!log.containsKey("t")) {
            return -1;
        }
        Log.i(TAG, "uid=" + configuration.getUserId() + " " + new TreeMap<>(log));
        return 0;
    }

    /** Sends, for each preference file, the stored values of the listed keys. */
    public void sendSettings(Map<String, Set<String>> preferences) {
        for (Map.Entry<String, Set<String>> entry : preferences.entrySet()) {
            SharedPreferences prefs = application.getSharedPreferences(entry.getKey(), 0);
            Map<String, Object> values = new TreeMap<>();
            for (String key : entry.getValue()) {
                values.put(key, prefs.getAll().get(key));
            }
            Log.i(TAG, "settings " + entry.getKey() + " " + values);
        }
    }
}
