package device.compat;

import android.content.Context;

import com.samsung.android.app.cocktailbarservice.manager.BrilaLinApplication;
import com.samsung.android.cocktailbar.SemCocktailBarManager;

public class SemBrilaLinProvider {
    public static SemCocktailBarManager getManager(Context context) {
        // This uses the same context rule as BrilaLinManagerProvider: the application is used
        // directly, and anything else becomes its application context.
        return context instanceof BrilaLinApplication
                ? SemCocktailBarManager.getInstance(context)
                : SemCocktailBarManager.getInstance(context.getApplicationContext());
    }
}
