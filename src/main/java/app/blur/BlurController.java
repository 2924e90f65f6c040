/*
 * Abstract base for the dim and blur strategies that CocktailBlurManager chooses between. It keeps
 * the context and a dim color loaded through the subclass hook, and turns a progress alpha into a
 * dim alpha channel.
 */
package app.blur;

import android.content.Context;
import android.view.View;

import com.samsung.android.app.cocktailbarservice.ui.panel.AbstractCocktailPanel;

abstract class BlurController {
    protected final Context context;

    protected int dimColor;

    public BlurController(Context context) {
        this.context = context;
        // loadDimColor runs here, before any subclass field is assigned, so an override must use
        // only its argument.
        dimColor = loadDimColor(context);
    }

    public abstract float getDimAlpha();

    public abstract int loadDimColor(Context context);

    /**
     * Scales getDimAlpha to a 0–255 channel value and treats negative alpha as zero; a dim alpha
     * of 0.6 and an alpha of 0.5 give (int) 76.5 = 76.
     */
    public int computeColor(float alpha) {
        return (int) (getDimAlpha() * 255.0F * Math.max(alpha, 0.0F));
    }

    public abstract void initPanel(AbstractCocktailPanel panel);

    public abstract void refresh();

    public void reloadDimColor() {
        dimColor = loadDimColor(context);
    }

    public abstract void hideBlur(View blurBackground);

    public abstract void applyAlpha(View blurBackground, View panelBackground, float alpha);

    public abstract void showBlur(View blurBackground);

    public abstract void setPanelAlpha(AbstractCocktailPanel panel, float alpha);

    public abstract void updatePanelBlur(AbstractCocktailPanel panel, boolean blurEnabled);

    public abstract void setBlurVisible(View blurBackground, View panelBackground, boolean blurEnabled);
}
