// Stand-in for the vendor platform's dual (cloned) apps manager. This host has no dual-app user.
package com.samsung.android.app;

public class SemDualAppManager {
    public static boolean isDualAppId(int userId) {
        return false;
    }
}
