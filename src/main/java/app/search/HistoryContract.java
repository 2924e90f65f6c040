/*
 * Defines the search history base content URI and the history URI appended under it.
 */
package app.search;

import android.net.Uri;

public class HistoryContract {

    public static final Uri baseUri = Uri.parse("content://com.samsung.android.app.cocktailbarservice.setting.search.history");
    public static final Uri historyUri = Uri.withAppendedPath(baseUri, "history");
}
