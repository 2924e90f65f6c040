/*
 * Looks up display data for edge panel providers: the icon, label and preview bitmap come from the
 * provider package's resources, fetched for the right user through CocktailProviderManager.
 * Lookups fall back instead of throwing. A missing icon gives null, a missing label gives this
 * app's no_label string, and a missing preview gives the bundled bg_not_preview image. The methods
 * that take a Cocktail read its provider info and turn its uid into a user id before delegating to
 * the resource-id variants.
 */
package brilalin.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.UserHandle;
import android.text.TextUtils;
import android.util.Log;

import com.samsung.android.app.cocktailbarservice.R;
import com.samsung.android.cocktailbar.Cocktail;

import provider.CocktailProviderManager;
import device.compat.UserHandleUtils;

import java.io.File;

public class CocktailHelper {
    private static Drawable loadProviderIcon(Context context, int iconResId, String packageName, int userId) {
        Drawable icon = null;
        // A resource id of 0 means there is no icon, so the method returns before touching the
        // provider's resources.
        if (iconResId == 0) {
            return null;
        }
        try {
            Resources res = CocktailProviderManager.getInstance().getProviderResources(context.getPackageManager(), packageName, userId);
            if (res == null) {
                return null;
            }
            // The inner catch keeps a failing getDrawable from reaching the outer catch, so the
            // method still returns the null icon; the outer catch covers failures while getting
            // the resources.
            try {
                icon = res.getDrawable(iconResId, null);
            } catch (Exception e) {
                Log.e("CocktailHelper", "getCocktailIcon : Exception : " + e.toString());
            }
            return icon;
        } catch (Exception e2) {
            Log.e("CocktailHelper", "getCocktailIcon : Exception : " + e2.toString());
            return null;
        }
    }

    public static Drawable getProviderIcon(Context context, Cocktail cocktail) {
        if (cocktail == null) {
            return null;
        }
        // Only a null cocktail is checked; its provider info and provider component are
        // dereferenced as they are.
        return loadProviderIcon(context, cocktail.getProviderInfo().icon, cocktail.getProviderInfo().provider.getPackageName(), UserHandleUtils.getUserIdOf(cocktail.getUid()));
    }

    public static String getProviderLabel(Context context, int labelResId, String packageName, int userId) {
        // For this package the installed app label wins; getAppLabel returns the "" default when
        // the package is missing, and isEmpty then lets the resource lookup run.
        if ("com.android.calendar".equals(packageName)) {
            String label = PackageUtils.getAppLabel(context, packageName, "");
            if (!TextUtils.isEmpty(label)) {
                return label;
            }
        }
        // A zero label id, null resources or a missing string all end at the no_label string.
        if (labelResId != 0) {
            PackageManager pm = context.getPackageManager();
            Resources res = CocktailProviderManager.getInstance().getProviderResources(pm, packageName, userId);
            if (res != null) {
                try {
                    return res.getString(labelResId);
                } catch (Resources.NotFoundException e) {
                    Log.w("CocktailHelper", "NotFoundException : " + e.getMessage());
                }
            }
        }
        return context.getResources().getString(R.string.no_label);
    }

    public static String getCocktailLabel(Context context, Cocktail cocktail) {
        if (cocktail == null) {
            return context.getResources().getString(R.string.no_label);
        }
        return getProviderLabel(context, cocktail.getProviderInfo().label, cocktail.getProviderInfo().provider.getPackageName(), UserHandleUtils.getUserIdOf(cocktail.getUid()));
    }

    public static Bitmap getPreviewBitmap(Context context, int previewResId, ComponentName provider, boolean useCsc, int userId) {
        Drawable drawable;
        String pkg = provider.getPackageName();
        String cls = provider.getClassName();
        // A zero preview id or an empty package name uses this app's placeholder drawable, which
        // still goes through the BitmapDrawable check below.
        if (previewResId == 0 || pkg == null || pkg.length() <= 0) {
            drawable = context.getResources().getDrawable(R.drawable.bg_not_preview, null);
        } else {
            // When useCsc is set, a file under /system/cocktail/<class name> wins; if no file
            // loads, the provider package's own drawable is tried.
            if (useCsc && cls != null && cls.length() > 0) {
                Bitmap previewFromCsc = loadPreviewFromCsc(cls);
                if (previewFromCsc != null) {
                    return previewFromCsc;
                }
            }
            ApplicationInfo appInfo = CocktailProviderManager.getInstance().getApplicationInfo(pkg, 0L, userId);
            // If the package is not known for that user, the placeholder is decoded straight away.
            if (appInfo == null) {
                return BitmapFactory.decodeResource(context.getResources(), R.drawable.bg_not_preview);
            }
            drawable = context.getPackageManager().getDrawable(pkg, previewResId, appInfo);
        }
        // Only a BitmapDrawable can be unwrapped; a null result from getDrawable or any other
        // drawable type falls back to the decoded placeholder.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.bg_not_preview);
    }

    public static String getProviderClassName(Cocktail cocktail) {
        ComponentName provider;
        if (cocktail == null || (provider = cocktail.getProvider()) == null) {
            return null;
        }
        return provider.getClassName();
    }

    /**
     * Checks that the file exists first and returns null when it is absent; decodeFile also
     * returns null for an image it cannot read, so null can come from either case.
     */
    private static Bitmap loadPreviewFromCsc(String providerName) {
        if (new File("//system/cocktail/" + providerName + "/preview.png").exists()) {
            try {
                return BitmapFactory.decodeFile("/system/cocktail/" + providerName + "/preview.png");
            } catch (Exception e) {
                Log.e("CocktailHelper", "getPreviewBitmapFromCSC : Fail to get preview bitmap.");
            }
        }
        return null;
    }
}
