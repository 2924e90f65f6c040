/*
 * Describes the cocktail history table for the shared HistoryTableSpec contract: its content URI,
 * its table name, the name of its update method and a limit of 50.
 */
package app.history;

import android.net.Uri;

public class CocktailHistory extends HistoryTableSpec {
    /**
     * Parsed once at class load, so every getContentUri call returns this same Uri instance.
     */
    public final static Uri CONTENT_URI = Uri.parse("content://com.samsung.android.app.cocktailbarservice.history.cocktailprovider/cocktail_history");

    @Override
    public int getLimit() {
        return 50;
    }

    @Override
    public Uri getContentUri() {
        return CONTENT_URI;
    }

    @Override
    public String getUpdateMethodName() {
        return "updateCocktailHistory";
    }

    @Override
    public String getTableName() {
        return "cocktail_history";
    }

}
