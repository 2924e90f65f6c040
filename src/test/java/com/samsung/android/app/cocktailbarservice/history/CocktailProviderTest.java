/*
 * Exercises the history content provider through the ContentResolver. update writes one named row
 * through a provider call, and names reads a table back in _id order. The tests check the
 * per-table row limit and the deletion of a single row by its id URI.
 */
package com.samsung.android.app.cocktailbarservice.history;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CocktailProviderTest {
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    private List<String> names(Uri uri) {
        List<String> names = new ArrayList<>();
        // Sorting by _id gives insertion order, so index 0 is the oldest kept row.
        try (Cursor c = resolver.query(uri, null, null, null, "_id")) {
            while (c.moveToNext()) names.add(c.getString(c.getColumnIndexOrThrow("name")));
        }
        return names;
    }

    private void update(String method, String name) throws InterruptedException {
        // Rows are kept by their wall-clock timestamp: each one is written in a later millisecond.
        Thread.sleep(2);
        Bundle extras = new Bundle();
        extras.putString("name", name);
        // Always calls on the trim-memory URI; the method name, not the URI, picks the table, as
        // the clipboard row landing in panel history shows.
        resolver.call(CocktailProvider.onTrimMemoryHistoryUri, method, null, extras);
    }

    @Test
    public void updateCallsRecordNamesAndKeepOnlyTheNewestUpToTheLimit() throws InterruptedException {
        // Twelve rows go into a table that keeps ten: level0 and level1, the two oldest, are
        // dropped, leaving level2 through level11.
        for (int i = 0; i < 12; i++) update("updateOnTrimMemoryHistory", "level" + i);
        // Written to the other table, so it must not push out a trim row.
        update("updatePanelHistory", "clipboard");
        List<String> trims = names(CocktailProvider.onTrimMemoryHistoryUri);
        assertEquals(10, trims.size());
        assertEquals("level2", trims.get(0));
        assertEquals("level11", trims.get(9));
        assertEquals(List.of("clipboard"), names(CocktailProvider.panelHistoryUri));
    }

    @Test
    public void idUriDeletesOnlyThatRow() throws InterruptedException {
        update("updatePanelHistory", "a");
        update("updatePanelHistory", "b");
        long firstId;
        try (Cursor c = resolver.query(CocktailProvider.panelHistoryUri, null, null, null, "_id")) {
            c.moveToFirst();
            firstId = c.getLong(c.getColumnIndexOrThrow("_id"));
        }
        // Builds panelHistoryUri/firstId, the row holding "a", the oldest by _id.
        Uri item = ContentUris.withAppendedId(CocktailProvider.panelHistoryUri, firstId);
        // An id URI reports the single-item MIME type rather than the directory one.
        assertEquals("vnd.android.cursor.item/vnd.com.samsung.android.app.cocktailbarservice.history.cocktailprovider.panel_history", resolver.getType(item));
        assertEquals(1, resolver.delete(item, null, null));
        assertEquals(List.of("b"), names(CocktailProvider.panelHistoryUri));
    }
}
