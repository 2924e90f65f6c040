package app.brilalin.client;

import android.content.Context;

import com.samsung.android.app.cocktailbarservice.settings.BrilaLinUiControllerProvider;

/**
 * Client-side class that asks the cocktail bar service to open the cocktail panel.
 */

public class CocktailPanelLauncher {
    /**
     * The provider call's result is ignored, so the caller cannot tell whether the panel actually
     * opened.
     */
    public static void openPanel(Context context) {
        context.getContentResolver().call(BrilaLinUiControllerProvider.contentUri, "openCocktailPanel", null, null);
    }
}
