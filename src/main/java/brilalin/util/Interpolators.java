/*
 * Shared cubic Bezier animation curves; each PathInterpolator takes control points x1, y1, x2, y2,
 * with the endpoints fixed at (0,0) and (1,1).
 */
package brilalin.util;

import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

public class Interpolators {
    public static final Interpolator accelerateInterpolator = new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f);
    public static final Interpolator decelerateInterpolator = new PathInterpolator(0.33f, 0.0f, 0.2f, 1.0f);
    public static final Interpolator standardInterpolator = new PathInterpolator(0.17f, 0.17f, 0.4f, 1.0f);
}
