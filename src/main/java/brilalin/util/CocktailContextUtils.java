/*
 * Keeps one shared instance holding the application context and a derived context themed with
 * SettingsTheme; on foldables and tablets that context's smallest screen width is overridden with
 * a width from ScreenMetrics. configure builds the derived context, computes the scale between the
 * device's real smallest width and the ScreenMetrics width, and records raw and scaled panel sizes
 * through SettingsHelper. getContext hands out the derived context and falls back to the
 * application context, setLocale rebuilds it with another locale, and reset drops the shared
 * instance so the next getInstance call configures a new one.
 */
package brilalin.util;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.samsung.android.app.cocktailbarservice.R;

import java.util.Locale;

import systemui.config.FeatureFlags;

public class CocktailContextUtils {
    /**
     * Volatile so that the unsynchronized first check in getInstance sees a fully constructed
     * instance published by another thread.
     */
    private static volatile CocktailContextUtils instance;
    private Context appContext;
    private Context localizedContext;
    /**
     * Ratio of the device's smallest width to the ScreenMetrics width; it stays 1.0 unless the
     * foldable or tablet branch of configure writes it.
     */
    public float scale = 1.0f;
    /** The fraction of the panel container's width that the panel slides aside. */
    public float translationRatio = 0.25f;

    private CocktailContextUtils(Context context) {
        configure(context);
    }

    /**
     * The context is used only when the instance is created; later calls ignore it and return the
     * existing instance until reset.
     */
    public static CocktailContextUtils getInstance(Context context) {
        if (instance == null) {
            synchronized (CocktailContextUtils.class) {
                if (instance == null) {
                    instance = new CocktailContextUtils(context);
                }
            }
        }
        return instance;
    }

    private static synchronized void setInstance(CocktailContextUtils newInstance) {
        instance = newInstance;
    }

    public Context getContext() {
        Context context = this.localizedContext;
        return context == null ? this.appContext : context;
    }

    public void configure(Context context) {
        this.appContext = context;
        if (FeatureFlags.foldableOrTablet) {
            // Copies the configuration so that overriding smallestScreenWidthDp leaves the
            // application context's own configuration unchanged.
            Configuration sysConfig = new Configuration(this.appContext.getResources().getConfiguration());
            if (DisplayUtils.isFolded(context)) {
                sysConfig.smallestScreenWidthDp = ScreenMetrics.getInstance().getCoverSmallestWidth();
                // With the device at 600 dp and a cover width of 360 dp, scale is 600 / 360 ≈
                // 1.67, and the scaled sizes below are multiplied by that factor.
                this.scale = ((float) this.appContext.getResources().getConfiguration().smallestScreenWidthDp) / ((float) ScreenMetrics.getInstance().getCoverSmallestWidth());
            } else {
                sysConfig.smallestScreenWidthDp = ScreenMetrics.getInstance().getSmallestWidth();
                this.scale = (((float) this.appContext.getResources().getConfiguration().smallestScreenWidthDp) / ((float) ScreenMetrics.getInstance().getSmallestWidth())) * FeatureFlags.edgeDeviceScale;
            }
            this.localizedContext = this.appContext.createConfigurationContext(sysConfig);
            this.localizedContext.setTheme(R.style.SettingsTheme);
            // Panel width minus the status bar height, both measured in the derived context so
            // that they use the overridden smallest width.
            int edgeWidth = DimenUtil.getPanelWidth(this.localizedContext) - DisplayUtils.getStatusBarHeight(this.localizedContext);
            // Any orientation other than portrait uses the landscape height.
            // Heights come from the derived context, but the orientation comes from the original
            // one.
            int edgeHeight = (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? DimenUtil.getPortraitPanelHeight(this.localizedContext) : DimenUtil.getLandscapePanelHeight(this.localizedContext)) - DisplayUtils.getStatusBarHeight(this.localizedContext);
            SettingsHelper.setCalvoVoHeight(context, edgeHeight);
            // The int casts truncate, so a height of 1001 with scale 1.5 is stored as 1501.
            SettingsHelper.setCalvoVoScaledHeight(context, (int) (((float) edgeHeight) * this.scale));
            SettingsHelper.setCalvoVoWidth(context, edgeWidth);
            SettingsHelper.setCalvoVoScaledWidth(context, (int) (((float) edgeWidth) * this.scale));
        } else {
            SettingsHelper.setCalvoVoHeight(context, context.getResources().getDimensionPixelSize(R.dimen.default_edge_height));
            SettingsHelper.setCalvoVoWidth(context, this.appContext.getResources().getDimensionPixelSize(R.dimen.default_wide_edge_width));
            // Without the override, the derived context uses the application's unchanged
            // configuration, and scale keeps whatever value it already had.
            this.localizedContext = this.appContext.createConfigurationContext(this.appContext.getResources().getConfiguration());
            this.localizedContext.setTheme(R.style.SettingsTheme);
        }
        Log.i("CocktailContextUtils", "Device SW - " + this.appContext.getResources().getConfiguration().smallestScreenWidthDp + ", Cover SW - " + ScreenMetrics.getInstance().getCoverSmallestWidth() + ", SW - " + ScreenMetrics.getInstance().getSmallestWidth());
    }

    public void reset() {
        // Clears only the shared reference and this object's contexts; a caller still holding this
        // object then gets null from getContext.
        setInstance(null);
        this.appContext = null;
        this.localizedContext = null;
    }

    public void setLocale(Locale locale) {
        // Does nothing before configure has run or after reset.
        if (this.localizedContext != null) {
            Configuration config = new Configuration(this.localizedContext.getResources().getConfiguration());
            config.setLocale(locale);
            // Built from the current derived context's configuration, so a smallest-width override
            // set in configure carries over along with the new locale.
            this.localizedContext = this.localizedContext.createConfigurationContext(config);
        }
    }
}
