/*
 * Tracks which cocktail panel is active and sets each panel's visibility value and touch flag from
 * two inputs: a visibility state, where only 1 counts as shown, and an on-transit flag. Each state
 * change ends in updateActivePanelView, which hides the previous panel on a switch, then shows,
 * parks or hides the new one. Panels parked in transit (value 4) wait in a map until some panel is
 * shown, which hides them all. reset drops the active panel, the map and the listeners.
 */
package com.samsung.android.app.cocktailbarservice.manager;

import android.util.Log;

import com.samsung.android.app.cocktailbarservice.ui.panel.AbstractCocktailPanel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BrilaLinPanelVisibilityManager implements ManagerCallback.Callback {

    private boolean onTransit = false;
    private AbstractCocktailPanel activePanel = null;
    private int activeCocktailId = 0;
    private final List<VisibilityListener> listeners = new ArrayList<>();
    /**
     * Starts at 2, so nothing is shown until the state becomes 1.
     */
    private int visibilityState = 2;
    /**
     * Holds panels set to value 4 while a transit was running; emptied by showPanel and reset.
     */
    private final HashMap<AbstractCocktailPanel, Integer> transitPanels = new HashMap<>();

    /**
     * Skipped when the previous panel had no cocktail (id 0) or is the one being applied, so
     * reapplying the same panel never hides it first.
     */
    private void hidePreviousPanel(int cocktailId, StringBuilder log) {
        int prevCocktailId = (activePanel.getCocktail() == null) ? 0 : activePanel.getCocktail().getCocktailId();
        if (prevCocktailId != 0 && cocktailId != prevCocktailId) {
            activePanel.setPanelVisibility(2);
            activePanel.setTouchEnabled(false);
            log.append(" -hide: ").append(prevCocktailId);
        }
    }

    private void setActivePanel(AbstractCocktailPanel newActivePanel, int cocktailId) {
        activePanel = newActivePanel;
        this.activeCocktailId = cocktailId;
    }

    /**
     * Example: state 1 with onTransit false shows the panel; onTransit true parks it in transit
     * whatever the state; state 2 without transit hides it.
     */
    private void applyVisibility(AbstractCocktailPanel panel, int cocktailId, boolean visible, StringBuilder log) {
        if (visible) {
           showPanel(panel, cocktailId, log);
        } else if (onTransit) {
            transitPanel(panel, cocktailId, log);
        } else {
            hidePanel(panel, cocktailId, log);
        }
    }

    private void hidePanel(AbstractCocktailPanel activePanel, int cocktailId, StringBuilder log) {
        activePanel.setPanelVisibility(2);
        activePanel.setTouchEnabled(false);
        log.append(" -hide: ").append(cocktailId);
    }

    private void transitPanel(AbstractCocktailPanel activePanel, int cocktailId, StringBuilder log) {
        activePanel.setPanelVisibility(4);
        activePanel.setTouchEnabled(false);
        log.append(" -ontransit: ").append(cocktailId);
        addTransitPanel(activePanel);
    }

    /**
     * Enables touch and removes the shown panel from the transit map before the rest are hidden,
     * so a panel parked earlier and shown now stays visible.
     */
    private void showPanel(AbstractCocktailPanel activePanel, int cocktailId, StringBuilder log) {
        activePanel.setPanelVisibility(1);
        activePanel.setTouchEnabled(true);
        log.append(" +show: ").append(cocktailId);
        transitPanels.remove(activePanel);
        if (transitPanels.isEmpty()) {
            return;
        }
        // panels left in transit are hidden once another panel is shown
        for (AbstractCocktailPanel panel : transitPanels.keySet()) {
            // Parked panels are hidden through notifyVisibilityChanged(2) rather than
            // setPanelVisibility.
            panel.notifyVisibilityChanged(2);
            panel.setTouchEnabled(false);
            int panelCocktailId = (panel.getCocktail() == null) ? 0 : panel.getCocktail().getCocktailId();
            log.append(" -hide: ").append(panelCocktailId);
        }
        transitPanels.clear();
    }

    /**
     * Panels without a cocktail are ignored; adding a panel already in the map just replaces its
     * entry.
     */
    public void addTransitPanel(AbstractCocktailPanel panel) {
        if (panel == null || panel.getCocktail() == null) {
            return;
        }
        int cocktailId = panel.getCocktail().getCocktailId();
        transitPanels.put(panel, cocktailId);
        panel.notifyVisibilityChanged(4);
    }

    /**
     * Only a real change logs and reapplies; the same value twice is ignored.
     */
    public void setVisibilityState(int visibilityState) {
        if (this.visibilityState != visibilityState) {
            this.visibilityState = visibilityState;
            Log.i("BrilaLinPanelVisibilityManager",
                    "setBrilaLinVisibilityState: " + visibilityState);
            reapplyActivePanel();
        }
    }

    /**
     * Unlike setVisibilityState, every call reapplies, even when the flag did not change.
     */
    public void setOnTransit(boolean onTransit) {
        this.onTransit = onTransit;
        updateActivePanelView(getActivePanel());
    }

    public void updateActivePanelView(AbstractCocktailPanel currentPanel) {
        if (currentPanel == null) {
            Log.e("BrilaLinPanelVisibilityManager", "updateActivePanelView: invalid null panel");
            return;
        }
        boolean vis = isVisibilityShown();
        boolean visible = vis && !onTransit;
        StringBuilder log = new StringBuilder().append("updateActivePanelView: ")
                .append(" vis=").append(vis)
                .append(" onTransit=").append(onTransit);
        int currentCocktailId = (currentPanel.getCocktail() == null) ? 0 : currentPanel.getCocktail().getCocktailId();
        // The first panel seen is only recorded; its visibility is left untouched until the next
        // call.
        if (activePanel == null) {
            setActivePanel(currentPanel, currentCocktailId);
            Log.i("BrilaLinPanelVisibilityManager", log.append(" null --> ").append(currentCocktailId).toString());
            return;
        }
        hidePreviousPanel(currentCocktailId, log);
        applyVisibility(currentPanel, currentCocktailId, visible, log);
        setActivePanel(currentPanel, currentCocktailId);
        Log.i("BrilaLinPanelVisibilityManager", log.append(" current Active: ")
                .append(currentCocktailId).toString());
    }

    public void notifyListeners() {
        for (final VisibilityListener visibilityListener : listeners) {
            visibilityListener.onVisibilityChanged();
        }
    }

    public void addListener(VisibilityListener listener) {
        listeners.add(listener);
    }

    public void removeListener(VisibilityListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onDetached() {
    }

    /**
     * Listeners are cleared too, so they must be added again after a reset.
     */
    public void reset() {
        activePanel = null;
        activeCocktailId = 0;
        transitPanels.clear();
        listeners.clear();
    }

    public void refresh() {
        updateActivePanelView(this.getActivePanel());
    }

    public void reapplyActivePanel() {
        updateActivePanelView(this.getActivePanel());
    }

    /**
     * The tray's panel settings follow the tray: enabled shows the active panel, disabled hides it.
     */
    public void setSettingsEnabled(boolean enabled) {
        setVisibilityState(enabled ? 1 : 2);
    }

    /**
     * A new revolve may start in any direction only while no panel is in transit.
     */
    public boolean isRevolveEnabled() {
        return !onTransit;
    }

    public boolean isOnTransit() {
        return this.onTransit;
    }

    public int getActiveCocktailId() {
        return this.activeCocktailId;
    }

    public boolean isVisibilityShown() {
        return this.visibilityState == 1;
    }

    public AbstractCocktailPanel getActivePanel() {
        return this.activePanel;
    }

    public interface VisibilityListener {
        void onVisibilityChanged();
    }
}
