/*
 * Maps the stored handle color choice to a color value and keeps that choice in the shared
 * preferences file named by HandleSettingUtils. The choice is a one-based index into a fixed
 * twelve-entry palette. Index 10 selects a separately stored custom color, and an invalid index
 * falls back to index 12. A separate string records recently used colors, separated by semicolons,
 * newest first.
 */
package brilalin.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.samsung.android.app.cocktailbarservice.R;

import java.util.ArrayList;

public class HandleColorUtils {
    private static SharedPreferences prefs;
    /**
     * Built on first use by getColors. The list order fixes the meaning of every saved index, so
     * reordering entries changes what stored indices resolve to.
     */
    public static ArrayList<ColorEntry> colors;

    /**
     * position is a display order separate from the list order; getColorPosition converts one into
     * the other.
     */
    private static class ColorEntry {
        private final int color;
        private final int nameRes;
        private final int position;

        private ColorEntry(int color, int nameRes, int position) {
            this.color = color;
            this.nameRes = nameRes;
            this.position = position;
        }

        public int getColor() {
            return this.color;
        }

        public int getPosition() {
            return this.position;
        }

        public int getNameRes() {
            return this.nameRes;
        }
    }

    /**
     * Valid indices run from 1 to getColorCount() and read entry index - 1. Anything else, such as
     * the 0 that getEdgeHandlerColor reads when nothing is saved, falls back to list entry 11 (the
     * color_white entry of the twelve). It then saves index 12, which points at that same entry,
     * so the next read takes the valid path.
     */
    public static int getColorForIndex(Context context, int index) {
        if (index <= 0 || index > getColorCount()) {
            Log.e("HandleColorUtils", "Wrong default color index");
            index = 11 >= getColorCount() ? 0 : 11;
            int colorValue = getColorValue(index);
            saveColor(context, 12, colorValue);
            return colorValue;
        }
        return getColorValue(index - 1);
    }

    /**
     * Uses the same index mapping as getColorForIndex, but the fallback is not saved.
     */
    public static int getColorNameResForIndex(int index) {
        if (index <= 0 || index > getColorCount()) {
            Log.e("HandleColorUtils", "Wrong default color index");
            return getColorNameRes(11 >= getColorCount() ? 0 : 11);
        }
        return getColorNameRes(index - 1);
    }

    public static int getEdgeHandlerColor(Context context) {
        int colorIndex = getPrefs(context).getInt(HandleSettingUtils.EDGE_HANDLER_COLOR_INDEX, 0);
        // Index 10 is the picker entry, whose palette color is 0, so the stored custom color is
        // returned instead.
        if (colorIndex == 10) {
            return getCustomColor(context);
        }
        return getColorForIndex(context, colorIndex);
    }

    private static ArrayList<ColorEntry> getColors() {
        if (colors == null) {
            colors = new ArrayList<>();
            colors.add(new ColorEntry(0xFF2466EB, R.string.color_blue, 4));
            colors.add(new ColorEntry(0xFFA67B3A, R.string.color_lightbrown, 7));
            colors.add(new ColorEntry(0xFFB27B78, R.string.color_pink, 6));
            colors.add(new ColorEntry(0xFF7937A6, R.string.color_purple, 5));
            colors.add(new ColorEntry(0xFF8FACC4, R.string.color_lightblue, 9));
            colors.add(new ColorEntry(0xFFE32D2D, R.string.color_red, 0));
            colors.add(new ColorEntry(0xFFF17B13, R.string.color_orange, 1));
            colors.add(new ColorEntry(0xFFE3E300, R.string.color_yellow, 2));
            colors.add(new ColorEntry(0xFF30CA72, R.string.color_green, 3));
            // Placeholder for the custom-color picker at saved index 10; getEdgeHandlerColor does
            // not use its color value.
            colors.add(new ColorEntry(0, R.string.color_picker, 11));
            colors.add(new ColorEntry(0xFF000000, R.string.color_black, 8));
            colors.add(new ColorEntry(0xFFFCFCFC, R.string.color_white, 10));
        }
        return colors;
    }

    public static int getCustomColor(Context context) {
        return getPrefs(context).getInt(
                HandleSettingUtils.EDGE_HANDLER_CUSTOM_COLOR,
                SettingsDefaults.getDefaultCustomColor(context.getContentResolver()));
    }

    /**
     * Returns the one-based list index of the entry with that display position, or 0 when none
     * matches. For example, position 0 is the color_red entry at list index 5, giving 6.
     */
    public static int getColorPosition(int position) {
        ArrayList<ColorEntry> list = getColors();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getPosition() == position) {
                return i + 1;
            }
        }
        return 0;
    }

    /**
     * Parses the string written by addRecentlyUsedColor; split drops the trailing empty piece
     * after the last separator. Returns null when nothing is stored, and a non-numeric piece
     * throws NumberFormatException.
     */
    public static int[] getRecentlyUsedColors(Context context) {
        String string = getPrefs(context).getString(HandleSettingUtils.EDGE_HANDLER_RECENTLY_USED_COLOR, null);
        if (string != null && !string.isEmpty()) {
            String[] split = string.split(";");
            int[] result = new int[split.length];
            for (int i = 0; i < split.length; i++) {
                result[i] = Integer.parseInt(split[i]);
            }
            return result;
        }
        return null;
    }

    /**
     * Opened with the first context passed in and reused afterwards.
     */
    private static SharedPreferences getPrefs(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(
                    HandleSettingUtils.BRILALIN_SHARED_PREFS,
                    Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public static void saveColor(Context context, int index, int color) {
        SharedPreferences.Editor edit = getPrefs(context).edit();
        // The custom color is written only with index 10; other indices leave the last custom
        // color stored for a later return to 10.
        if (index == 10) {
            edit.putInt(HandleSettingUtils.EDGE_HANDLER_CUSTOM_COLOR, color);
        }
        edit.putInt(HandleSettingUtils.EDGE_HANDLER_COLOR_INDEX, index);
        edit.apply();
    }

    /**
     * Puts color first, drops any earlier copy of it and keeps at most six older entries, so the
     * list holds up to seven. With "1;2;3;4;5;6;7;" stored, adding 3 gives "3;1;2;4;5;6;" and
     * adding 9 gives "9;1;2;3;4;5;6;".
     */
    public static void addRecentlyUsedColor(Context context, int color) {
        SharedPreferences prefs = getPrefs(context);
        SharedPreferences.Editor edit = prefs.edit();
        StringBuilder builder = new StringBuilder();
        String string = prefs.getString(HandleSettingUtils.EDGE_HANDLER_RECENTLY_USED_COLOR, null);
        if (string != null && !string.isEmpty()) {
            String[] split = string.split(";");
            int min = Math.min(split.length, 6);
            for (int i = 0; i < min; i++) {
                if (!split[i].equals(Integer.toString(color))) {
                    builder.append(split[i]);
                    builder.append(";");
                }
            }
            builder.insert(0, color + ";");
            edit.putString(HandleSettingUtils.EDGE_HANDLER_RECENTLY_USED_COLOR, builder.toString());
        } else {
            edit.putString(HandleSettingUtils.EDGE_HANDLER_RECENTLY_USED_COLOR, color + ";");
        }
        edit.apply();
    }

    /**
     * Takes a zero-based list index, unlike getColorForIndex; an out-of-range value throws
     * IndexOutOfBoundsException.
     */
    public static int getColorValue(int index) {
        return getColors().get(index).getColor();
    }

    public static int getColorNameRes(int index) {
        return getColors().get(index).getNameRes();
    }

    public static int getColorIndex(Context context) {
        // Defaults to 12 when unset, matching the fallback index that getColorForIndex saves.
        return getPrefs(context).getInt(HandleSettingUtils.EDGE_HANDLER_COLOR_INDEX, 12);
    }

    public static int getColorCount() {
        return getColors().size();
    }
}
