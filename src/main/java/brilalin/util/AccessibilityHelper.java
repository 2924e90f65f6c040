/*
 * Caches accessibility state for the whole process in one lazily built instance. The constructor
 * reads the enabled services setting and then the manager state. The getters only return those
 * cached flags, so a change to the setting shows up only after updateServices and then updateState
 * run again, in that order.
 */
package brilalin.util;

import android.content.Context;
import android.provider.Settings;
import android.view.accessibility.AccessibilityManager;

/**
 * Cached accessibility state: whether accessibility is on, and whether a screen reader or switch
 * access is among Settings.Secure enabled_accessibility_services. updateServices/updateState
 * refresh the cache (the window controller calls them when the setting changes).
 */
public class AccessibilityHelper {
    private static AccessibilityHelper instance;
    private final Context context;
    private boolean enabled;
    private boolean screenReader;
    private boolean switchAccess;

    private AccessibilityHelper(Context context) {
        this.context = context;
        // Order matters here: updateState folds the two service flags into enabled, so those flags
        // must be read first.
        updateServices();
        updateState();
    }

    public static synchronized AccessibilityHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AccessibilityHelper(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public void updateServices() {
        String services = Settings.Secure.getString(context.getContentResolver(), "enabled_accessibility_services");
        // A null setting counts as no services. Matching is by lowercase substring, so a list
        // holding "Pkg/.TalkBackService" becomes "pkg/.talkbackservice" and sets screenReader.
        String lower = services == null ? "" : services.toLowerCase();
        screenReader = lower.contains("talkback") || lower.contains("screenreader");
        switchAccess = lower.contains("switchaccess") || lower.contains("universalswitch");
    }

    public void updateState() {
        AccessibilityManager manager = context.getSystemService(AccessibilityManager.class);
        // enabled is true when either service flag is set, even if the manager is missing or
        // reports accessibility off.
        enabled = (manager != null && manager.isEnabled()) || screenReader || switchAccess;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isTalkBackEnabled() {
        return screenReader;
    }

    public boolean isSwitchAccessEnabled() {
        return switchAccess;
    }

    public void release() {
        synchronized (AccessibilityHelper.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
