package util.ranges;

import n6.b_2;

public final class IntRange extends a_2 {
    public static final Companion Companion = new Companion(null);
    /**
     * Empty because 1 > 0.
     */
    private static final IntRange EMPTY = new IntRange(1, 0);

    @Override
    public boolean equals(Object object) {
        if (object instanceof IntRange) {
            // All empty ranges are equal whatever their bounds, matching the shared -1 hash.
            if (!this.isEmpty() || !((IntRange) object).isEmpty()) {
                if (this.a() != (((IntRange) object).a()) || this.b() != (((IntRange) object).b())) {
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
            result = -1;
        } else {
            // For example, a() 1 and b() 3 give 34.
            result = (31 * this.a()) + b();
        }

        return result;
    }

    @Override
    public boolean isEmpty() {
        return this.a() > b();
    }

    @Override
    public String toString() {
        return this.a() + ".." + this.b();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(b_2 _this) {
            this();
        }
    }
}
