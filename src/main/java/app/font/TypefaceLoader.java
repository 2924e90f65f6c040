/*
 * Resolves a font family and style name to an Android Typeface loaded from the app's assets.
 * getTypeface first checks a cache keyed by family and style. On a miss, loadTypeface reads and
 * caches the base face per family, and applyStyle derives the bold or italic variant, which is
 * then cached per family-and-style pair. Neither cache is cleared, so each family's asset is read
 * at most once.
 */
package app.font;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.util.Pair;

import java.util.HashMap;
import java.util.Map;

import com.airbnb.lottie.FontAssetDelegate;
import com.airbnb.lottie.model.MutablePair;
import com.airbnb.lottie.utils.Logger;

public class TypefaceLoader {
    private final AssetManager assets;
    /**
     * One instance is reused as the lookup key on every getTypeface call, with only its two
     * strings replaced, so a lookup allocates no key.
     */
    private final MutablePair<String> cacheKey = new MutablePair<>();
    private final Map<Pair<String, String>, Typeface> styledCache = new HashMap<>();
    private final Map<String, Typeface> typefaceCache = new HashMap<>();

    /**
     * Appended to the family name to form the asset file name.
     */
    private String fileExtension = ".ttf";

    public TypefaceLoader(Drawable.Callback callback, FontAssetDelegate delegate) {
        if (!(callback instanceof View)) {
            Logger.warning("LottieDrawable must be inside of a view for images to work.");
            // assets stays null when the callback is not a View, and getTypeface then gives null.
            assets = null;
            return;
        }

        assets = ((View) callback).getContext().getAssets();
    }

    public void setCallback(FontAssetDelegate delegate) { }

    /**
     * A cache hit returns the stored face. Otherwise it builds the asset path, so family "Roboto"
     * becomes "fonts/Roboto.ttf", loads it and caches it under the bare family name.
     */
    private Typeface loadTypeface(String fontFamily) {
        Typeface typeface = typefaceCache.get(fontFamily);
        if (typeface != null) {
            return typeface;
        }

        StringBuilder path = new StringBuilder();
        path.append("fonts/");
        path.append(fontFamily);
        path.append(fileExtension);
        typeface = Typeface.createFromAsset(assets, path.toString());
        typefaceCache.put(fontFamily, typeface);

        return typeface;
    }

    /**
     * The style is picked by case-sensitive substring: "Bold Italic" gives BOLD_ITALIC, "Italic"
     * gives ITALIC, "SemiBold" gives BOLD because it contains "Bold", and "Regular" gives NORMAL.
     */
    private Typeface applyStyle(Typeface typeface, String fontStyle) {
        int typefaceStyle = Typeface.NORMAL;

        boolean containsItalic = fontStyle.contains("Italic");
        boolean containsBold = fontStyle.contains("Bold");

        if (containsItalic && containsBold) {
            typefaceStyle = Typeface.BOLD_ITALIC;
        } else if (containsItalic) {
            typefaceStyle = Typeface.ITALIC;
        } else if (containsBold) {
            typefaceStyle = Typeface.BOLD;
        }

        // A new face is derived only when the loaded one differs in style; otherwise the base face
        // itself is returned and cached.
        if (typeface.getStyle() != typefaceStyle) {
            return Typeface.create(typeface, typefaceStyle);
        }

        return typeface;
    }

    public Typeface getTypeface(String fontFamily, String fontStyle) {
        cacheKey.set(fontFamily, fontStyle);
        Typeface styledTypeface = styledCache.get(cacheKey);
        if (styledTypeface != null || assets == null) {
            return styledTypeface;
        }

        Typeface typeface = loadTypeface(fontFamily);
        styledTypeface = applyStyle(typeface, fontStyle);
        // Stored under its own Pair: MutablePair equals only a Pair, and cacheKey changes on the
        // next call.
        styledCache.put(new Pair<>(fontFamily, fontStyle), styledTypeface);
        return styledTypeface;
    }
}
