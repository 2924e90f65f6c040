/*
 * Exposes edge handle settings as single-column content paths. insert writes a value through
 * HandleSettingUtils or HandleColorUtils, and query reads the current value back into a
 * MatrixCursor. The static UriMatcher gives each path a code from 1 to 14, and both switches are
 * keyed on those codes. Some paths are write-only (handler_area), and several are read-only (color
 * index, default size, custom color, first use). Each writer checks the boxed type of its
 * ContentValues entry and skips the write on a mismatch. insert always returns null, and update
 * and delete change nothing.
 */
package com.samsung.android.app.cocktailbarservice.settings;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import brilalin.util.HandleColorUtils;
import brilalin.util.HandleSettingUtils;
import util.PanelState;
import brilalin.util.TrayDebugLog;

import app.logging.SaLoggingUtils;

public class EdgeSettingProvider extends ContentProvider {
    /**
     * Built with NO_MATCH, so match returns -1 for an unregistered path. Neither switch has a case
     * for -1: query returns null for it and insert does nothing.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * Each public Uri is one of the paths registered below, under the same authority that the
     * matcher uses.
     */
    public static final Uri areaUri = Uri.parse("content://com.samsung.android.app.cocktailbarservice.settings.EdgeSettingProvider/handler_area");
    public static final Uri colorUri = Uri.parse("content://com.samsung.android.app.cocktailbarservice.settings.EdgeSettingProvider/handler_color");
    public static final Uri colorIndexUri = Uri.parse("content://com.samsung.android.app.cocktailbarservice.settings.EdgeSettingProvider/handler_color_index");
    public static final Uri customColorKeyUri = Uri.parse("content://com.samsung.android.app.cocktailbarservice.settings.EdgeSettingProvider/handler_custom_color_key");
    public static final Uri defaultSizeIndexUri = Uri.parse("content://com.samsung.android.app.cocktailbarservice.settings.EdgeSettingProvider/handler_default_size_index");
    public static final Uri firstUseKeyUri = Uri.parse("content://com.samsung.android.app.cocktailbarservice.settings.EdgeSettingProvider/edge_first_use_key");
    public static final Uri longPressUri = Uri.parse("content://com.samsung.android.app.cocktailbarservice.settings.EdgeSettingProvider/handler_long_press");
    public static final Uri posUri = Uri.parse("content://com.samsung.android.app.cocktailbarservice.settings.EdgeSettingProvider/handler_pos");
    public static final Uri recentlyUsedColorUri = Uri.parse("content://com.samsung.android.app.cocktailbarservice.settings.EdgeSettingProvider/handler_recently_used_color");
    public static final Uri showScreenKeyUri = Uri.parse("content://com.samsung.android.app.cocktailbarservice.settings.EdgeSettingProvider/edge_show_screen_key");
    public static final Uri sizeUri = Uri.parse("content://com.samsung.android.app.cocktailbarservice.settings.EdgeSettingProvider/handler_size");
    public static final Uri transparencyUri = Uri.parse("content://com.samsung.android.app.cocktailbarservice.settings.EdgeSettingProvider/handler_transparency");
    public static final Uri vibrationUri = Uri.parse("content://com.samsung.android.app.cocktailbarservice.settings.EdgeSettingProvider/handler_vibration");
    public static final Uri widthKeyUri = Uri.parse("content://com.samsung.android.app.cocktailbarservice.settings.EdgeSettingProvider/handler_width_key");

    static {
        // These codes must stay in step with the case labels in insert and query. Renumbering one
        // here without changing them would send that path to a different setting.
        uriMatcher.addURI("com.samsung.android.app.cocktailbarservice.settings.EdgeSettingProvider", "handler_area", 1);
        uriMatcher.addURI("com.samsung.android.app.cocktailbarservice.settings.EdgeSettingProvider", "handler_pos", 2);
        uriMatcher.addURI("com.samsung.android.app.cocktailbarservice.settings.EdgeSettingProvider", "handler_size", 3);
        uriMatcher.addURI("com.samsung.android.app.cocktailbarservice.settings.EdgeSettingProvider", "handler_transparency", 4);
        uriMatcher.addURI("com.samsung.android.app.cocktailbarservice.settings.EdgeSettingProvider", "handler_long_press", 5);
        uriMatcher.addURI("com.samsung.android.app.cocktailbarservice.settings.EdgeSettingProvider", "handler_vibration", 6);
        uriMatcher.addURI("com.samsung.android.app.cocktailbarservice.settings.EdgeSettingProvider", "handler_recently_used_color", 7);
        uriMatcher.addURI("com.samsung.android.app.cocktailbarservice.settings.EdgeSettingProvider", "handler_color", 8);
        uriMatcher.addURI("com.samsung.android.app.cocktailbarservice.settings.EdgeSettingProvider", "handler_color_index", 9);
        uriMatcher.addURI("com.samsung.android.app.cocktailbarservice.settings.EdgeSettingProvider", "handler_default_size_index", 10);
        uriMatcher.addURI("com.samsung.android.app.cocktailbarservice.settings.EdgeSettingProvider", "handler_custom_color_key", 11);
        uriMatcher.addURI("com.samsung.android.app.cocktailbarservice.settings.EdgeSettingProvider", "handler_width_key", 12);
        uriMatcher.addURI("com.samsung.android.app.cocktailbarservice.settings.EdgeSettingProvider", "edge_first_use_key", 13);
        uriMatcher.addURI("com.samsung.android.app.cocktailbarservice.settings.EdgeSettingProvider", "edge_show_screen_key", 14);
    }

    public boolean onCreate() {
        return false;
    }

    /**
     * Codes 9, 10, 11 and 13 have no case here, so inserts to those paths, like unknown paths, are
     * ignored. The null return gives callers no signal of whether anything was stored.
     */
    public Uri insert(Uri uri, ContentValues values) {
        switch (uriMatcher.match(uri)) {
            case 1:
                writeArea(values);
                break;
            case 2:
                writePos(values);
                break;
            case 3:
                writeSize(values);
                break;
            case 4:
                writeTransparency(values);
                break;
            case 5:
                writeLongPress(values);
                break;
            case 6:
                writeVibration(values);
                break;
            case 7:
                writeRecentlyUsedColor(values);
                break;
            // The handler_color path stores a color only when the same ContentValues also carries
            // handler_color_index.
            case 8:
                writeColor(values);
                break;
            case 12:
                writeWidth(values);
                break;
            case 14:
                writeShowScreen(values);
                break;
        }
        return null;
    }

    /**
     * Accepts only an Integer, so a value put as a Long or String is dropped. The change is logged
     * with the calling package before the setting is applied.
     */
    private void writeTransparency(ContentValues values) {
        Object transparency = values.get("handler_transparency");
        if (transparency instanceof Integer) {
            TrayDebugLog.logTransparencyChange(getContext(), (Integer) transparency, getCallingPackage());
            HandleSettingUtils.setHandleTransparency(getContext(), (Integer) transparency);
        }
    }

    /**
     * Accepts only an Integer width; any other type leaves the setting unchanged.
     */
    private void writeWidth(ContentValues values) {
        Object width = values.get("handler_width_key");
        if (width instanceof Integer) {
            HandleSettingUtils.setHandleWidth(getContext(), (Integer) width);
        }
    }

    /**
     * Accepts only an Integer; any other boxed type is ignored.
     */
    private void writeShowScreen(ContentValues values) {
        Object showScreen = values.get("edge_show_screen_key");
        if (showScreen instanceof Integer) {
            HandleSettingUtils.setEdgeShowScreen(getContext(), (Integer) showScreen);
        }
    }

    /**
     * Sends an analytics event whose detail is "1" or "0" for the new state, then stores the
     * setting. Both steps happen only for a Boolean value.
     */
    private void writeVibration(ContentValues values) {
        Object isVibrationEnabled = values.get("handler_vibration");
        if (isVibrationEnabled instanceof Boolean) {
            SaLoggingUtils.sendScreenEventWithDetail(getContext(), "114", "1175", ((Boolean) isVibrationEnabled).booleanValue() ? "1" : "0");
            HandleSettingUtils.setVibrationEnabled(getContext(), (Boolean) isVibrationEnabled);
        }
    }

    private void writeLongPress(ContentValues values) {
        Object isLongPressEnabled = values.get("handler_long_press");
        if (isLongPressEnabled instanceof Boolean) {
            HandleSettingUtils.setLongPressEnabled(getContext(), (Boolean) isLongPressEnabled);
        }
    }

    /**
     * Accepts only a Float, so a value put as a Double is ignored.
     */
    private void writeSize(ContentValues values) {
        Object handleSizePercent = values.get("handler_size");
        if (handleSizePercent instanceof Float) {
            HandleSettingUtils.setHandleSizeSetting(getContext(), (Float) handleSizePercent);
        }
    }

    /**
     * Saves the percent first and then calls updateHandlePosition. This is the only writer that
     * makes a second call after storing.
     */
    private void writePos(ContentValues values) {
        Object positionPercent = values.get("handler_pos");
        if (positionPercent instanceof Float) {
            HandleSettingUtils.setHandlePositionSetting(getContext(), (Float) positionPercent);
            HandleSettingUtils.updateHandlePosition(getContext());
        }
    }

    /**
     * handler_area has no query case, so this value can be written here but not read back through
     * this provider.
     */
    private void writeArea(ContentValues values) {
        Object area = values.get("handler_area");
        if (area instanceof Integer) {
            HandleSettingUtils.setEdgeAreaSetting(getContext(),(Integer) area);
        }
    }

    /**
     * Both entries must be Integers. For example, values holding handler_color but not
     * handler_color_index save nothing.
     */
    private void writeColor(ContentValues values) {
        Object color = values.get("handler_color");
        Object colorIndex = values.get("handler_color_index");
        if ((color instanceof Integer) && (colorIndex instanceof Integer)) {
            HandleColorUtils.saveColor(getContext(), (Integer) colorIndex, (Integer) color);
        }
    }

    /**
     * Hands one Integer color to HandleColorUtils.addRecentlyUsedColor; non-Integer values are
     * skipped.
     */
    private void writeRecentlyUsedColor(ContentValues values) {
        Object color = values.get("handler_recently_used_color");
        if (color instanceof Integer) {
            HandleColorUtils.addRecentlyUsedColor(getContext(), (Integer) color);
        }
    }

    /**
     * Ignores projection, selection and sortOrder. Only the default-size path reads selectionArgs.
     * The write-only area path and unknown paths return null.
     */
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        switch (uriMatcher.match(uri)) {
            case 2:
                return buildPosCursor();
            case 3:
                return buildSizeCursor();
            case 4:
                return buildTransparencyCursor();
            case 5:
                return buildLongPressCursor();
            case 6:
                return buildVibrationCursor();
            case 7:
                return buildRecentlyUsedColorCursor();
            case 8:
                return buildColorCursor();
            case 9:
                return buildColorIndexCursor();
            case 10:
                return buildDefaultSizeCursor(selectionArgs);
            case 11:
                return buildCustomColorCursor();
            case 12:
                return buildWidthCursor();
            case 13:
                return buildFirstUseCursor();
            case 14:
                return buildShowScreenCursor();
            default:
                return null;
        }
    }

    /**
     * MatrixCursor holds the boolean as 1 or 0 in an Integer column, so clients read it with
     * getInt and compare with 1.
     */
    private MatrixCursor buildVibrationCursor() {
        String[] columnNames = new String[]{"handler_vibration"};
        MatrixCursor cursor = new MatrixCursor(columnNames);
        Integer[] rowValues = new Integer[1];
        rowValues[0] = HandleSettingUtils.isVibrationEnabled(getContext()) ? 1 : 0;
        cursor.addRow(rowValues);
        return cursor;
    }

    /**
     * Same 1/0 encoding as the vibration cursor, in a single row.
     */
    private MatrixCursor buildLongPressCursor() {
        String[] columnNames = new String[]{"handler_long_press"};
        MatrixCursor cursor = new MatrixCursor(columnNames);
        Integer[] rowValues = new Integer[1];
        rowValues[0] = HandleSettingUtils.isLongPressEnabled(getContext()) ? 1 : 0;
        cursor.addRow(rowValues);
        return cursor;
    }

    /**
     * The percent goes in as a Float, so clients read it with getFloat.
     */
    private MatrixCursor buildPosCursor() {
        MatrixCursor cursor = new MatrixCursor(new String[]{"handler_pos"});
        cursor.addRow(new Float[]{Float.valueOf(HandleSettingUtils.getSavedPositionPercent(getContext()))});
        return cursor;
    }

    /**
     * One Float row with the handle size percent.
     */
    private MatrixCursor buildSizeCursor() {
        MatrixCursor cursor = new MatrixCursor(new String[]{"handler_size"});
        cursor.addRow(new Float[]{Float.valueOf(HandleSettingUtils.getHandleSizePercent(getContext()))});
        return cursor;
    }

    /**
     * Each color cursor holds one Integer row with the value from HandleColorUtils.
     */
    private MatrixCursor buildColorCursor() {
        MatrixCursor cursor = new MatrixCursor(new String[]{"handler_color"});
        cursor.addRow(new Integer[]{Integer.valueOf(HandleColorUtils.getEdgeHandlerColor(getContext()))});
        return cursor;
    }

    private MatrixCursor buildColorIndexCursor() {
        MatrixCursor cursor = new MatrixCursor(new String[]{"handler_color_index"});
        cursor.addRow(new Integer[]{Integer.valueOf(HandleColorUtils.getColorIndex(getContext()))});
        return cursor;
    }

    private MatrixCursor buildCustomColorCursor() {
        MatrixCursor cursor = new MatrixCursor(new String[]{"handler_custom_color_key"});
        cursor.addRow(new Integer[]{Integer.valueOf(HandleColorUtils.getCustomColor(getContext()))});
        return cursor;
    }

    /**
     * One Integer row with the stored transparency.
     */
    private MatrixCursor buildTransparencyCursor() {
        MatrixCursor cursor = new MatrixCursor(new String[]{"handler_transparency"});
        cursor.addRow(new Integer[]{Integer.valueOf(HandleSettingUtils.getHandleTransparency(getContext()))});
        return cursor;
    }

    /**
     * Adds one row per color in the order the array gives. A null or empty array yields a cursor
     * with zero rows, not null.
     */
    private MatrixCursor buildRecentlyUsedColorCursor() {
        String[] columnNames = new String[]{"handler_recently_used_color"};
        MatrixCursor cursor = new MatrixCursor(columnNames);
        int[] recentlyUsedColors = HandleColorUtils.getRecentlyUsedColors(getContext());
        if (recentlyUsedColors != null) {
            for (int i = 0; i < recentlyUsedColors.length; i++) {
                cursor.addRow(new Integer[]{Integer.valueOf(recentlyUsedColors[i])});
            }
        }
        return cursor;
    }

    /**
     * selectionArgs[0] chooses "default", "largest" or "smallest". For example, selectionArgs
     * {"largest"} gives one Float row from getLargestPercent. Missing arguments or any other word
     * give an empty cursor.
     */
    private MatrixCursor buildDefaultSizeCursor(String[] selectionArgs) {
        String[] columnNames = new String[]{"handler_default_size_index"};
        MatrixCursor cursor = new MatrixCursor(columnNames);
        if (selectionArgs != null && selectionArgs.length > 0) {
            switch (selectionArgs[0]) {
                case "default":
                    cursor.addRow(new Float[]{Float.valueOf(HandleSettingUtils.getDefaultPercent(getContext()))});
                    break;
                case "largest":
                    cursor.addRow(new Float[]{Float.valueOf(HandleSettingUtils.getLargestPercent(getContext()))});
                    break;
                case "smallest":
                    cursor.addRow(new Float[]{Float.valueOf(HandleSettingUtils.getSmallestPercent(getContext()))});
                    break;
            }
        }
        return cursor;
    }

    /**
     * One Integer row with the handle width.
     */
    private MatrixCursor buildWidthCursor() {
        String[] columnNames = new String[]{"handler_width_key"};
        MatrixCursor cursor = new MatrixCursor(columnNames);
        Integer[] rowValues = new Integer[1];
        rowValues[0] = HandleSettingUtils.getHandleWidth(getContext());
        cursor.addRow(rowValues);
        return cursor;
    }

    /**
     * One Integer row with the show-screen value.
     */
    private MatrixCursor buildShowScreenCursor() {
        String[] columnNames = new String[]{"edge_show_screen_key"};
        MatrixCursor cursor = new MatrixCursor(columnNames);
        Integer[] rowValues = new Integer[1];
        rowValues[0] = HandleSettingUtils.getEdgeShowScreen(getContext());
        cursor.addRow(rowValues);
        return cursor;
    }

    /**
     * One row holding 1 if PanelState reports first use and 0 otherwise.
     */
    private MatrixCursor buildFirstUseCursor() {
        String[] columnNames = new String[]{"edge_first_use_key"};
        MatrixCursor cursor = new MatrixCursor(columnNames);
        Integer[] rowValues = new Integer[1];
        rowValues[0] = PanelState.isFirstUse(getContext()) ? 1 : 0;
        cursor.addRow(rowValues);
        return cursor;
    }

    /**
     * Nothing can be deleted; the method always reports 0 rows.
     */
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    public String getType(Uri uri) {
        return null;
    }

    /**
     * Always reports 0 rows; settings change only through insert.
     */
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
