/*
 * Holds two fixed package lists filled once by the static initializer: packages whose pending
 * intents may be launched as activities, and packages counted as panels. shouldLaunchAsActivity
 * needs the given package on the first list and an "isActivity" extra set to true on the target
 * intent or the fill intent; a null intent counts as false. Both lookups compare with
 * TextUtils.equals, so a null package name matches no entry.
 */
package brilalin.util;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

public class PanelAllowList {
    private static final ArrayList<String> launchAsActivityPackages = new ArrayList<>();
    /**
     * Read only by isPanelPackage; it shares the appsedge and taskedge entries with the other
     * list.
     */
    private static final ArrayList<String> panelPackages = new ArrayList<>();

    static {
        launchAsActivityPackages.add("com.samsung.android.app.cocktailbarservice");
        launchAsActivityPackages.add("com.android.calendar");
        launchAsActivityPackages.add("com.samsung.android.app.appsedge");
        launchAsActivityPackages.add("com.samsung.android.app.taskedge");
        launchAsActivityPackages.add("com.samsung.android.service.livedrawing");
        panelPackages.add("com.samsung.android.app.appsedge");
        panelPackages.add("com.samsung.android.app.taskedge");
        panelPackages.add("com.samsung.android.service.peoplestripe");
        panelPackages.add("com.samsung.android.app.smartcapture");
    }

    /**
     * Both intents are checked before combining, so the log always shows both results.
     */
    private static boolean isEitherActivity(Intent intent, Intent fillIntent) {
        boolean isActivity = isActivityIntent(intent);
        boolean isFillActivity = isActivityIntent(fillIntent);
        Log.i("PanelAllowList", "Is activity " + isActivity + " " + isFillActivity);
        return isActivity || isFillActivity;
    }

    public static boolean isPanelPackage(String packageName) {
        Iterator<String> it = panelPackages.iterator();
        while (it.hasNext()) {
            if (TextUtils.equals(it.next(), packageName)) {
                return true;
            }
        }
        return false;
    }

    public static boolean shouldLaunchAsActivity(String packageName, Intent intent, Intent fillIntent) {
        Iterator<String> it = launchAsActivityPackages.iterator();
        while (it.hasNext()) {
            // isEitherActivity runs, and logs, only for an entry that matches the package.
            if (TextUtils.equals(it.next(), packageName) && isEitherActivity(intent, fillIntent)) {
                Log.i("PanelAllowList", "LaunchAsActivity");
                return true;
            }
        }
        return false;
    }

    private static boolean isActivityIntent(Intent intent) {
        return intent != null && intent.getBooleanExtra("isActivity", false);
    }
}
