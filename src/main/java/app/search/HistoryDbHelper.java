/*
 * Opens the "History.db" SQLite database at version 1 and creates its one table,
 * history_word_data, with an autoincrement id, a word and a time per row. Creation runs inside a
 * transaction. A downgrade drops and recreates the table, losing its rows, and so does an upgrade
 * from any version other than 1.
 */
package app.search;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class HistoryDbHelper extends SQLiteOpenHelper {
    private final Context context;

    public HistoryDbHelper(Context context) {
        super(context, "History.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            createTable(db);
            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            // The error is logged and not rethrown. Because setTransactionSuccessful was skipped,
            // the transaction rolls back, so the open completes with no table.
            Log.e("HistoryDbOpenHelper", "Error Creating Database: " + e);
        } finally {
            // endTransaction is only called while a transaction is still open.
            if (db.inTransaction()) {
                db.endTransaction();
            }
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i("HistoryDbOpenHelper", "Downgrading indexing db from version " + oldVersion + " to " + newVersion + ".");
        db.execSQL("DROP TABLE IF EXISTS history_word_data");
        createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i("HistoryDbOpenHelper", "Upgrading indexing db from version " + oldVersion + " to " + newVersion + ".");
        // From version 1 to a higher version the table is kept as it is: an empty transaction
        // commits and the method returns before the drop below.
        if (oldVersion == 1) {
            if (newVersion <= 1) {
                return;
            }
            db.beginTransaction();
            try {
                db.setTransactionSuccessful();
                return;
            } catch (Throwable e) {
                Log.e("HistoryDbOpenHelper", e.getMessage(), e);
            } finally {
                if (db.inTransaction()) {
                    db.endTransaction();
                }
            }
        }
        db.execSQL("DROP TABLE IF EXISTS history_word_data");
        createTable(db);
    }

    private void createTable(SQLiteDatabase db) {
        // The declared type LONG gives the time column NUMERIC affinity under SQLite's rules, so
        // whole-number times are stored as integers.
        db.execSQL("CREATE TABLE IF NOT EXISTS history_word_data " +
                "( _id INTEGER PRIMARY KEY AUTOINCREMENT, word TEXT, time LONG " +
                ");");
    }
}
