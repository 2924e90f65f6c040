package app.reflection;

import android.util.Log;

import java.lang.reflect.Method;

/**
 * Calls methods of the class that {@link #getServiceClassName()} names by reflection; a missing or
 * failing method is logged and yields null.
 */
public abstract class ReflectionHelper {
    private static final String TAG = "ReflectionHelper";

    protected abstract String getServiceClassName();

    protected Object callMethod(Object target, String name, Class<?>[] types, Object... args) {
        try {
            Method method = Class.forName(getServiceClassName()).getMethod(name, types);
            return method.invoke(target, args);
        } catch (ReflectiveOperationException | IllegalArgumentException e) {
            Log.w(TAG, "callMethod " + name + " failed: " + e);
            return null;
        }
    }

    protected void callVoidMethod(Object target, String name) {
        callMethod(target, name, new Class[0]);
    }
}
