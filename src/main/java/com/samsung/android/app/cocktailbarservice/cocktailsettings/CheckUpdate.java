/*
 * Shows an about screen by hosting AboutEdgeScreenFragment in about_contentFrame under a toolbar
 * whose up arrow closes the activity. A menu item opens the system Application Info page for this
 * package. Each of these actions, like the screen itself, sends an event log under screen ID
 * "121". On an orientation change the fragment is replaced with a fresh instance, and window setup
 * runs again.
 */
package com.samsung.android.app.cocktailbarservice.cocktailsettings;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.samsung.android.app.cocktailbarservice.R;
import com.samsung.android.app.cocktailbarservice.cocktailsettings.fragment.AboutEdgeScreenFragment;

import brilalin.util.AppInitializer;
import util.EdgeUtils;

import app.brilalin.client.EventLogClient;

public class CheckUpdate extends AppCompatActivity {


    /**
     * Opens the Application Info settings page
     */
    private void openAppDetails() {
        // Builds an intent for the system details page of this app, addressed by a "package:" URI
        // made from this app's own package name. NEW_TASK lets it start as its own task.
        Intent i = new Intent();
        i.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        i.setData(Uri.fromParts("package", getApplicationContext().getPackageName(), null));
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only a defined landscape or portrait orientation rebuilds the fragment. Replace, rather
        // than add, swaps out the old instance so one fragment stays in the frame. A failed
        // transaction is printed and swallowed so the configuration change still completes.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
                || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            try {
                final AboutEdgeScreenFragment aboutEdgeScreenFragment = AboutEdgeScreenFragment.newInstance();
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.about_contentFrame, aboutEdgeScreenFragment)
                        .commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs on every configuration change, orientation or not, so the window setup follows the
        // new configuration.
        AppInitializer.initialize(this);
        EdgeUtils.setupWindow(this, getWindow());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_edge_layout);

        // After the activity is recreated, the fragment manager restores the earlier fragment.
        // Adding only when none is found keeps a second copy out of the frame.
        final AboutEdgeScreenFragment aboutFragment =
                (AboutEdgeScreenFragment) getSupportFragmentManager().findFragmentById(R.id.about_contentFrame);
        if (aboutFragment == null) {
            final AboutEdgeScreenFragment aboutEdgeScreenFragment = AboutEdgeScreenFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.about_contentFrame, aboutEdgeScreenFragment)
                    .commit();
        }


        final Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getColor(R.color.sec_background_color));
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Screen log for this page; the two event logs below reuse the same screen ID.
        EventLogClient.sendScreenLog(getBaseContext(), "121");

        AppInitializer.initialize(this);
        EdgeUtils.setupWindow(this, getWindow());

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home logs "1001" before finishing, and the app-info item opens settings before logging
        // "1203". Both fall through to the superclass, whose result is returned.
        switch (item.getItemId()) {
            case android.R.id.home:
                EventLogClient.sendEventLog(getBaseContext(), "121", "1001");
                finish();
                break;
            case R.id.app_info_icon:
                openAppDetails();
                EventLogClient.sendEventLog(getBaseContext(), "121", "1203");
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        Log.i("CheckUpdate", "onPause");
        super.onPause();

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Inflate the menu
        inflater.inflate(R.menu.settings_app_info_menu, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Get the menu item using its ID and set tooltip text
        MenuItem item = menu.findItem(R.id.app_info_icon);
        // Sets the tooltip each time the menu is prepared, using the item inflated in
        // onCreateOptionsMenu.
        item.setTooltipText(getString(R.string.settings_app_info));
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
