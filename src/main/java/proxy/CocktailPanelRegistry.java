package proxy;

import android.content.Context;
import android.util.Log;

import com.samsung.android.app.cocktailbarservice.manager.BrilaLinApplication;
import com.samsung.android.app.cocktailbarservice.ui.panel.AbstractCocktailPanel;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.Arrays;

/**
 * Hands the app's callbacks to a provider's loadable panel, which is loaded from another package
 * and so has no compile-time link to the app: the panel's public one-argument setter for the
 * callback type is found and called by reflection. A panel without such a setter still shows.
 */
public class CocktailPanelRegistry {
    private static final String TAG = "CocktailPanelRegistry";
    private static final CocktailPanelRegistry INSTANCE = new CocktailPanelRegistry();

    public static CocktailPanelRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * The panel the tray currently shows, or null.
     */
    public AbstractCocktailPanel getPanelInfo(Context context) {
        return BrilaLinApplication.getCalvoVoManager(context).getCurrentPanel();
    }

    public void registerListener(Class<?>[] types, Object panel, Object listener) {
        install(panel, types, listener);
    }

    public void registerClickHandler(Class<?>[] types, Object panel, Object handler) {
        install(panel, types, handler);
    }

    public void setOpenPanelCallback(Object panel, Object callback) {
        install(panel, null, callback);
    }

    public void setClickCallback(Object panel, Object callback) {
        install(panel, null, callback);
    }

    /**
     * Calls the first setter whose parameter type is one of types (any type when null) and takes
     * the callback, either directly or through a proxy of an interface whose methods the callback
     * has under the same names and parameters.
     */
    private void install(Object panel, Class<?>[] types, Object callback) {
        for (Method method : panel.getClass().getMethods()) {
            if (method.getParameterCount() != 1) {
                continue;
            }
            Class<?> type = method.getParameterTypes()[0];
            if (type == Object.class || (types != null && !Arrays.asList(types).contains(type))) {
                continue;
            }
            Object arg = type.isInstance(callback) ? callback : forward(type, callback);
            if (arg == null) {
                continue;
            }
            try {
                method.invoke(panel, arg);
                return;
            } catch (ReflectiveOperationException e) {
                Log.e(TAG, "install: " + method, e);
            }
        }
        Log.w(TAG, "install: no setter on " + panel.getClass().getName() + " for " + callback.getClass().getName());
    }

    private Object forward(Class<?> type, Object callback) {
        if (!type.isInterface()) {
            return null;
        }
        boolean hasAbstract = false;
        for (Method method : type.getMethods()) {
            if (Modifier.isAbstract(method.getModifiers())) {
                if (find(callback, method) == null) {
                    return null;
                }
                hasAbstract = true;
            }
        }
        if (!hasAbstract) {
            return null;
        }
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            Method target = method.getDeclaringClass() == Object.class ? method : find(callback, method);
            return target.invoke(callback, args);
        });
    }

    private static Method find(Object callback, Method method) {
        try {
            Method target = callback.getClass().getMethod(method.getName(), method.getParameterTypes());
            target.setAccessible(true);
            return target;
        } catch (NoSuchMethodException e) {
            return null;
        }
    }
}
