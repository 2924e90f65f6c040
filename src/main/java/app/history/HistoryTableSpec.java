/*
 * Contract each history table class fills in with its row limit, content URI, update method name
 * and table name.
 */
package app.history;

import android.net.Uri;

public abstract class HistoryTableSpec {
    public abstract int getLimit();
    public abstract Uri getContentUri();
    public abstract String getUpdateMethodName();
    public abstract String getTableName();
}
