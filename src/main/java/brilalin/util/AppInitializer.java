package brilalin.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.view.View;

import java.util.List;

/**
 * The common setup of the settings activities (content within the side margins of wide screens)
 * and queries about the app in the foreground.
 */
public class AppInitializer {

    /** Run in each settings activity's onCreate, onResume and onConfigurationChanged. */
    public static void initialize(Activity activity) {
        updateLayout(activity.findViewById(android.R.id.content), activity);
    }

    public static void updateLayout(View root, Activity activity) {
        if (root != null) {
            int margin = getSideMargin(activity);
            root.setPadding(margin, root.getPaddingTop(), margin, root.getPaddingBottom());
        }
    }

    /** An eighth of the width on each side of a screen at least 600dp wide, else 0. */
    public static int getSideMargin(Context context) {
        Configuration config = context.getResources().getConfiguration();
        if (config.screenWidthDp < 600) {
            return 0;
        }
        return (int) (config.screenWidthDp * context.getResources().getDisplayMetrics().density / 8);
    }

    /** The top activity of the most recent of the first maxTasks running tasks, or null. */
    public static ComponentName getComponentName(Context context, int maxTasks) {
        List<ActivityManager.RunningTaskInfo> tasks = context.getSystemService(ActivityManager.class).getRunningTasks(maxTasks);
        return tasks == null || tasks.isEmpty() ? null : tasks.get(0).topActivity;
    }

    /** The component was explicitly enabled through PackageManager. */
    public static boolean isComponentEnabled(Context context, ComponentName component) {
        return component != null && context.getPackageManager().getComponentEnabledSetting(component)
                == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
    }

    /** This app's own activities don't change the handle's visibility. */
    public static boolean isExcludedComponent(Context context, ComponentName component) {
        return component != null && context.getPackageName().equals(component.getPackageName());
    }

    /** The default home app is a kids' home. */
    public static boolean isKidsHomeEnabled(Context context) {
        ResolveInfo home = context.getPackageManager().resolveActivity(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), PackageManager.MATCH_DEFAULT_ONLY);
        return home != null && home.activityInfo != null && home.activityInfo.packageName.contains("kidshome");
    }

    public static boolean isLockTaskEnabled(Context context) {
        return context.getSystemService(ActivityManager.class).getLockTaskModeState() != ActivityManager.LOCK_TASK_MODE_NONE;
    }
}
