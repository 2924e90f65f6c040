// Stand-in for the vendor device-id service binding (an id the store uses to tell devices apart).
// This host has no such service: the id is the platform's ANDROID_ID, "" when unbound or unset.
package app.accountupdate;

import android.content.Context;
import android.provider.Settings;

public class DeviceIdManager {
    private String deviceId = "";

    /** Called when the device-id service drops the binding; never on this host. */
    public interface DeviceIdListener {
        void onDetached();
    }

    public void setListener(DeviceIdListener listener) {
    }

    public void bindDeviceIdService(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        deviceId = id != null ? id : "";
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void release(Context context) {
        deviceId = "";
    }
}
