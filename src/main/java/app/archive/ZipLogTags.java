package app.archive;

/**
 * Log tags of the archive helpers.
 */
final class ZipLogTags {
    static final String TAG = "ZipArchiver";

    private ZipLogTags() {
    }
}
