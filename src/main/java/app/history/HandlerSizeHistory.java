/*
 * Describes the handler size history table for the shared HistoryTableSpec contract: its content
 * URI, its table name, the name of its update method and a limit of 20.
 */
package app.history;

import android.net.Uri;

public class HandlerSizeHistory extends HistoryTableSpec {
    /**
     * Parsed once at class load, so every getContentUri call returns this same Uri instance.
     */
    public final static Uri CONTENT_URI = Uri.parse("content://com.samsung.android.app.cocktailbarservice.history.cocktailprovider/handler_size_history");

    @Override
    public int getLimit() {
        return 20;
    }

    @Override
    public Uri getContentUri() {
        return CONTENT_URI;
    }

    @Override
    public String getUpdateMethodName() {
        return "updateHandlerSizeHistory";
    }

    @Override
    public String getTableName() {
        return "handler_size_history";
    }

}
