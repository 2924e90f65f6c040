// Stand-in for the vendor account service binding (sign-in; the store uses the account's country
// code). This host has no account service: the country code is the device locale's.
package app.accountupdate;

import android.content.Context;

import java.util.Locale;

public class SamsungAccountManager {
    private String countryCode = "";

    /** Called when the account service drops the binding; never on this host. */
    public interface TokenCallback {
        void onDetached();
    }

    public void setCallback(TokenCallback callback) {
    }

    public void init(Context context) {
        countryCode = Locale.getDefault().getCountry();
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void release(Context context) {
        countryCode = "";
    }
}
