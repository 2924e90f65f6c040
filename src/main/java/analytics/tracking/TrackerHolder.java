/*
 * Keeps one tracker per anonymizeIp setting in static slots, so a config change can swap back to a
 * tracker built earlier for the same setting.
 */
package analytics.tracking;

public class TrackerHolder {
    private static AnalyticsTracker defaultTracker, optOutTracker;

    public static void storeTracker(AnalyticsTracker analyticsTracker, TrackerConfig config) {
        // A null config leaves both slots untouched.
        if (config == null) {
            return;
        }
        if (config.isAnonymizeIp()) {
            optOutTracker = analyticsTracker;
        } else {
            defaultTracker = analyticsTracker;
        }
    }

    public static AnalyticsTracker selectTracker(TrackerConfig config) {
        if (config == null) {
            return null;
        }
        return config.isAnonymizeIp() ? optOutTracker : defaultTracker;
    }
}
