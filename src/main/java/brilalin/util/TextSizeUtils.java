package brilalin.util;

import android.widget.TextView;

public class TextSizeUtils {
    public static void applyScaledTextSize(TextView textView) {
        if (textView != null) {
            // Unit 0 is TypedValue.COMPLEX_UNIT_PX, matching the pixel value computed below.
            textView.setTextSize(0, getScaledTextSize(textView));
        }
    }

    private static float getScaledTextSize(TextView textView) {
        float f = textView.getResources().getConfiguration().fontScale;
        // getTextSize is already in pixels scaled by fontScale, so this caps the effective scale
        // at 1.3. Example: fontScale 2.0 and 40px gives 40 / 2 * 1.3 = 26px. Calling this again on
        // the same view shrinks the text further.
        return f > 1.3f ? (textView.getTextSize() / f) * 1.3f : textView.getTextSize();
    }
}
