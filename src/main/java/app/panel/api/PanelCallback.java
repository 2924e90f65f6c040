package app.panel.api;

/**
 * What the edge window's controller does for BrilaLinUiWrapper: it reports the edge area and
 * position and the keyguard, opens and collapses the tray, resizes, hides and shows a provider's
 * panel view, and sets the settings button's alpha, margin and visibility.
 */
public interface PanelCallback {
    int getEdgeArea();

    void startResizePanelViewDown(String provider);

    void setVisibilitySettingView(int value);

    boolean isKeyguardShowing();

    void expandTray();

    void setCollapseWindow(int value);

    void collapseTray(int delay);

    void setPanelViewVisible(String provider);

    void hidePanelView(String provider);

    int getEdgePosition();

    void setAlphaSettingView(float alpha);

    void stopResizePanelViewDown(String provider);

    void showPanelView(String provider);

    void setMarginSettingView(int value);

    void setAlphaSettingViewFlag(boolean enabled);

    void requestStartListeningIfNeeds();
}
