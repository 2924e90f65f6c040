package device.compat;

import android.os.UserHandle;

public class UserHandleUtils {
    public static UserHandle getAllUsers() {
        return UserHandle.SEM_ALL;
    }

    public static int getMyUserId() {
        return UserHandle.semGetMyUserId();
    }

    public static int getUserIdOf(int userId) {
        return UserHandle.semGetUserId(userId);
    }

    /**
     * This is the same call as getMyUserId, so both always return the same value.
     */
    public static int getCurrentUserId() {
        return UserHandle.semGetMyUserId();
    }
}
