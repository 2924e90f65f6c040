package app.brilalin.ui;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.samsung.android.app.cocktailbarservice.manager.BrilaLinPanelManager;
import com.samsung.android.app.cocktailbarservice.ui.panel.AbstractCocktailPanel;
import com.samsung.lib.edge.frameworkreflector.DynamicInputRegionReflector;

import app.tray.TrayStateController;

/**
 * The service window's touch area: either the whole window, or only the area the window covers
 * now (as last measured by refreshTouchArea), given to the window as its touchable region.
 */
class AccountState {
    private final BrilaLinUiController controller;
    private final BrilaLinPanelManager panelManager;
    private final DynamicInputRegionReflector inputRegion = new DynamicInputRegionReflector();
    private final Rect touchArea = new Rect();

    AccountState(Context context, BrilaLinUiController controller, EventHandler eventHandler,
                 BrilaLinPanelManager panelManager, TrayStateController uiState, SearchResult uiHandler) {
        this.controller = controller;
        this.panelManager = panelManager;
    }

    void refreshTouchArea() {
        View decor = controller.getWindow().getDecorView();
        touchArea.set(0, 0, decor.getWidth(), decor.getHeight());
    }

    /** A full touch area needs no region of its own: the whole window takes touches. */
    void setFullTouchArea(boolean full) {
        inputRegion.putRect(controller.getWindow(), full ? null : touchArea);
    }

    void release() {
        if (controller.getWindow() != null) {
            inputRegion.putRect(controller.getWindow(), null);
        }
    }

    AbstractCocktailPanel getCurrentPanel() {
        return panelManager.getCurrentPanel();
    }
}
