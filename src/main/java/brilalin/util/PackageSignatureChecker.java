package brilalin.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * Decides whether another package's code may be loaded into this process: it must be installed
 * for the user and be a system app, or be signed like this app or like the platform.
 */
public class PackageSignatureChecker {
    private final Context context;

    private PackageSignatureChecker(Context context) {
        this.context = context;
    }

    public static PackageSignatureChecker getInstance(Context context) {
        return new PackageSignatureChecker(context);
    }

    public boolean isTrustedPackage(String packageName, int userId) {
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo info = pm.getPackageInfoAsUser(packageName, 0, userId).applicationInfo;
            if (info != null && (info.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.w("PackageSignatureChecker", "not installed: " + packageName + " user " + userId);
            return false;
        }
        return pm.checkSignatures(context.getPackageName(), packageName) == PackageManager.SIGNATURE_MATCH
                || pm.checkSignatures("android", packageName) == PackageManager.SIGNATURE_MATCH;
    }
}
