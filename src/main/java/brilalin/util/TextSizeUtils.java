/*
 * Caps the effective font scale of a TextView at 1.3 by rescaling its current pixel size.
 */
package brilalin.util;

import android.util.TypedValue;
import android.widget.TextView;

public class TextSizeUtils {
    public static void applyScaledTextSize(TextView textView) {
        if (textView != null) {
            // The unit matches the pixel value computed below.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getScaledTextSize(textView));
        }
    }

    private static float getScaledTextSize(TextView textView) {
        float fontScale = textView.getResources().getConfiguration().fontScale;
        // For example, 60 px at fontScale 1.5 becomes 60/1.5×1.3 = 52 px, and at 1.3 or below the
        // size is left unchanged. Each call starts from the current size, so calling it again on
        // the same view shrinks it further (52 → 45.1).
        return fontScale > 1.3f ? (textView.getTextSize() / fontScale) * 1.3f : textView.getTextSize();
    }
}
