/*
 * Tracks SIM state for two fixed slots. It holds the numeric state queried from TelephonyManager,
 * the previous snapshot of that state, and a string state per slot taken from intents.
 * updateSimState must run before isSimUnavailable or isSimStateChanged can mean anything, because
 * all slots start at 0. Static members answer carrier-policy questions from CSC features and a
 * system property. One shared instance is handed out through getInstance.
 */
package brilalin.util;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import brilalin.service.ServiceLocator;
import device.compat.CscFeatures;
import device.compat.SystemPropertiesHelper;

public class SimStateTracker {
    /**
     * Read once when the class loads and fixed for the life of the process.
     */
    private static final boolean SUPPORTS_SIM_PERMANENT_DISABLE;
    private static SimStateTracker sInstance;
    private final int[] mPrevSimState;
    private final int[] mSimState;
    private final String[] mSimStates;
    private final TelephonyManager mTelephonyManager;

    public static SimStateTracker getInstance(Context context) {
        // Lazily creates one instance and keeps the first context's telephony service for all
        // later callers.
        if (sInstance == null) {
            sInstance = new SimStateTracker(context);
        }
        return sInstance;
    }

    static {
        String stringWithDefault = CscFeatures.getStringWithDefault("CscFeature_LockScreen_ConfigCarrierSecurityPolicy", "");
        // A missing feature defaults to an empty string, which yields false.
        SUPPORTS_SIM_PERMANENT_DISABLE = stringWithDefault.contains("SupportSimPermanentDisable");
    }

    public static boolean isPermDisabled() {
        // The property name comes from ServiceLocator. Only the exact value PERM_DISABLED counts.
        return "PERM_DISABLED".equals(SystemPropertiesHelper.getProperty(ServiceLocator.getInstance().simStateProperty));
    }

    public SimStateTracker(Context context) {
        // String states start as NOT_READY until an intent updates a slot.
        this.mSimStates = new String[]{"NOT_READY", "NOT_READY"};
        this.mSimState = new int[]{0, 0};
        this.mPrevSimState = new int[]{0, 0};
        this.mTelephonyManager = (TelephonyManager) context.getSystemService("phone");
    }

    public void updateSimState() {
        int i = 0;
        while (i < 2) {
            // Copying before the query lets isSimStateChanged compare the last two updates. The
            // first update compares against the initial zeros.
            this.mPrevSimState[i] = this.mSimState[i];
            this.mSimState[i] = this.mTelephonyManager.getSimState(i);
            i++;
        }
    }

    public String describeState() {
        // Example output: [Sim state : 1 5 ][Prev Sim state : 1 1 ][Sim state str: NOT_READY
        // LOCKED ].
        StringBuilder sb = new StringBuilder("[");
        sb.append("Sim state : ");
        for (int state : this.mSimState) {
            sb.append(state).append(" ");
        }
        sb.append("][");
        sb.append("Prev Sim state : ");
        for (int state : this.mPrevSimState) {
            sb.append(state).append(" ");
        }
        sb.append("][");
        sb.append("Sim state str: ");
        for (String state : this.mSimStates) {
            sb.append(state).append(" ");
        }
        sb.append("]");
        return sb.toString();
    }

    public static boolean isSimPermanentDisableSupported() {
        return SUPPORTS_SIM_PERMANENT_DISABLE;
    }

    public boolean isSimUnavailable() {
        boolean unavailable = false;
        for (int i = 0; i < 2; i++) {
            int state = this.mSimState[i];
            // Either slot holding state code 2, 3 or 7 makes the result true. The loop finishes
            // both slots, but that does not change the answer.
            if (state == 2 || state == 3 || state == 7) {
                unavailable = true;
            }
        }
        return unavailable;
    }

    public boolean isSimStateChanged() {
        boolean changed = false;
        for (int i = 0; i < 2; i++) {
            if (this.mPrevSimState[i] != this.mSimState[i]) {
                changed = true;
            }
        }
        return changed;
    }

    public boolean isAnySimLocked() {
        for (int i = 0; i < 2; i++) {
            // Uses only the intent-fed strings, not the numeric states. TextUtils.equals tolerates
            // a null entry.
            if (TextUtils.equals("LOCKED", this.mSimStates[i])) {
                return true;
            }
        }
        return false;
    }

    public void updateFromIntent(Intent intent) {
        // A missing slot extra means slot 0. A slot value above 1 throws
        // ArrayIndexOutOfBoundsException, and a missing ss extra stores null.
        this.mSimStates[intent.getIntExtra("slot", 0)] = intent.getStringExtra("ss");
    }
}
