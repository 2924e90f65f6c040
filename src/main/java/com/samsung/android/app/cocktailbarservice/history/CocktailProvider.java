/*
 * A content provider over four history tables kept in one SQLite database from
 * HistoryDatabaseHelper: cocktail, panel, handler size and onTrimMemory. A UriMatcher turns each
 * URI into a match code, and getTableName and getRowId turn that code into a table and an optional
 * row id for the CRUD methods. call() takes named update methods that insert a name-and-timestamp
 * row and then trim the table to its spec's limit through the content resolver. dump() prints
 * every row of each table. Readable and writable database handles are opened lazily on first use
 * and then cached for the provider's lifetime.
 */
package com.samsung.android.app.cocktailbarservice.history;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.io.FileDescriptor;
import java.io.PrintWriter;

import database.HistoryDatabaseHelper;
import app.history.CocktailHistory;
import app.history.HandlerSizeHistory;
import app.history.HistoryEntry;
import app.history.HistoryTableSpec;
import app.history.OnTrimMemoryHistory;
import app.history.PanelHistory;

public class CocktailProvider extends ContentProvider {

    /**
     * Public row URIs that insert() appends new row ids to and that dump() reads.
     */
    public static final Uri cocktailHistoryUri = CocktailHistory.CONTENT_URI;
    public static final Uri panelHistoryUri = PanelHistory.CONTENT_URI;
    public static final Uri handlerSizeHistoryUri = HandlerSizeHistory.CONTENT_URI;
    public static final Uri onTrimMemoryHistoryUri = OnTrimMemoryHistory.CONTENT_URI;
    private static final String TAG = "CocktailProvider";
    /**
     * Match codes handed to the UriMatcher; only their distinctness matters, and the two _ID codes
     * match paths that end in a numeric segment.
     */
    private static final int COCKTAIL_HISTORY = 2;
    private static final int COCKTAIL_HISTORY_ID = 1;
    private static final int PANEL_HISTORY = 5;
    private static final int PANEL_HISTORY_ID = 6;
    private static final int HANDLER_SIZE_HISTORY = 7;
    private static final int ONTRIMMEMORY_HISTORY = 8;
    private static final UriMatcher uriMatcher = buildUriMatcher();
    /**
     * Set in onCreate; getDbHelper's double-checked lazy path only runs if it is still null.
     */
    private volatile HistoryDatabaseHelper dbHelper;
    private SQLiteDatabase writableDb = null;
    private SQLiteDatabase readableDb = null;

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {

        // A URI with a row id deletes only that row and ignores where; failures are logged and
        // reported as 0 rows.
        int rows = 0;
        int matchType = uriMatcher.match(uri);
        String tableName = getTableName(matchType);
        String rowId = getRowId(matchType, uri);
        try {
            if (rowId != null) {
                rows = getWritableDb().delete(tableName, "_id=?", new String[]{rowId});
            } else {
                rows = getWritableDb().delete(tableName, where, whereArgs);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rows;
    }

    @Override
    public String getType(Uri uri) {
        // Item types for the two single-row codes, directory types for the rest; an unmatched URI
        // gets an empty string.
        switch (uriMatcher.match(uri)) {
            case COCKTAIL_HISTORY_ID:
                return "vnd.android.cursor.item" + "/vnd.com.samsung.android.app.cocktailbarservice.history.cocktailprovider.cocktail_history";

            case COCKTAIL_HISTORY:
                return "vnd.android.cursor.dir" + "/vnd.com.samsung.android.app.cocktailbarservice.history.cocktailprovider.cocktail_history";

            case PANEL_HISTORY_ID:
                return "vnd.android.cursor.item" + "/vnd.com.samsung.android.app.cocktailbarservice.history.cocktailprovider.panel_history";

            case PANEL_HISTORY:
                return "vnd.android.cursor.dir" + "/vnd.com.samsung.android.app.cocktailbarservice.history.cocktailprovider.panel_history";

            case HANDLER_SIZE_HISTORY:
                return "vnd.android.cursor.dir" + "/vnd.com.samsung.android.app.cocktailbarservice.history.cocktailprovider.handler_size_history";

            case ONTRIMMEMORY_HISTORY:
                return "vnd.android.cursor.dir" + "/vnd.com.samsung.android.app.cocktailbarservice.history.cocktailprovider.ontrimmemory_history";
        }
        return "";
    }

    @Override
    public Uri insert(Uri uri, final ContentValues values) {

        Uri tableUri = null;
        int matchType = uriMatcher.match(uri);
        // Called outside the try, so an unmatched URI throws IllegalArgumentException from
        // getTableName.
        String tableName = getTableName(matchType);

        try {
            switch (uriMatcher.match(uri)) {
                case COCKTAIL_HISTORY:
                case COCKTAIL_HISTORY_ID:
                    tableUri = cocktailHistoryUri;
                    break;

                case PANEL_HISTORY:
                case PANEL_HISTORY_ID:
                    tableUri = panelHistoryUri;
                    break;

                case HANDLER_SIZE_HISTORY:
                    tableUri = handlerSizeHistoryUri;
                    break;

                case ONTRIMMEMORY_HISTORY:
                    tableUri = onTrimMemoryHistoryUri;
                    break;
                default:
                    Log.i(TAG, "insert illegal type: " + uriMatcher.match(uri));
                    return null;
            }

            // A negative row id from SQLite becomes an SQLException that the catch below logs, so
            // the caller gets null.
            long rowId = getWritableDb().insert(tableName, "", values);
            if (rowId < 0) {
                throw new SQLException("Failed to add trigger tableName=" + tableName);
            }
            // The new id is appended to the table's public URI, for example row 7 of panel history
            // gives panelHistoryUri/7.
            return ContentUris.withAppendedId(tableUri, rowId);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    @Override
    public boolean onCreate() {
        Context context = getContext();
        dbHelper = new HistoryDatabaseHelper(context);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] cols, String where, String[] whereArgs, String orderBy) {

        try {
            int matchType = uriMatcher.match(uri);
            String tableName = getTableName(matchType);
            String rowId = getRowId(matchType, uri);

            // getTableName throws rather than return an empty name, and the catch only covers
            // SQLiteException, so an unknown URI reaches the caller as IllegalArgumentException.
            if (TextUtils.isEmpty(tableName)) {
                throw new IllegalArgumentException("Table is empty. uri= " + uri);
            }

            SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
            qb.setTables(tableName);
            if (rowId != null) {
                // rowId is only non-null for the two _ID codes, whose last segment the # pattern
                // has already limited to digits.
                qb.appendWhere("_id = " + rowId);
            }

            return qb.query(getReadableDb(), cols, where, whereArgs, null, null, orderBy);
        } catch (SQLiteException ste) {
            ste.printStackTrace();
        }

        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        // Logs the match code, URI, where clause and each argument before the update runs.
        StringBuffer sb = new StringBuffer("update: ");
        sb.append(uriMatcher.match(uri));
        sb.append(uri.toString());
        sb.append(" ");
        sb.append(where);

        if (whereArgs != null) {
            for (String arg : whereArgs) {
                sb.append(" ");
                sb.append(arg);
            }
        }
        Log.i(TAG, sb.toString());


        int rows = 0;
        int matchType = uriMatcher.match(uri);
        String tableName = getTableName(matchType);
        String rowId = getRowId(matchType, uri);
        try {
            // As in delete, a row id in the URI overrides the where clause, and a failure returns
            // 0.
            if (rowId != null) {
                rows = getWritableDb().update(tableName, values, "_id=?", new String[]{rowId});
            } else {
                rows = getWritableDb().update(tableName, values, where, whereArgs);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rows;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Log.i(TAG, "call method=" + method);
        // Without extras there is no name to record, so the call goes straight to the base class.
        if (extras == null) {
            return super.call(method, arg, extras);
        }

        HistoryTableSpec spec = null;
        // Each known method name picks the table spec that supplies the content URI, table name
        // and row limit; any other name falls through to the base class.
        switch (method) {
            case "updateCocktailHistory":
                spec = new CocktailHistory();
                break;
            case "updatePanelHistory":
                spec = new PanelHistory();
                break;
            case "updateHandlerSizeHistory":
                spec = new HandlerSizeHistory();
                break;
            case "updateOnTrimMemoryHistory":
                spec = new OnTrimMemoryHistory();
                break;
        }

        if (spec == null) {
            return super.call(method, arg, extras);
        }

        String name = extras.getString("name", null);
        // An empty or missing name skips the insert, but truncation still runs, so the table is
        // trimmed anyway.
        updateHistory(spec.getContentUri(), spec.getTableName(), name, spec.getLimit());

        // The result is the base class's answer, whatever the update did.
        return super.call(method, arg, extras);
    }

    @Override
    public void dump(FileDescriptor fileDescriptor, PrintWriter printWriter, String[] args) {
        // Tables are printed in this fixed order, each under its title line.
        dumpTable(printWriter, "[Cocktail History]", cocktailHistoryUri);
        dumpTable(printWriter, "[Panel History]", panelHistoryUri);
        dumpTable(printWriter, "[Handler Size History]", handlerSizeHistoryUri);
        dumpTable(printWriter, "[OnTrim Memory History]", onTrimMemoryHistoryUri);
    }

    private HistoryDatabaseHelper getDbHelper() {
        if (dbHelper == null) {
            synchronized (HistoryDatabaseHelper.class) {
                if (dbHelper == null) {
                    dbHelper = HistoryDatabaseHelper.getInstance(getContext());
                }
            }
        }

        return dbHelper;
    }

    /**
     * Only paths with a second segment give a row id; for the two single-segment codes the matcher
     * has already required one segment, so they yield null.
     */
    private String getRowId(int matchType, Uri uri) {
        String rowId = null;
        switch (matchType) {
            case COCKTAIL_HISTORY_ID:
            case PANEL_HISTORY_ID:
            case HANDLER_SIZE_HISTORY:
            case ONTRIMMEMORY_HISTORY:
                if (uri.getPathSegments().size() > 1) {
                    rowId = uri.getPathSegments().get(1);
                }
                break;
        }
        return rowId;
    }

    /**
     * Both handles are created on first use and kept for the provider's lifetime.
     */
    private SQLiteDatabase getReadableDb() {
        if (readableDb == null) {
            readableDb = getDbHelper().getReadableDatabase();
        }

        return readableDb;
    }

    private SQLiteDatabase getWritableDb() {
        if (writableDb == null) {
            writableDb = getDbHelper().getWritableDatabase();
        }
        return writableDb;
    }

    /**
     * Both the list and _ID codes of a table map to the same table name; any other code throws.
     */
    private String getTableName(int matchType) {
        switch (matchType) {
            case COCKTAIL_HISTORY_ID:
            case COCKTAIL_HISTORY:
                return "cocktail_history";
            case PANEL_HISTORY_ID:
            case PANEL_HISTORY:
                return "panel_history";
            case HANDLER_SIZE_HISTORY:
                return "handler_size_history";
            case ONTRIMMEMORY_HISTORY:
                return "ontrimmemory_history";
            default:
                throw new IllegalArgumentException("The type is not found. matchType =" + matchType);
        }
    }

    /**
     * Rows carry the name and the current wall-clock time in milliseconds, which truncateHistory
     * later orders by.
     */
    private void insertNamedRecord(Uri uri, String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("timestamp", System.currentTimeMillis());

        insert(uri, values);
    }

    private void dumpTable(PrintWriter printWriter, String title, Uri uri) {
        printWriter.println(title);
        // The six-argument query overload runs without a cancellation signal and reaches the query
        // method above.
        Cursor cursor = query(uri, null, null, null, null, null);

        if (cursor == null) {
            if (cursor != null) {
                cursor.close();
            }
            return;
        }

        // Each row is printed through HistoryEntry's string form; if printing throws, the cursor
        // is closed before the error is rethrown.
        try {
            while (cursor.moveToNext()) {
                HistoryEntry entry = HistoryEntry.fromCursor(cursor);
                printWriter.println(entry);
            }
        } catch (Throwable throwable) {
            try {
                cursor.close();
            } catch (Throwable throwable1) {
                throwable.addSuppressed(throwable1);
            }
            throw throwable;
        }
        cursor.close();
    }

    private void updateHistory(Uri contentUri, String tableName, String name, int limit) {
        insertNamedRecord(contentUri, name);
        // The insert and the trim run in that order, so the new row counts toward the limit.
        truncateHistory(contentUri, tableName, getContext().getContentResolver(), limit);
    }

    // Keeps only the newest lim rows; a limit of 0 deletes every row.
    protected void truncateHistory(Uri contentUri, String table, ContentResolver cr, int lim) {
        // Checked before the try, so a negative limit reaches the caller instead of being logged.
        if (lim < 0) {
            throw new IllegalArgumentException();
        }

        try {
            String limClause = null;
            if (lim > 0) {
                // With lim 3 the subquery sorts by timestamp, newest first, skips the first three
                // rows and, since LIMIT -1 sets no upper bound in SQLite, selects every older row
                // for deletion.
                limClause = "_id IN (SELECT _id FROM " + table + " ORDER BY timestamp DESC"
                        + " LIMIT -1 OFFSET " + lim + ")";
            }
            // The delete goes through the content resolver to the provider that serves contentUri;
            // runtime failures are logged, not thrown.
            cr.delete(contentUri, limClause, null);
        } catch (RuntimeException e) {
            Log.e(TAG, "truncateHistory", e);
        }
    }

    /**
     * The # in a pattern matches one numeric segment, so cocktail_history/12 maps to
     * COCKTAIL_HISTORY_ID, while handler_size_history/12 matches nothing.
     */
    public static UriMatcher buildUriMatcher() {
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        matcher.addURI("com.samsung.android.app.cocktailbarservice.history.cocktailprovider", "cocktail_history", COCKTAIL_HISTORY);
        matcher.addURI("com.samsung.android.app.cocktailbarservice.history.cocktailprovider", "cocktail_history/#", COCKTAIL_HISTORY_ID);
        matcher.addURI("com.samsung.android.app.cocktailbarservice.history.cocktailprovider", "panel_history", PANEL_HISTORY);
        matcher.addURI("com.samsung.android.app.cocktailbarservice.history.cocktailprovider", "panel_history/#", PANEL_HISTORY_ID);
        matcher.addURI("com.samsung.android.app.cocktailbarservice.history.cocktailprovider", "handler_size_history", HANDLER_SIZE_HISTORY);
        matcher.addURI("com.samsung.android.app.cocktailbarservice.history.cocktailprovider", "ontrimmemory_history", ONTRIMMEMORY_HISTORY);
        return matcher;
    }
}
