package util;

import android.util.Log;

/**
 * Logcat lines of the analytics tracker.
 */
public class DebugLog {
    private static final String TAG = "AnalyticsTracker";

    public static void log(String message) {
        Log.i(TAG, message);
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void error(Class<?> cls, Exception e) {
        Log.e(TAG, cls.getSimpleName(), e);
    }
}
