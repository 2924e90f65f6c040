/*
 * Shows the panels of a PanelAdapter one at a time inside a FrameLayout. It keeps three things in
 * step: the adapter's current position, the CocktailPanelSlider's progress and the container's own
 * children. Navigation methods stop or start the slider animation and move its progress. They then
 * set the adapter's current item through setCurrentIndex, which wraps positions, and notify the
 * adapter. setAdapter has to run before the methods that read the adapter, since only resumePanels
 * checks it for null. A visibility listener, added at construction and removed by
 * unregisterListener, refreshes every panel's layout params.
 */
package com.samsung.android.app.cocktailbarservice.ui.panelcontainer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.samsung.android.app.cocktailbarservice.manager.BrilaLinApplication;
import com.samsung.android.app.cocktailbarservice.manager.BrilaLinPanelVisibilityManager;
import com.samsung.android.app.cocktailbarservice.ui.panel.AbstractCocktailPanel;

import device.compat.SemPlatformUtils;

import app.panel.slider.CocktailPanelSlider;

import adapter.PanelAdapter;

public class BrilaLinPanelContainer extends FrameLayout implements View.OnClickListener, View.OnTouchListener, PanelAdapter.PanelListener {
    /**
     * Read once when the class loads; the detailed logs below appear only when it was true.
     */
    private static final boolean DEBUG_LOGGING = SemPlatformUtils.isProductDev();
    /**
     * Null until setAdapter runs.
     */
    private PanelAdapter adapter = null;
    private final CocktailPanelSlider pager = new CocktailPanelSlider(getContext());
    /**
     * Non-null exactly while the listener is registered; registerListener treats null as not
     * registered, so the listener is never added twice.
     */
    private BrilaLinPanelVisibilityManager.VisibilityListener pageListener;

    /**
     * Adds the panel, then re-applies the adapter's current position through the wrapping
     * setCurrentIndex and moves the slider to it.
     */
    private void onAddItem(AbstractCocktailPanel currentPanel, AbstractCocktailPanel panel) {
        addView(panel);
        setCurrentIndex(this.adapter.getCurrentPosition());
        this.pager.setSliderProgress(this.adapter.getCurrentPosition());
        if (DEBUG_LOGGING) {
            Log.i("BrilaLinPanelContainer", "onAddItem : " + currentPanel.getLabel() + " ----> " + panel.getLabel() + " index : " + this.adapter.indexOf(panel));
        }
    }

    private void resumePanels() {
        if (this.adapter == null) {
            return;
        }
        for (int i = 0; i < this.adapter.getPanels().size(); i++) {
            this.adapter.getPanels().get(i).refreshLayoutParams();
        }
    }

    private void onRemoveItem(String label, AbstractCocktailPanel remainingPanel, AbstractCocktailPanel removedPanel) {
        if (DEBUG_LOGGING) {
            if (remainingPanel != null) {
                Log.i("BrilaLinPanelContainer", "onRemoveItem : " + label + " " + remainingPanel.getLabel() + " index : " + this.adapter.indexOf(removedPanel) + ", removePanel : " + removedPanel.getLabel());
                return;
            }
            Log.i("BrilaLinPanelContainer", "onRemoveItem : removePanel " + removedPanel.getLabel());
        }
    }

    private void registerListener() {
        if (this.pageListener == null) {
            // Re-applies layout params on every panel each time the visibility manager calls back.
            this.pageListener = () -> resumePanels();
            BrilaLinApplication.getVisibilityManager(getContext()).addListener(this.pageListener);
        }
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
    }

    @Override // android.view.View.OnTouchListener
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return false;
    }

    private void detachFromParent(View view) {
        ViewGroup viewGroup = (ViewGroup) view.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(view);
        }
    }

    private void initPager() {
        this.pager.setContainer(this);
        this.pager.setAdapter(this.adapter);
    }

    /**
     * The listener is registered here while adapter is still null, so any callback before
     * setAdapter returns early in resumePanels.
     */
    public BrilaLinPanelContainer(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    /**
     * Rebuilds the children to show panel i, then lets the slider take its progress from the
     * adapter, which is why initPager must have run first.
     */
    private void resetToPanel(int i) {
        showPanelAt(i);
        this.pager.syncProgressFromAdapter();
    }

    /**
     * Only AbstractCocktailPanel children are added, each with its own layout params; other views
     * are ignored without a log. A panel already in this container is left as is, and one under
     * another parent is moved here.
     */
    @Override // android.view.ViewGroup
    public void addView(View view) {
        if (view == null) {
            Log.e("BrilaLinPanelContainer", "addView - invalid child view");
            return;
        }
        if (view instanceof AbstractCocktailPanel) {
            LayoutParams createLayoutParams = ((AbstractCocktailPanel) view).createLayoutParams();
            ViewGroup viewGroup = (ViewGroup) view.getParent();
            if (viewGroup == null) {
                super.addView(view, createLayoutParams);
            } else if (!equals(viewGroup)) {
                viewGroup.removeView(view);
                super.addView(view, createLayoutParams);
            }
        }
    }

    /**
     * Does nothing when the adapter has no current panel. The current panel is only added if it is
     * not yet a child. Any other panel goes through onAddItem, which re-syncs the index and
     * slider, and is then taken back out.
     */
    public void attachPanel(AbstractCocktailPanel abstractCocktailPanel) {
        this.pager.stopAnimation();
        AbstractCocktailPanel currentPanel = this.adapter.getCurrentPanel();
        if (currentPanel == null) {
            return;
        }
        if (abstractCocktailPanel.equals(currentPanel)) {
            if (!equals(abstractCocktailPanel.getParent())) {
                onAddItem(currentPanel, abstractCocktailPanel);
            }
            return;
        }
        onAddItem(currentPanel, abstractCocktailPanel);
        removeView(abstractCocktailPanel);
    }

    /**
     * Clearing the field afterwards lets registerListener add the listener again later.
     */
    public void unregisterListener() {
        this.pager.stopAnimation();
        if (this.pageListener != null) {
            BrilaLinApplication.getVisibilityManager(getContext()).removeListener(this.pageListener);
        }
        this.pageListener = null;
    }

    /**
     * Only removing the current panel changes the adapter: the previous panel is shown, the
     * removed one is detached and dropped from the adapter, and the previous panel's translation
     * is reset. Removing any other panel only removes its view and re-applies the current panel's
     * index, leaving the adapter's list unchanged.
     */
    public void removePanel(AbstractCocktailPanel abstractCocktailPanel) {
        this.pager.stopAnimation();
        AbstractCocktailPanel currentPanelView = getCurrentPanelView();
        if (abstractCocktailPanel.equals(currentPanelView)) {
            AbstractCocktailPanel previousPanel = this.adapter.getPreviousPanel();
            // With no previous panel nothing is swapped, and the removed panel stays attached.
            if (previousPanel != null) {
                addView(previousPanel);
                detachFromParent(abstractCocktailPanel);
                this.adapter.removeFromAdapter(abstractCocktailPanel);
                previousPanel.resetTranslation();
            }
            setCurrentIndex(this.adapter.indexOf(previousPanel));
            this.pager.setSliderProgress(this.adapter.getCurrentPosition());
            onRemoveItem("prevPanel", previousPanel, abstractCocktailPanel);
            return;
        }
        onRemoveItem("curPanel", currentPanelView, abstractCocktailPanel);
        removeView(abstractCocktailPanel);
        setCurrentIndex(this.adapter.indexOf(currentPanelView));
        this.pager.setSliderProgress(this.adapter.getCurrentPosition());
    }

    public void showPanel(AbstractCocktailPanel abstractCocktailPanel) {
        this.pager.stopAnimation();
        int panelIndex = this.adapter.indexOf(abstractCocktailPanel);
        // A negative index means the adapter does not hold the panel, so nothing is changed.
        if (panelIndex < 0) {
            Log.i("BrilaLinPanelContainer", "onShowItem : invalid panel index " + abstractCocktailPanel);
            return;
        }
        int currentIndex = this.adapter.getCurrentPosition();
        // When the panel differs from the current one, the slider is first set to the old position
        // and then, after setCurrentIndex, to the new one.
        if (currentIndex != panelIndex) {
            this.pager.setSliderProgress(currentIndex);
        }
        if (!equals(abstractCocktailPanel.getParent())) {
            addView(abstractCocktailPanel);
        }
        setCurrentIndex(this.adapter.indexOf(abstractCocktailPanel));
        this.pager.setSliderProgress(this.adapter.getCurrentPosition());
        if (DEBUG_LOGGING) {
            Log.i("BrilaLinPanelContainer", "onShowItem : " + abstractCocktailPanel.getLabel() + ", currIndex : " + currentIndex + ", showPanelIndex : " + panelIndex + ", equal : " + equals(abstractCocktailPanel.getParent()));
        }
    }

    /**
     * Moves only the slider; the adapter's current position stays as it is until a scroll method
     * or refreshPosition settles it. With fewer than two panels there is nothing to scroll, so the
     * transit state is cleared.
     */
    public void onPageScrolled(float offset) {
        if (this.adapter.getCount() < 2) {
            BrilaLinApplication.getVisibilityManager(getContext()).setOnTransit(false);
            return;
        }
        // Clamping limits a scroll to one panel either way, so progress stays within one of the
        // current index.
        if (offset < -1.0f) {
            offset = -1.0f;
        } else if (offset > 1.0f) {
            offset = 1.0f;
        }
        this.pager.cancelAnimation();
        float progress;
        // In RTL the offset adds to the index; otherwise it subtracts.
        // Example: index 2 and offset 0.3 in LTR give progress 1.7; floor 1 is notified and ceil 2
        // is the current panel.
        if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            progress = this.adapter.getCurrentPosition() + offset;
        } else {
            progress = this.adapter.getCurrentPosition() - offset;
        }
        this.pager.setSliderProgress(progress);
        int currentIndex = this.adapter.getCurrentPosition();
        // Both neighbours the scroll position lies between may become visible
        int ceilIndex = this.adapter.toPanelIndex((int) Math.ceil(progress));
        int floorIndex = this.adapter.toPanelIndex((int) Math.floor(progress));
        BrilaLinPanelVisibilityManager settingsManager = BrilaLinApplication.getVisibilityManager(getContext());
        // Only neighbours other than the current panel are marked as in transit; in the 1.7
        // example only panel 1 is added.
        if (currentIndex != ceilIndex) {
            settingsManager.addTransitPanel(this.adapter.getItem(ceilIndex));
        }
        if (currentIndex != floorIndex) {
            settingsManager.addTransitPanel(this.adapter.getItem(floorIndex));
        }
        this.adapter.notifyPanelChanged();
    }

    /**
     * The slider animates to the unwrapped next index while the adapter gets the wrapped one. With
     * 3 panels at index 2, the slider target is 3 and the current item becomes 0.
     */
    public void scrollToNext() {
        if (this.adapter.getCount() < 2) {
            BrilaLinApplication.getVisibilityManager(getContext()).setOnTransit(false);
            return;
        }
        int currentIndex = this.adapter.getCurrentPosition();
        this.pager.stopAnimation();
        this.pager.animateSlide(this.pager.getProgress(), currentIndex + 1);
        setCurrentIndex(currentIndex + 1);
        this.adapter.notifyPanelChanged();
    }

    /**
     * removeAllViews runs first, so a null panel from the adapter leaves the container empty. The
     * transform is reset so that a panel left mid-slide shows in place, at full size and opaque.
     */
    public void showPanelAt(int i) {
        if (i < 0) {
            return;
        }
        removeAllViews();
        AbstractCocktailPanel abstractCocktailPanel = this.adapter.getView(i, null, this);
        if (abstractCocktailPanel == null) {
            Log.i("BrilaLinPanelContainer", "Panel view is null");
            return;
        }
        if (DEBUG_LOGGING) {
            Log.i("BrilaLinPanelContainer", "Show panel at " + i + " - " + abstractCocktailPanel.getLabel());
        }
        abstractCocktailPanel.setVisibility(View.VISIBLE);
        abstractCocktailPanel.setTranslationX(0.0f);
        abstractCocktailPanel.setTranslationY(0.0f);
        abstractCocktailPanel.setScaleX(1.0f);
        abstractCocktailPanel.setScaleY(1.0f);
        abstractCocktailPanel.setAlpha(1.0f);
        addView(abstractCocktailPanel);
        abstractCocktailPanel.requestFocus();
    }

    /**
     * Mirrors scrollToNext: at index 0 the current item wraps to the last panel while the slider
     * target is -1.
     */
    public void scrollToPrevious() {
        if (this.adapter.getCount() < 2) {
            BrilaLinApplication.getVisibilityManager(getContext()).setOnTransit(false);
            return;
        }
        int currentIndex = this.adapter.getCurrentPosition();
        this.pager.stopAnimation();
        this.pager.animateSlide(this.pager.getProgress(), currentIndex - 1);
        setCurrentIndex(this.adapter.getCurrentPosition() - 1);
        this.adapter.notifyPanelChanged();
    }

    /**
     * The old adapter's listener is removed before the swap. initPager runs before resetToPanel so
     * the slider syncs from the new adapter. A null panelAdapter throws NullPointerException at
     * addListener.
     */
    public void setAdapter(PanelAdapter panelAdapter) {
        removeAllViews();
        if (this.adapter != null) {
            this.adapter.removeListener(this);
        }
        this.adapter = panelAdapter;
        this.adapter.addListener(this);
        int currentIndex = this.adapter.getCurrentPosition();
        initPager();
        resetToPanel(currentIndex);
        setCurrentIndex(currentIndex);
    }

    private void init() {
        registerListener();
    }

    /**
     * Positions wrap, so the panel before the first is the last; -1 only for an empty list.
     */
    private void setCurrentIndex(int i) {
        this.adapter.setCurrentItem(this.adapter.toPanelIndex(i));
    }

    @Override
    public void onPanelChanged(int index, AbstractCocktailPanel panel) {
    }

    /**
     * A new panel list shows the adapter's current panel again.
     */
    @Override
    public void onPanelListChanged() {
        this.pager.stopAnimation();
        resetToPanel(this.adapter.getCurrentPosition());
    }

    /**
     * Animates the slider back to the adapter's current position, for instance after
     * onPageScrolled has moved progress without changing that position.
     */
    public void refreshPosition() {
        this.pager.animateSlide(this.pager.getProgress(), this.adapter.getCurrentPosition());
    }

    public PanelAdapter getAdapter() {
        return this.adapter;
    }

    /**
     * Running setAdapter again with the same adapter re-registers the listener, rebuilds the
     * children and resyncs the slider.
     */
    public void reloadAdapter() {
        setAdapter(this.adapter);
    }

    public AbstractCocktailPanel getCurrentPanelView() {
        return this.adapter.getCurrentPanel();
    }
}
