/*
 * Iterates an int progression from first to last by step, stopping once the value last has been
 * produced.
 */
package util.ranges;

import kotlin.collections.IntIterator;

import java.util.NoSuchElementException;

public final class IntProgressionIterator extends IntIterator {
    private final int step;
    private final int last;
    private boolean hasRemaining;
    private int next;

    public IntProgressionIterator(int first, int last, int step) {
        int otherValue = 1;
        this.step = step;
        this.last = last;
        // A progression whose first lies past last in the step's direction starts with nothing
        // remaining and next parked at last.
        if (step > 0 ? first > last : first < last) {
            otherValue = 0;
        }
        this.hasRemaining = otherValue != 0;
        this.next = !this.hasRemaining ? this.last : first;
    }

    @Override
    public boolean hasNext() {
        return this.hasRemaining;
    }

    @Override
    public int nextInt() {
        int value = this.next;
        // Relies on last being first plus a whole number of steps: first 1, last 5, step 2 yields
        // 1, 3, 5 and then clears hasRemaining, so a further call throws.
        if (value == this.last) {
            if (!this.hasRemaining) {
                throw new NoSuchElementException();
            }
            this.hasRemaining = false;
            return value;
        }

        this.next = this.step + value;
        return value;
    }
}
