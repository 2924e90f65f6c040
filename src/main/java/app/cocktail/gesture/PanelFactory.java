/*
 * Builds the panel for a cocktail by logging its id and provider category, then returning a
 * ComposedCocktailPanel whatever the category is.
 */
package app.cocktail.gesture;

import android.content.Context;
import android.util.Log;

import com.samsung.android.app.cocktailbarservice.ui.panel.AbstractCocktailPanel;
import com.samsung.android.app.cocktailbarservice.ui.panel.ComposedCocktailPanel;
import com.samsung.android.cocktailbar.Cocktail;

public class PanelFactory {
    public static AbstractCocktailPanel createPanel(Context context, Cocktail cocktail) {
        int category = cocktail.getProviderInfo().category;
        Log.i("CocktailPanelFactory", "makePanelView: " + cocktail.getCocktailId() + " provider category: " + category);
        return new ComposedCocktailPanel(context, cocktail);
    }
}
