package provider;

import android.app.ActivityThread;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.UserHandle;
import android.util.Log;

/**
 * Reaches the packages of panel providers for a given user: user ids, application info,
 * resources and package contexts, over the platform's per-user package API.
 */
public class CocktailProviderManager {
    private static final String TAG = "CocktailProviderManager";
    private static final CocktailProviderManager INSTANCE = new CocktailProviderManager();

    public static CocktailProviderManager getInstance() {
        return INSTANCE;
    }

    /** The target of an injected event is handed on as resolved. */
    public <T> T resolveTarget(Context context, T target) {
        return target;
    }

    public int getUserId(Context context) {
        return context.getUserId();
    }

    public float getFontScale(Configuration configuration) {
        return configuration.fontScale;
    }

    public int getNightModeFromConfiguration(Configuration configuration) {
        return configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK;
    }

    public ApplicationInfo getApplicationInfo(String packageName, long flags, int userId) {
        try {
            return ActivityThread.currentApplication().getPackageManager()
                    .getApplicationInfoAsUser(packageName, (int) flags, userId);
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "getApplicationInfo: " + packageName + " not found for user " + userId);
            return null;
        }
    }

    public Resources getProviderResources(PackageManager pm, String packageName, int userId) {
        try {
            return pm.getResourcesForApplication(getApplicationInfo(packageName, 0L, userId));
        } catch (Exception e) {
            Log.w(TAG, "getProviderResources: " + packageName + " : " + e);
            return null;
        }
    }

    public Context createPackageContextAsUser(Context context, String packageName, int flags, int userId) {
        try {
            return context.createPackageContextAsUser(packageName, flags, UserHandle.of(userId));
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "createPackageContextAsUser: " + packageName + " not found for user " + userId);
            return null;
        }
    }
}
