package util;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.Objects;

import analytics.tracking.TrackerConfig;

/**
 * Helpers of the analytics tracker.
 */
public class Utils {
    /** The separators of a map nested in a log's value: between entries, then key and value. */
    public enum Depth {
        TWO_DEPTH(";", "=");

        private final String entrySeparator;
        private final String keySeparator;

        Depth(String entrySeparator, String keySeparator) {
            this.entrySeparator = entrySeparator;
            this.keySeparator = keySeparator;
        }
    }

    public static void logWarning(String message) {
        Log.w("AnalyticsTracker", message);
    }

    /** In strict mode getInstance would hand out nothing before the configuration; it is off here. */
    public static boolean isStrictMode() {
        return false;
    }

    /** A new tracking id, user or anonymizing choice needs a new tracker. */
    public static boolean isConfigurationChanged(Context context, TrackerConfig current, TrackerConfig next) {
        return !Objects.equals(current.getTrackingId(), next.getTrackingId())
                || !Objects.equals(current.getUserId(), next.getUserId())
                || current.isAnonymizeIp() != next.isAnonymizeIp();
    }

    /** For example {det=Thin} gives "det=Thin"; entries are joined in the map's order. */
    public static String toDelimitedString(Map<String, String> map, Depth depth) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (sb.length() > 0) {
                sb.append(depth.entrySeparator);
            }
            sb.append(entry.getKey()).append(depth.keySeparator).append(entry.getValue());
        }
        return sb.toString();
    }
}
