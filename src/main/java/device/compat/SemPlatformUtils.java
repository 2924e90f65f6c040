package device.compat;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Debug;
import android.os.Handler;
import android.os.UserHandle;
import android.os.Vibrator;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.android.graphics.SemGfxImageFilter;
import com.samsung.android.view.SemWindowManager;

import java.util.List;

/**
 * Wrappers over vendor view and service calls. Methods taking a View, TextView, ListView,
 * InputMethodManager or AccessibilityManager do nothing, or return false, for null. The other
 * methods dereference their argument directly.
 */
public class SemPlatformUtils {

    /**
     * A null view is ignored.
     */
    public static void setBlurInfo(View v, BlurInfoBuilder bb) {
        if (v == null) {
            return;
        }
        // A null builder clears the view's blur; otherwise a new SemBlurInfo is built on every
        // call.
        if (bb == null) {
            v.semSetBlurInfo(null);
        } else {
            v.semSetBlurInfo(bb.builder.build());
        }
    }

    /**
     * This level is fixed and is not read from the device or any setting.
     */
    public static int getDefaultBlurLevel() {
        return 5;
    }

    public static boolean requestSystemKeyEvent2(int keyCode, ComponentName callbackComponent, boolean handle) {
        return SemWindowManager.getInstance().requestSystemKeyEvent(keyCode, callbackComponent, handle);
    }

    /**
     * Only the value 1 counts as enabled, and a null config throws.
     */
    public static boolean isButtonShapeEnabled(Configuration config) {
        return config.semButtonShapeEnabled == 1;
    }

    /**
     * A null config reads as type 0.
     */
    public static int getDisplayDeviceType(Configuration config) {
        return config != null ? config.semDisplayDeviceType : 0;
    }

    public static void forceHideSoftInput(InputMethodManager imm) {
        if (imm != null) {
            imm.semForceHideSoftInput();
        }
    }

    /**
     * v must not be null.
     */
    public static int getSupportedVibrationType(Vibrator v) {
        return v.semGetSupportedVibrationType();
    }

    public static boolean isProductDev() {
        return Debug.semIsProductDev();
    }

    public static boolean isScreenReaderEnabled(AccessibilityManager a11y) {
        return a11y != null && a11y.semIsScreenReaderEnabled();
    }

    public static void setButtonShapeEnabled(TextView tv, boolean enabledButtonShape) {
        if (tv != null) {
            tv.semSetButtonShapeEnabled(enabledButtonShape);
        }
    }

    public static void setGfxImageFilter(View v, SemGfxImageFilter filter) {
        if (v != null) {
            v.semSetGfxImageFilter(filter);
        }
    }

    public static void setGoToTopEnabled(ListView lv, boolean enabledGoToTop, int gravity) {
        if (lv != null) {
            lv.semSetGoToTopEnabled(enabledGoToTop, gravity);
        }
    }

    public static void setHoverPopupType(View v, int popupType) {
        if (v != null) {
            v.semSetHoverPopupType(popupType);
        }
    }

    public static void setRoundedCornerColor(View v, int gravity, int colorCode) {
        if (v != null) {
            v.semSetRoundedCornerColor(gravity, colorCode);
        }
    }

    public static void setRoundedCorners(View v, int roundedCorners) {
        if (v != null) {
            v.semSetRoundedCorners(roundedCorners);
        }
    }

    /**
     * nm must not be null, and the list is passed through as given.
     */
    public static void updateNotificationChannels(NotificationManager nm, List<NotificationChannel> channels) {
        nm.semUpdateNotificationChannels(channels);
    }

    /**
     * This is the same call as UserHandleUtils.getUserIdOf.
     */
    public static class UserHandleCompat {
        public static int getUserId(int userId) {
            return UserHandle.semGetUserId(userId);
        }
    }

    public static class ActivityManagerCompat {
        public static int getCurrentUser() {
            return ActivityManager.semGetCurrentUser();
        }
    }

    public static class KeyguardCompat {
        public static boolean isKeyguardShowingAndNotOccluded(KeyguardManager keyguardManager) {
            return keyguardManager.semIsKeyguardShowingAndNotOccluded();
        }
    }

    public static class ReceiverCompat {
        /**
         * The permission and scheduler are forwarded exactly as given.
         */
        public static Intent registerReceiverAsUser(Context context, BroadcastReceiver receiver, UserHandle user, IntentFilter filter, String permission, Handler scheduler) {
            return context.semRegisterReceiverAsUser(receiver, user, filter, permission, scheduler);
        }
    }
}
