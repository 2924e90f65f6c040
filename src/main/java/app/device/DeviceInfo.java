/*
 * Collects device facts once per process behind a lazily created singleton: language, OS release,
 * model and incremental build, plus the SIM's country and network codes. Only the first
 * getInstance call's context is used; later contexts are ignored. updateSimInfo can be called
 * again to refresh the codes.
 */
package app.device;

import android.content.Context;
import android.telephony.TelephonyManager;

public class DeviceInfo {
    private static volatile DeviceInfo instance;
    private final String language;
    private String mccCode = "";
    private String mncCode = "";
    private final String osVersion;
    private final String model;
    private final String buildIncremental;

    private DeviceInfo(Context context) {
        // Captured once at construction, so later locale changes are not reflected.
        this.language = context.getResources().getConfiguration().locale.getLanguage();
        this.osVersion = android.os.Build.VERSION.RELEASE;
        this.model = android.os.Build.MODEL;
        this.buildIncremental = android.os.Build.VERSION.INCREMENTAL;
        updateSimInfo(context);
    }

    public static DeviceInfo getInstance(Context context) {
        // The null check and the creation both run under the class lock, so concurrent first calls
        // build a single instance.
        synchronized (DeviceInfo.class) {
            if (instance == null) {
                instance = new DeviceInfo(context);
            }
        }
        return instance;
    }

    public void updateSimInfo(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // If the SIM is absent or not ready, the previous codes stay as they are, which is empty
        // strings when no ready SIM has been seen.
        if (telephonyManager != null && telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
            String simOperator = telephonyManager.getSimOperator();
            if (simOperator != null && simOperator.length() >= 3) {
                // For example, the operator string "310260" gives mcc "310" and mnc "260"; a
                // string of exactly three characters leaves mnc empty.
                this.mccCode = simOperator.substring(0, 3);
                this.mncCode = simOperator.substring(3);
            }
        }
    }

    public String getOsVersion() { return this.osVersion; }
    public String getModel() { return this.model; }
    public String getBuildIncremental() { return this.buildIncremental; }
    public String getLanguage() { return this.language; }
    public String getMccCode() { return this.mccCode; }
    public String getMncCode() { return this.mncCode; }
}
