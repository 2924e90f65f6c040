/*
 * Wraps an AbsCocktailLoadablePanel so it can be driven through the LoadablePanel interface by
 * forwarding each call. Showing reports visibility 0, releasing reports 1, and destroying closes
 * the panel.
 */
package com.samsung.android.app.cocktailbarservice.ui.panel;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.samsung.android.cocktailbar.AbsCocktailLoadablePanel;

public class LoadablePanelAdapter implements LoadablePanel {

    private AbsCocktailLoadablePanel panel;

    public LoadablePanelAdapter(AbsCocktailLoadablePanel cocktailLoadablePanel) {
        panel = cocktailLoadablePanel;
    }

    @Override
    public void setData(Bundle bundle) {
        panel.setData(bundle);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void getLoadablePanel() {

    }

    @Override
    public void onConfigChanged(Configuration newConfig, Bundle bundle) {
        // Only the orientation is forwarded; the bundle argument is not used.
        panel.onOrientationChanged(newConfig.orientation);
    }

    @Override
    public void onShow() {
        panel.onPanelVisibilityChanged(0);
    }

    @Override
    public void releaseLoadablePanel() {
        panel.onPanelVisibilityChanged(1);
    }

    @Override
    public void onDestroy() {
        panel.onClosePanel();
    }

    @Override
    public View getView() {
        // Returns whatever view the wrapped panel currently provides, which callers check for null
        // before measuring it.
        return panel.getView();
    }
}
