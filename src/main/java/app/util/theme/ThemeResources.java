/*
 * Static helpers that read theme-styled attributes into text appearances, color state lists,
 * drawables and pixel sizes, plus checks on the font scale. The resource readers first look up a
 * resource id through ResourceHelper. They fall back to the TypedArray's own getter when the
 * attribute holds no id or the lookup returns null. The caller keeps the TypedArray it passes in;
 * only the array created internally for a theme attribute is recycled here.
 */
package app.util.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.appcompat.widget.TintTypedArray;

import com.google.android.material.resources.TextAppearance;

import compat.ResourceHelper;

public class ThemeResources {
    public static TextAppearance createTextAppearance(Context context, TypedArray typedArray, int index) {
        // Returns null when the attribute is unset or is not a resource reference (id 0).
        if (typedArray.hasValue(index)) {
            int resourceId = typedArray.getResourceId(index, 0);
            if (resourceId != 0) {
                return new TextAppearance(context, resourceId);
            }
        }
        return null;
    }

    public static boolean isExtraLargeFont(Context context) {
        // Thresholds: a fontScale of 2.0 or above is extra large, and 1.3 or above is large. A
        // scale of 1.5 is large but not extra large.
        return context.getResources().getConfiguration().fontScale >= 2.0f;
    }

    public static boolean isLargeFont(Context context) {
        return context.getResources().getConfiguration().fontScale >= 1.3f;
    }

    public static ColorStateList resolveColorStateList(Context context, TypedArray typedArray, int index) {
        if (typedArray.hasValue(index)) {
            int resourceId = typedArray.getResourceId(index, 0);
            if (resourceId != 0) {
                // An inline color has no resource id, so it skips this lookup and is read by the
                // TypedArray getter below.
                ColorStateList colorStateList = ResourceHelper.getColorStateList(context, resourceId);
                if (colorStateList != null) {
                    return colorStateList;
                }
            }
        }
        return typedArray.getColorStateList(index);
    }

    public static ColorStateList resolveColorStateListCompat(Context context, TintTypedArray typedArray, int index) {
        if (typedArray.hasValue(index)) {
            int resourceId = typedArray.getResourceId(index, 0);
            if (resourceId != 0) {
                // Same lookup as resolveColorStateList, but for a TintTypedArray.
                ColorStateList colorStateList = ResourceHelper.getColorStateList(context, resourceId);
                if (colorStateList != null) {
                    return colorStateList;
                }
            }
        }
        return typedArray.getColorStateList(index);
    }

    public static int resolveDimensionPixelSize(Context context, TypedArray typedArray, int index, int defaultValue) {
        TypedValue typedValue = new TypedValue();
        // A theme attribute reference is resolved against the current theme
        if (typedArray.getValue(index, typedValue) && typedValue.type == TypedValue.TYPE_ATTRIBUTE) {
            // The attribute id is wrapped in a one-element array, so its value sits at index 0.
            // The temporary array is recycled before returning.
            TypedArray themeAttributes = context.getTheme().obtainStyledAttributes(new int[]{typedValue.data});
            int dimensionPixelSize = themeAttributes.getDimensionPixelSize(0, defaultValue);
            themeAttributes.recycle();
            return dimensionPixelSize;
        }
        // Plain dimensions and direct references are read with the same default.
        return typedArray.getDimensionPixelSize(index, defaultValue);
    }

    public static Drawable resolveDrawable(Context context, TypedArray typedArray, int index) {
        if (typedArray.hasValue(index)) {
            int resourceId = typedArray.getResourceId(index, 0);
            if (resourceId != 0) {
                // The drawable comes through ResourceHelper when the id resolves, and otherwise
                // from the TypedArray itself.
                Drawable drawable = ResourceHelper.getDrawable(context, resourceId);
                if (drawable != null) {
                    return drawable;
                }
            }
        }
        return typedArray.getDrawable(index);
    }

    static int resolveIndex(TypedArray typedArray, int index, int fallbackIndex) {
        // The fallback is returned without checking whether it has a value. For example, with
        // index 3 unset and fallback 5, the result is 5.
        if (typedArray.hasValue(index)) {
            return index;
        }
        return fallbackIndex;
    }
}
