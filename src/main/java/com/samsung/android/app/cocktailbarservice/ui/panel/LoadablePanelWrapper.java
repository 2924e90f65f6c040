/*
 * Adapts a SemAbsCocktailLoadablePanel to the LoadablePanel interface. Each call is forwarded to
 * one lifecycle method of the wrapped panel, with no state beyond that panel and no checks. The
 * mapping does not follow the names: onRefresh runs onCreate, getLoadablePanel runs onResume,
 * onShow runs onPostResume and releaseLoadablePanel runs onPause. Any lifecycle order the panel
 * needs must therefore come from the order in which the caller makes these calls.
 */
package com.samsung.android.app.cocktailbarservice.ui.panel;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.samsung.android.cocktailbar.SemAbsCocktailLoadablePanel;

public class LoadablePanelWrapper implements LoadablePanel {
    /**
     * Set once by the constructor and never replaced. A null panel is not rejected here, so every
     * forwarding method would then throw NullPointerException.
     */
    private SemAbsCocktailLoadablePanel panel;

    public LoadablePanelWrapper(SemAbsCocktailLoadablePanel panel) {
        this.panel = panel;
    }

    @Override // com.samsung.android.app.cocktailbarservice.ui.panel.LoadablePanel
    public void onRefresh() {
        this.panel.onCreate();
    }

    @Override // com.samsung.android.app.cocktailbarservice.ui.panel.LoadablePanel
    public void getLoadablePanel() {
        this.panel.onResume();
    }

    @Override // com.samsung.android.app.cocktailbarservice.ui.panel.LoadablePanel
    public void setData(Bundle bundle) {
        this.panel.onReceiveContentInfo(bundle);
    }

    @Override // com.samsung.android.app.cocktailbarservice.ui.panel.LoadablePanel
    public void onConfigChanged(Configuration configuration, Bundle bundle) {
        this.panel.onConfigurationChanged(configuration, bundle);
    }

    @Override // com.samsung.android.app.cocktailbarservice.ui.panel.LoadablePanel
    public void onShow() {
        this.panel.onPostResume();
    }

    @Override // com.samsung.android.app.cocktailbarservice.ui.panel.LoadablePanel
    public void releaseLoadablePanel() {
        this.panel.onPause();
    }

    @Override // com.samsung.android.app.cocktailbarservice.ui.panel.LoadablePanel
    public void onDestroy() {
        this.panel.onDestroy();
    }

    @Override // com.samsung.android.app.cocktailbarservice.ui.panel.LoadablePanel
    public View getView() {
        return this.panel.getView();
    }
}
