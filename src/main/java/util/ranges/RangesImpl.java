/*
 * Static min, max and clamping helpers for int and long values, plus a builder for descending
 * progressions.
 */
package util.ranges;

import kotlin.ranges.IntProgression;

class RangesImpl {
    public static int selectMax(int first, int second) {
        return first < second ? second : first;
    }

    public static long selectMax(long first, long second) {
        return first < second ? second : first;
    }

    public static int selectMin(int first, int second) {
        return first > second ? second : first;
    }

    public static long selectMin(long first, long second) {
        return first > second ? second : first;
    }

    /**
     * Rejects an inverted range before clamping; otherwise coerceIn(15, 0, 10) gives 10,
     * coerceIn(-3, 0, 10) gives 0, and values inside pass through.
     */
    public static int coerceIn(int value, int minimumValue, int maximumValue) {
        if (minimumValue > maximumValue) {
            StringBuilder message = new StringBuilder();
            message.append("Cannot coerce value to an empty range: maximum ");
            message.append(maximumValue);
            message.append(" is less than minimum ");
            message.append(minimumValue);
            message.append(".");
            throw new IllegalArgumentException(message.toString());
        } else if (value < minimumValue) {
            return minimumValue;
        } else {
            return value > maximumValue ? maximumValue : value;
        }
    }

    // Progression from the first value down to the second with step -1.
    public static IntProgression until(int first, int last) {
        // Both ends are included when first is at or above last, so until(5, 2) yields 5, 4, 3, 2;
        // a first below last gives an empty progression.
        return IntProgression.Companion.fromClosedRange(first, last, -1);
    }
}
