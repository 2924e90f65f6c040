// Stand-in for the vendor platform's host view of a RemoteViews edge panel (an AppWidgetHostView
// bound to a Cocktail instead of an app widget id).
package com.samsung.android.cocktailbar;

import android.appwidget.AppWidgetHostView;
import android.content.Context;

public class CocktailHostView extends AppWidgetHostView {
    /** The panel is not kept: the app applies its RemoteViews itself. */
    public CocktailHostView(Context context, Cocktail cocktail) {
        super(context);
    }

    public void setCocktail(Cocktail cocktail) {
    }

    /** Refreshes the collection view with this id, as the platform does on new list data. */
    public void viewDataChanged(int viewId) {
        onViewDataChanged(viewId);
    }
}
