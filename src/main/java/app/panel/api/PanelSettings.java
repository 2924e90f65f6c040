package app.panel.api;

import android.content.Context;

/**
 * What the handle settings screen does for its preferences: the handle colour (default colours,
 * chosen cell, stored colour), the edge side and the slider changes.
 */
public interface PanelSettings {
    int getDefaultColor(Context context, int colorIndex);

    void onSettingChangeFinished(String key);

    int getHandlerColorIndex(Context context);

    void setHandlerColor(Context context, int colorIndex, int color);

    void onSettingChangeStarted(String key);

    void setIntValue(String key, int value);

    void setActiveEdgeArea(int edgeArea);

    void setupHandleLists(int edgeArea, int handleSize, int transparency);

    int getColorNameRes(int colorIndex);

    int getHandlerColor(Context context);

    void applyColor(int color, boolean notify);
}
