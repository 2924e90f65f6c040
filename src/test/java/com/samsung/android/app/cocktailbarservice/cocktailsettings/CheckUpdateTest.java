/*
 * Checks the About screen's update check against a local store server that serves a one-line
 * catalog file from a temporary folder. openAbout writes the catalog, replaces any running server,
 * points the "store.url" system property at the new one and launches CheckUpdate. It then pumps
 * the main looper until the progress bar goes away. tearDown stops the server and puts back the
 * property value read when the test instance was made. The test calls openAbout twice, so the
 * store field always holds the server that is currently running.
 */
package com.samsung.android.app.cocktailbarservice.cocktailsettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.samsung.android.app.cocktailbarservice.R;

import app.accountupdate.StoreServer;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CheckUpdateTest {
    /**
     * Gives each openAbout call its own catalog file and deletes all of them after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Stays null until the first openAbout call; tearDown calls stop() on it, so every test must
     * start a server first.
     */
    private StoreServer store;
    /** The store address set for the whole run, put back after each test. */
    private final String runStoreUrl = System.getProperty("store.url");

    @After
    public void tearDown() {
        // The server is stopped before the property is restored, so no later test can reach this
        // server through the old address.
        store.stop();
        // System.setProperty throws on a null value, so a property that was absent for the run is
        // cleared instead of set.
        if (runStoreUrl == null) {
            System.clearProperty("store.url");
        } else {
            System.setProperty("store.url", runStoreUrl);
        }
    }

    /** Opens About against a store whose catalog holds the given version of this app. */
    private CheckUpdate openAbout(int storeVersion) throws Exception {
        Path catalog = folder.newFile().toPath();
        // The catalog line is tab-separated, with the package name first and storeVersion second;
        // for example, openAbout(2) writes "<package>\t2\t…", and the remaining fields are fixed.
        Files.write(catalog, (app.getPackageName() + "\t" + storeVersion + "\tEdge panels\t0\t8\tMaker\n").getBytes());
        // A second call in the same test stops the earlier server, so only one server runs and the
        // property points at the live one.
        if (store != null) {
            store.stop();
        }
        store = StoreServer.start(catalog);
        // Set before the activity is built, so the check that setup() starts uses this server's
        // address.
        System.setProperty("store.url", store.getUrl());
        CheckUpdate about = Robolectric.buildActivity(CheckUpdate.class, new Intent(app, CheckUpdate.class)).setup().get();
        View progress = about.findViewById(R.id.update_progress_bar);
        // Polls for at most 100 rounds of 50 ms, about 5 s. The real sleep gives the background
        // request time to finish, and idle() runs the result that was posted back. The loop ends
        // early once the bar is no longer VISIBLE.
        for (int i = 0; i < 100 && progress.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return about;
    }

    @Test
    public void aboutShowsNewVersionForAHigherCatalogVersionAndLatestOtherwise() throws Exception {
        // The assertions need catalog version 2 to compare as newer than the installed app, and
        // version 1 (below) not to.
        CheckUpdate about = openAbout(2);
        TextView description = about.findViewById(R.id.description);
        assertEquals(app.getString(R.string.settings_new_version_available), description.getText().toString());
        // Update opens the store page of this app
        about.findViewById(R.id.check_update_container).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the dialog's positive button posted before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The started intent's data must be the store's product-detail URI for this package.
        assertTrue(shadowOf(app).getNextStartedActivity().getDataString()
                .startsWith("samsungapps://ProductDetail/" + app.getPackageName()));

        // Stops the version-2 server and opens a fresh About screen against a catalog holding
        // version 1.
        about = openAbout(1);
        description = about.findViewById(R.id.description);
        assertEquals(app.getString(R.string.settings_the_latest_version_installed), description.getText().toString());
    }
}
