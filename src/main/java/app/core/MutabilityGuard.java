/*
 * Holds a mutability flag set at construction; ensureMutable throws UnsupportedOperationException
 * when it is false.
 */
package app.core;

public class MutabilityGuard {
    private boolean mutable;

    public MutabilityGuard(boolean mutable) {
        this.mutable = mutable;
    }

    public final void ensureMutable() {
        if (!this.mutable) {
            throw new UnsupportedOperationException("immutable instance");
        }
    }
}
