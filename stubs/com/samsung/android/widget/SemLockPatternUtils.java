// Stand-in for the vendor platform's lock-screen utilities: remote locks (find-my-mobile lock,
// carrier lock). No remote lock is set on this host.
package com.samsung.android.widget;

import android.content.Context;

public class SemLockPatternUtils {
    public SemLockPatternUtils(Context context) {
    }

    public boolean isFmmLockEnabled(int userId) {
        return false;
    }

    public boolean isCarrierLockPlusEnabled(int userId) {
        return false;
    }
}
