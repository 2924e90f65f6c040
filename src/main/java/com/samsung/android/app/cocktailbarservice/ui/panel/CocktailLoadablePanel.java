/*
 * Content panel around a platform loadable panel object. The constructor wraps the object in
 * LoadablePanelAdapter and registers two handlers for it with the panel registry. The listener
 * expands the tray when the options bundle asks to open the panel. The click handler logs each
 * click with the provider class name and launches the pending intent when allowed, otherwise it
 * falls back to the default handling.
 */
package com.samsung.android.app.cocktailbarservice.ui.panel;

import android.app.PendingIntent;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.samsung.android.cocktailbar.AbsCocktailLoadablePanel;
import com.samsung.android.cocktailbar.Cocktail;

import app.logging.SaLoggingUtils;
import proxy.CocktailPanelRegistry;
import brilalin.util.BrilaLinUiWrapper;
import brilalin.util.CocktailHelper;
import brilalin.util.LaunchUtils;

public class CocktailLoadablePanel extends ContentPanel {
    private static final String TAG3 = "a";

    public CocktailLoadablePanel(Context context, Cocktail cocktail, Object cocktailLoadablePanel) {
        super(context, cocktail);
        // The object must be an AbsCocktailLoadablePanel, or this cast throws ClassCastException.
        loadablePanel = new LoadablePanelAdapter((AbsCocktailLoadablePanel) cocktailLoadablePanel);

        CocktailPanelRegistry.getInstance().registerListener(new Class[]{
                AbsCocktailLoadablePanel.CocktailLoadablePanelListener.class},
                cocktailLoadablePanel, new PanelListener());
        CocktailPanelRegistry.getInstance().registerClickHandler(new Class[]{
                AbsCocktailLoadablePanel.OnCocktailClickHandler.class},
                cocktailLoadablePanel, new ClickHandler());
    }

    private static class PanelListener implements AbsCocktailLoadablePanel.CocktailLoadablePanelListener {
        public void sendOptions(Bundle bundle) {
            // A null bundle or a missing "open_panel" flag does nothing.
            if (bundle != null && bundle.getBoolean("open_panel", false)) {
                Log.i(TAG3, "open_panel");
                BrilaLinUiWrapper.expandTray();
            }
        }
    }

    /**
     * Inner rather than static so it can read the enclosing panel's cocktail and context.
     */
    public class ClickHandler extends AbsCocktailLoadablePanel.OnCocktailClickHandler {
        @Override
        public boolean onClickHandler(View v, PendingIntent intent) {
            String providerClassName = CocktailHelper.getProviderClassName(CocktailLoadablePanel.this.cocktail);
            SaLoggingUtils.setScreenLogging(true);
            SaLoggingUtils.sendEventWithDetail(CocktailLoadablePanel.this.context, "0006", providerClassName);
            boolean launched;
            // An IllegalArgumentException from launching ends with false and no fallback. A launch
            // that returns false falls through to the superclass handler.
            try {
                launched = LaunchUtils.launchPendingIfAllowed(v.getContext(), intent, null);
            } catch (IllegalArgumentException e) {
                Log.e(TAG3, e.toString());
                return false;
            }
            if (launched) {
                return true;
            }
            return super.onClickHandler(v, intent);
        }
    }
}
