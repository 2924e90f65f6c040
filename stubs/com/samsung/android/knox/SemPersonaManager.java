// Stand-in for the vendor platform's work-profile (container / secure folder / kiosk) manager.
// This host has no such containers: no user id is one, and no kiosk or focused container exists.
package com.samsung.android.knox;

public class SemPersonaManager {
    public static boolean isSecureFolderId(int userId) {
        return false;
    }

    public static boolean isKnoxId(int userId) {
        return false;
    }

    /** -1: no kiosk container. */
    public int getKioskId() {
        return -1;
    }

    /** 0: the owner user is in focus. */
    public int getFocusedKnoxId() {
        return 0;
    }
}
