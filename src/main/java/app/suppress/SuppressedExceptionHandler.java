package app.suppress;

import app.checks.NullChecks;
import app.platform.PlatformSupport;

public class SuppressedExceptionHandler extends PlatformSupport {
    @Override
    public void addSuppressed(Throwable cause, Throwable exception) {
        // Attaches exception to cause's suppressed list. Both must be non-null.
        NullChecks.checkNotNull(cause, "cause");
        NullChecks.checkNotNull(exception, "exception");
        cause.addSuppressed(exception);
    }
}
