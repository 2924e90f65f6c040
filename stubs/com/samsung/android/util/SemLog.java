// Stand-in for the vendor platform's log facade: writes to android.util.Log.
package com.samsung.android.util;

import android.util.Log;

public class SemLog {
    public static int i(String tag, String msg) {
        return Log.i(tag, msg);
    }

    public static int e(String tag, String msg) {
        return Log.e(tag, msg);
    }
}
