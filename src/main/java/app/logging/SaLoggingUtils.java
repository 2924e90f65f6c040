/*
 * Sends analytics events and screen views, with Logcat output and an optional on-screen debug
 * toast for each. Each send method builds one hit with EventBuilder or ScreenViewBuilder, then
 * calls showLogToast, which shows a toast only when loggingEnabled is true and the
 * sa_logging_check_state system setting is non-zero, posting it to the main thread.
 * logKeyguardState derives an event detail from a component's class name and the lock state. The
 * screenLogging and eventLogging flags are only set, read and reset here; no send method consults
 * them.
 */
package app.logging;

import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import brilalin.util.AppInitializer;

import device.compat.SemPlatformUtils;

import analytics.tracking.AnalyticsTracker;
import analytics.tracking.EventBuilder;
import analytics.tracking.ScreenViewBuilder;

import systemui.config.FeatureFlags;

import java.util.HashMap;
import java.util.Map;

/**
 * Every send method does nothing unless FeatureFlags.enabled is set. Each one logs to Logcat,
 * sends through AnalyticsTracker.getInstance(), and may show a debug toast.
 */
public class SaLoggingUtils {
    /**
     * Fixed once when the class loads; both this and the system setting must allow it before any
     * toast appears.
     */
    private static final boolean loggingEnabled = SemPlatformUtils.isProductDev();
    /**
     * Shared static state that the send methods in this class do not read; resetFlags sets both
     * back to false.
     */
    public static boolean screenLogging = false;
    public static boolean eventLogging = false;
    /**
     * Keeps only the latest toast; each showToast call overwrites the reference.
     */
    private static Toast toast;

    /**
     * Keys follow argument position, so ("a", "b") gives {det0=a, det1=b}; a null array yields an
     * empty map and null elements are kept as null values.
     */
    public static Map<String, String> toDetailMap(String... values) {
        Map<String, String> detailMap = new HashMap<>();
        if (values == null) return detailMap;
        for (int i = 0; i < values.length; i++) {
            detailMap.put("det" + i, values[i]);
        }
        return detailMap;
    }


    public static void resetFlags() {
        screenLogging = false;
        eventLogging = false;
    }

    /**
     * Toast creation and display expect the main thread; showLogToast posts this call there.
     */
    private static void showToast(Context context, String message) {
        toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void logKeyguardState(Context context) {
        // Nothing is sent when no component name is returned.
        ComponentName topActivity = AppInitializer.getComponentName(context, 1);
        if (topActivity == null) return;
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        String topActivityClassName = topActivity.getClassName();

        // Suffixes encode lock state: a locked secure keyguard turns Foo into
        // Foo_LockScreen_Secure, a locked insecure one into Foo_LockScreen_NonSecure, and an
        // unlocked device leaves the name unchanged.
        if (keyguardManager.isKeyguardLocked()) {
            topActivityClassName += "_LockScreen";
            if (keyguardManager.isKeyguardSecure()) {
                topActivityClassName = topActivityClassName + "_Secure";
            } else {
                topActivityClassName = topActivityClassName + "_NonSecure";
            }
        }
        sendEventWithDetail(context, "0003", topActivityClassName);
    }

    public static void showLogToast(Context context, String screenId, String eventId,
                                    String detail, Long detailLong) {
        // The setting is read on every call, and its default of 0 when absent turns the toast off.
        if (loggingEnabled && getLoggingCheckState(context) != 0) {
            // Only non-null parts are appended; for example screenId S1 and eventId E2 give "Edge
            // panel SA Logging screenID: S1 eventID: E2".
            String message = "Edge panel SA Logging" + (screenId != null ? " screenID: " + screenId : "") +
                    (eventId != null ? " eventID: " + eventId : "") +
                    (detail != null ? " detail : " + detail : "") +
                    (detailLong != null ? " value: " + detailLong : "");
            // Posting through a main-looper Handler lets callers log from any thread.
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(() -> showToast(context, message));
        }
    }

    public static void sendScreenEvent(Context context, String screenId, String eventId) {
        if (FeatureFlags.enabled) {
            Log.i("SALoggingUtils", "SendEventLog... screenID:" + screenId + ", eventID:" + eventId);
            AnalyticsTracker.getInstance().sendLog(new EventBuilder()
                    .setPageName(screenId)
                    .setEventId(eventId)
                    .build());
            showLogToast(context, screenId, eventId, null, null);
        }
    }

    /**
     * The primitive value is autoboxed to Long for the toast, so the value part always appears in
     * it.
     */
    public static void sendScreenEventWithValue(Context context, String screenId, String eventId, long value) {
        if (FeatureFlags.enabled) {
            Log.i("SALoggingUtils", "SendEventLog... screenID:" + screenId + ", eventID:" + eventId + ", value:" + value);
            AnalyticsTracker.getInstance().sendLog(new EventBuilder()
                    .setPageName(screenId)
                    .setEventId(eventId)
                    .setEventValue(value)
                    .build());
            showLogToast(context, screenId, eventId, null, value);
        }
    }

    public static void sendScreenEventWithDetail(Context context, String screenId, String eventId, String detail) {
        if (FeatureFlags.enabled) {
            Log.i("SALoggingUtils", "SendEventLog... screenID:" + screenId + ", eventID:" + eventId + ", detail:" + detail);
            // The detail goes under the single key det, unlike the numbered keys toDetailMap
            // produces.
            Map<String, String> customDimen = new HashMap<>();
            customDimen.put("det", detail);

            AnalyticsTracker tracker = AnalyticsTracker.getInstance();
            tracker.sendLog(new EventBuilder()
                    .setPageName(screenId)
                    .setEventId(eventId)
                    .setCustomDimensions(customDimen)
                    .build());
            showLogToast(context, screenId, eventId, detail, null);
        }
    }

    /**
     * Sends a bare event with no screen, value or detail.
     */
    public static void sendEvent(Context context, String eventId) {
        if (FeatureFlags.enabled) {
            Log.i("SALoggingUtils", "SendEventLog... eventID:" + eventId);
            AnalyticsTracker.getInstance().sendLog(new EventBuilder()
                    .setEventId(eventId)
                    .build());
            showLogToast(context, null, eventId, null, null);
        }
    }

    /**
     * Same det dimension as sendScreenEventWithDetail, but without a page name.
     */
    public static void sendEventWithDetail(Context context, String eventId, String detail) {
        if (FeatureFlags.enabled) {
            Log.i("SALoggingUtils", "SendEventLog... eventID:" + eventId + ", detail:" + detail);
            Map<String, String> customDimen = new HashMap<>();
            customDimen.put("det", detail);
            AnalyticsTracker.getInstance().sendLog(new EventBuilder()
                    .setEventId(eventId)
                    .setCustomDimensions(customDimen)
                    .build());
            showLogToast(context, null, eventId, detail, null);
        }
    }

    /**
     * Combines a value and a det dimension in one hit; no page name is set.
     */
    public static void sendEventWithDetailAndValue(Context context, String eventId, String detail, long value) {
        if (FeatureFlags.enabled) {
            Log.i("SALoggingUtils", "SendEventLog... eventID:" + eventId + ", detail:" + detail + ", value:" + value);
            Map<String, String> customDimen = new HashMap<>();
            customDimen.put("det", detail);
            AnalyticsTracker.getInstance().sendLog(
                    new EventBuilder()
                            .setEventId(eventId)
                            .setEventValue(value)
                            .setCustomDimensions(customDimen)
                            .build());
            showLogToast(context, null, eventId, detail, value);
        }
    }

    public static void sendEventWithDimens(Context context, String eventId, Map<String, String> customDimen) {
        if (FeatureFlags.enabled) {
            Log.i("SALoggingUtils", "SendEventLog... eventID:" + eventId + ", customDimen:" + customDimen);
            AnalyticsTracker.getInstance().sendLog(new EventBuilder()
                    .setEventId(eventId)
                    .setCustomDimensions(customDimen)
                    .build());
            // customDimen must be non-null here, since its toString feeds the toast detail after
            // the hit is sent.
            showLogToast(context, null, eventId, customDimen.toString(), null);
        }
    }

    public static void sendScreenView(Context context, String screenId) {
        if (FeatureFlags.enabled) {
            Log.i("SALoggingUtils", "SendEventLog... screenID:" + screenId);
            // A screen view hit rather than an event, so only the screen name is recorded.
            AnalyticsTracker.getInstance().sendLog(new ScreenViewBuilder()
                    .setScreenName(screenId)
                    .build());
            showLogToast(context, screenId, null, null, null);
        }
    }

    /**
     * 0 maps to Thin, 1 to Middle, and every other value, negatives included, to Thick.
     */
    public static String getThicknessLabel(int thicknessProgress) {
        if (thicknessProgress == 0) return "Thin";
        return (thicknessProgress == 1) ? "Middle" : "Thick";
    }

    public static int getLoggingCheckState(Context context) {
        ContentResolver resolver = context.getContentResolver();
        // A missing setting falls back to 0, which showLogToast treats as off.
        return Settings.System.getInt(resolver, "sa_logging_check_state", 0);
    }

    public static boolean isScreenLogging() {
        return screenLogging;
    }

    public static boolean isEventLogging() {
        return eventLogging;
    }

    public static void setScreenLogging(boolean enabled) {
        screenLogging = enabled;
    }

    public static void setEventLogging(boolean enabled) {
        eventLogging = enabled;
    }
}
