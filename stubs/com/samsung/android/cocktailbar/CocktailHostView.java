// Stand-in for the vendor platform's host view of a RemoteViews edge panel (an AppWidgetHostView
// bound to a Cocktail instead of an app widget id).
package com.samsung.android.cocktailbar;

import android.appwidget.AppWidgetHostView;
import android.content.Context;

public class CocktailHostView extends AppWidgetHostView {
    private Cocktail cocktail;

    public CocktailHostView(Context context, Cocktail cocktail) {
        super(context);
        this.cocktail = cocktail;
    }

    public void setCocktail(Cocktail cocktail) {
        this.cocktail = cocktail;
    }

    /** Refreshes the collection view with this id, as the platform does on new list data. */
    public void viewDataChanged(int viewId) {
        onViewDataChanged(viewId);
    }
}
