/*
 * Static wrappers over UserHandle; getCurrentUserId and getMyUserId both return
 * UserHandle.myUserId(), the calling process's own user.
 */
package device.compat;

import android.os.UserHandle;

public class UserHandleUtils {
    public static UserHandle getAllUsers() {
        return UserHandle.ALL;
    }

    public static int getMyUserId() {
        return UserHandle.myUserId();
    }

    public static int getUserIdOf(int uid) {
        return UserHandle.getUserId(uid);
    }

    public static int getCurrentUserId() {
        return UserHandle.myUserId();
    }
}
