/*
 * Implements addSuppressed by rejecting null arguments through Kotlin's parameter checks, then
 * attaching the exception to cause with Throwable.addSuppressed.
 */
package app.suppress;

import kotlin.internal.PlatformImplementations;
import kotlin.jvm.internal.Intrinsics;

public class SuppressedExceptionHandler extends PlatformImplementations {
    @Override
    public void addSuppressed(Throwable cause, Throwable exception) {
        Intrinsics.checkNotNullParameter(cause, "cause");
        Intrinsics.checkNotNullParameter(exception, "exception");
        cause.addSuppressed(exception);
    }
}
