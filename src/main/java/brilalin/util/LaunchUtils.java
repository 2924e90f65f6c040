/*
 * Builds intents for the app store, support, help and settings screens, and starts activities or
 * pending intents from the panel while handling the keyguard and the panel tray. launchAppActivity
 * takes exactly one of an intent or a pending intent. An intent goes to launchIntent, which starts
 * it at once when the device is unlocked and otherwise wraps it in a PendingIntent that the
 * keyguard runs after unlock. A pending intent is sent at once, or handed to the keyguard with
 * extras chosen by getLaunchType when BrilaLinUiWrapper reports the keyguard showing. Each launch
 * path also collapses or hides the tray through BrilaLinUiWrapper.
 */
package brilalin.util;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import com.samsung.android.app.cocktailbarservice.R;
import com.samsung.android.app.cocktailbarservice.cocktailsettings.EdgePanels;

import java.util.List;

import foreground.ForegroundManager;
import brilalin.foreground.PendingIntentInfo;
import device.compat.SemPlatformUtils;
import systemui.config.FeatureFlags;

public class LaunchUtils {
    public static Intent createPanelAppsIntent() {
        Intent intent = new Intent();
        intent.setData(Uri.parse("samsungapps://CategoryList/0000004299"));
        intent.putExtra("type", "panel");
        // FLAG_INCLUDE_STOPPED_PACKAGES lets the deep link resolve even when the store app is
        // stopped, and CLEAR_TOP reuses an existing store activity by clearing the activities
        // above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        return intent;
    }

    public static Intent createContactUsIntent(Context context) {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("voc://view/contactUs"));
        intent.putExtra("packageName", context.getPackageName());
        intent.putExtra("appId", "YOUR_APP_ID");
        intent.putExtra("appName", context.getResources().getString(R.string.settings_edge_panels));
        intent.putExtra("feedbackType", "ask");
        return intent;
    }

    /**
     * Pins the launch to the default display of the context's WindowManager; launchIntent and
     * sendPendingIntentNow both pass these options.
     */
    public static Bundle makeLaunchOptions(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        ActivityOptions options = ActivityOptions.makeBasic();
        options.setLaunchDisplayId(display.getDisplayId());
        return options.toBundle();
    }

    public static Intent createCalvoVoSettingsIntent(Context context) {
        Intent intent = new Intent("com.samsung.app.cocktailbarservice.settings.SETTINGSMAIN");
        intent.setClass(context, EdgePanels.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // NEW_TASK together with CLEAR_TASK opens settings in a fresh task and finishes whatever
        // that task held; the FromPanel extra marks the launch as coming from the panel.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("FromPanel", true);
        return intent;
    }

    public static Intent createHelpIntent() {
        Intent intent = new Intent("com.samsung.helphub.HELP");
        intent.putExtra("helphub:section", "cocktailbarservice");
        return intent;
    }

    /**
     * Picks the extra that sendPendingAfterUnlock puts on the fill intent: none, afterKeyguardGone
     * set to true, or withAnimation set to false.
     */
    private enum LaunchType {
        LAUNCH_NONE,
        LAUNCH_AFTER_GONE,
        LAUNCH_WITH_NO_ANIM
    }

    /**
     * The checks run in order. An appsedge component with launch_pair_app wins first. A VIEW
     * intent then waits for the keyguard to go if it resolves to anything other than exactly one
     * activity, or to Chrome. Otherwise an explicit Chrome component waits. For example, a VIEW
     * link matched by two browsers gives size 2 and LAUNCH_AFTER_GONE, while a single match in a
     * non-Chrome app gives LAUNCH_NONE.
     */
    private static LaunchType getLaunchType(Context context, Intent intent) {
        if (intent == null) {
            Log.i("LaunchUtils", "isNeedToLaunchAfterKeyGuardGone: invalidate intent");
            return LaunchType.LAUNCH_NONE;
        }
        ComponentName component = intent.getComponent();
        if (component != null && component.getPackageName().startsWith("com.samsung.android.app.appsedge") && intent.getBooleanExtra("launch_pair_app", false)) {
            Log.i("LaunchUtils", "isNeedToLaunchAfterKeyGuardGone: launch pair app");
            return LaunchType.LAUNCH_WITH_NO_ANIM;
        } else if ("android.intent.action.VIEW".equals(intent.getAction())) {
            List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (resolveInfos.size() != 1) {
                Log.i("LaunchUtils", "isNeedToLaunchAfterKeyGuardGone: not only resolve info");
                return LaunchType.LAUNCH_AFTER_GONE;
            } else if (resolveInfos.get(0).activityInfo.packageName.startsWith("com.android.chrome")) {
                Log.i("LaunchUtils", "isNeedToLaunchAfterKeyGuardGone: default app is target");
                return LaunchType.LAUNCH_AFTER_GONE;
            }
        } else if (component != null && component.getPackageName().startsWith("com.android.chrome")) {
            Log.i("LaunchUtils", "isNeedToLaunchAfterKeyGuardGone: launch target app");
            return LaunchType.LAUNCH_AFTER_GONE;
        }
        Log.i("LaunchUtils", "isNeedToLaunchAfterKeyGuardGone: default app is not target");
        return LaunchType.LAUNCH_NONE;
    }

    public static Intent createProductDetailIntent(Context context, String appId) {
        Intent intent = new Intent();
        intent.setData(Uri.parse(String.format("samsungapps://ProductDetail/%s/?source=%s", appId, context.getResources().getString(R.string.edge_panel_app_title))));
        intent.putExtra("type", "cover");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        return intent;
    }

    public static boolean sendPendingIntent(Context context, PendingIntent pendingIntent, Intent fillIntent) {
        // The refresh runs before the null check, so it still happens when the call then throws.
        ForegroundManager.getInstance().refresh();
        if (pendingIntent == null) {
            Log.i("LaunchUtils", "pendingIntent is null");
            throw new IllegalArgumentException("pendingIntent is null");
        }
        PendingIntentInfo pendingIntentInfo = ForegroundManager.getPendingIntentInfo();
        // A null target is passed on as it is; the allow-list check treats a null intent as not an
        // activity.
        Intent targetIntent = pendingIntentInfo.getIntent(pendingIntent);
        // True straight away when PendingIntentInfo marks the pending intent as handled. Otherwise
        // it is true only when this app's own package name is on the allow list and the target or
        // fill intent carries isActivity.
        boolean pendingHandled = pendingIntentInfo.isHandled(pendingIntent);
        if (!pendingHandled) {
            Log.i("LaunchUtils", "PendinIntent : " + pendingIntent + " intent : " + targetIntent + " fillIntent : " + fillIntent);
            if (PanelAllowList.shouldLaunchAsActivity(context.getPackageName(), targetIntent, fillIntent)) {
                pendingHandled = true;
            }
        }
        return pendingHandled;
    }

    private static boolean isPairAppPendingIntent(PendingIntent pendingIntent) {
        Intent targetIntent = ForegroundManager.getPendingIntentInfo().getIntent(pendingIntent);
        if (targetIntent != null) {
            return targetIntent.getBooleanExtra("launch_pair_app", false);
        }
        return false;
    }

    /**
     * Only ActivityNotFoundException is swallowed; other failures, such as a SecurityException,
     * reach the caller.
     */
    public static void startActivitySafely(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e("LaunchUtils", e.getMessage(), e);
        }
    }

    public static void startActivityForResultSafely(Activity activity, Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Log.e("LaunchUtils", e.getMessage(), e);
        }
    }

    public static void launchAppActivity(Context context, Intent intent, PendingIntent pendingIntent) {
        Log.i("LaunchUtils", "launchAppActivity intent=" + intent + "," + "pendingIntent=" + pendingIntent);
        // If both arguments are null or both are set, the call is rejected with a log and nothing
        // launches.
        if (intent == null && pendingIntent != null) {
            if (isAfterKeyguardSupported()) {
                sendPendingAfterUnlock(context, pendingIntent, null);
            } else {
                sendPendingIntentNow(context, pendingIntent);
            }
        } else if (intent != null && pendingIntent == null) {
            launchIntent(context, intent);
        } else {
            Log.i("LaunchUtils", "Invalid intent for launch");
        }
    }

    public static void launchIntent(Context context, Intent intent) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService("keyguard");
        // Starts the intent directly when there is no KeyguardManager, or when the keyguard is
        // neither showing unoccluded nor locking the device; otherwise the keyguard path below
        // runs.
        if (keyguardManager == null || (!SemPlatformUtils.KeyguardCompat.isKeyguardShowingAndNotOccluded(keyguardManager) && !keyguardManager.isDeviceLocked())) {
            BrilaLinUiWrapper.collapseTray(0);
            context.startActivity(intent, makeLaunchOptions(context));
            Log.i("LaunchUtils", "The intent is run.");
            return;
        }
        // Request code 0 with FLAG_UPDATE_CURRENT means equal intents share one PendingIntent,
        // whose extras are replaced by the newest ones.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Intent fillIntent = new Intent();
        // On an insecure keyguard, blockDoubleTapOnLockScreen chooses between waiting for the
        // keyguard to go and dismissing it. A secure keyguard leaves both extras unset and hides
        // the window instead of collapsing the tray.
        if (!keyguardManager.isKeyguardSecure()) {
            if (FeatureFlags.blockDoubleTapOnLockScreen) {
                fillIntent.putExtra("dismissIfInsecure", false);
                fillIntent.putExtra("afterKeyguardGone", true);
            } else {
                fillIntent.putExtra("dismissIfInsecure", true);
                fillIntent.putExtra("afterKeyguardGone", false);
            }
            BrilaLinUiWrapper.collapseTray(0);
        } else {
            BrilaLinUiWrapper.setCollapseWindow(0);
        }
        SemPlatformUtils.KeyguardCompat.setPendingIntentAfterUnlock(context, keyguardManager, pendingIntent, fillIntent);
        Log.i("LaunchUtils", "The intent sent to keyguard");
    }

    /**
     * Adds NEW_TASK to the caller's own intent object, and unlike startActivitySafely catches
     * every Exception, reporting it as false.
     */
    public static boolean startActivityAsNewTask(Context context, Intent intent) {
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            Log.e("LaunchUtils", e.getMessage(), e);
            return false;
        }
    }

    private static void sendPendingIntentNow(Context context, PendingIntent pendingIntent) {
        try {
            // A cancelled PendingIntent is logged, and the tray still collapses.
            pendingIntent.send(context, 0, null, null, null, null, makeLaunchOptions(context));
            Log.i("LaunchUtils", "The pendingIntent is run.");
        } catch (PendingIntent.CanceledException e) {
            Log.e("LaunchUtils", e.getMessage(), e);
        }
        BrilaLinUiWrapper.collapseTray(0);
    }

    private static void sendPendingAfterUnlock(Context context, PendingIntent pendingIntent, Intent fillIntent) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService("keyguard");
        // launchAppActivity passes null and gets a fresh intent; when called from
        // launchPendingIfAllowed, the caller's fill intent receives the extras directly.
        if (fillIntent == null) {
            fillIntent = new Intent();
        }
        // A pending intent with no known target intent gives null here and therefore LAUNCH_NONE.
        switch (getLaunchType(context, ForegroundManager.getPendingIntentInfo().getIntent(pendingIntent))) {
            case LAUNCH_AFTER_GONE:
                fillIntent.putExtra("afterKeyguardGone", true);
                Log.i("LaunchUtils", "launchAppActivity: afterKeyguardGone set true");
                break;
            case LAUNCH_WITH_NO_ANIM:
                fillIntent.putExtra("withAnimation", false);
                Log.i("LaunchUtils", "launchAppActivity: launch with anim set false");
                break;
        }
        if (keyguardManager.isKeyguardSecure()) {
            BrilaLinUiWrapper.setCollapseWindow(0);
        } else {
            // dismissIfInsecure is the inverse of blockDoubleTapOnLockScreen, as in the insecure
            // branch of launchIntent, while afterKeyguardGone here comes only from getLaunchType.
            fillIntent.putExtra("dismissIfInsecure", !FeatureFlags.blockDoubleTapOnLockScreen);
            BrilaLinUiWrapper.collapseTray(100);
        }
        SemPlatformUtils.KeyguardCompat.setPendingIntentAfterUnlock(context, keyguardManager, pendingIntent, fillIntent);
        Log.i("LaunchUtils", "The pendingIntent sent to keyguard");
    }

    public static boolean launchSamsungApps(Context context) {
        // When the store app is missing, the method shows a short toast and returns false.
        if (PackageUtils.isPackageInstalled(context, "com.sec.android.app.samsungapps")) {
            return startActivityAsNewTask(context, createPanelAppsIntent());
        }
        Log.i("LaunchUtils", "SamsungApps Not found");
        Toast.makeText(context, context.getString(R.string.settings_application_not_found), Toast.LENGTH_SHORT).show();
        return false;
    }

    /**
     * Returns true only when the pending intent went to the keyguard. When the launch is allowed
     * but the keyguard is not showing, it collapses the tray, or hides the window for pair apps,
     * and returns false without sending.
     */
    public static boolean launchPendingIfAllowed(Context context, PendingIntent pendingIntent, Intent fillIntent) {
        if (!sendPendingIntent(context, pendingIntent, fillIntent)) {
            return false;
        }
        if (isAfterKeyguardSupported()) {
            sendPendingAfterUnlock(context, pendingIntent, fillIntent);
            return true;
        } else {
            if (isPairAppPendingIntent(pendingIntent)) {
                BrilaLinUiWrapper.setCollapseWindow(100);
            } else {
                BrilaLinUiWrapper.collapseTray(100);
            }
        }
        return false;
    }

    /**
     * Keyguard-deferred launching applies exactly when BrilaLinUiWrapper reports the keyguard
     * showing.
     */
    public static boolean isAfterKeyguardSupported() {
        return BrilaLinUiWrapper.isKeyguardShowing();
    }
}
