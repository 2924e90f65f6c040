/*
 * Exposes a search-history table through a ContentProvider: inserts record a word with a time,
 * queries return the newest entries, and deletes pass their selection straight to SQLite. The
 * database is opened in onCreate and can be reopened or closed through call() with "initialize" or
 * "close". While it is closed or has failed to open, query and insert return null and delete
 * returns -1. Insert keeps one row per word: a repeated word only gets its time refreshed, and
 * observers are notified with that row's URI.
 */
package com.samsung.android.app.cocktailbarservice.cocktailsettings.search;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.search.HistoryContract;
import app.search.HistoryDbHelper;

public class HistoryProvider extends ContentProvider {
    private static final String AUTHORITY = "com.samsung.android.app.cocktailbarservice.setting.search.history";
    private static final String CONTENT_PATH = "history";
    private static final UriMatcher uriMatcher;
    private SQLiteDatabase database = null;
    private HistoryDbHelper dbHelper = null;

    public static final Uri contentUri = Uri.parse("content://"
            + "com.samsung.android.app.cocktailbarservice.setting.search.history");

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(AUTHORITY, CONTENT_PATH, 1);
    }

    @Override
    public boolean onCreate() {
        initDatabase();
        return true;
    }

    @Override
    public Bundle call(@NonNull String methodName, @Nullable String args, @Nullable Bundle extras) {
        Log.i("HistoryProvider", "call() - Called, methodName: " + methodName + ", args: " + args);
        // Always returns null; unknown method names are only logged.
        if (methodName.equals("initialize")) {
            initDatabase();
        } else if (methodName.equals("close")) {
            closeDatabase();
        } else {
            Log.e("HistoryProvider", "call() - Unsupported method: " + methodName + ", Return: null");
        }
        return null;
    }

    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Override
    @Nullable
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        if (checkNotInitialized()) {
            return null;
        }
        if (uriMatcher.match(uri) != 1) {
            throw new UnsupportedOperationException("don't allow query");
        }
        // The caller's projection, selection, arguments and sort order are ignored. The result is
        // every column of at most 9 rows, newest time first.
        return database.query("history_word_data", null, null, null, null, null, "time DESC", "9");
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues value, @Nullable String selection, @Nullable String[] selectionArgs) {
        // Updates are rejected through the resolver; a row's time changes only when its word is
        // inserted again.
        throw new UnsupportedOperationException("don't allow query");
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        if (checkNotInitialized()) {
            return -1;
        }
        if (uriMatcher.match(uri) != 1) {
            throw new UnsupportedOperationException("don't allow query");
        }
        // Selection and arguments go to SQLite unchanged, and observers of the given URI are
        // notified afterwards.
        int count = database.delete("history_word_data", selection, selectionArgs);
        if (count != -1) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        Uri uriWithId = null;
        if (checkNotInitialized()) {
            return null;
        }
        if (uriMatcher.match(uri) != 1) {
            throw new UnsupportedOperationException("don't allow query");
        }
        if (values == null) {
            return null;
        }
        String key = values.getAsString("word");
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        // Looking the word up first turns a repeated search into an update. For example, inserting
        // "wifi" twice leaves one row whose time is the later one.
        int id = findIdByWord(key);

        long result;
        if (id == -1) {
            result = insertWord(values, key);
        } else {
            result = updateTime(values, id);
        }
        // Both paths return -1 on failure; otherwise result is the row id used in the returned
        // URI.
        if (result != -1) {
            uriWithId = HistoryContract.historyUri.buildUpon().appendPath(String.valueOf(result)).build();
            getContext().getContentResolver().notifyChange(uriWithId, null, false);
        }
        return uriWithId;
    }

    private void initDatabase() {
        Log.i("HistoryProvider", "it is first db, go on normal process");
        // Closing first lets "initialize" run on a live provider without keeping the old helper
        // open.
        closeDatabase();
        dbHelper = new HistoryDbHelper(getContext());
        try {
            database = dbHelper.getWritableDatabase();
        } catch (SQLiteException ex) {
            Log.e("HistoryProvider", "initialize() - Exception thrown", ex);
        }
    }

    private void closeDatabase() {
        if (dbHelper != null) {
            dbHelper.close();
            dbHelper = null;
        }
        if (database != null) {
            database.close();
            database = null;
        }
    }

    private boolean checkNotInitialized() {
        if (database != null) {
            return false;
        }
        Log.e("HistoryProvider", "Provider is not initialized");
        return true;
    }

    private long updateTime(ContentValues values, int id) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("time", Long.valueOf(resolveTime(values)));
        long result = database.update("history_word_data", contentValues, "_id = ?", new String[]{String.valueOf(id)});
        // Maps zero updated rows to -1 so that insert treats it like a failed insert; otherwise
        // returns the existing id.
        return (result <= 0) ? -1 : id;
    }

    private int findIdByWord(String word) {
        int result = -1;
        // Yields the _id of the first row holding the word, or -1 when no row matches.
        try (Cursor cursor = database.query("history_word_data", null, "word = ? ", new String[]{word}, null, null, null)) {
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    result = cursor.getInt(cursor.getColumnIndex("_id"));
                }
            }
        }
        return result;
    }

    private long insertWord(ContentValues value, String word) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("word", word);
        contentValues.put("time", Long.valueOf(resolveTime(value)));
        // SQLiteDatabase.insert returns the new row id, or -1 on error.
        return database.insert("history_word_data", null, contentValues);
    }

    // Uses the given time if present, otherwise the current time
    private long resolveTime(ContentValues values) {
        Long time = null;
        if (values.containsKey("time")) {
            time = values.getAsLong("time");
        }
        return time == null ? System.currentTimeMillis() : time;
    }

}
