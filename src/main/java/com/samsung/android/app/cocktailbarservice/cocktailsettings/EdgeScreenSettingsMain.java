/*
 * Runs the edge-panel settings screen, made of a master switch bar, a Lottie help animation and an
 * EdgeScreenSettingsFragment holding the preferences. A switch toggle updates the fragment at once
 * and posts a delayed message through LaunchHandler, which later writes the edge-enable setting
 * and, when turning on, starts BrilaLinService. A ContentObserver on the secure "edge_enable"
 * setting is registered in onResume and removed in onPause, and keeps the switch in step with
 * changes made elsewhere. setupLayout rebuilds the whole view tree and fragment on creation and on
 * every configuration change, so switchBar, helpAnimation and prefsFragment are reassigned each
 * time. onResume closes the screen in desktop mode or when the edge handle is not allowed.
 */
package com.samsung.android.app.cocktailbarservice.cocktailsettings;

import android.content.Intent;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SeslSwitchBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.samsung.android.app.cocktailbarservice.BrilaLinService;
import com.samsung.android.app.cocktailbarservice.R;
import com.samsung.android.app.cocktailbarservice.cocktailsettings.widget.RoundedCornerRelativeLayout;

import brilalin.util.AppInitializer;
import brilalin.util.CocktailUtils;
import brilalin.util.DisplayUtils;
import util.EdgeUtils;
import brilalin.util.LaunchUtils;
import brilalin.util.PackageUtils;
import brilalin.util.SettingsHelper;

import app.settings.edge.EdgeScreenSettingsFragment;

import app.brilalin.client.EventLogClient;

import systemui.config.FeatureFlags;

import device.compat.SemPlatformUtils;

import logging.AppLogger;

public class EdgeScreenSettingsMain extends AppCompatActivity {

    private SeslSwitchBar switchBar;
    /**
     * Read from the "FromPanel" intent extra. When true it hides the up arrow, and it is passed on
     * to the fragment.
     */
    private boolean fromPanel = false;
    private String fromClass = null;
    private LottieAnimationView helpAnimation;
    private EdgeScreenSettingsFragment prefsFragment;
    /**
     * Main-looper LaunchHandler, created in onCreate before setupLayout attaches the switch
     * listener that posts to it.
     */
    private Handler handler;
    /**
     * Null whenever no observer is registered; the register and unregister methods use this as
     * their flag.
     */
    private ContentObserver contentObserver;

    /**
     * Picks the dark or light asset from the current mode and restarts playback. It is called
     * after setupLayout has replaced the view, so the new animation view gets an asset.
     */
    private void updateAnimation() {
        if (DisplayUtils.isDarkMode(getBaseContext())) {
            helpAnimation.setAnimation("help_edge_dark.json");
        } else {
            helpAnimation.setAnimation("help_edge.json");
        }

        helpAnimation.playAnimation();
    }

    /**
     * handles switch on/off event
     */
    private void onSwitchChanged(SwitchCompat compoundButton, boolean isChecked) {
        // The preference fragment reflects the new state immediately, while the setting write and
        // service start wait for the delayed handler message.
        scheduleServiceUpdate(isChecked);
        prefsFragment.setEdgeEnabled(isChecked);
    }

    private void startServiceFromPanel(final boolean launchCocktailFromPanel) {
        AppLogger.getInstance().log(this, "EdgeScreenSettingsMain",
                "startService : launchCocktailFromPanel " + launchCocktailFromPanel);
        // Turning on starts the service before writing 1. Turning off only writes 0 and does not
        // stop the service here.
        if (launchCocktailFromPanel) {
            startService(new Intent(EdgeScreenSettingsMain.this, BrilaLinService.class));
            SettingsHelper.setEdgeEnable(getBaseContext(), 1);
        } else {
            SettingsHelper.setEdgeEnable(getBaseContext(), 0);
        }
    }

    private void registerSettingObserver() {
        // The null check keeps at most one observer registered, whatever the number of calls.
        if (contentObserver == null) {
            contentObserver = new ContentObserver(new Handler()) {
                public void onChange(boolean selfChange) {
                    super.onChange(selfChange);
                    // Re-reads the state through SettingsHelper and touches the switch only when
                    // it differs, so a change this screen made itself does not set the switch
                    // again.
                    boolean edgeEnabled = SettingsHelper.isCalvoVoUsable(
                            getBaseContext());
                    if (EdgeScreenSettingsMain.this.switchBar.isChecked() != edgeEnabled) {
                        EdgeScreenSettingsMain.this.switchBar.setChecked(edgeEnabled);
                    }
                }
            };
            // notifyForDescendants is false, so only changes to exactly this setting URI are
            // reported.
            getContentResolver().registerContentObserver(
                    Settings.Secure.getUriFor("edge_enable"), false,
                    contentObserver);
        }
    }

    private void unregisterSettingObserver() {
        if (contentObserver != null) {
            getContentResolver().unregisterContentObserver(contentObserver);
            // Cleared so the next registerSettingObserver builds and registers a new observer.
            contentObserver = null;
        }
    }


    private void adjustLayoutWeights() {
        LinearLayout animationArea = findViewById(R.id.animation_area);
        LinearLayout contentArea = findViewById(R.id.content_area);

        LinearLayout.LayoutParams animationLp =
                (LinearLayout.LayoutParams) animationArea.getLayoutParams();
        LinearLayout.LayoutParams contentLp =
                (LinearLayout.LayoutParams) contentArea.getLayoutParams();

        // Weights split the landscape row between animation and content, summing to 100: 56 to 44
        // on an unfolded foldable or tablet, otherwise 49.5 to 50.5.
        if (FeatureFlags.foldableOrTablet && !FeatureFlags.supportFoldableFold) {
            animationLp.weight = 56f;
            contentLp.weight = 44f;
        } else {
            animationLp.weight = 49.5f;
            contentLp.weight = 50.5f;
        }

        animationArea.setLayoutParams(animationLp);
        contentArea.setLayoutParams(contentLp);
    }

    private void setupLayout() {
        Configuration config = getBaseContext().getResources().getConfiguration();
        // The landscape layout is used only for a landscape window that is not a pop-over. The
        // weights must be adjusted after setContentView because they look up views in the newly
        // inflated layout.
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE && !SemPlatformUtils.isPopOver(config)) {
            setContentView(R.layout.settings_edge_screen_fragment_main_land);
            adjustLayoutWeights();
        } else {
            setContentView(R.layout.settings_edge_screen_fragment_main);
        }

        AppInitializer.initialize(this);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        // When opened from the panel the up arrow stays hidden; home can still be handled in
        // onOptionsItemSelected.
        if (actionBar != null && !fromPanel) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        final AppBarLayout barLayout = findViewById(R.id.appBarLayout);
        // Starts the app bar collapsed, with no animation.
        barLayout.setExpanded(false, false);

        final CollapsingToolbarLayout toolBarLayout = findViewById(R.id.collapsing_toolbar);
        toolBarLayout.setTitle(getString(R.string.settings_edge_panels));
        toolBarLayout.setExpandedTitleColor(getColor(R.color.menu_icon_color));

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // A new fragment is made on every call and replaces the previous one, receiving fromPanel
        // and fromClass as arguments.
        prefsFragment = new EdgeScreenSettingsFragment();
        Bundle extras = new Bundle();
        extras.putBoolean("FromPanel", fromPanel);
        extras.putString("from_class", fromClass);
        prefsFragment.setArguments(extras);
        transaction.replace(R.id.setting_prefs_fragment_container,
                        prefsFragment)
                .setTransition(FragmentTransaction.TRANSIT_NONE)
                .commit();

        switchBar = findViewById(R.id.switch_bar);
        // The listener is attached to the switch bar of the layout just inflated, since each
        // rebuild creates a new switch bar.
        switchBar.addOnSwitchChangeListener(this::onSwitchChanged);

        helpAnimation = findViewById(R.id.animation);

        final View settings = findViewById(R.id.chunk_container);
        // Gives the settings container rounded corners with the value 15.
        RoundedCornerRelativeLayout.setRoundedCornerColor(this, settings, 15);

        // The theme background behind the help animation is shown only when a non-default theme is
        // active.
        if (!SettingsHelper.isDefaultTheme(getBaseContext())) {
            final View bg = findViewById(R.id.help_animation_theme_bg);
            bg.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        setupLayout();
        updateAnimation();
        // The rebuilt switch bar is a fresh view, so its state is re-read from settings.
        switchBar.setChecked(SettingsHelper.isCalvoVoUsable(getBaseContext()));
        EdgeUtils.setupWindow(this, getWindow());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // Extras are read before setupLayout, which uses fromPanel and fromClass.
            fromPanel = intent.getBooleanExtra("FromPanel", false);
            fromClass = intent.getStringExtra("from_class");
        }

        if (FeatureFlags.calvoVoEnabled) {
            EventLogClient.updateStatusLoggingItem(this);
        }

        handler = new LaunchHandler(getMainLooper());

        setupLayout();

        EdgeUtils.setupWindow(this, getWindow());
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // The help item is added only if the help package is installed. It gets item ID 0, which
        // onOptionsItemSelected matches, and order menu.size() so it ends up last and the
        // following getItem finds it.
        if (PackageUtils.getPackageInfoOrNull(getBaseContext(), "com.samsung.helphub", 0) != null) {
            menu.add(0, 0, menu.size(), R.string.settings_help);
            menu.getItem(menu.size() - 1).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        if (handler != null) {
            // Drops any pending service-update message so the handler does not call into a
            // destroyed activity.
            handler.removeMessages(1);
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Every item, including unknown ones, returns true without reaching the superclass.
        switch (item.getItemId()) {
            case 0:
                LaunchUtils.startActivityAsNewTask(getBaseContext(),
                        LaunchUtils.createHelpIntent());
                return true;
            case android.R.id.home:
                EventLogClient.sendEventLog(getBaseContext(), "101", "1001");
                finish();
                return true;
        }
        return true;
    }

    @Override
    protected void onPause() {
        unregisterSettingObserver();
        super.onPause();
    }

    @Override
    protected void onResume() {
            super.onResume();
            // Desktop mode is checked first, then whether the edge handle is allowed. Only when
            // both checks pass does the screen observe the setting, log itself, sync the switch
            // and replay the animation.
            if (DisplayUtils.isDesktopMode(this)) {
                CocktailUtils.showCannotUseToast(this, getString(R.string.settings_edge_panels));
                finish();
            } else if (CocktailUtils.isEdgeHandleAllowed(this)) {
                registerSettingObserver();
                EventLogClient.sendScreenLog(getBaseContext(), "101");
                switchBar.setChecked(SettingsHelper.isCalvoVoUsable(getBaseContext()));
                updateAnimation();
            } else {
                Toast.makeText(this, getString(R.string.menu_not_available), Toast.LENGTH_SHORT).show();
                finish();
            }
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    private class LaunchHandler extends Handler {

        public LaunchHandler(Looper looper) {
            super(looper);
        }

        public void handleMessage(Message msg) {
            // msg.obj is the Boolean that scheduleServiceUpdate attached to message 1.
            if (msg.what == 1) {
                EdgeScreenSettingsMain.this.startServiceFromPanel(((Boolean) msg.obj).booleanValue());
            }
        }
    }

    /**
     * @param enable When edge panel is turned on, delay is larger than turned off
     */
    private void scheduleServiceUpdate(boolean enable) {
        // Debounces toggles. Each call removes any pending message, so only the last state is
        // applied: on at t=0 then off at t=50 ms cancels the 300 ms start, and off applies at
        // t=150 ms. The event log is sent for every toggle, not just the applied one.
        int delay = enable ? 300 : 100;
        handler.removeMessages(1);
        handler.sendMessageDelayed(handler.obtainMessage(1, Boolean.valueOf(enable)), (long) delay);
        EventLogClient.sendEventLogDetail(
                getBaseContext(), "101", "1002", enable ? "1" : "0"
        );
    }
}
