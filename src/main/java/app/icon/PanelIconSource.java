/*
 * Loads a panel preview bitmap through CocktailHelper.getPreviewBitmap from the fields of a
 * CocktailInfo2 and wraps it in a BitmapDrawable, using the info's class name as the cache key.
 */
package app.icon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import app.cocktail.model.CocktailInfo2;
import brilalin.util.CocktailHelper;

public class PanelIconSource implements ImageSource {
    private final CocktailInfo2 info;

    public PanelIconSource(CocktailInfo2 cocktailInfo) {
        this.info = cocktailInfo;
    }

    @Override
    public Drawable load(Context context) {
        Bitmap bitmap = CocktailHelper.getPreviewBitmap(context, this.info.getPreviewImage(), this.info.getProvider(), this.info.isCscPreviewImage(), this.info.getUserId());
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    @Override
    public String toString() {
        return "PanelInfoLoaderIcon{" + this.info.getClassName();
    }

    @Override
    public String getKey() {
        // Infos sharing a class name share one ImageCache entry, so the first preview loaded is
        // reused for all of them.
        return this.info.getClassName();
    }
}
