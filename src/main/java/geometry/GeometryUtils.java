/*
 * Float geometry helpers: distances via Math.hypot, linear interpolation, and the largest distance
 * from a pivot to any of a rectangle's four corners.
 */
package geometry;

public final class GeometryUtils {

    public static float maxEdgeLength(float pivotX, float pivotY,
                                      float left, float top,
                                      float right, float bottom) {

        float d1 = distance(pivotX, pivotY, left, top);
        float d2 = distance(pivotX, pivotY, right, top);
        float d3 = distance(pivotX, pivotY, right, bottom);
        float d4 = distance(pivotX, pivotY, left, bottom);

        return maxOf4(d1, d2, d3, d4);
    }

    public static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }


    /**
     * t=0 gives a and t=1 gives b; t outside 0..1 extrapolates, e.g. lerp(0, 10, 1.5) = 15.
     */
    public static float lerp(float a, float b, float t) {
        return (1f - t) * a + t * b;
    }

    /**
     * Ties fall through to later arguments, which still returns the maximum value.
     */
    private static float maxOf4(float a, float b, float c, float d) {
        if (a > b && a > c && a > d) {
            return a;
        }
        if (b > c && b > d) {
            return b;
        }
        return c > d ? c : d;
    }
}
