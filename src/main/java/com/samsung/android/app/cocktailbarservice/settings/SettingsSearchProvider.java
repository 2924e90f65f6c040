/*
 * Feeds the system settings search with the edge panel and handle settings entries, and tells it
 * when to hide them. queryRawData builds one row per entry from private builders, each keyed by a
 * key_ string. querySiteMapPairs places the screens in the settings hierarchy.
 * queryNonIndexableKeys and queryNonIndexableKeysForMode list those same keys when edge panels are
 * unavailable, so search leaves them out. getSearchFingerprint gives a value that changes with the
 * app version or the locale.
 */
package com.samsung.android.app.cocktailbarservice.settings;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.provider.SearchIndexablesContract;
import android.provider.SearchIndexablesProvider;
import android.text.TextUtils;
import android.util.Log;

import com.samsung.android.app.cocktailbarservice.R;
import com.samsung.android.app.cocktailbarservice.cocktailsettings.EdgePanels;
import com.samsung.android.app.cocktailbarservice.cocktailsettings.EdgeScreenSettingsMain;
import com.samsung.android.app.cocktailbarservice.cocktailsettings.HandleSettings;
import com.samsung.android.app.cocktailbarservice.cocktailsettings.HideContentOnLockScreen;

import brilalin.util.CocktailUtils;
import brilalin.util.DisplayUtils;
import brilalin.util.HapticHelper;
import brilalin.util.PackageUtils;
import brilalin.util.SettingsHelper;

import java.util.ArrayList;
import java.util.Locale;

public class SettingsSearchProvider extends SearchIndexablesProvider {
    /**
     * Builds the edge panels entry. Each builder fills a raw indexables row by column index: 1
     * title, 5 keywords, 6 screen title, 7 class name, 9 intent action, 10 target package, 11
     * target class, 12 key. Every slot not set stays null.
     */
    private Object[] buildCalvoVoRow() {
        Object[] objArr = new Object[SearchIndexablesContract.INDEXABLES_RAW_COLUMNS.length];
        ArrayList arrayList = new ArrayList();
        arrayList.add(getContext().getResources().getString(R.string.settings_search_edge));
        // The title slot receives the string resource id written as decimal text, not the resolved
        // string.
        objArr[1] = String.valueOf(R.string.settings_panels_title);
        objArr[12] = "key_edge_panel";
        // Joining a one-item list yields that item alone, so the keywords equal the single
        // resolved string with no comma.
        objArr[5] = TextUtils.join(",", arrayList);
        objArr[6] = getContext().getResources().getString(R.string.settings_edge_panels);
        // The class name points at the main edge screen settings, while the intent opens
        // EdgePanels through the EDGE_PANELS action.
        objArr[7] = EdgeScreenSettingsMain.class.getName();
        objArr[9] = "intent.action.EDGE_PANELS";
        objArr[10] = getContext().getPackageName();
        objArr[11] = EdgePanels.class.getName();
        return objArr;
    }

    /**
     * The five handle rows share their screen title, class name, action and target, all pointing
     * at HandleSettings. They differ only in the string they index and in their key.
     */
    private Object[] buildHandlePositionRow() {
        Object[] objArr = new Object[SearchIndexablesContract.INDEXABLES_RAW_COLUMNS.length];
        ArrayList arrayList = new ArrayList();
        arrayList.add(getContext().getResources().getString(R.string.settings_handle_position));
        objArr[1] = String.valueOf(R.string.settings_handle_position);
        // Each row's key must match the one the non-indexable key queries return, or hiding it
        // from search will not work.
        objArr[12] = "key_handle_position";
        objArr[5] = TextUtils.join(",", arrayList);
        objArr[6] = getContext().getResources().getString(R.string.settings_handle_title);
        objArr[7] = HandleSettings.class.getName();
        objArr[9] = "com.samsung.intent.MAIN_ACTION";
        objArr[10] = getContext().getPackageName();
        objArr[11] = HandleSettings.class.getName();
        return objArr;
    }

    private Object[] buildHandleLockRow() {
        Object[] objArr = new Object[SearchIndexablesContract.INDEXABLES_RAW_COLUMNS.length];
        ArrayList arrayList = new ArrayList();
        arrayList.add(getContext().getResources().getString(R.string.settings_edge_handler_lock_handle_position));
        objArr[1] = String.valueOf(R.string.settings_edge_handler_lock_handle_position);
        // Indexes the string for locking the handle position, under key_handle_lock.
        objArr[12] = "key_handle_lock";
        objArr[5] = TextUtils.join(",", arrayList);
        objArr[6] = getContext().getResources().getString(R.string.settings_handle_title);
        objArr[7] = HandleSettings.class.getName();
        objArr[9] = "com.samsung.intent.MAIN_ACTION";
        objArr[10] = getContext().getPackageName();
        objArr[11] = HandleSettings.class.getName();
        return objArr;
    }

    private Object[] buildHandleTransparencyRow() {
        Object[] objArr = new Object[SearchIndexablesContract.INDEXABLES_RAW_COLUMNS.length];
        ArrayList arrayList = new ArrayList();
        arrayList.add(getContext().getResources().getString(R.string.settings_handle_transparency));
        objArr[1] = String.valueOf(R.string.settings_handle_transparency);
        // Indexes the handle transparency string under key_handle_transparency.
        objArr[12] = "key_handle_transparency";
        objArr[5] = TextUtils.join(",", arrayList);
        objArr[6] = getContext().getResources().getString(R.string.settings_handle_title);
        objArr[7] = HandleSettings.class.getName();
        objArr[9] = "com.samsung.intent.MAIN_ACTION";
        objArr[10] = getContext().getPackageName();
        objArr[11] = HandleSettings.class.getName();
        return objArr;
    }

    private Object[] buildHandleSizeRow() {
        Object[] objArr = new Object[SearchIndexablesContract.INDEXABLES_RAW_COLUMNS.length];
        ArrayList arrayList = new ArrayList();
        arrayList.add(getContext().getResources().getString(R.string.settings_handle_size));
        objArr[1] = String.valueOf(R.string.settings_handle_size);
        // Indexes the handle size string under key_handle_size.
        objArr[12] = "key_handle_size";
        objArr[5] = TextUtils.join(",", arrayList);
        objArr[6] = getContext().getResources().getString(R.string.settings_handle_title);
        objArr[7] = HandleSettings.class.getName();
        objArr[9] = "com.samsung.intent.MAIN_ACTION";
        objArr[10] = getContext().getPackageName();
        objArr[11] = HandleSettings.class.getName();
        return objArr;
    }

    /**
     * The vibration row; queryRawData adds it only when the device supports haptics.
     */
    private Object[] buildHandleVibrationRow() {
        Object[] objArr = new Object[SearchIndexablesContract.INDEXABLES_RAW_COLUMNS.length];
        ArrayList arrayList = new ArrayList();
        arrayList.add(getContext().getResources().getString(R.string.settings_handle_vibrate_when_handle_is_touched));
        objArr[1] = String.valueOf(R.string.settings_handle_vibrate_when_handle_is_touched);
        objArr[12] = "key_handle_vibration";
        objArr[5] = TextUtils.join(",", arrayList);
        objArr[6] = getContext().getResources().getString(R.string.settings_handle_title);
        objArr[7] = HandleSettings.class.getName();
        objArr[9] = "com.samsung.intent.MAIN_ACTION";
        objArr[10] = getContext().getPackageName();
        objArr[11] = HandleSettings.class.getName();
        return objArr;
    }

    /**
     * The only row whose class name (EdgePanels) and target class (HideContentOnLockScreen)
     * differ. Its panels screen title places it under the edge panels screen rather than the
     * handle screen.
     */
    private Object[] buildHideOnLockScreenRow() {
        Object[] objArr = new Object[SearchIndexablesContract.INDEXABLES_RAW_COLUMNS.length];
        ArrayList arrayList = new ArrayList();
        arrayList.add(getContext().getResources().getString(R.string.settings_hide_content_on_lock_screen));
        objArr[1] = String.valueOf(R.string.settings_hide_content_on_lock_screen);
        objArr[12] = "key_hide_on_lock_screen";
        objArr[5] = TextUtils.join(",", arrayList);
        objArr[6] = getContext().getResources().getString(R.string.settings_panels_title);
        objArr[7] = EdgePanels.class.getName();
        objArr[9] = "com.samsung.intent.MAIN_ACTION";
        objArr[10] = getContext().getPackageName();
        objArr[11] = HideContentOnLockScreen.class.getName();
        return objArr;
    }

    @Override
    public Cursor queryXmlResources(String[] projection) {
        return null;
    }

    @Override
    public boolean onCreate() {
        return false;
    }

    /**
     * Describes the settings hierarchy as parent and child pairs: column 0 holds the parent class
     * and column 2 the child class, with the title columns left null. Display settings contain the
     * main edge screen, which in turn contains EdgePanels and HandleSettings.
     */
    @Override
    public Cursor querySiteMapPairs() {
        MatrixCursor matrixCursor = new MatrixCursor(SearchIndexablesContract.SITE_MAP_COLUMNS);
        Object[] displayPair = new Object[SearchIndexablesContract.SITE_MAP_COLUMNS.length];
        displayPair[0] = "com.android.settings.DisplaySettings";
        displayPair[2] = EdgeScreenSettingsMain.class.getName();
        matrixCursor.addRow(displayPair);
        Object[] panelsPair = new Object[SearchIndexablesContract.SITE_MAP_COLUMNS.length];
        panelsPair[0] = EdgeScreenSettingsMain.class.getName();
        panelsPair[2] = EdgePanels.class.getName();
        matrixCursor.addRow(panelsPair);
        Object[] handlePair = new Object[SearchIndexablesContract.SITE_MAP_COLUMNS.length];
        handlePair[0] = EdgeScreenSettingsMain.class.getName();
        handlePair[2] = HandleSettings.class.getName();
        matrixCursor.addRow(handlePair);
        return matrixCursor;
    }

    /**
     * Returns six or seven rows in a fixed order, whatever projection is passed: all rows except
     * vibration are always present.
     */
    @Override
    public Cursor queryRawData(String[] projection) {
        MatrixCursor matrixCursor = new MatrixCursor(SearchIndexablesContract.INDEXABLES_RAW_COLUMNS);
        matrixCursor.addRow(buildCalvoVoRow());
        matrixCursor.addRow(buildHandlePositionRow());
        matrixCursor.addRow(buildHandleLockRow());
        matrixCursor.addRow(buildHandleTransparencyRow());
        matrixCursor.addRow(buildHandleSizeRow());
        if (HapticHelper.isHapticsSupported(getContext())) {
            matrixCursor.addRow(buildHandleVibrationRow());
        }
        matrixCursor.addRow(buildHideOnLockScreenRow());
        return matrixCursor;
    }

    /**
     * Returns an empty cursor while edge panels are usable, so every indexed key stays searchable.
     */
    @Override
    public Cursor queryNonIndexableKeys(String[] projection) {
        Log.i("CocktailSettingsSearchProvider", "queryNonIndexableKeys()");
        MatrixCursor matrixCursor = new MatrixCursor(SearchIndexablesContract.NON_INDEXABLES_KEYS_COLUMNS);
        // All keys are hidden from search while the edge panels are unavailable
        if (!SettingsHelper.isEdgeEnabled(getContext()) || !CocktailUtils.isEdgeHandleAllowed(getContext()) || DisplayUtils.isDesktopMode(getContext()) || SettingsHelper.isRestrictedMode(getContext())) {
            // The seven keys match the keys set in the row builders. They include
            // key_handle_vibration even on devices where queryRawData left that row out.
            Object[] edgePanelRow = new Object[SearchIndexablesContract.NON_INDEXABLES_KEYS_COLUMNS.length];
            edgePanelRow[0] = "key_edge_panel";
            matrixCursor.addRow(edgePanelRow);
            Object[] handlePositionRow = new Object[SearchIndexablesContract.NON_INDEXABLES_KEYS_COLUMNS.length];
            handlePositionRow[0] = "key_handle_position";
            matrixCursor.addRow(handlePositionRow);
            Object[] handleLockRow = new Object[SearchIndexablesContract.NON_INDEXABLES_KEYS_COLUMNS.length];
            handleLockRow[0] = "key_handle_lock";
            matrixCursor.addRow(handleLockRow);
            Object[] handleTransparencyRow = new Object[SearchIndexablesContract.NON_INDEXABLES_KEYS_COLUMNS.length];
            handleTransparencyRow[0] = "key_handle_transparency";
            matrixCursor.addRow(handleTransparencyRow);
            Object[] handleSizeRow = new Object[SearchIndexablesContract.NON_INDEXABLES_KEYS_COLUMNS.length];
            handleSizeRow[0] = "key_handle_size";
            matrixCursor.addRow(handleSizeRow);
            Object[] handleVibrationRow = new Object[SearchIndexablesContract.NON_INDEXABLES_KEYS_COLUMNS.length];
            handleVibrationRow[0] = "key_handle_vibration";
            matrixCursor.addRow(handleVibrationRow);
            Object[] hideOnLockScreenRow = new Object[SearchIndexablesContract.NON_INDEXABLES_KEYS_COLUMNS.length];
            hideOnLockScreenRow[0] = "key_hide_on_lock_screen";
            matrixCursor.addRow(hideOnLockScreenRow);
        }
        return matrixCursor;
    }

    /**
     * The version code followed directly by the default locale. For example, version 1200 in en_US
     * gives 1200en_US. An app update or a locale change yields a new value.
     */
    public String getSearchFingerprint() {
        String versionCode = String.valueOf(PackageUtils.getVersionCode(getContext(), getContext().getPackageName()));
        String locale = Locale.getDefault().toString();
        Log.i("CocktailSettingsSearchProvider", "secQueryGetFingerprint: " + versionCode + locale);
        return versionCode + locale;
    }

    /**
     * Same key list as queryNonIndexableKeys, but desktop mode comes from the caller's bundle
     * instead of DisplayUtils. Easy mode also hides the keys.
     */
    public Cursor queryNonIndexableKeysForMode(String[] projection, Bundle bundle) {
        boolean isDexMode;
        MatrixCursor matrixCursor = new MatrixCursor(SearchIndexablesContract.NON_INDEXABLES_KEYS_COLUMNS);
        // desktopModeEnabled is read as a string, and only a value equal to "true" (ignoring case)
        // turns dex mode on. A null bundle, a missing key or "1" all leave it off.
        if (bundle == null || !Boolean.parseBoolean(bundle.getString("desktopModeEnabled", null))) {
            isDexMode = false;
        } else {
            isDexMode = true;
        }
        boolean isEasyMode = SettingsHelper.isEasyModeOn(getContext());
        Log.i("CocktailSettingsSearchProvider", "secQueryNonIndexableKeys() isDexMode=" + isDexMode + ", isEasyMode=" + isEasyMode);
        // Any one of five conditions hides all seven keys: edge off, handle not allowed,
        // restricted mode, dex mode or easy mode.
        if (!SettingsHelper.isEdgeEnabled(getContext()) || !CocktailUtils.isEdgeHandleAllowed(getContext()) || SettingsHelper.isRestrictedMode(getContext()) || isDexMode || isEasyMode) {
            Object[] edgePanelRow = new Object[SearchIndexablesContract.NON_INDEXABLES_KEYS_COLUMNS.length];
            edgePanelRow[0] = "key_edge_panel";
            matrixCursor.addRow(edgePanelRow);
            Object[] handlePositionRow = new Object[SearchIndexablesContract.NON_INDEXABLES_KEYS_COLUMNS.length];
            handlePositionRow[0] = "key_handle_position";
            matrixCursor.addRow(handlePositionRow);
            Object[] handleLockRow = new Object[SearchIndexablesContract.NON_INDEXABLES_KEYS_COLUMNS.length];
            handleLockRow[0] = "key_handle_lock";
            matrixCursor.addRow(handleLockRow);
            Object[] handleTransparencyRow = new Object[SearchIndexablesContract.NON_INDEXABLES_KEYS_COLUMNS.length];
            handleTransparencyRow[0] = "key_handle_transparency";
            matrixCursor.addRow(handleTransparencyRow);
            Object[] handleSizeRow = new Object[SearchIndexablesContract.NON_INDEXABLES_KEYS_COLUMNS.length];
            handleSizeRow[0] = "key_handle_size";
            matrixCursor.addRow(handleSizeRow);
            Object[] handleVibrationRow = new Object[SearchIndexablesContract.NON_INDEXABLES_KEYS_COLUMNS.length];
            handleVibrationRow[0] = "key_handle_vibration";
            matrixCursor.addRow(handleVibrationRow);
            Object[] hideOnLockScreenRow = new Object[SearchIndexablesContract.NON_INDEXABLES_KEYS_COLUMNS.length];
            hideOnLockScreenRow[0] = "key_hide_on_lock_screen";
            matrixCursor.addRow(hideOnLockScreenRow);
        }
        return matrixCursor;
    }
}
