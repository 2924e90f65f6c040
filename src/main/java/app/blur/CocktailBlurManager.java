/*
 * Process-wide entry point that chooses one BlurController and forwards view operations to it. The
 * reduce-transparency setting is checked first, then the feature flags for realtime or captured
 * blur, with the solid dim controller as the fallback. The controller is rebuilt whenever the
 * accessibility reduce-transparency setting changes. View-level calls return early until setViews
 * has supplied both views. setWindow supplies the window used for window blur, and release
 * unregisters the observer and clears the singleton.
 */
package app.blur;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.samsung.android.app.cocktailbarservice.manager.BrilaLinApplication;
import com.samsung.android.app.cocktailbarservice.ui.panel.AbstractCocktailPanel;

import brilalin.util.DimenUtil;
import brilalin.util.DisplayMetricsUtils;
import brilalin.util.SettingsHelper;

import systemui.config.FeatureFlags;

public class CocktailBlurManager {
    private static CocktailBlurManager instance;
    private final Context context;
    private BlurController controller;
    /**
     * The observer's Handler is bound to the looper of the thread that creates the manager. A
     * rebuilt controller starts from its own defaults and carries nothing over from the previous
     * one.
     */
    private final ContentObserver settingsObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            Log.i("CocktailBlurManager", "onChange() " + SettingsHelper.isReduceTransparency(context));
            createController(context);
        }
    };
    private View backgroundView;
    private View blurView;

    private Window window;

    public CocktailBlurManager(Context context) {
        this.context = context;
        createController(context);
        registerObserver();
    }

    /**
     * Lazy singleton under the class lock; only the first caller's context is kept, and later
     * contexts are ignored.
     */
    public static synchronized CocktailBlurManager getInstance(Context context) {
        if (instance == null) {
            instance = new CocktailBlurManager(context);
        }
        return instance;
    }

    /**
     * Reduce transparency wins even on devices whose flags allow realtime or captured blur.
     */
    private void createController(Context context) {
        if (SettingsHelper.isReduceTransparency(context)) {
            controller = new SolidDimController(context);
        } else if (FeatureFlags.supportSurfaceTransition3d) {
            controller = new RealtimeBlurController(context);
        } else if (FeatureFlags.supportCapturedBlur) {
            controller = new CapturedBlurController(context);
        } else {
            controller = new SolidDimController(context);
        }
    }

    private void registerObserver() {
        // Passing false means only changes to this exact setting URI notify the observer.
        context.getContentResolver().registerContentObserver(
                Settings.System.getUriFor("accessibility_reduce_transparency"),
                false,
                settingsObserver
        );
    }

    /**
     * Synchronized so it shares the class lock with getInstance.
     */
    private static synchronized void setInstance(CocktailBlurManager manager) {
        instance = manager;
    }

    public float getBlurAlpha() {
        if (isViewMissing()) return 0.0f;
        return backgroundView.getAlpha();
    }

    public boolean isBlurVisible() {
        if (isViewMissing()) return false;
        return backgroundView.getVisibility() == View.VISIBLE;
    }

    /**
     * After release, the next getInstance builds a fresh manager that registers a new observer.
     */
    public void release() {
        unregisterObserver();
        setInstance(null);
    }

    public void hideBlur() {
        if (isViewMissing()) return;
        controller.hideBlur(backgroundView);
    }

    public void applyAlpha(float alpha) {
        if (isViewMissing()) return;
        // blurView is passed as the controller's panelBackground argument, and backgroundView as
        // its blurBackground.
        controller.applyAlpha(backgroundView, blurView, alpha);
    }

    public void showBlur() {
        if (isViewMissing()) return;
        controller.showBlur(backgroundView);
    }

    public void setViews(View backgroundView, View blurView) {
        this.backgroundView = backgroundView;
        this.blurView = blurView;
    }

    /**
     * Works only in full-window mode. Progress maps to alpha over its second half only: 0.5 or
     * below gives 0, 0.75 gives 0.5, and 1 gives 1.
     */
    public void setBlurProgress(float progress) {
        if (!DimenUtil.isFullWindow()) return;
        float alpha = 0.0F;

        if (progress > 0.5F) {
            alpha = (progress - 0.5F) * 2.0F;
        }

        // Full-window blur is applied to this manager's own views; otherwise the alpha goes to the
        // app manager.
        if (BrilaLinApplication.getCalvoVoManager(context).isFullWindowBlur()) {
            applyAlpha(alpha);
        } else {
            BrilaLinApplication.getCalvoVoManager(context).updateBlurAlpha(alpha);
        }

    }

    public void setBlurEnabled(boolean enabled) {
        if (isViewMissing()) return;
        // The controller is updated first. On enable, either this manager shows its background and
        // turns window blur on, or it hides the background and leaves the blur to the app manager.
        // Disabling only calls the controller.
        controller.setBlurVisible(backgroundView, blurView, enabled);
        if (enabled) {
            if (BrilaLinApplication.getCalvoVoManager(context).isFullWindowBlur()) {
                showBlur();
                DisplayMetricsUtils.setWindowBlur(context, window, true);
            } else {
                hideBlur();
                BrilaLinApplication.getCalvoVoManager(context).updateBlur(true);
                DisplayMetricsUtils.setWindowBlur(context, window, false);
            }
        }
    }

    /**
     * Unlike setBlurEnabled(true), this always takes the full-window path, whatever
     * isFullWindowBlur reports.
     */
    public void enableBlur() {
        if (isViewMissing()) return;
        controller.setBlurVisible(backgroundView, blurView, true);
        showBlur();
        DisplayMetricsUtils.setWindowBlur(context, window, true);
    }

    private void unregisterObserver() {
        context.getContentResolver().unregisterContentObserver(settingsObserver);
    }

    public void initPanel(AbstractCocktailPanel panel) {
        controller.initPanel(panel);
    }

    public boolean isViewMissing() {
        return backgroundView == null || blurView == null;
    }
    public void refresh() {
        controller.refresh();
    }

    public void reloadDimColor() {
        controller.reloadDimColor();
    }

    public void setPanelAlpha(AbstractCocktailPanel panel,float alpha) {
        controller.setPanelAlpha(panel, alpha);
    }

    public void updatePanelBlur(AbstractCocktailPanel panel, boolean blurEnabled) {
        controller.updatePanelBlur(panel, blurEnabled);
    }

    public void setWindow(Window window) {
        this.window = window;
    }
}
