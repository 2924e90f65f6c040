package proxy;

import android.app.PendingIntent;
import android.view.View;

/**
 * A click callback for a loadable panel; CocktailPanelRegistry hands it to the panel's setter for
 * an interface with the same onClick(View, PendingIntent) method.
 */
public abstract class ProxyClickCallback {
    public abstract boolean onClick(View view, PendingIntent pendingIntent);

    public Object build() {
        return this;
    }
}
