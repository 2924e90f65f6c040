/*
 * Creates the history database and versions it. A single helper per process comes from
 * getInstance, built on the application context so that no shorter-lived context is kept. Every
 * table gets the same three columns.
 */
package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The usage history database behind CocktailProvider: four tables of {_id, name, timestamp}.
 */
public class HistoryDatabaseHelper extends SQLiteOpenHelper {
    private static final String[] TABLES = {"cocktail_history", "panel_history", "handler_size_history", "ontrimmemory_history"};
    private static HistoryDatabaseHelper instance;

    public HistoryDatabaseHelper(Context context) {
        super(context, "cocktail_history.db", null, 1);
    }

    public static synchronized HistoryDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new HistoryDatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String table : TABLES) {
            db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, timestamp INTEGER)");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Moving to a newer version drops all four tables and recreates them empty, so any stored
        // history is discarded.
        for (String table : TABLES) {
            db.execSQL("DROP TABLE IF EXISTS " + table);
        }
        onCreate(db);
    }
}
