/*
 * Describes the onTrimMemory history table for the shared HistoryTableSpec contract: its content
 * URI, its table name, the name of its update method and a limit of 10.
 */
package app.history;

import android.net.Uri;

public class OnTrimMemoryHistory extends HistoryTableSpec {
    /**
     * Parsed once at class load, so every getContentUri call returns this same Uri instance.
     */
    public final static Uri CONTENT_URI = Uri.parse("content://com.samsung.android.app.cocktailbarservice.history.cocktailprovider/ontrimmemory_history");

    @Override
    public int getLimit() {
        return 10;
    }

    @Override
    public Uri getContentUri() {
        return CONTENT_URI;
    }

    @Override
    public String getUpdateMethodName() {
        return "updateOnTrimMemoryHistory";
    }

    @Override
    public String getTableName() {
        return "ontrimmemory_history";
    }

}
