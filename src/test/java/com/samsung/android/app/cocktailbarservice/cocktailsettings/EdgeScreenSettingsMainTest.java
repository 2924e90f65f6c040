/*
 * Tests the main edge settings screen: its switch bar writes the "edge_enable" secure setting and
 * starts or skips the service, and its rows start their own screens. setUp starts a store server
 * whose catalog offers version 2 of this app, points "store.url" at it and turns edge_enable on.
 * tearDown stops the server and restores the property. open() builds the activity and gives the
 * About row's update check time to return. row() and click() both look up the
 * PreferenceFragmentCompat held in setting_prefs_fragment_container.
 */
package com.samsung.android.app.cocktailbarservice.cocktailsettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import androidx.appcompat.widget.SeslSwitchBar;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.app.cocktailbarservice.BrilaLinService;
import com.samsung.android.app.cocktailbarservice.R;

import app.accountupdate.StoreServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EdgeScreenSettingsMainTest {
    /**
     * Holds the catalog file written in setUp and deletes it after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private StoreServer store;
    /** The store address set for the whole run, put back after each test. */
    private final String runStoreUrl = System.getProperty("store.url");

    @Before
    public void setUp() throws Exception {
        // the store offers a newer version of this app
        Path catalog = folder.newFile().toPath();
        // Tab-separated catalog line with the package name first and version 2 second; the About
        // badge test depends on this newer version.
        Files.write(catalog, (app.getPackageName() + "\t2\tEdge panels\t0\t8\tMaker\n").getBytes());
        store = StoreServer.start(catalog);
        System.setProperty("store.url", store.getUrl());
        // Starts with edge panels on, so the switch bar opens checked;
        // switchBarTurnsEdgePanelsOffAndOn asserts this before the first click.
        Settings.Secure.putInt(app.getContentResolver(), "edge_enable", 1);
    }

    @After
    public void tearDown() {
        store.stop();
        // System.setProperty rejects null, so a property that was absent for the run is cleared
        // instead.
        if (runStoreUrl == null) {
            System.clearProperty("store.url");
        } else {
            System.setProperty("store.url", runStoreUrl);
        }
    }

    private EdgeScreenSettingsMain open() throws InterruptedException {
        EdgeScreenSettingsMain activity = Robolectric.buildActivity(EdgeScreenSettingsMain.class,
                new Intent(app, EdgeScreenSettingsMain.class)).setup().get();
        // lets the update check of the About row come back
        for (int i = 0; i < 20; i++) {
            // Twenty rounds, each sleeping 50 ms of real time and running 100 ms of looper time:
            // about 1 s of wall time and 2 s of simulated time. The sleep lets the background
            // request finish, and idleFor runs the result it posts, including delayed tasks.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return activity;
    }

    private static Preference row(EdgeScreenSettingsMain activity, int keyRes) {
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) activity.getSupportFragmentManager()
                .findFragmentById(R.id.setting_prefs_fragment_container);
        // The key string comes from the same resource the preference XML uses, so findPreference
        // gets the row's Preference object rather than its view.
        return fragment.findPreference(activity.getString(keyRes));
    }

    private static void click(EdgeScreenSettingsMain activity, int keyRes) {
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) activity.getSupportFragmentManager()
                .findFragmentById(R.id.setting_prefs_fragment_container);
        RecyclerView list = fragment.getListView();
        // The preference adapter implements PreferencePositionCallback, which maps a key to its
        // row position in the RecyclerView.
        int position = ((PreferenceGroup.PreferencePositionCallback) list.getAdapter())
                .getPreferenceAdapterPosition(activity.getString(keyRes));
        // findViewHolderForAdapterPosition only returns rows that are laid out, so the clicked row
        // must be on screen at this window size.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void switchBarTurnsEdgePanelsOffAndOn() throws Exception {
        ContentResolver resolver = app.getContentResolver();
        EdgeScreenSettingsMain activity = open();
        SeslSwitchBar switchBar = activity.findViewById(R.id.switch_bar);
        assertTrue(switchBar.isChecked());
        // Drops the services started while the screen opened, so the next reads see only what the
        // switch clicks start.
        shadowOf(app).clearStartedServices();

        switchBar.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Turning off writes 0, and the next line checks that no service start follows.
        assertEquals(0, Settings.Secure.getInt(resolver, "edge_enable", -1));
        assertEquals(null, shadowOf(app).getNextStartedService());

        switchBar.performClick();
        // Turning back on gets 300 ms of looper time before the setting is checked as 1 and the
        // service start is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(1, Settings.Secure.getInt(resolver, "edge_enable", -1));
        assertEquals(BrilaLinService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void rowsOpenTheirScreensAndAboutCarriesTheUpdateBadge() throws Exception {
        EdgeScreenSettingsMain activity = open();
        // The About row swaps in the badge widget layout because the catalog from setUp offers a
        // newer version.
        assertEquals(R.layout.settings_badge_layout, row(activity, R.string.prefs_key_about_page).getWidgetLayoutResource());

        click(activity, R.string.pref_key_panels);
        assertEquals(EdgePanels.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        click(activity, R.string.pref_key_handle);
        Intent handle = shadowOf(app).getNextStartedActivity();
        assertEquals(HandleSettings.class.getName(), handle.getComponent().getClassName());
        // The Handle screen must arrive with FLAG_ACTIVITY_NEW_TASK; HandleSettingsTest shows it
        // relaunching itself when started without its own task.
        assertTrue((handle.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        click(activity, R.string.prefs_key_about_page);
        assertEquals(CheckUpdate.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
