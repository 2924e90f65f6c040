package analytics.tracking;

import android.app.Application;

import java.util.Map;
import java.util.Set;

import tracker.LogTracker;
import util.DebugLog;
import util.Utils;
import validation.Validator;

public class AnalyticsTracker {
    private static volatile AnalyticsTracker instance;
    private LogTracker tracker;

    private AnalyticsTracker(Application application, TrackerConfig configuration) {
        super();
        this.tracker = null;
        if (Validator.isValidConfiguration(application, configuration)) {
            this.tracker = new LogTracker(application, configuration);
        }
    }

    /**
     * In strict mode this returns null until setConfiguration has run.
     */
    public static AnalyticsTracker getInstance() {
        if (instance == null) {
            Utils.logWarning("call after setConfiguration() method");
            // Outside strict mode an unconfigured instance is handed out instead of null
            if (!Utils.isStrictMode()) {
                synchronized (AnalyticsTracker.class) {
                    if (instance == null) {
                        instance = new AnalyticsTracker(null, null);
                    }
                }
            }
        }
        return instance;
    }

    /**
     * On a configuration change, the tracker stored for the new config's anonymizeIp slot is
     * swapped in first. If that slot is empty or its tracker does not match the new config, a new
     * tracker is built and stored.
     */
    private static AnalyticsTracker initialize(Application application, TrackerConfig configuration) {
        if (isUninitialized() || shouldInitialize(application, configuration)) {
            synchronized (AnalyticsTracker.class) {
                // This is rechecked under the lock because another thread may have replaced the
                // instance in the meantime.
                if (shouldInitialize(application, configuration)) {
                    instance = TrackerHolder.selectTracker(configuration);
                }
                if (isUninitialized() || shouldInitialize(application, configuration)) {
                    instance = new AnalyticsTracker(application, configuration);
                    TrackerHolder.storeTracker(instance, configuration);
                }
            }
        }
        return instance;
    }

    private static boolean shouldInitialize(Application application, TrackerConfig configuration) {
        // instance.tracker is only read once isUninitialized is false. From then on, a null
        // application throws.
        return !isUninitialized() &&
                Utils.isConfigurationChanged(application.getApplicationContext(), instance.tracker.getConfiguration(), configuration);
    }

    public void sendPreferences(Map<String, Set<String>> preferencesMap) {
        try {
            tracker.sendSettings(preferencesMap);
        } catch (NullPointerException e) {
            DebugLog.error(getClass(), e);
        }
    }

    public int sendLog(Map<String, String> params) {
        DebugLog.log("sendLog");
        int status;
        try {
            status = tracker.sendLog(params);
        } catch (NullPointerException e) {
            // -100 is returned when there is no tracker or the tracker throws
            // NullPointerException.
            status = -100;
        }
        return status;
    }

    private static boolean isUninitialized() {
        return instance == null || instance.tracker == null;
    }

    /**
     * If already set up and Utils reports no change, the current instance is kept.
     */
    public static void setConfiguration(Application application, TrackerConfig configuration) {
        initialize(application, configuration);
    }
}
