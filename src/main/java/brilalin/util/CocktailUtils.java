/*
 * Static helpers for the edge panel service: turning a Drawable into a Bitmap, decoding an int
 * version into a major.minor float, searching a view tree for an AdapterView, and yes/no gates
 * that combine FeatureFlags with device state from DisplayUtils, DeviceMode, SettingsHelper and
 * KnoxUtils. Both user checks pass through isRunnableUserId. One gets its id from the platform's
 * current user and the other from CocktailProviderManager for a given context.
 */
package brilalin.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.samsung.android.app.SemDualAppManager;
import com.samsung.android.app.cocktailbarservice.R;
import com.samsung.android.knox.SemPersonaManager;

import provider.CocktailProviderManager;
import device.compat.SemPlatformUtils;
import systemui.config.FeatureFlags;

public class CocktailUtils {
    /**
     * A BitmapDrawable that has a bitmap is returned as is. Any other drawable is painted onto a
     * new ARGB_8888 bitmap of its intrinsic size.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                // This is the drawable's own bitmap, not a copy, so drawing into it also changes
                // the drawable.
                return bitmapDrawable.getBitmap();
            }
        }
        // Drawables without a fixed size report a width or height of -1 or 0, and they get a 1x1
        // bitmap instead of failing in createBitmap.
        Bitmap bitmap = (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) ? Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888) : Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The drawable keeps these new bounds after the call.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
    /**
     * Drops 90000 from the thousands part to get the major number and takes the hundreds digits as
     * the minor one. For example, 110100 gives major (110100-90000)/10000 = 2 and minor
     * (110100%10000)/100 = 1, so 2.1. Zero returns 0.0 early, and any parse failure also yields
     * 0.0.
     */
    public static float parseVersion(int version) {
        if (version == 0) {
            return 0.0f;
        }
        int major = (version - 90000) / 10000;
        int minor = (version % 10000) / 100;
        try {
            return Float.parseFloat(major + "." + minor);
        } catch (Exception e) {
            e.printStackTrace();
            return 0.0f;
        }
    }

    /**
     * Depth-first search of the descendants only. The view passed in is never tested itself, so an
     * AdapterView given directly returns false. Null children are skipped.
     */
    public static boolean hasAdapterView(View view) {
        if (!(view instanceof ViewGroup)) {
            return false;
        }
        ViewGroup viewGroup = (ViewGroup) view;
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = viewGroup.getChildAt(i);
            if(child != null) {
                if (child instanceof AdapterView) {
                    return true;
                }
                // Recursing only into ViewGroups stops the search on leaf views.
                if ((child instanceof ViewGroup) && hasAdapterView(child)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isCalvoVoAvailable(Context context) {
        // All four conditions must hold. The feature flags are tested first, so the context-based
        // checks run only on fold-capable builds.
        return (FeatureFlags.winnerEnabled || FeatureFlags.supportFoldableFold) && DisplayUtils.isFolded(context) && DeviceMode.isAvailable(context) && !DeviceMode.isBlocked(context);
    }

    /** The tray doesn't open on a folded winner device or while the screen is cast. */
    public static boolean isWinnerOrSmartView(Context context) {
        return (FeatureFlags.winnerEnabled && DisplayUtils.isFolded(context)) || DeviceMode.isSmartViewOn(context);
    }

    /**
     * Secure Folder, Knox and dual-app profiles, and user id 77, are rejected and logged. Every
     * other id is runnable.
     */
    private static boolean isRunnableUserId(int userId) {
        if (SemPersonaManager.isSecureFolderId(userId) || SemPersonaManager.isKnoxId(userId) || SemDualAppManager.isDualAppId(userId) || userId == 77) {
            Log.i("Utils", "Not runnable user = " + userId);
            return false;
        }
        return true;
    }

    public static boolean isEdgeHandleAllowed(Context context) {
        // Every condition must pass. Short-circuiting means no settings or Knox lookups happen
        // when calvoVoEnabled is off.
        return FeatureFlags.calvoVoEnabled && isRunnableUser(context) &&
                !SettingsHelper.isEasyModeOn(context) && !DisplayUtils.isDesktopMode(context) &&
                !SettingsHelper.isMinimalBatteryUse(context) && KnoxUtils.isEdgeAllowed(context);
    }

    public static void showCannotUseToast(Context context, String featureName) {
        // featureName fills the placeholder in the message.
        Toast.makeText(context, context.getString(R.string.can_not_use_in_dex, featureName), Toast.LENGTH_SHORT).show();
    }

    public static boolean isRunnableCurrentUser() {
        // Checks whoever is the foreground user now, with no context needed.
        return isRunnableUserId(SemPlatformUtils.ActivityManagerCompat.getCurrentUser());
    }

    public static boolean isRunnableUser(Context context) {
        // Checks the user that CocktailProviderManager reports for this context, which can differ
        // from the foreground user.
        return isRunnableUserId(CocktailProviderManager.getInstance().getUserId(context));
    }

}
