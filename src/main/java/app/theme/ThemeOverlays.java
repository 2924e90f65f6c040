/*
 * Builds a themed Context for a view from its XML attributes. wrapContext first resolves the
 * materialThemeOverlay style, wraps the base context in a ContextThemeWrapper with it, then layers
 * any theme attribute from the same attributes on top. The two private readers each obtain a
 * TypedArray, take one resource id and recycle it.
 */
package app.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

public class ThemeOverlays {
    /**
     * Order matters: index 0 is the platform theme attribute and index 1 the AppCompat one, read
     * only as a fallback.
     */
    private static final int[] themeAttrs = new int[]{android.R.attr.theme, androidx.appcompat.R.attr.theme};
    private static final int[] styleAttrs = new int[]{com.google.android.material.R.attr.materialThemeOverlay};

    private static int readThemeAttr(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, themeAttrs);
        int result = a.getResourceId(0, 0);
        // Zero means the platform attribute gave no resource, so the AppCompat attribute is tried
        // next.
        if (result == 0) {
            result = a.getResourceId(1, 0);
        }
        a.recycle();
        return result;
    }

    private static int readStyleResId(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Passing defStyleAttr and defStyleRes lets the overlay come from the default style as
        // well as from the XML attributes.
        TypedArray a = context.obtainStyledAttributes(attrs, styleAttrs, defStyleAttr, defStyleRes);
        int result = a.getResourceId(0, 0);
        a.recycle();
        return result;
    }

    // Wraps the context with the resolved style unless it is unset or already applied.
    public static Context wrapContext(Context baseContext, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        int styleResId = readStyleResId(baseContext, attrs, defStyleAttr, defStyleRes);
        // A wrapper already built on this exact style would gain nothing from being wrapped again.
        boolean sameStyle = baseContext instanceof ContextThemeWrapper && ((ContextThemeWrapper) baseContext).getThemeResId() == styleResId;
        if (styleResId == 0 || sameStyle) {
            return baseContext;
        } else {
            ContextThemeWrapper themedContext = new ContextThemeWrapper(baseContext, styleResId);
            int themeOverlay = readThemeAttr(baseContext, attrs);
            if (themeOverlay != 0) {
                // Force is true, so values from the view's theme attribute override those from the
                // overlay style.
                themedContext.getTheme().applyStyle(themeOverlay, true);
            }
            return themedContext;
        }
    }
}
