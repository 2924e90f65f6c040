/*
 * Closed int range with step 1 built on Kotlin's IntProgression, overriding equality, hashing and
 * text so that every empty range counts as one value.
 */
package util.ranges;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.ranges.IntProgression;

public final class IntRange extends IntProgression {
    public static final Companion Companion = new Companion(null);
    private static final IntRange EMPTY = new IntRange(1, 0);

    @Override
    public boolean equals(Object object) {
        if (object instanceof IntRange) {
            // Any two empty ranges are equal whatever their bounds, so 5..1 equals 1..0; otherwise
            // both ends must match.
            if (!this.isEmpty() || !((IntRange) object).isEmpty()) {
                if (this.getFirst() != (((IntRange) object).getFirst()) || this.getLast() != (((IntRange) object).getLast())) {
                    return false;
                }

                return true;
            }

            return true;
        }

        return false;
    }

    public IntRange(int start, int end) {
        super(start, end, 1);
    }

    @Override
    public int hashCode() {
        int result;
        if (this.isEmpty()) {
            // Returning -1 for every empty range keeps hashCode consistent with equals, which
            // treats all empty ranges as equal.
            result = -1;
        } else {
            // For example, first 1 and last 3 give 34.
            result = (31 * this.getFirst()) + getLast();
        }

        return result;
    }

    @Override
    public boolean isEmpty() {
        return this.getFirst() > getLast();
    }

    @Override
    public String toString() {
        // Prints the raw bounds even for an empty range, so EMPTY shows as 1..0.
        return this.getFirst() + ".." + this.getLast();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker _this) {
            this();
        }
    }
}
