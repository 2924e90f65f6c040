/*
 * Wraps PackageManager lookups so that a NameNotFoundException becomes a logged fallback (null,
 * -1, "", false or a label the caller passes), and callers branch on the value instead of
 * catching. Two system-feature checks cache their answer in static Boolean fields on the first
 * call and reuse it for the rest of the process.
 */
package brilalin.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Log;

public class PackageUtils {
    /**
     * Null until the first isSamsungExperienceLite call; the field is not synchronized, so
     * concurrent first calls may each query PackageManager.
     */
    private static Boolean samsungExperienceLite;
    private static Boolean hasCompass;

    public static String getAppLabel(Context context, String packageName, String label) {
        PackageManager pm = context.getPackageManager();
        try {
            // The label argument is returned only when the package is not installed.
            return (String) pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0));
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("PackageUtils", e.getMessage(), e);
            return label;
        }
    }

    public static ApplicationInfo getApplicationInfoOrNull(Context context, String packageName, int flags) {
        try {
            return context.getPackageManager().getApplicationInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("PackageUtils", e.getMessage(), e);
            return null;
        }
    }

    public static PackageInfo getPackageInfoOrNull(Context context, String packageName, int flags) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("PackageUtils", e.getMessage(), e);
            return null;
        }
    }

    public static String getPermissionGroupLabel(Context context, String group) {
        try {
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                // 128 is GET_META_DATA. The label lookup also turns Resources.NotFoundException
                // into null, while the icon variant below catches only NameNotFoundException.
                return pm.getPermissionGroupInfo(group, 128).loadLabel(pm).toString();
            }
            return null;
        } catch (PackageManager.NameNotFoundException | Resources.NotFoundException e) {
            Log.e("PackageUtils", e.getMessage(), e);
            return null;
        }
    }

    public static Drawable getPermissionGroupIcon(Context context, String group) {
        try {
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                return pm.getPermissionGroupInfo(group, 128).loadIcon(pm);
            }
            return null;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("PackageUtils", e.getMessage(), e);
            return null;
        }
    }

    public static int getVersionCode(Context context, String packageName) {
        try {
            // Reads the int versionCode field; -1 signals a missing package.
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("PackageUtils", e.getMessage(), e);
            return -1;
        }
    }

    public static String getVersionName(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("PackageUtils", e.getMessage(), e);
            // A missing package gives "" rather than null, but a package that is found can still
            // return a null versionName.
            return "";
        }
    }

    public static boolean hasCompassSensor(Context context) {
        if (hasCompass == null) {
            hasCompass = Boolean.valueOf(context.getPackageManager().hasSystemFeature("android.hardware.sensor.compass"));
        }
        return hasCompass.booleanValue();
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // Only whether the lookup throws matters, since the metadata flag does not change the
            // result; a missing package also logs an error.
            context.getPackageManager().getApplicationInfo(packageName, 128);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("PackageUtils", e.getMessage(), e);
            return false;
        }
    }

    public static boolean isVersionAtLeast(Context context, String packageName, long version) {
        try {
            // Flag 1 is GET_ACTIVITIES, and the int versionCode is widened to long. Asking for 300
            // when 299 is installed logs the version and returns false.
            PackageInfo packageinfo = context.getPackageManager().getPackageInfo(packageName, 1);
            if (packageinfo.versionCode >= version) {
                return true;
            }
            Log.e("PackageUtils", packageName + " version = " + packageinfo.versionCode);
            return false;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("PackageUtils", e.getMessage(), e);
            return false;
        }
    }

    public static boolean isSamsungExperienceLite(Context context) {
        if (samsungExperienceLite == null) {
            // Uses the same one-time caching as hasCompassSensor, keyed on a vendor feature name.
            samsungExperienceLite = Boolean.valueOf(context.getPackageManager().hasSystemFeature("com.samsung.feature.samsung_experience_mobile_lite"));
        }
        return samsungExperienceLite.booleanValue();
    }
}
