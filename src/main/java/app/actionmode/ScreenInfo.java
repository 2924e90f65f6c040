package app.actionmode;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import androidx.appcompat.R;

public class ScreenInfo {

    private Context context;

    private ScreenInfo(Context context) {
        this.context = context;
    }

    /**
     * @return A size bucket from 2 (smallest) to 5 (largest) for the current screen.
     */
    public int getScreenType(){
        Configuration configuration = context.getResources().getConfiguration();
        int width = configuration.screenWidthDp;
        int height = configuration.screenHeightDp;
        // Example buckets: a 411 x 731 dp screen gives 3, 320 dp wide gives 2, 540 dp wide gives
        // 4, and anything wider than 600 dp gives 5.
        if (configuration.smallestScreenWidthDp <= 600 && width <= 600
                && (width <= 960 || height <= 720) && (width <= 720 || height <= 960)) {
            if (width < 500 && (width <= 640 || height <= 480)
                    && (width <= 480 || height <= 640)) {
                if (width >= 360) {
                    return 3;
                }
                return 2;
            }
            return 4;
        }
        return 5;
    }

    /**
     * @return A new {@link ScreenInfo} for the given context.
     */
    public static ScreenInfo getInstance(Context context) {
        // Every call makes a new object, and nothing is cached.
        return new ScreenInfo(context);
    }

    public boolean hasEmbeddedTabs() {
        return true;
    }

    public boolean isTabsEmbedded() {
        return false;
    }

    public boolean isFloating() {
        return false;
    }

    /**
     * @return The height of the action bar specified by the theme.
     */
    public int getActionBarHeight() {
        // The TypedArray is recycled right after the read. The result is 0 when the theme sets no
        // height.
        TypedArray typedArray = context.obtainStyledAttributes(null, R.styleable.ActionBar, R.attr.actionBarStyle, 0);
        int size = typedArray.getLayoutDimension(R.styleable.ActionBar_height, 0);
        typedArray.recycle();
        return size;
    }

    /**
     * @return 70% of the display width in pixels.
     */
    public int getActionModeWidth() {
        // Example: 1080 px wide gives 756.
        return (int) (context.getResources().getDisplayMetrics().widthPixels * 0.7f);
    }

    public int getNavigationMode() {
        return 0;
    }

    /**
     * @return true if the device has neither a permanent menu key nor a back key.
     */
    public boolean needsOverflowMenu() {
        return !ViewConfiguration.get(context).hasPermanentMenuKey()
                && !KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
    }

}
