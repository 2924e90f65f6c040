/*
 * Supplies a cache key and loads a drawable for ImageLoader to show.
 */
package app.icon;

import android.content.Context;
import android.graphics.drawable.Drawable;

public interface ImageSource {
    String getKey();

    Drawable load(Context context);
}
