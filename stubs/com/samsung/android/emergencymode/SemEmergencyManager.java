// Stand-in for the vendor platform's emergency (ultra power saving) mode manager. Off unless a
// run or test turns it on with setEmergencyMode.
package com.samsung.android.emergencymode;

import android.content.Context;

public class SemEmergencyManager {
    private static volatile boolean emergencyMode;

    public static boolean isEmergencyMode(Context context) {
        return emergencyMode;
    }

    public static void setEmergencyMode(boolean on) {
        emergencyMode = on;
    }
}
