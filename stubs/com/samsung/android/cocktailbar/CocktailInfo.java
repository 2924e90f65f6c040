// Stand-in for the vendor platform's panel content (what a provider app last published for its
// panel: RemoteViews, or the panel class to load from the provider's package). Plain data.
package com.samsung.android.cocktailbar;

import android.content.ComponentName;
import android.os.Bundle;
import android.widget.RemoteViews;

public class CocktailInfo {
    private ComponentName classInfo;
    private RemoteViews contentView;
    private RemoteViews helpView;

    public ComponentName getClassInfo() {
        return classInfo;
    }

    /** Keys "content" (panel class name) and "package"; no provider here publishes one. */
    public Bundle getContentInfo() {
        return null;
    }

    public RemoteViews getContentView() {
        return contentView;
    }

    public RemoteViews getHelpView() {
        return helpView;
    }

    /** Bit 0x1: the panel may be shown, as every panel here may. */
    public int getDisplayPolicy() {
        return 1;
    }

    public CocktailInfo setClassInfo(ComponentName classInfo) {
        this.classInfo = classInfo;
        return this;
    }

    public CocktailInfo setContentView(RemoteViews contentView) {
        this.contentView = contentView;
        return this;
    }

    public CocktailInfo setHelpView(RemoteViews helpView) {
        this.helpView = helpView;
        return this;
    }
}
