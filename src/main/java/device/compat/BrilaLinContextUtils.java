package device.compat;

import android.content.Context;
import android.util.Log;

import com.samsung.android.app.cocktailbarservice.manager.BrilaLinApplication;

public class BrilaLinContextUtils {
    /**
     * Returns null for any context that is not a BrilaLinApplication.
     */
    public static Context getBaseContext(Context context) {
        return context instanceof BrilaLinApplication ? ((BrilaLinApplication) context).getBaseContext() : null;
    }

    public static BrilaLinApplication getBrilaLinApplication(Context context) {
        BrilaLinApplication application;
        // Code inside the application must not pass itself here; only contexts whose application
        // is a BrilaLinApplication are accepted.
        if(context instanceof BrilaLinApplication) {
            Log.e("BrilaLinApplication", "getBrilaLinApplication: Do not use manager by context in the manager.");
            throw new IllegalArgumentException("Wrong context");
        }

        // If the application context is some other class, this cast throws ClassCastException.
        application = (BrilaLinApplication)context.getApplicationContext();
        if(application == null) {
            Log.e("BrilaLinApplication", "getBrilaLinApplication: The context is not attached." + context);
            throw new IllegalStateException("The context is not attached");
        }

        return application;
    }
}
