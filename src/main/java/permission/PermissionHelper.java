package permission;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Reads which of the permissions the app asks for are granted, and logs each one's state.
 */
public class PermissionHelper {
    private static final String TAG = "PermissionHelper";

    public static void updatePermissions(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions == null) {
                return;
            }
            for (String permission : info.requestedPermissions) {
                boolean granted = context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
                PermissionLogger.log(TAG, permission + (granted ? " granted" : " denied"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            PermissionLogger.log(TAG, "updatePermissions: " + e.getMessage());
        }
    }
}
