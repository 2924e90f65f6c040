/*
 * Caches whether the component from AppInitializer.getComponentName(context, 2) is enabled,
 * querying at most once until reset.
 */
package app.tray;

import android.content.ComponentName;
import android.content.Context;

import brilalin.util.AppInitializer;

/**
 * Utility class to handle enabled state of components with caching.
 */
public class ComponentStateCache {

    private ComponentName component;
    private boolean queried = false;
    private boolean enabled = false;

    /**
     * The first call after a reset queries and stores the answer, and later calls return that
     * stored value. loadComponent must run first, or a null component is passed.
     */
    public boolean isComponentEnabled(Context context) {
        if (!queried) {
            queried = true;
            enabled = AppInitializer.isComponentEnabled(context, component);
        }
        return enabled;
    }

    public void reset() {
        enabled = false;
        queried = false;
        component = null;
    }

    public void loadComponent(Context context) {
        component = AppInitializer.getComponentName(context, 2);
    }
}
