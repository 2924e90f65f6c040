package app.panel.api;

/**
 * Operations a panel exposes: it reports index, visibility and state, and takes text, size,
 * colour, progress and visibility changes.
 */
public interface PanelCallback {
    int getIndex();

    void setTitle(String title);

    void setWidth(int width);

    boolean isVisible();

    void show();

    void setAlpha(int alpha);

    void setElevation(int elevation);

    void setLabel(String label);

    void setSubtitle(String subtitle);

    int getState();

    void setProgress(float progress);

    void setIcon(String icon);

    void setDescription(String description);

    void setColor(int color);

    void setEnabled(boolean enabled);

    void hide();
}
