package app.panel.api;

import android.content.Context;

/**
 * Settings operations. Several reads need a Context, and writes take keys, flags, colour parts or
 * bounds.
 */
public interface PanelSettings {
    int getDimension(Context context, int id);

    void setName(String name);

    int getMode(Context context);

    void setBounds(Context context, int width, int height);

    void setKey(String key);

    void setIntValue(String key, int value);

    void setOrientation(int orientation);

    void setRgb(int red, int green, int blue);

    int getFlags(int index);

    int getPadding(Context context);

    void setFlag(int flag, boolean enabled);
}
