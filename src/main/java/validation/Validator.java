package validation;

import android.app.Application;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import analytics.tracking.TrackerConfig;

/**
 * Checks of the analytics tracker's configuration and of the custom dimensions of a log.
 */
public class Validator {
    /** A tracker needs the application and a configuration with a tracking id. */
    public static boolean isValidConfiguration(Application application, TrackerConfig configuration) {
        return application != null && configuration != null && !TextUtils.isEmpty(configuration.getTrackingId());
    }

    /** Drops the entries without a key or a value. */
    public static Map<String, String> validateMap(Map<String, String> map) {
        Map<String, String> valid = new LinkedHashMap<>();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (!TextUtils.isEmpty(entry.getKey()) && entry.getValue() != null) {
                valid.put(entry.getKey(), entry.getValue());
            }
        }
        return valid;
    }
}
