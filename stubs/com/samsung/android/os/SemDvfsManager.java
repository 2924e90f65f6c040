// Stand-in for the vendor platform's CPU frequency booster. This host supports no boost hint, so
// callers skip boosting; acquire/release keep nothing.
package com.samsung.android.os;

import android.content.Context;

public class SemDvfsManager {
    public static SemDvfsManager createInstance(Context context, String name) {
        return new SemDvfsManager();
    }

    public boolean checkHintSupported(int hint) {
        return false;
    }

    public void setHint(int hint) {
    }

    public void acquire(int durationMs) {
    }

    public void release() {
    }
}
