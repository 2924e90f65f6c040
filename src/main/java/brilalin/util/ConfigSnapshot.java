/*
 * Keeps one shared, mutable copy of display and locale configuration values that code can read
 * without a Context. update(Context) refills most fields from the Resources Configuration and from
 * DisplayUtils, SettingsHelper, FeatureFlags and CocktailProviderManager, while the setters
 * overwrite single fields. screenLayout, touchScreen and isCompact are not touched by update, so
 * they hold 0 or false until their setters run. Until the first update, every getter returns the
 * field's default. A value set by hand lasts only until the next update for the fields that update
 * covers.
 */
package brilalin.util;

import android.content.Context;
import android.content.res.Configuration;

import provider.CocktailProviderManager;
import systemui.config.FeatureFlags;

import java.util.Locale;

public class ConfigSnapshot {
    /**
     * Created on the first getInstance call and reused by every later call.
     */
    private static ConfigSnapshot instance;
    private int densityDpi;
    private int fontWeightAdjustment;
    private boolean isCompact;
    private boolean isRtl;
    private boolean isTablet;
    private Locale locale;
    private int nightMode;
    private int orientation;
    private int screenLayout;
    private int smallestScreenWidthDp;
    private int touchScreen;
    private boolean darkMode;
    private int navigationMode;
    /**
     * Filled from screenHeightDp and screenWidthDp, so these two hold dp values, not pixels.
     */
    private int screenHeight;
    private int screenWidth;
    private float fontScale;
    private boolean folded;

    public static ConfigSnapshot getInstance() {
        if (instance == null) {
            instance = new ConfigSnapshot();
        }
        return instance;
    }

    /**
     * Reads the configuration from the given context's resources, so the snapshot reflects that
     * context. Call it again after a configuration change, or the getters keep returning the old
     * values.
     */
    public void update(Context context) {
        Configuration resourcesConfiguration = context.getResources().getConfiguration();
        this.orientation = resourcesConfiguration.orientation;
        this.densityDpi = resourcesConfiguration.densityDpi;
        this.smallestScreenWidthDp = resourcesConfiguration.smallestScreenWidthDp;
        // Copied from a static feature flag rather than read from the configuration.
        this.isTablet = FeatureFlags.isTablet;
        this.isRtl = DisplayUtils.isRtl(context);
        this.fontWeightAdjustment = resourcesConfiguration.fontWeightAdjustment;
        // Only the first, highest-priority locale of the list is kept.
        this.locale = resourcesConfiguration.getLocales().get(0);
        // nightMode and darkMode come from different sources and are stored independently, so
        // nothing here forces them to agree.
        this.nightMode = CocktailProviderManager.getInstance().getNightModeFromConfiguration(resourcesConfiguration);
        this.darkMode = DisplayUtils.isDarkMode(context);
        this.navigationMode = SettingsHelper.getNavigationMode(context);
        this.screenHeight = resourcesConfiguration.screenHeightDp;
        this.screenWidth = resourcesConfiguration.screenWidthDp;
        this.fontScale = CocktailProviderManager.getInstance().getFontScale(resourcesConfiguration);
        this.folded = DisplayUtils.isFolded(resourcesConfiguration);
    }

    /**
     * Private, so getInstance is the only way to obtain the snapshot.
     */
    private ConfigSnapshot() {
    }

    public int getNightMode() {
        return this.nightMode;
    }

    public int getDensityDpi() {
        return this.densityDpi;
    }

    public int getFontWeightAdjustment() {
        return this.fontWeightAdjustment;
    }

    public boolean isTablet() {
        return this.isTablet;
    }

    public boolean isRtl() {
        return this.isRtl;
    }

    public Locale getLocale() {
        return this.locale;
    }

    public int getOrientation() {
        return this.orientation;
    }

    public int getScreenLayout() {
        return this.screenLayout;
    }

    public int getTouchScreen() {
        return this.touchScreen;
    }

    public int getSmallestScreenWidthDp() {
        return this.smallestScreenWidthDp;
    }

    public boolean isCompact() {
        return this.isCompact;
    }

    /**
     * Setters change only this snapshot, not the device configuration.
     */
    public void setNightMode(int nightMode) {
        this.nightMode = nightMode;
    }

    public void setDensityDpi(int densityDpi) {
        this.densityDpi = densityDpi;
    }

    public void setCompact(boolean compact) {
        this.isCompact = compact;
    }

    public void setFontWeightAdjustment(int fontWeightAdjustment) {
        this.fontWeightAdjustment = fontWeightAdjustment;
    }

    public void setTablet(boolean tablet) {
        this.isTablet = tablet;
    }

    public void setRtl(boolean rtl) {
        this.isRtl = rtl;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setScreenLayout(int screenLayout) {
        this.screenLayout = screenLayout;
    }

    public void setTouchScreen(int touchScreen) {
        this.touchScreen = touchScreen;
    }

    public void setSmallestScreenWidthDp(int smallestScreenWidthDp) {
        this.smallestScreenWidthDp = smallestScreenWidthDp;
    }

    public boolean isDarkMode() {
        return this.darkMode;
    }

    public void setDarkMode(boolean darkMode) {
        this.darkMode = darkMode;
    }

    public int getNavigationMode() {
        return this.navigationMode;
    }

    public void setNavigationMode(int navigationMode) {
        this.navigationMode = navigationMode;
    }

    public int getScreenHeight() {
        return this.screenHeight;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public int getScreenWidth() {
        return this.screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public float getFontScale() {
        return this.fontScale;
    }

    public void setFontScale(float fontScale) {
        this.fontScale = fontScale;
    }

    public boolean isFolded() {
        return this.folded;
    }

    public void setFolded(boolean folded) {
        this.folded = folded;
    }
}
