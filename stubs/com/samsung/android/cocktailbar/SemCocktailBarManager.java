// Stand-in for the vendor platform's newer edge panel manager entry point; the app only obtains
// it (device.compat.SemBrilaLinProvider) and calls nothing on it. One process-wide instance.
package com.samsung.android.cocktailbar;

import android.content.Context;

public class SemCocktailBarManager {
    private static SemCocktailBarManager instance;

    public static synchronized SemCocktailBarManager getInstance(Context context) {
        if (instance == null) {
            instance = new SemCocktailBarManager();
        }
        return instance;
    }
}
