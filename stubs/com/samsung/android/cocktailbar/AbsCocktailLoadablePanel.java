// Stand-in for the vendor platform's base class of panel classes that provider apps ship and the
// host loads from the provider's package (the older panel API). The host sets the listener and
// click handler; the provider's panel calls them.
package com.samsung.android.cocktailbar;

import android.app.PendingIntent;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

public abstract class AbsCocktailLoadablePanel {
    protected final Context context;
    protected final Context hostContext;
    protected CocktailLoadablePanelListener listener;
    protected OnCocktailClickHandler clickHandler;

    public interface CocktailLoadablePanelListener {
        /** Key "open_panel" = true asks the host to open the tray. */
        void sendOptions(Bundle options);
    }

    public static class OnCocktailClickHandler {
        /** Sends the PendingIntent; true when it was sent. */
        public boolean onClickHandler(View view, PendingIntent pendingIntent) {
            try {
                pendingIntent.send();
                return true;
            } catch (PendingIntent.CanceledException e) {
                return false;
            }
        }
    }

    public AbsCocktailLoadablePanel(Context context) {
        this(context, null);
    }

    public AbsCocktailLoadablePanel(Context context, Context hostContext) {
        this.context = context;
        this.hostContext = hostContext;
    }

    public void setCocktailLoadablePanelListener(CocktailLoadablePanelListener listener) {
        this.listener = listener;
    }

    public void setOnCocktailClickHandler(OnCocktailClickHandler clickHandler) {
        this.clickHandler = clickHandler;
    }

    public abstract View getView();

    public void setData(Bundle data) {
    }

    public void onOrientationChanged(int orientation) {
    }

    /** 0 = shown, 1 = released. */
    public void onPanelVisibilityChanged(int visibility) {
    }

    public void onClosePanel() {
    }
}
