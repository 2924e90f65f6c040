package permission;

import android.util.Log;

public class PermissionLogger {
    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }
}
