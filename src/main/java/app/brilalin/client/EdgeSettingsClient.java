/*
 * Reads and writes edge handle settings through a content provider that exposes one URI per
 * setting. Most getters query their URI, read column 0 of the first row and fall back to 0, 0f or
 * false when the cursor is null or empty, closing the cursor with try-with-resources. Setters put
 * one or two keyed values into ContentValues and insert them at the matching URI.
 * resolveDefaultHandlerColor turns a 1-based color index into a color value and, for an
 * out-of-range index, writes a fallback color back through setHandlerColor.
 */
package app.brilalin.client;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import logging.AppLogger;

import com.samsung.android.app.cocktailbarservice.settings.EdgeSettingProvider;

import brilalin.util.HandleColorUtils;

/**
 * Client-side class that sends communications to EdgeSettingProvider
 */
public class EdgeSettingsClient {
    /**
     * Accepts a 1-based index in the range 1 to HandleColorUtils.getColorCount(); with five
     * colors, index 3 returns getColorValue(2), while index 0 or 6 takes the fallback branch.
     */
    public static int resolveDefaultHandlerColor(Context context, int colorIndex) {
        int color;
        if (colorIndex <= 0 || colorIndex > HandleColorUtils.getColorCount()) {
            Log.e("SettingProviderUtils", "Wrong default color index");
            // Fall back to the twelfth color if it exists, else the first, and store it
            color = HandleColorUtils.getColorValue(11 >= HandleColorUtils.getColorCount() ? 0 : 11);
            // On the fallback path a read also writes to the provider, storing index 12, the
            // 1-based form of position 11, together with the chosen color.
            setHandlerColor(context, 12, color);
        } else {
            // Converts the 1-based index to the 0-based position HandleColorUtils expects.
            color = HandleColorUtils.getColorValue(colorIndex - 1);
        }
        return color;
    }

    /**
     * A result of 0 can mean either a stored 0 or that the provider returned no row or a null
     * cursor.
     */
    public static int getHandlerColor(Context context) {
        int color = 0;
        try (Cursor cursor = context.getContentResolver().query(EdgeSettingProvider.colorUri, null, null, null, null)) {
            if (cursor != null) {
                // Checking getCount before moveToFirst keeps an empty cursor from being read; the
                // value stays at its default instead.
                if (cursor.getCount() != 0 && cursor.moveToFirst()) {
                    color = cursor.getInt(0);
                }
            }
        }
        return color;
    }

    /**
     * Returns 0 when nothing is stored, and resolveDefaultHandlerColor treats 0 as out of range
     * and falls back.
     */
    public static int getHandlerColorIndex(Context context) {
        int index = 0;
        try (Cursor cursor = context.getContentResolver().query(EdgeSettingProvider.colorIndexUri, null, null, null, null)) {
            if (cursor != null) {
                if (cursor.getCount() != 0 && cursor.moveToFirst()) {
                    index = cursor.getInt(0);
                }
            }
        }
        return index;
    }

    public static boolean isHandlerLongPress(Context context) {
        boolean value = false;
        try (Cursor cursor = context.getContentResolver().query(EdgeSettingProvider.longPressUri, null, null, null, null)) {
            if (cursor != null) {
                if (cursor.getCount() != 0 && cursor.moveToFirst()) {
                    // Any non-zero stored int counts as enabled, so both 1 and 2 give true.
                    value = cursor.getInt(0) != 0;
                }
            }
        }
        return value;
    }

    /**
     * The position is read as a float, and 0f stands for both a stored zero and a missing row.
     */
    public static float getHandlerPosition(Context context) {
        float value = 0f;
        try (Cursor cursor = context.getContentResolver().query(EdgeSettingProvider.posUri, null, null, null, null)) {
            if (cursor != null) {
                if (cursor.getCount() != 0 && cursor.moveToFirst()) {
                    value = cursor.getFloat(0);
                }
            }
        }
        return value;
    }

    public static float getHandlerSize(Context context) {
        float value = 0f;
        try (Cursor cursor = context.getContentResolver().query(EdgeSettingProvider.sizeUri, null, null, null, null)) {
            if (cursor != null) {
                if (cursor.getCount() != 0 && cursor.moveToFirst()) {
                    value = cursor.getFloat(0);
                }
            }
        }
        return value;
    }

    /**
     * Unlike the other getters, this passes the key as the selection argument with a null
     * selection string to defaultSizeIndexUri, and the provider decides which row the key selects.
     */
    public static float getFloatSetting(Context context, String key) {
        float value = 0f;
        try (Cursor cursor = context.getContentResolver().query(EdgeSettingProvider.defaultSizeIndexUri, null, null, new String[]{key}, null)) {
            if (cursor != null) {
                if (cursor.getCount() != 0 && cursor.moveToFirst()) {
                    value = cursor.getFloat(0);
                }
            }
        }
        return value;
    }

    /**
     * Transparency is read as an int and defaults to 0 when no row comes back.
     */
    public static int getHandlerTransparency(Context context) {
        int value = 0;
        try (Cursor cursor = context.getContentResolver().query(EdgeSettingProvider.transparencyUri, null, null, null, null)) {
            if (cursor != null) {
                if (cursor.getCount() != 0 && cursor.moveToFirst()) {
                    value = cursor.getInt(0);
                }
            }
        }
        return value;
    }

    public static boolean isHandlerVibration(Context context) {
        boolean value = false;
        try (Cursor cursor = context.getContentResolver().query(EdgeSettingProvider.vibrationUri, null, null, null, null)) {
            if (cursor != null) {
                if (cursor.getCount() != 0 && cursor.moveToFirst()) {
                    value = cursor.getInt(0) != 0;
                }
            }
        }
        return value;
    }

    /**
     * Width is read as an int from widthKeyUri, the same URI setHandlerWidth inserts into.
     */
    public static int getHandlerWidth(Context context) {
        int value = 0;

        try (Cursor cursor = context.getContentResolver().query(EdgeSettingProvider.widthKeyUri, null, null, null, null)) {
            if (cursor != null) {
                if (cursor.getCount() != 0 && cursor.moveToFirst()) {
                    value = cursor.getInt(0);
                }
            }
        }
        return value;
    }

    /**
     * Returns null when the cursor is null, but an array of length 0 when the cursor is empty, so
     * callers must handle both cases.
     */
    public static int[] getRecentlyUsedColors(Context context) {
        int colors[] = null;
        try (Cursor cursor = context.getContentResolver().query(EdgeSettingProvider.recentlyUsedColorUri, null, null, null, null)) {
            if (cursor != null) {
                // The array is sized to the row count first, so the loop below fills every slot
                // and none is left over.
                colors = new int[cursor.getCount()];
                int i = 0;
                // A fresh cursor sits before the first row, so moveToNext visits each row once, in
                // cursor order.
                while (cursor.moveToNext()) {
                    colors[i++] = cursor.getInt(0);
                }
            }
        }
        return colors;
    }

    /**
     * Only a stored value of exactly 1 gives true, which is stricter than the long-press and
     * vibration getters, where any non-zero value does.
     */
    public static boolean isHandlerEnabled(Context context) {
        boolean value = false;
        try (Cursor cursor = context.getContentResolver().query(EdgeSettingProvider.firstUseKeyUri, null, null, null, null)) {
            if (cursor != null) {
                if (cursor.getCount() != 0 && cursor.moveToFirst()) {
                    value = cursor.getInt(0) == 1;
                }
            }
        }
        return value;
    }

    public static void setEdgeShowScreen(Context context, int edgeScreen) {
        // The screen value is logged before the insert, so the log entry appears even if the
        // insert fails.
        AppLogger.getInstance().log(context, "SettingProviderUtils", "setEdgeShowScreen showScreen : " + edgeScreen);
        ContentValues contentValues = new ContentValues();
        contentValues.put("edge_show_screen_key", edgeScreen);
        context.getContentResolver().insert(EdgeSettingProvider.showScreenKeyUri, contentValues);
    }

    public static void setHandlerArea(Context context, int area) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("handler_area", area);
        context.getContentResolver().insert(EdgeSettingProvider.areaUri, contentValues);
    }

    /**
     * Color value and index go in a single insert, so the provider receives them as a pair.
     */
    public static void setHandlerColor(Context context, int index, int value) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("handler_color", value);
        contentValues.put("handler_color_index", index);
        context.getContentResolver().insert(EdgeSettingProvider.colorUri, contentValues);
    }

    public static void setHandlerLongPress(Context context, boolean value) {
        ContentValues contentValues = new ContentValues();
        // ContentValues stores the boolean directly, and isHandlerLongPress reads it back as an
        // int compared against 0.
        contentValues.put("handler_long_press", value);
        context.getContentResolver().insert(EdgeSettingProvider.longPressUri, contentValues);
    }

    public static void setHandlerPosition(Context context, float value) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("handler_pos", value);
        context.getContentResolver().insert(EdgeSettingProvider.posUri, contentValues);
    }

    public static void setHandlerSize(Context context, float value) {
        // The size is logged before it is written, as in setEdgeShowScreen.
        AppLogger.getInstance().log(context, "SettingProviderUtils", "setHandlerSize size : " + value);
        ContentValues contentValues = new ContentValues();
        contentValues.put("handler_size", value);
        context.getContentResolver().insert(EdgeSettingProvider.sizeUri, contentValues);
    }

    public static void setHandlerTransparency(Context context, int value) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("handler_transparency", value);
        context.getContentResolver().insert(EdgeSettingProvider.transparencyUri, contentValues);
    }

    /**
     * Writes to widthKeyUri under handler_width_key, and getHandlerWidth reads from the same URI.
     */
    public static void setHandlerWidth(Context context, int value) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("handler_width_key", value);
        context.getContentResolver().insert(EdgeSettingProvider.widthKeyUri, contentValues);
    }

    public static void setHandlerVibration(Context context, boolean value) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("handler_vibration", value);
        context.getContentResolver().insert(EdgeSettingProvider.vibrationUri, contentValues);
    }

    /**
     * Sends one color per call, while getRecentlyUsedColors reads every row back from the same
     * URI.
     */
    public static void setHandlerRecentlyUsedColor(Context context, int value) {
        ContentValues values = new ContentValues();
        values.put("handler_recently_used_color", value);
        context.getContentResolver().insert(EdgeSettingProvider.recentlyUsedColorUri, values);
    }
}
