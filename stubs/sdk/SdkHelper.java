// Stand-in for the vendor's app SDK bootstrap that the Application starts (usage reporting to the
// vendor's servers, which this host has not): init and start do nothing.
package sdk;

import android.content.Context;

public class SdkHelper {
    public static void init(Context context, String appKey) {
    }

    public static void start(Context context) {
    }
}
