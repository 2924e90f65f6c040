package app.brilalin.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.samsung.android.app.cocktailbarservice.manager.BrilaLinPanelManager;
import com.samsung.android.app.cocktailbarservice.ui.panel.AbstractCocktailPanel;

/**
 * Shows a panel on the main looper: a cocktail id other than -1 becomes the tray's current panel
 * and its container slides to it, and a request from the open-panel broadcast (source 1) also
 * opens the tray unless it is already expanded. Source 0 is the first panel chosen at start, which
 * only selects it.
 */
class SearchResult extends Handler {
    private static final int MSG_SHOW_PANEL = 1;
    private static final int SOURCE_OPEN_REQUEST = 1;

    private final BrilaLinUiController controller;
    private final BrilaLinPanelManager panelManager;

    SearchResult(Looper looper, BrilaLinUiController controller, BrilaLinPanelManager panelManager) {
        super(looper);
        this.controller = controller;
        this.panelManager = panelManager;
    }

    void showPanel(int cocktailId, boolean expanded, int source) {
        sendMessage(obtainMessage(MSG_SHOW_PANEL, cocktailId, source, expanded));
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != MSG_SHOW_PANEL) {
            return;
        }
        if (msg.arg1 != -1) {
            panelManager.onUpdatesFinished(msg.arg1);
            AbstractCocktailPanel panel = panelManager.findPanelById(msg.arg1);
            // The tray's container slides to the panel, so an open tray shows it at once.
            if (panel != null && controller.brilaLinView != null) {
                controller.brilaLinView.getPanelContainerView().showPanel(panel);
            }
        }
        if (msg.arg2 == SOURCE_OPEN_REQUEST && !(Boolean) msg.obj) {
            controller.expandTray();
        }
    }
}
