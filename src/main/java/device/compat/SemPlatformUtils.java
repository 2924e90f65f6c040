package device.compat;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.UserHandle;
import android.os.Vibrator;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.android.graphics.SemGfxImageFilter;
import com.samsung.android.view.SemWindowManager;
import com.samsung.android.widget.SemHoverPopupWindow;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Wrappers over vendor view and service calls. Methods taking a View, TextView, ListView,
 * InputMethodManager or AccessibilityManager do nothing, or return false, for null. The other
 * methods dereference their argument directly. Vendor-only members with no AOSP equivalent are
 * reached by reflection: the vendor platform still gets the call, other platforms skip it.
 */
public class SemPlatformUtils {
    private static final String TAG = "SemPlatformUtils";
    static final Object MISSING = new Object();

    /**
     * Calls the vendor-only public method of that name and argument count on target. Returns
     * MISSING when the platform has no such method or the call fails.
     */
    static Object callVendor(Object target, String name, Object... args) {
        if (target != null) {
            for (Method m : target.getClass().getMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                    try {
                        return m.invoke(target, args);
                    } catch (ReflectiveOperationException | IllegalArgumentException e) {
                        Log.w(TAG, name + " failed: " + e);
                        return MISSING;
                    }
                }
            }
        }
        return MISSING;
    }

    /**
     * Reads the vendor-only int field of that name (static when target is null), or def when the
     * platform has none.
     */
    static int vendorInt(Class<?> cls, Object target, String field, int def) {
        try {
            return cls.getField(field).getInt(target);
        } catch (ReflectiveOperationException | IllegalArgumentException e) {
            return def;
        }
    }

    /**
     * A null view is ignored.
     */
    public static void setBlurInfo(View v, BlurInfoBuilder builder) {
        if (v == null) {
            return;
        }
        // A null builder clears the view's blur; otherwise a new SemBlurInfo is built on every
        // call.
        callVendor(v, "semSetBlurInfo", builder == null ? null : builder.build());
    }

    /**
     * This level is fixed and is not read from the device or any setting.
     */
    public static int getDefaultBlurLevel() {
        return 5;
    }

    public static boolean requestSystemKeyEvent(int keyCode, ComponentName callbackComponent, boolean handle) {
        return SemWindowManager.getInstance().requestSystemKeyEvent(keyCode, callbackComponent, handle);
    }

    /**
     * Only the value 1 counts as enabled, and a null config throws.
     */
    public static boolean isButtonShapeEnabled(Configuration config) {
        return vendorInt(Configuration.class, config, "semButtonShapeEnabled", 0) == 1;
    }

    /**
     * A null config reads as type 0.
     */
    public static int getDisplayDeviceType(Configuration config) {
        return config != null ? vendorInt(Configuration.class, config, "semDisplayDeviceType", 0) : 0;
    }

    /**
     * Vendor desktop mode; off where the platform has none.
     */
    public static boolean isDesktopMode(Configuration config) {
        return vendorInt(Configuration.class, config, "semDesktopModeEnabled", 0) == 1;
    }

    /**
     * Vendor pop-over (floating) window; false where the platform has none.
     */
    public static boolean isPopOver(Configuration config) {
        return Boolean.TRUE.equals(callVendor(config, "semIsPopOver"));
    }

    /**
     * The chars of text that the vendor's locale-aware match takes for prefix, or null for no
     * match. Without the vendor call: text's own chars when text starts with prefix, ignoring case.
     */
    public static char[] getPrefixCharForSpan(TextPaint paint, CharSequence text, char[] prefix) {
        try {
            return (char[]) TextUtils.class.getMethod("semGetPrefixCharForSpan", TextPaint.class,
                    CharSequence.class, char[].class).invoke(null, paint, text, prefix);
        } catch (ReflectiveOperationException e) {
            String s = text.toString();
            return s.regionMatches(true, 0, new String(prefix), 0, prefix.length)
                    ? s.substring(0, prefix.length).toCharArray() : null;
        }
    }

    public static void forceHideSoftInput(InputMethodManager imm) {
        if (imm != null) {
            callVendor(imm, "semForceHideSoftInput");
        }
    }

    /**
     * v must not be null. Without the vendor call: 0 no vibrator, 1 on/off only, 2 amplitude
     * control.
     */
    public static int getSupportedVibrationType(Vibrator v) {
        Object type = callVendor(v, "semGetSupportedVibrationType");
        if (type instanceof Integer) {
            return (Integer) type;
        }
        return !v.hasVibrator() ? 0 : v.hasAmplitudeControl() ? 2 : 1;
    }

    public static boolean isProductDev() {
        return Build.IS_DEBUGGABLE;
    }

    public static boolean isScreenReaderEnabled(AccessibilityManager a11y) {
        return a11y != null && a11y.isTouchExplorationEnabled();
    }

    public static void setButtonShapeEnabled(TextView tv, boolean enabledButtonShape) {
        if (tv != null) {
            callVendor(tv, "semSetButtonShapeEnabled", enabledButtonShape);
        }
    }

    public static void setGfxImageFilter(View v, SemGfxImageFilter filter) {
        if (v != null) {
            callVendor(v, "semSetGfxImageFilter", filter);
        }
    }

    public static void setGoToTopEnabled(ListView lv, boolean enabledGoToTop, int gravity) {
        if (lv != null) {
            callVendor(lv, "semSetGoToTopEnabled", enabledGoToTop, gravity);
        }
    }

    public static void setHoverPopupType(View v, int popupType) {
        if (v != null) {
            callVendor(v, "semSetHoverPopupType", popupType);
        }
    }

    /**
     * The view's vendor hover popup, or null where the platform has none.
     */
    public static SemHoverPopupWindow getHoverPopup(View v) {
        Object popup = callVendor(v, "semGetHoverPopup", true);
        return popup instanceof SemHoverPopupWindow ? (SemHoverPopupWindow) popup : null;
    }

    public static void setRoundedCornerColor(View v, int gravity, int colorCode) {
        if (v != null) {
            callVendor(v, "semSetRoundedCornerColor", gravity, colorCode);
        }
    }

    public static void setRoundedCorners(View v, int roundedCorners) {
        if (v != null) {
            callVendor(v, "semSetRoundedCorners", roundedCorners);
        }
    }

    /**
     * nm must not be null, and the list is passed through as given. Existing channels are updated.
     */
    public static void updateNotificationChannels(NotificationManager nm, List<NotificationChannel> channels) {
        nm.createNotificationChannels(channels);
    }

    /**
     * This is the same call as UserHandleUtils.getUserIdOf.
     */
    public static class UserHandleCompat {
        public static int getUserId(int uid) {
            return UserHandle.getUserId(uid);
        }
    }

    public static class ActivityManagerCompat {
        public static int getCurrentUser() {
            return ActivityManager.getCurrentUser();
        }
    }

    public static class KeyguardCompat {
        /**
         * Without the vendor call, a locked keyguard counts as showing and not occluded.
         */
        public static boolean isKeyguardShowingAndNotOccluded(KeyguardManager keyguardManager) {
            Object showing = callVendor(keyguardManager, "semIsKeyguardShowingAndNotOccluded");
            return showing instanceof Boolean ? (Boolean) showing : keyguardManager.isKeyguardLocked();
        }

        /**
         * The vendor keyguard sends the intent once the user unlocks. Without it the intent is
         * sent at once, and the system's own keyguard handles the launch.
         */
        public static void setPendingIntentAfterUnlock(Context context, KeyguardManager keyguardManager, PendingIntent pendingIntent, Intent fillIntent) {
            if (callVendor(keyguardManager, "semSetPendingIntentAfterUnlock", pendingIntent, fillIntent) != MISSING) {
                return;
            }
            try {
                pendingIntent.send(context, 0, fillIntent);
            } catch (PendingIntent.CanceledException e) {
                Log.w(TAG, "setPendingIntentAfterUnlock: " + e);
            }
        }
    }

    public static class ReceiverCompat {
        /**
         * The permission and scheduler are forwarded exactly as given.
         */
        public static Intent registerReceiverAsUser(Context context, BroadcastReceiver receiver, UserHandle user, IntentFilter filter, String permission, Handler scheduler) {
            return context.registerReceiverAsUser(receiver, user, filter, permission, scheduler);
        }
    }
}
