/*
 * Public facade whose static methods forward unchanged to RangesImpl, so callers outside the
 * package reach those package-private helpers through it.
 */
package util.ranges;

import kotlin.ranges.IntProgression;

/**
 * Its methods share RangesImpl's signatures and so hide the inherited statics; each call still
 * ends up in RangesImpl.
 */
public final class RangesKt extends RangesImpl {
    public static int maxOf(int a, int b) {
        return RangesImpl.selectMax(a, b);
    }

    public static long maxOf(long a, long b) {
        return RangesImpl.selectMax(a, b);
    }

    public static int minOf(int a, int b) {
        return RangesImpl.selectMin(a, b);
    }

    public static long minOf(long a, long b) {
        return RangesImpl.selectMin(a, b);
    }

    public static int coerceIn(int value, int minimumValue, int maximumValue) {
        return RangesImpl.coerceIn(value, minimumValue, maximumValue);
    }

    public static IntProgression until(int first, int last) {
        return RangesImpl.until(first, last);
    }
}
