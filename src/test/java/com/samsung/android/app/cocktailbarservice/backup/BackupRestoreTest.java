/*
 * Checks the round trip of edge settings through the backup and restore request broadcasts. Each
 * request names a folder in the save-path extra. The answer comes back as a response broadcast
 * whose result is 0 on success and 1 when restore finds no backup file. The main test sets the
 * panel choice, handle settings and a per-package preference, backs them up, changes each one,
 * restores, and expects every value back along with a service start. Panels go into the shared
 * manager, so it is reset after each test.
 */
package com.samsung.android.app.cocktailbarservice.backup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.provider.Settings;

import app.brilalin.client.PanelInfoClient;
import app.cocktail.model.CocktailInfo2;

import brilalin.util.HandleSettingUtils;
import brilalin.util.SettingsHelper;

import com.samsung.android.app.cocktailbarservice.BrilaLinService;
import com.samsung.android.cocktailbar.Cocktail;
import com.samsung.android.cocktailbar.CocktailBarManager;
import com.samsung.android.cocktailbar.CocktailInfo;
import com.samsung.android.cocktailbar.CocktailProviderInfo;

import edge.settings.BackupRestoreThread;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void forgetPanels() {
        CocktailBarManager.getInstance(app).reset();
    }

    /** Sends the request as the backup app does and waits for the reply's result. */
    private int request(String action, File dir) throws InterruptedException {
        // An array cell lets the anonymous receiver pass the reply out of its callback.
        Intent[] reply = new Intent[1];
        IntentFilter filter = new IntentFilter(BackupRestoreThread.ACTION_RESPONSE_BACKUP);
        filter.addAction(BackupRestoreThread.ACTION_RESPONSE_RESTORE);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                reply[0] = intent;
            }
        };
        // Registered before the request is sent, so an immediate reply is not missed. The filter
        // takes both response actions because backup and restore answer on different ones.
        app.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        app.sendBroadcast(new Intent(action).putExtra(BackupRestoreThread.EXTRA_SAVE_PATH, dir.getPath()));
        // Polls at most 500 times, idling the looper and then sleeping 10 ms, about 5 s in all.
        // The sleep lets real time pass for work that the paused looper does not drive. If no
        // reply arrives, reply[0] stays null and the read below throws a NullPointerException.
        for (int i = 0; i < 500 && reply[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        app.unregisterReceiver(receiver);
        // -1 comes back only when the reply has no result extra.
        return reply[0].getIntExtra(BackupRestoreThread.EXTRA_RESULT, -1);
    }

    private void addPanel(int id, String pkg, String cls) {
        CocktailProviderInfo info = new CocktailProviderInfo();
        info.provider = new ComponentName(pkg, cls);
        info.category = 1;
        // Each panel gets uid 10100 + id, so id 11 gets 10111, and an empty CocktailInfo with no
        // content view.
        CocktailBarManager.getInstance(app).addCocktail(new Cocktail(id, 10100 + id, info, new CocktailInfo()));
    }

    private void choosePanels(String... classNames) {
        // The chosen list follows the order of the class names, not the order of the full list.
        // The list is read with 1 and written back with 2.
        ArrayList<CocktailInfo2> all = PanelInfoClient.getPanelInfoList(app, 1), chosen = new ArrayList<>();
        for (String cls : classNames)
            for (CocktailInfo2 panel : all) if (panel.getClassName().equals(cls)) chosen.add(panel);
        PanelInfoClient.updatePanelInfoList(app, 2, chosen);
    }

    @Test
    public void restoreBringsBackTheBackedUpSettings() throws Exception {
        CocktailBarManager.getInstance(app).reset();
        addPanel(11, "com.example.notes", "com.example.notes.NotesPanel");
        addPanel(12, "com.example.mail", "com.example.mail.MailPanel");
        PanelInfoClient.refreshPanelInfo(app);
        // Mail comes before notes, so after the restore the enabled ids must be {12, 11} and the
        // settings string must follow that same order.
        choosePanels("com.example.mail.MailPanel", "com.example.notes.NotesPanel");
        HandleSettingUtils.setHandleTransparency(app, 40);
        HandleSettingUtils.setEdgeAreaSetting(app, 2);
        HandleSettingUtils.setLongPressEnabled(app, false);
        // commit() writes synchronously, so the value is stored before the backup request runs.
        app.getSharedPreferences("security_panel_shared_prefs", 0).edit().putBoolean("com.example.mail", true).commit();
        File dir = folder.newFolder();
        assertEquals(0, request("com.samsung.android.intent.action.REQUEST_BACKUP_EDGESCREEN_COCKTAIL_SETTING", dir));
        assertTrue(new File(dir, BackupRestoreThread.FILE_NAME).isFile());

        choosePanels("com.example.notes.NotesPanel");
        HandleSettingUtils.setHandleTransparency(app, 90);
        HandleSettingUtils.setEdgeAreaSetting(app, 1);
        HandleSettingUtils.setLongPressEnabled(app, true);
        app.getSharedPreferences("security_panel_shared_prefs", 0).edit().putBoolean("com.example.mail", false).commit();
        // Clears the services started so far, so the service checked at the end is the one the
        // restore started.
        shadowOf(app).clearStartedServices();

        assertEquals(0, request("com.samsung.android.intent.action.REQUEST_RESTORE_EDGESCREEN_COCKTAIL_SETTING", dir));
        assertEquals(40, HandleSettingUtils.getHandleTransparency(app));
        assertEquals(2, HandleSettingUtils.getActiveEdgeArea(app));
        assertFalse(HandleSettingUtils.isLongPressEnabled(app));
        assertArrayEquals(new int[]{12, 11}, CocktailBarManager.getInstance(app).getEnabledCocktailIds());
        assertEquals("com.example.mail.MailPanel;com.example.notes.NotesPanel", SettingsHelper.getEnabledCocktails(app));
        assertTrue(app.getSharedPreferences("security_panel_shared_prefs", 0).getBoolean("com.example.mail", false));
        assertEquals(BrilaLinService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void restoreWithoutABackupFileFails() throws Exception {
        // With edge on and a new, empty folder, the only thing missing is the backup file, and the
        // result is 1.
        Settings.Secure.putInt(app.getContentResolver(), "edge_enable", 1);
        assertEquals(1, request("com.samsung.android.intent.action.REQUEST_RESTORE_EDGESCREEN_COCKTAIL_SETTING", folder.newFolder()));
    }
}
