/*
 * Holds the content URI of an external settings provider's logging table.
 */
package app.logging;

import android.net.Uri;

public class LoggingProvider {
    public static final Uri LOGGING_URI = Uri.parse("content://com.samsung.android.app.cocktailbarservice.settings.EdgeSALoggingProvider/sa_logging");
}
