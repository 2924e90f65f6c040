// Stand-in for the vendor platform's panel record (one registered edge panel: id, owner uid,
// provider description and current content), as the platform's panel manager hands it out.
package com.samsung.android.cocktailbar;

import android.content.ComponentName;
import android.widget.RemoteViews;

public class Cocktail {
    private final int cocktailId;
    private final int uid;
    private final CocktailProviderInfo providerInfo;
    private CocktailInfo cocktailInfo;

    public Cocktail(int cocktailId, int uid, CocktailProviderInfo providerInfo, CocktailInfo cocktailInfo) {
        this.cocktailId = cocktailId;
        this.uid = uid;
        this.providerInfo = providerInfo;
        this.cocktailInfo = cocktailInfo;
    }

    public int getCocktailId() {
        return cocktailId;
    }

    public int getUid() {
        return uid;
    }

    public ComponentName getProvider() {
        return providerInfo != null ? providerInfo.provider : null;
    }

    public CocktailProviderInfo getProviderInfo() {
        return providerInfo;
    }

    public CocktailInfo getCocktailInfo() {
        return cocktailInfo;
    }

    /** No provider package is updated under a running panel on this host. */
    public boolean isPackageUpdated() {
        return false;
    }

    public void updateCocktailContentView(RemoteViews contentView, boolean partialUpdate) {
        info().setContentView(contentView);
    }

    public void updateCocktailHelpView(RemoteViews helpView, boolean partialUpdate) {
        info().setHelpView(helpView);
    }

    private CocktailInfo info() {
        if (cocktailInfo == null) {
            cocktailInfo = new CocktailInfo();
        }
        return cocktailInfo;
    }

    public String dump() {
        return "Cocktail{id=" + cocktailId + " uid=" + uid + " provider=" + getProvider() + "}";
    }
}
