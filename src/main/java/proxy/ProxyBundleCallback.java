package proxy;

import android.os.Bundle;

/**
 * A Bundle result callback for a loadable panel; CocktailPanelRegistry hands it to the panel's
 * setter for an interface with the same onResult(Bundle) method.
 */
public abstract class ProxyBundleCallback {
    public abstract void onResult(Bundle bundle);

    public Object build() {
        return this;
    }
}
