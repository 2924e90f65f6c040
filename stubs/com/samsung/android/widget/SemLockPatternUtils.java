// Stand-in for the vendor platform's lock-screen utilities: remote locks (find-my-mobile lock,
// carrier lock). No remote lock is set on this host unless a run or test sets one.
package com.samsung.android.widget;

import android.content.Context;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class SemLockPatternUtils {
    private static final Set<Integer> fmmLockedUsers = ConcurrentHashMap.newKeySet();
    private static final Set<Integer> carrierLockedUsers = ConcurrentHashMap.newKeySet();

    public SemLockPatternUtils(Context context) {
    }

    public boolean isFmmLockEnabled(int userId) {
        return fmmLockedUsers.contains(userId);
    }

    public boolean isCarrierLockPlusEnabled(int userId) {
        return carrierLockedUsers.contains(userId);
    }

    public static void setFmmLockEnabled(int userId, boolean enabled) {
        if (enabled) {
            fmmLockedUsers.add(userId);
        } else {
            fmmLockedUsers.remove(userId);
        }
    }

    public static void setCarrierLockPlusEnabled(int userId, boolean enabled) {
        if (enabled) {
            carrierLockedUsers.add(userId);
        } else {
            carrierLockedUsers.remove(userId);
        }
    }
}
