/*
 * Supplies SQLite database handles, one for reading and one for writing.
 */
package analytics.tracking;

import android.database.sqlite.SQLiteDatabase;

public interface LocalStorage {
    SQLiteDatabase getReadableDatabase();

    SQLiteDatabase getWritableDatabase();
}
