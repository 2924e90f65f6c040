// Stand-in for the vendor platform's edge panel manager (the system service that keeps the
// registered panels of all provider apps and the edge bar's state). One process-wide instance.
// Runs and tests register panels with addCocktail/removeCocktail/reset; each registered or
// updated panel (also on requestToUpdateCocktail) is pushed on the main looper to the update
// listeners that the app adds with addCocktailUpdateListener, and a new listener gets the panels
// registered before it. The enabled panels are kept as the platform keeps them, in Settings.System
// "cocktail_bar_enabled_cocktails" (provider class names joined by ';'). What the app reports is
// recorded.
package com.samsung.android.cocktailbar;

import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class CocktailBarManager {
    private static final String ENABLED_COCKTAILS = "cocktail_bar_enabled_cocktails";
    private static CocktailBarManager instance;

    private final Map<Integer, Cocktail> cocktails = new LinkedHashMap<>();
    private final List<BrilaLinStateListener> stateListeners = new CopyOnWriteArrayList<>();
    private final List<SystemUiVisibilityListener> systemUiListeners = new CopyOnWriteArrayList<>();
    private final List<Consumer<Cocktail>> updateListeners = new CopyOnWriteArrayList<>();
    private ContentResolver resolver;
    private int position;
    private int windowType;
    private int visibility;

    public static class BrilaLinStateListener {
        public void onBrilaLinStateChanged(CocktailBarStateInfo stateInfo) {
        }

        /** A pull on the list view viewId of the panel is to send this intent (null: no refresh). */
        public void onCocktailListRefreshIntent(int cocktailId, int viewId, PendingIntent intent) {
        }

        /** The list data of the view viewId of the panel changed. */
        public void onCocktailViewDataChanged(int cocktailId, int viewId) {
        }
    }

    public interface SystemUiVisibilityListener {
        void onSystemUiVisibilityChanged(int visibility);
    }

    public static synchronized CocktailBarManager getInstance(Context context) {
        if (instance == null) {
            instance = new CocktailBarManager();
        }
        if (context != null) {
            Context app = context.getApplicationContext();
            instance.resolver = (app != null ? app : context).getContentResolver();
        }
        return instance;
    }

    /** Registers or replaces a panel (by its id) and pushes it to the update listeners. */
    public void addCocktail(Cocktail cocktail) {
        synchronized (this) {
            cocktails.put(cocktail.getCocktailId(), cocktail);
        }
        push(cocktail);
    }

    public synchronized void removeCocktail(int cocktailId) {
        cocktails.remove(cocktailId);
    }

    /** Forgets every panel, record and listener (the enabled list stays in its setting). */
    public synchronized void reset() {
        cocktails.clear();
        stateListeners.clear();
        systemUiListeners.clear();
        updateListeners.clear();
        position = windowType = visibility = 0;
    }

    public synchronized int[] getAllCocktailIds() {
        int[] ids = new int[cocktails.size()];
        int i = 0;
        for (int id : cocktails.keySet()) {
            ids[i++] = id;
        }
        return ids;
    }

    public synchronized Cocktail getCocktail(int cocktailId) {
        return cocktails.get(cocktailId);
    }

    /** The registered panels named in the setting, in its order; null when the setting is empty. */
    public synchronized int[] getEnabledCocktailIds() {
        String names = Settings.System.getString(resolver, ENABLED_COCKTAILS);
        if (TextUtils.isEmpty(names)) {
            return null;
        }
        List<Integer> ids = new ArrayList<>();
        for (String name : names.split(";")) {
            for (Cocktail cocktail : cocktails.values()) {
                if (cocktail.getProvider() != null && name.equals(cocktail.getProvider().getClassName())) {
                    ids.add(cocktail.getCocktailId());
                    break;
                }
            }
        }
        return ids.stream().mapToInt(Integer::intValue).toArray();
    }

    /** Saves the class names of the registered panels with these ids; null clears the setting. */
    public synchronized void setEnabledCocktailIds(int[] cocktailIds) {
        List<String> names = new ArrayList<>();
        for (int i = 0; cocktailIds != null && i < cocktailIds.length; i++) {
            Cocktail cocktail = cocktails.get(cocktailIds[i]);
            if (cocktail != null && cocktail.getProvider() != null) {
                names.add(cocktail.getProvider().getClassName());
            }
        }
        Settings.System.putString(resolver, ENABLED_COCKTAILS, cocktailIds == null ? null : String.join(";", names));
    }

    /** Pushes the registered panel again; an unknown id is ignored. */
    public void requestToUpdateCocktail(int cocktailId) {
        Cocktail cocktail = getCocktail(cocktailId);
        if (cocktail != null) {
            push(cocktail);
        }
    }

    /** Adds a listener; it gets the panels registered so far, as a new host does. */
    public void addCocktailUpdateListener(Consumer<Cocktail> listener) {
        updateListeners.add(listener);
        for (int id : getAllCocktailIds()) {
            Cocktail cocktail = getCocktail(id);
            post(() -> listener.accept(cocktail));
        }
    }

    public void removeCocktailUpdateListener(Consumer<Cocktail> listener) {
        updateListeners.remove(listener);
    }

    private void push(Cocktail cocktail) {
        for (Consumer<Cocktail> listener : updateListeners) {
            post(() -> listener.accept(cocktail));
        }
    }

    /** 1 = left edge, 2 = right edge. */
    public synchronized void updateBrilaLinPosition(int position) {
        this.position = position;
    }

    public synchronized int getBrilaLinPosition() {
        return position;
    }

    public synchronized void updateBrilaLinWindowType(int windowType) {
        this.windowType = windowType;
    }

    public synchronized int getBrilaLinWindowType() {
        return windowType;
    }

    /** 1 = visible, 2 = hidden. */
    public synchronized void updateBrilaLinVisibility(int visibility) {
        this.visibility = visibility;
    }

    public synchronized int getBrilaLinVisibility() {
        return visibility;
    }

    /** 1 = shown, 2 = hidden. Nothing on this host reads it. */
    public void notifyCocktailVisibiltyChanged(int cocktailId, int visibility) {
    }

    public void registerListener(BrilaLinStateListener listener) {
        if (!stateListeners.contains(listener)) {
            stateListeners.add(listener);
        }
    }

    public void unregisterListener(BrilaLinStateListener listener) {
        stateListeners.remove(listener);
    }

    public void registerSystemUiVisibilityListener(SystemUiVisibilityListener listener) {
        if (!systemUiListeners.contains(listener)) {
            systemUiListeners.add(listener);
        }
    }

    public void unregisterSystemUiVisibilityListener(SystemUiVisibilityListener listener) {
        systemUiListeners.remove(listener);
    }

    /** A provider sets the intent that a pull on its panel's list view sends; delivered on the main looper. */
    public void setCocktailListRefreshIntent(int cocktailId, int viewId, PendingIntent intent) {
        for (BrilaLinStateListener listener : stateListeners) {
            post(() -> listener.onCocktailListRefreshIntent(cocktailId, viewId, intent));
        }
    }

    /** A provider tells that the data of its panel's list view changed; delivered on the main looper. */
    public void notifyCocktailViewDataChanged(int cocktailId, int viewId) {
        for (BrilaLinStateListener listener : stateListeners) {
            post(() -> listener.onCocktailViewDataChanged(cocktailId, viewId));
        }
    }

    /** Delivers a system UI visibility change to its listeners on the main looper. */
    public void dispatchSystemUiVisibility(int visibility) {
        for (SystemUiVisibilityListener listener : systemUiListeners) {
            post(() -> listener.onSystemUiVisibilityChanged(visibility));
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
