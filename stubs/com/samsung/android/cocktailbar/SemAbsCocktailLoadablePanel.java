// Stand-in for the vendor platform's base class of panel classes that provider apps ship and the
// host loads from the provider's package (the newer panel API, with activity-like callbacks). The
// host sets the open-panel and click callbacks; the provider's panel calls them.
package com.samsung.android.cocktailbar;

import android.app.PendingIntent;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

public abstract class SemAbsCocktailLoadablePanel {
    protected final Context context;
    protected final Context hostContext;
    protected OpenPanelCallback openPanelCallback;
    protected ClickCallback clickCallback;

    public interface OpenPanelCallback {
        /** Key "open_panel" = true asks the host to open the tray. */
        void onResult(Bundle result);
    }

    public interface ClickCallback {
        boolean onClick(View view, PendingIntent pendingIntent);
    }

    public SemAbsCocktailLoadablePanel(Context context) {
        this(context, null);
    }

    public SemAbsCocktailLoadablePanel(Context context, Context hostContext) {
        this.context = context;
        this.hostContext = hostContext;
    }

    public void setOpenPanelCallback(OpenPanelCallback callback) {
        this.openPanelCallback = callback;
    }

    public void setClickCallback(ClickCallback callback) {
        this.clickCallback = callback;
    }

    public abstract View getView();

    public void onCreate() {
    }

    public void onResume() {
    }

    public void onPostResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onReceiveContentInfo(Bundle contentInfo) {
    }

    /** Key "cocktail_position" in the bundle. */
    public void onConfigurationChanged(Configuration newConfig, Bundle extras) {
    }
}
