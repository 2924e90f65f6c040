package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.android.app.cocktailbarservice.manager.BrilaLinApplication;
import com.samsung.android.app.cocktailbarservice.ui.panel.AbstractCocktailPanel;

import java.util.ArrayList;

/**
 * The tray's live panels in display order and the current position. Positions wrap around, so
 * the panel after the last one is the first. Listeners hear of page and list changes.
 */
public class PanelAdapter {
    private final Context context;
    private ArrayList<AbstractCocktailPanel> panels = new ArrayList<>();
    private final ArrayList<PanelListener> listeners = new ArrayList<>();
    /**
     * -1 while no panel is current.
     */
    private int currentPosition = -1;
    /**
     * Cocktail id of the last current panel; 0 when none.
     */
    private int lastCocktailId = 0;

    public PanelAdapter(Context context) {
        this.context = context;
    }

    public int getCount() {
        return panels.size();
    }

    public ArrayList<AbstractCocktailPanel> getPanels() {
        return panels;
    }

    /**
     * Wraps any position into the list, e.g. with 3 panels 3 gives 0 and -1 gives 2. -1 when the
     * list is empty.
     */
    public int toPanelIndex(int position) {
        int count = panels.size();
        return count == 0 ? -1 : ((position % count) + count) % count;
    }

    public AbstractCocktailPanel getItem(int index) {
        return index < 0 || index >= panels.size() ? null : panels.get(index);
    }

    public AbstractCocktailPanel getView(int position, View convertView, ViewGroup parent) {
        return getItem(toPanelIndex(position));
    }

    public int indexOf(AbstractCocktailPanel panel) {
        return panels.indexOf(panel);
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public AbstractCocktailPanel getCurrentPanel() {
        return getItem(currentPosition);
    }

    /**
     * The panel before the current one, or null when there is no other panel.
     */
    public AbstractCocktailPanel getPreviousPanel() {
        return panels.size() < 2 ? null : getItem(toPanelIndex(currentPosition - 1));
    }

    public int getLastCocktailId() {
        return lastCocktailId;
    }

    /**
     * A negative position clears the current panel; any other is wrapped. The new current panel
     * becomes the active one for visibility, and listeners are told.
     */
    public void setCurrentItem(int position) {
        currentPosition = position < 0 ? -1 : toPanelIndex(position);
        AbstractCocktailPanel panel = getCurrentPanel();
        lastCocktailId = panel != null && panel.getCocktail() != null ? panel.getCocktail().getCocktailId() : 0;
        if (panel != null) {
            BrilaLinApplication.getVisibilityManager(context).updateActivePanelView(panel);
        }
        notifyPanelChanged();
    }

    /**
     * The current panel stays current when it is still in the list; otherwise the panel of the
     * last cocktail id, else the first panel.
     */
    public void setPanels(ArrayList<AbstractCocktailPanel> list) {
        AbstractCocktailPanel current = getCurrentPanel();
        panels = new ArrayList<>(list);
        int position = panels.indexOf(current);
        for (int i = 0; position < 0 && i < panels.size(); i++) {
            AbstractCocktailPanel panel = panels.get(i);
            if (panel.getCocktail() != null && panel.getCocktail().getCocktailId() == lastCocktailId) {
                position = i;
            }
        }
        currentPosition = panels.isEmpty() ? -1 : Math.max(position, 0);
        for (PanelListener listener : new ArrayList<>(listeners)) {
            listener.onPanelListChanged();
        }
        setCurrentItem(currentPosition);
    }

    public void removeFromAdapter(AbstractCocktailPanel panel) {
        AbstractCocktailPanel current = getCurrentPanel();
        panels.remove(panel);
        currentPosition = panels.isEmpty() ? -1 : Math.max(panels.indexOf(current), 0);
    }

    public void notifyPanelChanged() {
        AbstractCocktailPanel panel = getCurrentPanel();
        if (panel == null) {
            return;
        }
        for (PanelListener listener : new ArrayList<>(listeners)) {
            listener.onPanelChanged(currentPosition, panel);
        }
    }

    /**
     * Applies a visibility state (1 shown, 2 hidden, 4 in transit) to every panel.
     */
    public void setState(int state) {
        for (AbstractCocktailPanel panel : panels) {
            panel.setPanelVisibility(state);
        }
    }

    public void setEnabled(boolean enabled) {
        for (AbstractCocktailPanel panel : panels) {
            panel.setTouchEnabled(enabled);
        }
    }

    public void release() {
        panels.clear();
        listeners.clear();
        currentPosition = -1;
    }

    public void addListener(PanelListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(PanelListener listener) {
        listeners.remove(listener);
    }

    public interface PanelListener {
        void onPanelChanged(int index, AbstractCocktailPanel panel);

        void onPanelListChanged();
    }
}
