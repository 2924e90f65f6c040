/*
 * Asks a SemLockPatternUtils, built once per helper from the context, whether FMM lock is enabled
 * for a given user id.
 */
package device.compat;

import android.content.Context;

import com.samsung.android.widget.SemLockPatternUtils;

public class LockPatternHelper {
    SemLockPatternUtils lockPatternUtils;

    public LockPatternHelper(Context context) {
        lockPatternUtils = new SemLockPatternUtils(context);
    }

    public boolean isFmmLockEnabled(int userId) {
        return lockPatternUtils.isFmmLockEnabled(userId);
    }
}
