/*
 * Holds the state every content panel shares: context, bound cocktail, loaded panel, rounded
 * container, a dirty flag and a log buffer. attachContainer must run before panelContainer is
 * used. bindCocktail swaps the cocktail and restarts the log line, which subclasses extend.
 */
package com.samsung.android.app.cocktailbarservice.ui.panel;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.samsung.android.app.cocktailbarservice.R;
import com.samsung.android.cocktailbar.Cocktail;

import device.compat.SemPlatformUtils;

public abstract class PanelBase {
    private static final String TAG = "d";
    /**
     * When true, binding also logs the cocktail and destroy logs its dump.
     */
    private static final boolean DEBUG = SemPlatformUtils.isProductDev();

    protected Context context;
    protected ComposedCocktailPanel container;
    protected Cocktail cocktail;
    protected LoadablePanel loadablePanel = null;
    protected RoundedPanelView panelContainer;
    protected boolean needsRebind = false;
    /**
     * Reused across binds. It is cleared at the start of bindCocktail and appended to by
     * subclasses.
     */
    protected StringBuilder logBuilder = new StringBuilder();

    protected PanelBase(Context context, Cocktail cocktail) {
        this.context = context;
        this.cocktail = cocktail;
    }

    public void bindCocktail(Cocktail cocktail) {
        this.cocktail = cocktail;

        logBuilder.setLength(0);
        logBuilder.append("composeView { ")
                .append("D=").append(needsRebind)
                .append(", LP=").append(loadablePanel)
                .append(", @=").append(this.hashCode());

        if (DEBUG) {
            logBuilder.append(", CI=").append(cocktail);
        }
    }

    public void onDestroy() {
        if (DEBUG) {
            Log.i(TAG, "onDestroy mLoadablePanel=" + loadablePanel + ",@=" + this.hashCode() + ",cocktailInfo=" + (cocktail != null ? cocktail.dump() : "null"));
        }
    }

    /**
     * The container must have a child with id panel_container_view. Without this call
     * panelContainer stays null.
     */
    public void attachContainer(ComposedCocktailPanel container) {
        this.container = container;
        this.panelContainer = container.findViewById(R.id.panel_container_view);
    }

    public abstract void markDirty();

    public abstract void releaseLoadablePanel();

    public abstract void onConfigChanged(Configuration configuration);

    public LoadablePanel getLoadablePanel() {
        return loadablePanel;
    }

    public abstract void onVisibilityChanged(Cocktail cocktail, int state);
}
