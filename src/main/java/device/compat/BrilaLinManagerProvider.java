/*
 * Returns the CocktailBarManager, passing a BrilaLinApplication through as is and any other
 * context as its application context.
 */
package device.compat;

import android.content.Context;

import com.samsung.android.app.cocktailbarservice.manager.BrilaLinApplication;
import com.samsung.android.cocktailbar.CocktailBarManager;

public class BrilaLinManagerProvider {
    public static CocktailBarManager getInstance(Context context) {
        return context instanceof BrilaLinApplication ? CocktailBarManager.getInstance(context) : CocktailBarManager.getInstance(context.getApplicationContext());
    }
}
