/*
 * Builds a content panel from a provider's own panel class. It runs a signature check on the
 * provider package for the cocktail's user, clears cached view constructors for that package,
 * loads the class through a package context and instantiates it by reflection. The instance is
 * wrapped according to its base type. Every failure path, including exceptions from loading or
 * constructing, ends in a null result, which ComposedCocktailPanel treats as a reason to fall back
 * to a RemotePanel.
 */
package com.samsung.android.app.cocktailbarservice.ui.panel;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.samsung.android.cocktailbar.AbsCocktailLoadablePanel;
import com.samsung.android.cocktailbar.Cocktail;
import com.samsung.android.cocktailbar.CocktailInfo;
import com.samsung.android.cocktailbar.SemAbsCocktailLoadablePanel;

import provider.CocktailProviderManager;
import brilalin.util.CocktailInfoUtils;
import brilalin.util.PackageSignatureChecker;
import device.compat.SemPlatformUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class PanelComposer {

    private static final String TAG = "g";

    private static void clearInflaterConstructMap(String packageName) {
        Log.i(TAG, "clearInflaterConstructMap packageName=" + packageName);
        try {
            // LayoutInflater keeps a static map from view class name to constructor; deleting the
            // package's entries makes later inflation look those constructors up again instead of
            // reusing cached ones.
            Field declaredField =
                    Class.forName(LayoutInflater.class.getName()).getDeclaredField(
                            "sConstructorMap");
            declaredField.setAccessible(true);
            HashMap<String, Constructor<? extends View>>
                    hashMap = (HashMap) declaredField.get("");
            if (hashMap == null) {
                return;
            }
            // Keys are gathered first and removed in a second loop, because removing from the map
            // while iterating its key set would throw ConcurrentModificationException.
            Set<String> keySet = hashMap.keySet();
            ArrayList<String> arrayList = new ArrayList<>();
            for (String next : keySet) {
                // Matching is by substring, so any cached class name that contains the package
                // name anywhere is dropped.
                if (next.contains(packageName)) {
                    arrayList.add(next);
                }
            }
            for (String remove : arrayList) {
                hashMap.remove(remove);
            }
        } catch (NoSuchFieldException | ClassNotFoundException | IllegalAccessException e) {
            Log.e(TAG, e.toString());
        }
    }

    public ContentPanel composeCocktail(Context context, Cocktail cocktail) {
        CocktailInfo cocktailInfo = cocktail.getCocktailInfo();
        if (cocktailInfo == null) {
            Log.i(TAG, "composeCocktailWithClassInfo: invalid cocktailInfo");
            return null;
        }
        Log.i(TAG, "composeCocktail ClassInfo : " + cocktailInfo.getClassInfo() + " Bundle: "
                + cocktailInfo.getContentInfo());
        String providerPackageName = CocktailInfoUtils.getProviderPackageName(cocktailInfo);
        String providerClassName = CocktailInfoUtils.getProviderClassName(cocktailInfo);
        if (providerPackageName == null || providerClassName == null) {
            return null;
        }
        try {
            // The user id comes from the cocktail's uid, so the signature check and the package
            // context both target the user that owns the cocktail.
            int userId = SemPlatformUtils.UserHandleCompat.getUserId(cocktail.getUid());
            if (!PackageSignatureChecker.getInstance(context).isTrustedPackage(providerPackageName,
                    userId)) {
                return null;
            }
            clearInflaterConstructMap(providerPackageName);
            Context cocktailContext = CocktailProviderManager.getInstance()
                    .createPackageContextAsUser(context, providerPackageName, 3, userId);
            if (cocktailContext == null) {
                return null;
            }
            Class<?> loadPanelClass = loadPanelClass(cocktailContext, providerClassName);
            Object instantiatePanel =
                    instantiatePanel(cocktailContext, context, loadPanelClass, cocktail);
            // AbsCocktailLoadablePanel is checked first, a SemAbsCocktailLoadablePanel gets a
            // proxy panel instead, and any other object falls through to null.
            if (instantiatePanel instanceof AbsCocktailLoadablePanel) {
                Log.i(TAG, "AbsCocktailLoadablePanel");
                return new CocktailLoadablePanel(context, cocktail, instantiatePanel);
            }
            if (instantiatePanel instanceof SemAbsCocktailLoadablePanel) {
                Log.i(TAG, "SemAbsCocktailLoadablePanel");
                return new ReflectionProxyPanel(context, cocktail, instantiatePanel);
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return null;
    }

    protected Object instantiatePanel(Context cocktailContext, Context hostContext,
            Class<?> loadPanelClass, Cocktail cocktail) {
        try {
            // The two-argument constructor receives the provider context and the host context; a
            // class without it falls back to a one-argument constructor given only the provider
            // context, and a class with neither yields null.
            Constructor<?> constructor = null;
            Object instance = null;
            try {
                constructor = loadPanelClass.getConstructor(Context.class, Context.class);
                instance = constructor.newInstance(cocktailContext, hostContext);
            } catch (NoSuchMethodException e) {
                Log.i(TAG, "composeCocktailWithBundle - panel has no cocktail context constructor"
                        + cocktail.getCocktailId());
            }
            // constructor stays null only when the two-argument lookup failed; if that constructor
            // exists but throws, the exception skips this block and is rethrown below.
            if (constructor == null) {
                Constructor<?> constructor2;
                try {
                    constructor2 = loadPanelClass.getConstructor(Context.class);
                } catch (NoSuchMethodException e) {
                    Log.e(TAG, e.getMessage());
                    return null;
                }
                instance = constructor2.newInstance(cocktailContext);
            }
            return instance;
        } catch (ReflectiveOperationException e) {
            // Instantiation and invocation failures escape unchecked and are caught by
            // composeCocktail's general catch, which returns null.
            throw sneakyThrow(e);
        }
    }

    protected Class<?> loadPanelClass(Context context, String providerClassName) throws ClassNotFoundException {
        // Passing true runs the class's static initializers at load time, inside the provider's
        // class loader.
        return Class.forName(providerClassName, true, context.getClassLoader());
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original checked exception is thrown unchanged; the
        // RuntimeException return type only lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
