/*
 * Holds one history row read from a database cursor and renders it as a single readable line of
 * id, formatted time and name.
 */
package app.history;

import android.database.Cursor;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class HistoryEntry {
    /**
     * Stays -1 unless the entry was filled by fromCursor.
     */
    protected int rowId = -1;
    protected long timestamp;
    protected String name;

    /**
     * Reads columns by name, so the cursor must already sit on a row that has _id, name and
     * timestamp columns.
     */
    public static HistoryEntry fromCursor(Cursor cursor) {
        HistoryEntry entry = new HistoryEntry();
        entry.rowId = cursor.getInt(cursor.getColumnIndex("_id"));
        entry.name = cursor.getString(cursor.getColumnIndex("name"));
        entry.timestamp = cursor.getLong(cursor.getColumnIndex("timestamp"));
        return entry;
    }

    @Override
    public String toString() {
        // The timestamp is taken as milliseconds since the epoch, and the id is padded to two
        // characters, so 7 prints as " 7".
        return "id=" + String.format(Locale.getDefault(), "%2d", rowId) + ", timestamp=" + new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault()).format(new Date(timestamp)) + ", name=" + name;
    }

}
