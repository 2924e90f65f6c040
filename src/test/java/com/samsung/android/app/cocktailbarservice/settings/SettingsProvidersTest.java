/*
 * Exercises the app's settings-side content providers and broadcast receivers under Robolectric,
 * going through the ContentResolver and the client helpers and then checking the platform bar
 * manager, shared preferences and the Settings tables. Panels are registered in the
 * CocktailBarManager through addPanel and cleared again by reset after each test. Work the app
 * posts to the main looper is flushed with idle or idleFor before each assertion. This makes each
 * test run as a fixed sequence: register, refresh, read, update, read again.
 */
package com.samsung.android.app.cocktailbarservice.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.SearchIndexablesContract;
import android.provider.Settings;
import android.view.View;
import android.widget.RemoteViews;

import app.brilalin.client.PanelInfoClient;
import app.brilalin.client.PanelManagerClient;
import app.cocktail.model.CocktailInfo2;

import brilalin.util.BrilaLinUiWrapper;
import brilalin.util.HandleSettingUtils;

import com.samsung.android.app.cocktailbarservice.BrilaLinService;
import com.samsung.android.app.cocktailbarservice.R;
import com.samsung.android.app.cocktailbarservice.manager.BrilaLinApplication;
import com.samsung.android.app.cocktailbarservice.manager.BrilaLinPanelManager;
import com.samsung.android.app.cocktailbarservice.ui.panel.AbstractCocktailPanel;

import com.samsung.android.cocktailbar.Cocktail;
import com.samsung.android.cocktailbar.CocktailBarManager;
import com.samsung.android.cocktailbar.CocktailInfo;
import com.samsung.android.cocktailbar.CocktailProviderInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsProvidersTest {
    /**
     * JUnit builds a new instance for each test, so these fields are set up again from the
     * application Robolectric prepares for that test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();

    @After
    public void forgetPanels() {
        // Clears panels and enabled ids left behind by a test. softResetRestoresTheHandleDefaults
        // adds panel 31 without a reset of its own, so later tests depend on this.
        CocktailBarManager.getInstance(app).reset();
    }

    /**
     * Registers one panel with the bar manager. The id becomes the cocktail id and 10100 + id is
     * the second Cocktail argument (id 11 gives 10111). The provider component is pkg/cls, with
     * category 1 and width 320, and the content is a plain list-item RemoteViews.
     */
    private static void addPanel(int id, String pkg, String cls) {
        CocktailProviderInfo info = new CocktailProviderInfo();
        info.provider = new ComponentName(pkg, cls);
        info.category = 1;
        info.cocktailWidth = 320;
        CocktailBarManager.getInstance(RuntimeEnvironment.getApplication()).addCocktail(new Cocktail(id, 10100 + id, info,
                new CocktailInfo().setContentView(new RemoteViews(RuntimeEnvironment.getApplication().getPackageName(), android.R.layout.simple_list_item_1))));
    }

    /**
     * Keeps list order, so the order checks compare class names instead of relying on
     * CocktailInfo2 equality.
     */
    private static List<String> classNames(List<CocktailInfo2> panels) {
        List<String> names = new ArrayList<>();
        for (CocktailInfo2 panel : panels) names.add(panel.getClassName());
        return names;
    }

    @Test
    public void panelInfoProviderListsPlatformPanelsAndSavesTheChosenOrder() {
        // The start-of-test reset makes the size check below count only the two panels added here.
        CocktailBarManager.getInstance(app).reset();
        addPanel(11, "com.example.notes", "com.example.notes.NotesPanel");
        addPanel(12, "com.example.mail", "com.example.mail.MailPanel");
        PanelInfoClient.refreshPanelInfo(app);
        // The list is read with 1 before the update and with 2 after it. Both panels are expected
        // in the first read.
        ArrayList<CocktailInfo2> all = PanelInfoClient.getPanelInfoList(app, 1);
        assertEquals(2, all.size());

        // The outer loop over names fixes the order (mail first, notes second, the reverse of
        // registration order). A name with no matching panel is simply skipped.
        ArrayList<CocktailInfo2> chosen = new ArrayList<>();
        for (String cls : List.of("com.example.mail.MailPanel", "com.example.notes.NotesPanel"))
            for (CocktailInfo2 panel : all) if (panel.getClassName().equals(cls)) chosen.add(panel);
        PanelInfoClient.updatePanelInfoList(app, 2, chosen);
        // The chosen order is expected to reach the platform as enabled ids: mail 12, then notes
        // 11.
        assertArrayEquals(new int[]{12, 11}, CocktailBarManager.getInstance(app).getEnabledCocktailIds());
        // Refreshes again so the client re-reads the provider before the order is compared.
        PanelInfoClient.refreshPanelInfo(app);
        assertEquals(List.of("com.example.mail.MailPanel", "com.example.notes.NotesPanel"), classNames(PanelInfoClient.getPanelInfoList(app, 2)));
    }

    /**
     * Gives the platform cocktail id of a live panel view, so it can be compared with the ids
     * passed to addPanel.
     */
    private static int panelId(AbstractCocktailPanel panel) {
        return panel.getCocktail().getCocktailId();
    }

    @Test
    public void panelManagerProviderReordersShowsAndHidesPanels() {
        CocktailBarManager.getInstance(app).reset();
        // Starts the service with flags 0 and startId 1. The idle that follows runs what its start
        // posted before any panel is added.
        ServiceController<BrilaLinService> service = Robolectric.buildService(BrilaLinService.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        addPanel(21, "com.samsung.android.app.clipboardedge", "com.samsung.android.app.clipboardedge.ClipboardPanel");
        addPanel(22, "com.example.mail", "com.example.mail.MailPanel");
        PanelInfoClient.refreshPanelInfo(app);
        ArrayList<CocktailInfo2> panels = PanelInfoClient.getPanelInfoList(app, 1);
        // Looks the panels up by class name so list order does not matter. A name that is missing
        // gives index -1, and get then throws.
        CocktailInfo2 clipboard = panels.get(classNames(panels).indexOf("com.samsung.android.app.clipboardedge.ClipboardPanel"));
        CocktailInfo2 mail = panels.get(classNames(panels).indexOf("com.example.mail.MailPanel"));
        PanelInfoClient.updatePanelInfoList(app, 2, new ArrayList<>(List.of(clipboard, mail)));
        shadowOf(Looper.getMainLooper()).idle();
        BrilaLinPanelManager manager = BrilaLinApplication.getCalvoVoManager(service.get());

        // Mail is passed first, so the visible order is expected to follow the list: 22, then 21.
        PanelManagerClient.notifyPanelSetChanged(app, new ArrayList<>(List.of(mail, clipboard)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(22, panelId(manager.getVisiblePanels().get(0)));
        assertEquals(21, panelId(manager.getVisiblePanels().get(1)));

        PanelManagerClient.showPanelItem(app, 21);
        // Moving the looper clock 1.5 s ahead lets delayed posts from showing a panel run before
        // the current panel is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(21, panelId(manager.getCurrentPanel()));
        assertEquals(1, BrilaLinUiWrapper.getEdgePosition());
        // Asked for while the tray is open, the other panel slides in.
        PanelManagerClient.showPanelItem(app, 22);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(22, panelId(manager.getCurrentPanel()));
        // Panel 22 is expected to be a direct child of the container in the service window and
        // visible, while 21 is GONE.
        View container = service.get().getWindow().getDecorView().findViewById(R.id.panel_container);
        assertEquals(container, manager.findPanelById(22).getParent());
        assertEquals(View.VISIBLE, manager.findPanelById(22).getVisibility());
        assertEquals(View.GONE, manager.findPanelById(21).getVisibility());

        // Hide on lock screen: on by default for the clipboard only, then as chosen.
        assertTrue(PanelManagerClient.isSecurityPanelEnabled(app, clipboard));
        assertFalse(PanelManagerClient.isSecurityPanelEnabled(app, mail));
        // clipboard and mail are the same objects held in panels, so the focus flags set here are
        // what updateSecurityPanelEnabled receives for the whole list.
        clipboard.setFocused(false);
        mail.setFocused(true);
        PanelManagerClient.updateSecurityPanelEnabled(app, panels);
        assertFalse(PanelManagerClient.isSecurityPanelEnabled(app, clipboard));
        assertTrue(PanelManagerClient.isSecurityPanelEnabled(app, mail));
        // Tears down the service built in this test.
        service.destroy();
    }

    /**
     * Puts the setting name in the path, so "handler_pos" becomes
     * .../EdgeSettingProvider/handler_pos.
     */
    private static Uri edgeSetting(String path) {
        return Uri.parse("content://com.samsung.android.app.cocktailbarservice.settings.EdgeSettingProvider/" + path);
    }

    /**
     * Collects the int from every row, taken from the column named like the path.
     * getColumnIndexOrThrow fails the test when that column is absent instead of reading index -1,
     * and try-with-resources closes the cursor.
     */
    private List<Integer> ints(String path) {
        List<Integer> values = new ArrayList<>();
        try (Cursor c = resolver.query(edgeSetting(path), null, null, null, null)) {
            while (c.moveToNext()) values.add(c.getInt(c.getColumnIndexOrThrow(path)));
        }
        return values;
    }

    @Test
    public void edgeSettingProviderStoresHandleSettings() {
        ContentValues values = new ContentValues();
        values.put("handler_transparency", 40);
        resolver.insert(edgeSetting("handler_transparency"), values);
        assertEquals(List.of(40), ints("handler_transparency"));
        // The value inserted through the provider is expected back from HandleSettingUtils, so
        // both read the same store.
        assertEquals(40, HandleSettingUtils.getHandleTransparency(app));

        values = new ContentValues();
        values.put("handler_pos", 30f);
        resolver.insert(edgeSetting("handler_pos"), values);
        try (Cursor c = resolver.query(edgeSetting("handler_pos"), null, null, null, null)) {
            c.moveToFirst();
            // A zero delta is enough because 30f is exactly representable as a float.
            assertEquals(30f, c.getFloat(0), 0f);
        }

        values = new ContentValues();
        values.put("handler_long_press", false);
        resolver.insert(edgeSetting("handler_long_press"), values);
        // A boolean false is expected to read back as int 0.
        assertEquals(List.of(0), ints("handler_long_press"));

        // A colour needs its index too, else nothing is written.
        values = new ContentValues();
        values.put("handler_color", 0xFF112233);
        resolver.insert(edgeSetting("handler_color"), values);
        // The index is expected to stay at 12 after a colour-only insert.
        assertEquals(List.of(12), ints("handler_color_index"));
        // The same ContentValues is reused, so this second insert carries both the colour and
        // index 10.
        values.put("handler_color_index", 10);
        resolver.insert(edgeSetting("handler_color"), values);
        assertEquals(List.of(10), ints("handler_color_index"));
        assertEquals(List.of(0xFF112233), ints("handler_color"));

        for (int color : new int[]{1, 2, 1}) {
            values = new ContentValues();
            values.put("handler_recently_used_color", color);
            resolver.insert(edgeSetting("handler_recently_used_color"), values);
        }
        // After inserting 1, 2, 1 the expected list is [1, 2], so the repeated colour does not
        // make a third row.
        assertEquals(List.of(1, 2), ints("handler_recently_used_color"));
    }

    @Test
    public void checkForUpdateProviderKeepsTheUpdateState() {
        Uri uri = CheckForUpdateProvider.contentUri;
        Bundle extras = new Bundle();
        extras.putLong("time", 1234L);
        // The "time" extra is stored and read back. After clearUpTime, getTime is expected to
        // return -1.
        resolver.call(uri, "updateTime", null, extras);
        assertEquals(1234L, resolver.call(uri, "getTime", null, null).getLong("time"));
        resolver.call(uri, "clearUpTime", null, null);
        assertEquals(-1L, resolver.call(uri, "getTime", null, null).getLong("time"));

        // The same bundle, now holding time, availability and version, goes to both setters. Each
        // setter is expected to take only its own key.
        extras.putBoolean("availability", true);
        extras.putInt("version", 7);
        resolver.call(uri, "setUpdateAvailability", null, extras);
        resolver.call(uri, "setCurrentVersionCode", null, extras);
        assertTrue(resolver.call(uri, "isUpdateAvailable", null, null).getBoolean("availability"));
        // getRestoredVersionCode is expected to return what setCurrentVersionCode stored.
        assertEquals(7, resolver.call(uri, "getRestoredVersionCode", null, null).getInt("version"));
    }

    /**
     * Queries the search authority under the given path and collects one string column from every
     * row. Path and column constants come from SearchIndexablesContract.
     */
    private List<String> searchKeys(String path, String column) {
        List<String> keys = new ArrayList<>();
        try (Cursor c = resolver.query(Uri.parse("content://com.samsung.android.app.cocktailbarservice.settings.search/" + path), null, null, null, null)) {
            while (c.moveToNext()) keys.add(c.getString(c.getColumnIndexOrThrow(column)));
        }
        return keys;
    }

    @Test
    public void settingsSearchIndexesTheScreensAndHidesThemWhenEdgePanelsAreOff() {
        // With edge_enable set to 1, the three screen keys are expected among the raw rows and no
        // key is reported as non-indexable.
        Settings.Secure.putInt(resolver, "edge_enable", 1);
        List<String> rows = searchKeys(SearchIndexablesContract.INDEXABLES_RAW_PATH, SearchIndexablesContract.RawData.COLUMN_KEY);
        assertTrue(rows.containsAll(List.of("key_edge_panel", "key_handle_position", "key_hide_on_lock_screen")));
        assertEquals(List.of(), searchKeys(SearchIndexablesContract.NON_INDEXABLES_KEYS_PATH, SearchIndexablesContract.NonIndexableKey.COLUMN_KEY_VALUE));

        Settings.Secure.putInt(resolver, "edge_enable", 0);
        // With edge_enable set to 0, seven keys are expected to be reported as non-indexable.
        assertEquals(7, searchKeys(SearchIndexablesContract.NON_INDEXABLES_KEYS_PATH, SearchIndexablesContract.NonIndexableKey.COLUMN_KEY_VALUE).size());
    }

    @Test
    public void softResetRestoresTheHandleDefaults() {
        // Moves every handle and panel setting away from its default before the reset:
        // transparency 10, area 2, edge_enable 0, mail hidden on the lock screen, panel 31
        // enabled.
        HandleSettingUtils.setHandleTransparency(app, 10);
        HandleSettingUtils.setEdgeAreaSetting(app, 2);
        Settings.Secure.putInt(resolver, "edge_enable", 0);
        // commit writes the preference synchronously, so it is in place before the broadcast is
        // delivered.
        app.getSharedPreferences("security_panel_shared_prefs", 0).edit().putBoolean("com.example.mail", true).commit();
        addPanel(31, "com.example.mail", "com.example.mail.MailPanel");
        CocktailBarManager.getInstance(app).setEnabledCocktailIds(new int[]{31});

        app.sendBroadcast(new Intent("com.samsung.intent.action.SETTINGS_SOFT_RESET"));
        // Robolectric delivers the broadcast on the main looper, so idle runs the receiver before
        // the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(CocktailBarManager.getInstance(app).getEnabledCocktailIds());

        assertEquals(70, HandleSettingUtils.getHandleTransparency(app));
        assertEquals(1, HandleSettingUtils.getActiveEdgeArea(app));
        assertEquals(1, Settings.Secure.getInt(resolver, "edge_enable", -1));
        assertTrue(app.getSharedPreferences("security_panel_shared_prefs", 0).getAll().isEmpty());
    }

    @Test
    public void retailDemoResetOnlyRunsInShopDemoMode() {
        HandleSettingUtils.setHandleTransparency(app, 10);
        Intent reset = new Intent("com.samsung.sea.rm.DEMO_RESET_STARTED");
        app.sendBroadcast(reset);
        shadowOf(Looper.getMainLooper()).idle();
        // Without the shopdemo flag the reset broadcast is expected to change nothing, so
        // transparency stays at 10.
        assertEquals(10, HandleSettingUtils.getHandleTransparency(app));

        Settings.Secure.putInt(resolver, "shopdemo", 1);
        app.sendBroadcast(reset);
        shadowOf(Looper.getMainLooper()).idle();
        // Once shopdemo is 1, the same intent is expected to restore transparency 70, set
        // edge_reset_state to 1, and stop and then start BrilaLinService.
        assertEquals(70, HandleSettingUtils.getHandleTransparency(app));
        assertEquals(1, Settings.System.getInt(resolver, "edge_reset_state", 0));
        // getNextStoppedService and getNextStartedService each take the oldest recorded intent off
        // Robolectric's queue.
        assertEquals(BrilaLinService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(BrilaLinService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
