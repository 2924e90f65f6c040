/*
 * Fallback without blur that covers views with a flat dim color, whose strength depends on the
 * reduce-transparency setting and the screen size. dimAlpha and alphaScale are static, so building
 * an instance sets them for every instance. Window visibility goes to the app manager, and refresh
 * and updatePanelBlur do nothing.
 */
package app.blur;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.samsung.android.app.cocktailbarservice.R;
import com.samsung.android.app.cocktailbarservice.manager.BrilaLinApplication;
import com.samsung.android.app.cocktailbarservice.ui.panel.AbstractCocktailPanel;

import brilalin.util.DisplayUtils;
import brilalin.util.SettingsHelper;

public class SolidDimController extends BlurController {
    private static float dimAlpha;
    private static float alphaScale;

    public SolidDimController(Context context) {
        super(context);
        initAlphas(context);
    }

    /**
     * With reduce transparency on, panels keep full alpha and only the dim is 0.9 on large screens
     * or 0.88 otherwise. With it off, both values are 0.9 on large screens or 0.88 otherwise.
     */
    private void initAlphas(Context context) {
        if (SettingsHelper.isReduceTransparency(context)) {
            alphaScale = 1.0F;
            if (DisplayUtils.isLargeScreen(context)) {
                dimAlpha = 0.9F;
            } else {
                dimAlpha = 0.88F;
            }
        } else if (DisplayUtils.isLargeScreen(context)) {
            alphaScale = 0.9F;
            dimAlpha = 0.9F;
        } else {
            alphaScale = 0.88F;
            dimAlpha = 0.88F;
        }
    }

    @Override
    public void initPanel(AbstractCocktailPanel panel) {
        // Panels start fully transparent with the dim color already set, so setPanelAlpha only
        // needs to fade them in.
        panel.getBlurBg().setBackgroundColor(dimColor);
        panel.getBlurBg().setAlpha(0.0F);
    }

    @Override
    public void applyAlpha(View blurBackground, View panelBackground, float alpha) {
        blurBackground.setAlpha(alpha);
        // The view alpha and the color alpha multiply. At alpha 0.5 with dim 0.88, the view is at
        // 0.5 and the color channel is (int) 112.2 = 112.
        blurBackground.setBackgroundColor(Color.argb(
                computeColor(alpha),
                Color.red(dimColor),
                Color.green(dimColor),
                Color.blue(dimColor)
        ));
    }

    @Override
    public void setPanelAlpha(AbstractCocktailPanel panel, float alpha) {
        panel.getBlurBg().setBackgroundColor(dimColor);
        // With scale 0.88, a full alpha of 1 leaves the panel at 0.88.
        panel.getBlurBg().setAlpha(alpha * alphaScale);
    }

    @Override
    public float getDimAlpha() {
        return dimAlpha;
    }

    @Override
    public int loadDimColor(Context context) {
        // Uses a separate no-blur color resource, not the one the blur controllers load.
        return context.getResources().getColor(R.color.cocktail_bar_dim_color_no_blur, null);
    }

    @Override
    public void refresh() {
    }

    @Override
    public void hideBlur(View blurBackground) {
        blurBackground.setVisibility(View.GONE);
    }

    @Override
    public void showBlur(View blurBackground) {
        blurBackground.setVisibility(View.VISIBLE);
    }

    @Override
    public void updatePanelBlur(AbstractCocktailPanel panel, boolean blurEnabled) {
    }

    @Override
    public void setBlurVisible(View blurBackground, View panelBackground, boolean blurEnabled) {
        BrilaLinApplication.getCalvoVoManager(context).updateBlur(blurEnabled);
    }
}
