package brilalin.service;

import com.samsung.android.widget.SemLockPatternUtils;

/**
 * Platform lookups used by the visibility rules: the system property that tells a SIM's state,
 * and whether the carrier has locked the device.
 */
public class ServiceLocator {
    private static final ServiceLocator INSTANCE = new ServiceLocator();

    /** System property whose value "PERM_DISABLED" means the SIM is permanently disabled. */
    public final String simStateProperty = "gsm.sim.state";

    public static ServiceLocator getInstance() {
        return INSTANCE;
    }

    public boolean isCarrierLockEnabled(SemLockPatternUtils lockPatternUtils, int userId) {
        return lockPatternUtils.isCarrierLockPlusEnabled(userId);
    }
}
