/*
 * Shows every edge panel in a horizontal list and lets the user choose which ones are active, with
 * the chosen ones first and in their saved order. The list is rebuilt from PanelInfoClient, where
 * list type 2 holds the saved selection and list type 1 holds every available panel; each toggle
 * writes the checked panels back as type 2 and notifies PanelManagerClient. Deferred work goes
 * through one Handler: negative message codes are commands and any other code is a list position
 * to toggle. Lifecycle methods snapshot the selection on pause, rebuild the list when it changed
 * on resume, and watch package installs and removals while resumed.
 */
package com.samsung.android.app.cocktailbarservice.cocktailsettings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.LauncherApps;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.UserHandle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.samsung.android.app.cocktailbarservice.BrilaLinService;
import com.samsung.android.app.cocktailbarservice.R;
import com.samsung.android.app.cocktailbarservice.cocktailsettings.search.PanelSearchActivity;
import com.samsung.android.app.cocktailbarservice.cocktailsettings.widget.RoundedCornerRelativeLayout;

import brilalin.util.CocktailUtils;
import brilalin.util.AppInitializer;
import brilalin.util.DialogHelper;
import brilalin.util.DisplayMetricsUtils;
import brilalin.util.DisplayUtils;
import brilalin.util.LaunchUtils;
import brilalin.util.PackageUtils;
import brilalin.util.SettingsHelper;

import app.accountupdate.UpdateChecker;
import app.cocktail.model.CocktailInfo2;
import app.brilalin.client.CocktailPanelLauncher;
import app.brilalin.client.EventLogClient;
import app.brilalin.client.PanelInfoClient;
import app.brilalin.client.PanelManagerClient;
import settings.panel.PanelAdapter;
import systemui.config.FeatureFlags;

import device.compat.SemPlatformUtils;

import logging.AppLogger;
import foreground.ForegroundManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class EdgePanels extends AppCompatActivity implements View.OnKeyListener, View.OnClickListener, View.OnLongClickListener {

    /**
     * Only gates the per-panel debug logging in syncPanelList.
     */
    private static final boolean DEBUG = SemPlatformUtils.isProductDev();

    /**
     * Lifecycle marker set to 1 in onCreate, 2 after a successful onResume, 3 in onPause and 4 in
     * onDestroy; a recreated instance restores 5 from the saved bundle instead of 1.
     */
    private int activityState;
    private RecyclerView recyclerView;
    private PanelAdapter panelAdapter;
    private LauncherApps.Callback launcherCallback;
    /**
     * Adapter item count at the last rebuild; when a rebuild changes it, the list scrolls to its
     * new last item.
     */
    private int lastCount;
    private Toast toast;
    /**
     * True when the launching intent carried FromPanel; it changes logging, up navigation and
     * whether the panel is reopened on back.
     */
    private boolean fromPanel = false;
    private Handler handler;
    private LinearLayoutManager layoutManager;
    /**
     * Cached result of SettingsHelper.isCalvoVoUsable; when false the list is read-only, toggles
     * are ignored and the menu items are disabled.
     */
    private boolean panelsEnabled;
    private UpdateChecker updateHelper;
    private boolean pendingRefresh;
    /**
     * Type 2 list captured in onPause; onResume compares it to the current list to decide whether
     * a rebuild is needed.
     */
    private ArrayList<CocktailInfo2> cachedPanels = new ArrayList<>();
    private Button galaxyStoreButton;
    /**
     * Static handle to the most recently created instance, cleared in onDestroy; read through
     * getCurrentActivity.
     */
    private static Activity currentActivity = null;
    private MenuItem searchItem;
    private MenuItem reorderItem;
    private MenuItem uninstallItem;
    private MenuItem hideOnLockScreenItem;
    private AlertDialog updateDialog;
    private AlertDialog enableDialog;

    /**
     * Cancels the previous toast first, so messages sent in quick succession replace each other
     * instead of queueing.
     */
    public void showToast(String msg) {
        if (toast != null) {
            toast.cancel();
        }

        toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        toast.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        currentActivity = this;

        // The handler holds the activity only weakly; see PanelHandler.
        handler = new PanelHandler(this);

        activityState = 1;

        // A recreated activity gets 5 here because onSaveInstanceState always stores 5, so
        // handleIntentAlert skips its enable dialog and onResume goes the refreshOnResume path.
        if (savedInstanceState != null) {
            activityState = savedInstanceState.getInt("activity_state");
        }

        pendingRefresh = false;

        Intent intent = getIntent();
        if (intent != null) {
            fromPanel = intent.getBooleanExtra("FromPanel", false);
        }

        // Order matters: setupViews creates the adapter and RecyclerView that syncPanelList fills,
        // and handleStartState needs the filled list to find a target panel's index.
        setupViews();
        syncPanelList();
        handleStartState();

        // Baseline for the scroll-to-new-item checks in refreshAfterRestart and refreshIfChanged.
        lastCount = panelAdapter.getItemCount();
        panelsEnabled = SettingsHelper.isCalvoVoUsable(getBaseContext());
        panelAdapter.setEditMode(panelsEnabled);

        // Must follow the panelsEnabled assignment above, because the enable dialog is only
        // offered while panels are disabled.
        handleIntentAlert();
        checkForUpdate();

        EventLogClient.updateStatusLoggingItem(this);

        AppInitializer.initialize(this);

        DisplayMetricsUtils.applyWindowLayout(this, getWindow());
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores 5 rather than the current state, so the next instance knows it was recreated and
        // not freshly launched.
        outState.putInt("activity_state", 5);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        if (recyclerView != null) {
            recyclerView.removeAllViewsInLayout();
        }

        // If a back press queued the open-panel message and it has not run yet, it is cancelled
        // here and the panel is opened at once, so the panel still opens exactly once when the
        // activity goes away first.
        if (fromPanel && panelsEnabled && handler != null) {
            if (handler.hasMessages(-1)) {
                handler.removeMessages(-1);
                CocktailPanelLauncher.openPanel(getBaseContext());
            }
        }

        activityState = 4;
        updateDialog = null;
        enableDialog = null;
        currentActivity = null;
        // The static reference is dropped so getCurrentActivity returns null once this instance is
        // gone.
        panelAdapter.clearCache();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        Log.i("EdgePanels", "onPause");

        // The package callback only lives between onResume and onPause.
        unregisterPackageCallback();

        // Snapshot of the saved selection; refreshOnResume compares against it to detect changes
        // made while this screen was in the background.
        loadSelectedPanels();
        super.onPause();
        activityState = 3;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Settings blocked and settings unavailable each close the screen with a message. With
        // panels disabled the screen stays, read-only, so the enable dialog can be used.
        if (DisplayUtils.isDesktopMode(this)) {
            CocktailUtils.showCannotUseToast(this, getString(R.string.edge_panels_label));
            finish();
            return;
        }

        // Re-read on every resume, because the setting can change while another screen is on top.
        panelsEnabled = SettingsHelper.isCalvoVoUsable(getBaseContext());
        if (CocktailUtils.isEdgeHandleAllowed(this)) {
            panelAdapter.setEditMode(panelsEnabled);

            // A fresh launch (state 1) skips the change check, since onCreate has just built the
            // list.
            if (pendingRefresh) {
                refreshAfterRestart();
            } else if (activityState != 1) {
                refreshOnResume();
            }

            updateMenuVisibility();
            setMenuItemsEnabled(panelsEnabled);
            // The button width depends on the current display width; see updateButtonMaxWidth.
            updateButtonMaxWidth();
            // Redraws every row, so the edit mode set above shows on all items.
            panelAdapter.notifyDataSetChanged();

            registerPackageCallback();

            activityState = 2;
            logScreenEntry();
        } else {
            Toast.makeText(this, getString(R.string.menu_not_available), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Rebuilds unconditionally; when the item count changed, for example from 6 to 7, it scrolls
     * to position 6 so the newly added panel is visible.
     */
    private void refreshAfterRestart() {
        pendingRefresh = false;
        syncPanelList();
        int newCount = panelAdapter.getItemCount();
        if (lastCount != newCount) {
            layoutManager.scrollToPosition(newCount - 1);
            lastCount = newCount;
        }
    }

    private void logScreenEntry() {
        // Entry from the panel and entry from settings are logged as different events.
        if (fromPanel) {
            EventLogClient.sendEventLogWithoutScreenId(getBaseContext(), "0005", "1");
        } else {
            EventLogClient.sendEventLogDetail(getBaseContext(), "101", "0005", "2");
        }
        EventLogClient.sendScreenLog(getApplicationContext(), "111");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The activity handles these configuration changes itself, so the layout-dependent setup
        // from onCreate is applied again here.
        AppInitializer.initialize(this);
        updateButtonMaxWidth();
        DisplayMetricsUtils.applyWindowLayout(this, getWindow());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Reopens the edge panel after leaving, through message -1 with a longer delay on
        // foldables and tablets; onDestroy runs it early if it is still pending.
        if (fromPanel && panelsEnabled) {
            if (FeatureFlags.foldableOrTablet) {
                handler.sendEmptyMessageDelayed(-1, 500L);
            } else {
                handler.sendEmptyMessageDelayed(-1, 100L);
            }
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Enter key release on a row's child view toggles that panel at once, without going
        // through the handler like a click does.
        if (keyCode == KeyEvent.KEYCODE_ENTER && KeyEvent.ACTION_UP == event.getAction()) {
            // The row position is stored as a tag on the parent of the focused view, not on the
            // view itself.
            int position = (Integer) ((View) v.getParent()).getTag();
            togglePanel(position);
            v.playSoundEffect(SoundEffectConstants.CLICK);
        }
        // Returning false lets the key event continue to the view's default handling.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.check_button:
            case R.id.edge_settings_layout:
            case R.id.panel_preview: {
                // The message code is the row position, so the handler's default branch toggles
                // that row.
                int position = (Integer) v.getTag();
                Message msg = handler.obtainMessage(position);
                CocktailInfo2 info = panelAdapter.getPanel(position);
                msg.obj = info;
                // A second tap on the same row while its toggle is still queued replaces it and
                // delays it 300 ms, so rapid double taps collapse into one later toggle.
                if (handler.hasMessages(position)) {
                    handler.removeMessages(position);
                    handler.sendMessageDelayed(msg, 300);
                } else {
                    handler.sendMessage(msg);
                }
                // The toggle message has not run yet, so the announcement is built from the
                // current state and speaks the state it is about to become.
                announceState(v, info);
                break;
            }
            case R.id.panel_edit: {
                int position = (Integer) v.getTag();
                CocktailInfo2 info = panelAdapter.getPanel(position);
                // getPanel may return null here, and then the tap does nothing.
                if (info != null) {
                    openPanelEditor(info);
                }
                break;
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        Log.i("EdgePanels", "onLongClick");
        Intent intent = new Intent(this, ReorderPanels.class);
        // Request code 10 matches the reorder menu item; onActivityResult rebuilds the list for
        // any request code.
        LaunchUtils.startActivityForResultSafely(this, intent, 10);
        // Returning false does not consume the long click.
        return false;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Menu items are re-bound each time the menu is prepared, so the cached MenuItem fields
        // always refer to the current menu.
        bindMenuItems(menu);
        updateMenuVisibility();
        setMenuItemsEnabled(panelsEnabled);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.settings_edge_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            navigateUp();
        } else if (itemId == R.id.hide_on_lock_screen) {
            Intent intent = new Intent(this, HideContentOnLockScreen.class);
            LaunchUtils.startActivitySafely(this, intent);
        } else if (itemId == R.id.reorder) {
            Intent intent = new Intent(this, ReorderPanels.class);
            LaunchUtils.startActivityForResultSafely(this, intent, 10);
        } else if (itemId == R.id.search_panel) {
            openSearch();
        } else if (itemId == R.id.uninstall) {
            Intent intent = new Intent(this, UninstallPanels.class);
            LaunchUtils.startActivityForResultSafely(this, intent, 11);
        }
        // Every item, matched or not, is reported as handled.
        return true;
    }

    private void loadSelectedPanels() {
        cachedPanels = PanelInfoClient.getPanelInfoList(getBaseContext(), 2);
    }

    /**
     * Calls refreshPanelInfo before counting, so the comparison uses fresh type 1 data. The
     * adapter holds selected panels plus unselected available ones, so the counts differ when an
     * available panel has been added or removed.
     */
    private boolean hasCountChanged() {
        int currentCount = panelAdapter.getItemCount();
        PanelInfoClient.refreshPanelInfo(getBaseContext());
        int availableCount = PanelInfoClient.getPanelInfoList(getBaseContext(), 1).size();
        return currentCount != availableCount;
    }

    /**
     * Compares the two lists position by position on class name, so the same panels in a new order
     * also count as changed; for example [A, B] against [B, A] returns true at index 0.
     */
    private boolean hasSelectionChanged(ArrayList<CocktailInfo2> current) {
        if (cachedPanels.size() != current.size()) {
            return true;
        }
        for (int i = 0; i < cachedPanels.size(); i++) {
            String cached = cachedPanels.get(i).getClassName();
            String newer = current.get(i).getClassName();
            if (!TextUtils.equals(cached, newer)) {
                return true;
            }
        }
        return false;
    }

    private void unregisterPackageCallback() {
        // Safe to call without a registered callback; it returns early.
        if (launcherCallback == null) {
            return;
        }
        LauncherApps apps = (LauncherApps) getSystemService("launcherapps");
        apps.unregisterCallback(launcherCallback);
        launcherCallback = null;
    }

    private void syncPanelList() {
        // Clears both the adapter data and the laid-out child views before refilling, so no stale
        // rows survive a rebuild.
        panelAdapter.clearPanels();
        recyclerView.removeAllViewsInLayout();

        PanelInfoClient.refreshPanelInfo(getBaseContext());
        // Type 2 comes back in the saved order, which becomes the on-screen order of the checked
        // panels.
        ArrayList<CocktailInfo2> selected = PanelInfoClient.getPanelInfoList(getBaseContext(), 2);
        ArrayList<CocktailInfo2> available = PanelInfoClient.getPanelInfoList(getBaseContext(), 1);

        // Selected panels come first, followed by the available ones that are not selected.
        for (CocktailInfo2 panel : selected) {
            if (DEBUG) {
                Log.i("EdgePanels", "updateList selected " + panel.getClassName());
            }
            // visible is the checked state shown in the list and the flag saveSelection filters
            // on.
            panel.setVisible(true);
            panelAdapter.addPanel(panel);
        }

        // Linear scan against the selected list using CocktailInfo2.equals, so an available panel
        // that is already selected is not added a second time.
        for (CocktailInfo2 candidate : available) {
            boolean isUnique = true;
            for (CocktailInfo2 existing : selected) {
                if (existing.equals(candidate)) {
                    isUnique = false;
                    break;
                }
            }
            if (isUnique) {
                if (DEBUG) {
                    Log.i("EdgePanels", "updateList available " + candidate.getClassName());
                }
                candidate.setVisible(false);
                panelAdapter.addPanel(candidate);
            }
        }

        panelAdapter.notifyDataSetChanged();
    }

    /**
     * Reloads panel data and rebuilds only when the count or the selected order differs from the
     * snapshot taken in onPause.
     */
    private void refreshOnResume() {
        PanelInfoClient.refreshPanelInfo(getBaseContext());
        ArrayList<CocktailInfo2> selected = PanelInfoClient.getPanelInfoList(getBaseContext(), 2);

        if (hasCountChanged() || hasSelectionChanged(selected)) {
            syncPanelList();
        }
    }

    private void updateButtonMaxWidth() {
        DisplayMetrics metrics = DisplayMetricsUtils.getDisplayMetrics(this);
        // getFraction multiplies the resource fraction by the display width; for example a 60%
        // fraction on a 1080-pixel wide display gives a maximum of 648 pixels.
        float widthFraction = getResources().getFraction(R.fraction.settings_contained_button_max_width_percent, metrics.widthPixels, 1);
        galaxyStoreButton.setMaxWidth((int) widthFraction);
    }

    private void announceState(View v, CocktailInfo2 info) {
        // Checking an unchecked panel while 10 are already checked would be rejected by
        // togglePanel, so the limit message is announced instead of a checked state.
        if (!info.isVisible() && panelAdapter.countChecked() >= 10) {
            String text = getResources().getQuantityString(R.plurals.panel_count, 10, 10);
            v.announceForAccessibility(text);
        } else {
            v.announceForAccessibility(buildAccessibilityText(!info.isVisible(), info.getLabel()));
        }
    }

    private void checkForUpdate() {
        updateHelper = new UpdateChecker(this);
        // The popup is shown only if a check is due or a popup is pending, the store app is
        // installed, and an update is reported available.
        boolean checkDue = updateHelper.isCheckDue() || updateHelper.shouldShowUpdatePopup();
        boolean hasSamsungApps = PackageUtils.isPackageInstalled(getBaseContext(), "com.sec.android.app.samsungapps");

        if (checkDue) {
            if (hasSamsungApps && updateHelper.isUpdateAvailable()) {
                // Dismisses any update dialog still showing, so at most one is on screen.
                if (updateDialog != null && updateDialog.isShowing()) {
                    updateDialog.dismiss();
                }
                AlertDialog dialog = buildUpdateDialog();
                dialog.show();
            }
        }
    }

    private void handleIntentAlert() {
        Intent intent = getIntent();
        ComponentName panel = null;
        int alertType = 0;
        if (intent != null) {
            panel = intent.getParcelableExtra("EdgePanels");
            alertType = intent.getIntExtra("extra_alert", 0);
        }

        // Alert type 1 opens the enable dialog only on a fresh launch with panels disabled, naming
        // the panel given in the EdgePanels extra; nothing is shown if that panel is not in the
        // list.
        if (alertType == 1 && activityState == 1) {
            if (panelsEnabled) {
                return;
            }
            CocktailInfo2 found = panelAdapter.findPanel(panel);
            if (found != null) {
                AlertDialog dialog = buildEnableDialog(found.getLabel());
                dialog.show();
            }
        } else if (alertType == 2) {
            String msg = getResources().getQuantityString(R.plurals.panel_count, 10, 10);
            showToast(msg);
        }
    }

    /**
     * Holds the activity through a WeakReference, so queued delayed messages do not keep a
     * finished activity in memory; messages that arrive after it has been collected are dropped.
     */
    static class PanelHandler extends Handler {
        private final WeakReference<EdgePanels> panelRef;

        PanelHandler(EdgePanels panels) {
            panelRef = new WeakReference<>(panels);
        }

        @Override
        public void handleMessage(Message msg) {
            EdgePanels panels = panelRef.get();
            if (panels != null) {
                panels.handlePanelMessage(msg);
            }
        }
    }

    private void handleStartState() {
        Intent intent = getIntent();
        ComponentName targetPanel = null;
        if (intent != null) {
            targetPanel = intent.getParcelableExtra("EdgePanels");
        }

        // A target panel in the intent takes priority: the list scrolls to it, and the first-start
        // scroll below is skipped entirely.
        if (targetPanel != null) {
            int index = panelAdapter.indexOfPanel(targetPanel);
            Log.i("EdgePanels", " targetedCalvoVo : " + targetPanel + " position : " + index);
            // indexOfPanel returns a negative value when the panel is not listed, and then no
            // scroll happens.
            if (index >= 0) {
                recyclerView.smoothScrollToPosition(index);
            }
            return;
        }

        SharedPreferences prefs = getSharedPreferences("pref", Context.MODE_PRIVATE);

        // On the first start in a left-to-right layout, the flag is cleared and the list is jumped
        // forward and then smoothly scrolled back, so the user sees it move.
        if (prefs.getBoolean("panel_setting_first_start", true) && !DisplayUtils.isRtl(this)) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("panel_setting_first_start", false);
            editor.apply();

            // The start offset depends on the size: fewer than 5 items start at 0, exactly 5 start
            // at 1, and more start at 2; for example 8 panels jump to index 2 and scroll back to 0
            // after one second.
            int totalItems = panelAdapter.getItemCount();
            if (totalItems < 5) {
                layoutManager.scrollToPositionWithOffset(0, 0);
            } else if (totalItems == 5) {
                layoutManager.scrollToPositionWithOffset(1, 0);
            } else {
                layoutManager.scrollToPositionWithOffset(2, 0);
            }
            recyclerView.postDelayed(this::scrollToTop, 1000L);
        } else {
            // Otherwise, including any right-to-left layout, the list simply starts at the first
            // item.
            recyclerView.scrollToPosition(0);
        }
    }

    public void handlePanelMessage(Message msg) {
        int messageId = msg.what;
        // Negative codes are internal commands; any other code is the position of a panel to toggle.
        switch (messageId) {
            case -4:
                // -4 comes from scheduleRefresh after package changes.
                refreshIfChanged();
                break;
            case -3:
                // -3 comes from openPanelEditor, with the uid in arg1 and the ComponentName in
                // obj.
                launchPanelComponent(msg);
                break;
            case -2:
                // -2 comes from setCalvoVoEnabled, with a Boolean in obj.
                setCocktailServiceRunning((Boolean) msg.obj);
                break;
            case -1:
                // -1 comes from onBackPressed.
                CocktailPanelLauncher.openPanel(getBaseContext());
                break;
            default:
                togglePanel(messageId);
                break;
        }
    }

    /**
     * Rebuilds only when the number of available panels changed, then scrolls to the new last item
     * the same way refreshAfterRestart does.
     */
    private void refreshIfChanged() {
        if (hasCountChanged()) {
            syncPanelList();
            int newCount = panelAdapter.getItemCount();
            if (lastCount != newCount) {
                layoutManager.scrollToPosition(newCount - 1);
                lastCount = newCount;
            }
        }
    }

    private void openPanelEditor(CocktailInfo2 info) {
        // Panels without a configure component have nothing to open.
        if (info.getConfigure() != null) {
            // Any launch still queued is dropped, so repeated taps within 300 ms start the editor
            // only once.
            handler.removeMessages(-3);
            Message msg = handler.obtainMessage(-3, info.getUid(), 0, info.getConfigure());
            handler.sendMessageDelayed(msg, 300L);
        }
    }

    private void launchPanelComponent(Message msg) {
        int uid = msg.arg1;
        ComponentName target = (ComponentName) msg.obj;
        try {
            Intent targetIntent = new Intent();
            targetIntent.setComponent(target);
            String packageName = target.getPackageName();
            // These three packages get FLAG_ACTIVITY_NEW_TASK so their configure screens start in
            // their own task.
            if (packageName.equals("com.samsung.android.app.appsedge") ||
                    packageName.equals("com.samsung.android.service.peoplestripe") ||
                    packageName.equals("com.samsung.android.app.taskedge")) {
                targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // Resolves the user from the panel's uid, so the configure activity starts in the
            // profile that owns the panel.
            UserHandle userHandle = UserHandle.getUserHandleForUid(uid);
            ForegroundManager.getInstance().startActivityAsUser(this, targetIntent, userHandle);
        } catch (ActivityNotFoundException e) {
            Log.e("EdgePanels", e.getMessage(), e);
        }
    }

    private void updateMenuVisibility() {
        // This method only ever hides the search item, based on feature flags; it never makes it
        // visible again.
        if (searchItem != null &&
                (FeatureFlags.supportDisabledMenu || !FeatureFlags.searchEnabled)) {
            searchItem.setVisible(false);
        }
        if (reorderItem != null) {
            // Reordering needs at least 2 checked panels.
            reorderItem.setVisible(panelAdapter.countChecked() > 1);
        }
        if (uninstallItem != null) {
            // Uninstall is offered only when a non-system panel belongs to the current user.
            uninstallItem.setVisible(hasUserPanel());
        }
    }

    /**
     * Scans the type 1 list and stops at the first non-system panel whose user id matches the
     * calling user.
     */
    private boolean hasUserPanel() {
        ArrayList<CocktailInfo2> all = PanelInfoClient.getPanelInfoList(getBaseContext(), 1);
        int currentUser = UserHandle.myUserId();

        for (CocktailInfo2 current : all) {
            if (!current.isSystemApp() && current.getUserId() == currentUser) {
                return true;
            }
        }
        return false;
    }

    private void bindMenuItems(Menu menu) {
        searchItem = menu.findItem(R.id.search_panel);
        reorderItem = menu.findItem(R.id.reorder);
        uninstallItem = menu.findItem(R.id.uninstall);
        hideOnLockScreenItem = menu.findItem(R.id.hide_on_lock_screen);
        // searchItem is used without a null check, so the inflated menu has to contain
        // search_panel.
        searchItem.setTooltipText(getString(R.string.search));
    }

    private void navigateUp() {
        EventLogClient.sendEventLog(getBaseContext(), "111", "1001");
        // A launch from settings goes to the declared parent; a launch from the panel starts the
        // main edge settings screen with CLEAR_TOP and passes the origin along, then finishes this
        // one.
        if (!fromPanel) {
            androidx.core.app.NavUtils.navigateUpFromSameTask(this);
        } else {
            Intent intent = new Intent(this, EdgeScreenSettingsMain.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("FromPanel", true);
            intent.putExtra("from_class", this.getClass().getSimpleName());
            LaunchUtils.startActivitySafely(this, intent);
            finish();
        }
    }

    private void openSearch() {
        Intent intent = new Intent(this, PanelSearchActivity.class);
        // With the isChina flag, search needs recorded network consent; without it the consent
        // dialog is shown first.
        if (FeatureFlags.isChina) {
            if (updateHelper.isNetworkConnConfirmed()) {
                LaunchUtils.startActivitySafely(this, intent);
            } else {
                startIfAllowed(intent);
            }
        } else {
            LaunchUtils.startActivitySafely(this, intent);
        }
        // The event is logged whether or not search actually opened.
        EventLogClient.sendEventLog(getBaseContext(), "111", "1110");
    }

    private void registerPackageCallback() {
        // Registers at most once; unregisterPackageCallback clears the field so the next resume
        // can register again.
        if (launcherCallback != null) {
            return;
        }
        launcherCallback = new LauncherApps.Callback() {
            @Override
            public void onPackageRemoved(String packageName, UserHandle user) {
                Log.i("EdgePanels", "onPackageRemoved " + packageName);
                // Only installs and removals schedule a refresh; changed, available and
                // unavailable events are ignored.
                scheduleRefresh();
            }

            @Override
            public void onPackageAdded(String packageName, UserHandle user) {
                Log.i("EdgePanels", "onPackageAdded " + packageName);
                scheduleRefresh();
            }

            @Override
            public void onPackageChanged(String packageName, UserHandle user) {
            }

            @Override
            public void onPackagesAvailable(String[] packageNames, UserHandle user, boolean replacing) {
            }

            @Override
            public void onPackagesUnavailable(String[] packageNames, UserHandle user, boolean replacing) {
            }
        };
        LauncherApps apps = (LauncherApps) getSystemService("launcherapps");
        apps.registerCallback(launcherCallback);
    }

    /**
     * Removing any pending -4 before posting collapses bursts: three installs 200 ms apart produce
     * a single refresh 500 ms after the last one.
     */
    private void scheduleRefresh() {
        handler.removeMessages(-4);
        handler.sendMessageDelayed(handler.obtainMessage(-4), 500L);
    }

    private void startIfAllowed(Intent intent) {
        AlertDialog dialog = DialogHelper.createAllowDialog(this, new DialogHelper.ResultListener() {
            @Override
            public void onResult(boolean granted) {
                // Consent is recorded only when granted, so later searches skip the dialog; a
                // refusal leaves nothing changed.
                if (granted) {
                    updateHelper.confirmNetworkConn();
                    LaunchUtils.startActivitySafely(EdgePanels.this, intent);
                }
            }

            @Override
            public void onDismiss() {
            }
        });

        // Shows the dialog only if the helper returned one that is not already on screen.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Rebinds every other checked row, so rows whose display depends on the checked count update
     * too.
     */
    private void deselectOthers(int position) {
        for (int i = 0; i < panelAdapter.getItemCount(); ++i) {
            if (i == position) {
                continue;
            }
            CocktailInfo2 panel = panelAdapter.getPanel(i);
            if (panel.isVisible()) {
                panelAdapter.notifyItemChanged(i);
            }
        }
    }

    private void setMenuItemsEnabled(boolean enabled) {
        if (reorderItem != null) {
            reorderItem.setEnabled(enabled);
        }
        if (uninstallItem != null) {
            uninstallItem.setEnabled(enabled);
        }
        if (searchItem != null) {
            searchItem.setEnabled(enabled);
            Drawable icon = searchItem.getIcon();
            if (icon != null) {
                // 102 of 255 is about 40% opacity, which greys out the search icon while it is
                // disabled.
                icon.setAlpha(enabled ? 255 : 102);
            }
        }
        if (hideOnLockScreenItem != null) {
            hideOnLockScreenItem.setEnabled(enabled);
        }
    }

    private void setupViews() {
        setContentView(R.layout.settings_edge_panels);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        AppBarLayout appBar = findViewById(R.id.appBarLayout);
        // Starts with the app bar collapsed, without animation.
        appBar.setExpanded(false, false);

        CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.collapsing_toolbar);
        collapsingToolbarLayout.setTitle(getString(R.string.settings_panels_title));
        collapsingToolbarLayout.setExpandedTitleColor(getColor(R.color.menu_icon_color));

        final int cornerRadius = 15;
        RoundedCornerRelativeLayout.setRoundedCornerColor(getApplicationContext(), findViewById(R.id.chunk_container), cornerRadius);

        panelAdapter = new PanelAdapter(this);
        // Stable ids let notifyItemChanged and notifyDataSetChanged keep rows matched to their
        // items across rebinds.
        panelAdapter.setHasStableIds(true);
        panelAdapter.setClickListener(this);
        panelAdapter.setKeyListener(this);
        panelAdapter.setLongClickListener(this);

        recyclerView = findViewById(R.id.list);
        layoutManager = new LinearLayoutManager(this);
        // Horizontal list, reversed in right-to-left layouts so position 0 stays at the leading
        // edge.
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        layoutManager.setReverseLayout(DisplayUtils.isRtl(this));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(panelAdapter);
        recyclerView.setFocusable(false);
        recyclerView.setHasFixedSize(true);

        // Returning true makes change animations reuse the existing view holder, so a toggle
        // rebinds the same row.
        recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator() {
            @Override
            public boolean canReuseUpdatedViewHolder(final RecyclerView.ViewHolder viewHolder) {
                return true;
            }
        });

        galaxyStoreButton = findViewById(R.id.galaxy_store);
        String defaultLabel = getString(R.string.galaxy_apps);
        // The button uses the installed store app's label and falls back to a string resource.
        String label = PackageUtils.getAppLabel(getBaseContext(), "com.sec.android.app.samsungapps", defaultLabel);
        galaxyStoreButton.setText(label);
        galaxyStoreButton.setOnClickListener(this::onGalaxyStoreClick);

        if (FeatureFlags.supportDisabledMenu) {
            galaxyStoreButton.setVisibility(View.GONE);
        }
    }

    /**
     * True when this toggle moved the checked count across the 1 to 2 boundary, either to 2 by
     * checking this item or to 1 by unchecking it; other rows then need redrawing.
     */
    private boolean needsDeselect(CocktailInfo2 item) {
        return (panelAdapter.countChecked() == 2 && item.isVisible())
                || (panelAdapter.countChecked() == 1 && !item.isVisible());
    }

    private void togglePanel(int position) {
        if (panelsEnabled) {
            CocktailInfo2 item = panelAdapter.getPanel(position);

            int checked = panelAdapter.countChecked();
            // The last checked panel cannot be unchecked, so at least one panel always stays
            // selected.
            if (checked <= 1 && item.isVisible()) {
                Log.i("EdgePanels", "setCalvoVoChecked : checked count is 1 or less");
            } else {
                item.setVisible(!item.isVisible());
                // The limit is 10: checking an eleventh panel shows the limit message and reverts
                // the check before saving, so the saved selection is unchanged.
                if (item.isVisible() && panelAdapter.countChecked() > 10) {
                    String msg = getResources().getQuantityString(R.plurals.panel_count, 10, 10);
                    showToast(msg);
                    item.setVisible(false);
                }

                // Persists after every accepted toggle, so the stored selection follows the
                // on-screen checks.
                saveSelection();

                if (needsDeselect(item)) {
                    deselectOthers(position);
                }

                panelAdapter.notifyItemChanged(position);

                if (reorderItem != null) {
                    reorderItem.setVisible(panelAdapter.countChecked() > 1);
                }
            }
        }
    }

    /**
     * The local state and the adapter change at once; the persistent setting and the service start
     * are deferred through message -2, 300 ms when enabling and 100 ms when disabling.
     */
    private void setCalvoVoEnabled(boolean enabled) {
        int delay = enabled ? 300 : 100;

        panelsEnabled = enabled;
        panelAdapter.setEditMode(enabled);

        // A pending -2 is replaced, so only the last value requested within the delay is applied.
        handler.removeMessages(-2);
        handler.sendMessageDelayed(handler.obtainMessage(-2, panelsEnabled), delay);
    }

    private void setCocktailServiceRunning(boolean enabled) {
        AppLogger.getInstance().log(getBaseContext(), "EdgePanels", "startService : launchCocktail " + enabled);
        // Enabling starts the service and writes 1; disabling only writes 0 and does not stop the
        // service here.
        if (enabled) {
            startService(new Intent(this, BrilaLinService.class));
            SettingsHelper.setEdgeEnable(getBaseContext(), 1);
        } else {
            SettingsHelper.setEdgeEnable(getBaseContext(), 0);
        }
    }

    private void scrollToTop() {
        recyclerView.smoothScrollToPosition(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Rebuilds for every returning activity, whatever the request code or result, because
        // reorder and uninstall can both change the panel lists.
        syncPanelList();
    }

    /**
     * Collects the checked panels in adapter order, so the on-screen order becomes the saved
     * order, then writes them as type 2 and notifies the panel manager.
     */
    private void saveSelection() {
        ArrayList<CocktailInfo2> all = panelAdapter.getPanels();
        ArrayList<CocktailInfo2> selected = new ArrayList<>();
        for (CocktailInfo2 item : all) {
            if (item.isVisible()) {
                selected.add(item);
            }
        }

        PanelInfoClient.updatePanelInfoList(getBaseContext(), 2, selected);
        PanelManagerClient.notifyPanelSetChanged(getBaseContext(), selected);
    }

    private AlertDialog buildUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.settings_update_popup_title, getResources().getString(R.string.settings_edge_panels)))
                .setMessage(R.string.settings_new_version_popup_description);

        builder.setPositiveButton(R.string.settings_update,
                (dialog, which) -> onUpdateConfirmed(dialog, which));
        builder.setNegativeButton(R.string.settings_update_later,
                (dialog, which) -> onUpdateLater(dialog, which));

        builder.setOnDismissListener(dialog -> onUpdateDismissed(dialog));

        // Kept in updateDialog so checkForUpdate can dismiss it and onUpdateConfirmed can close
        // it.
        updateDialog = builder.create();
        return updateDialog;
    }

    /**
     * Builds text in the form "checked state, panel label, check box type", for example "Checked,
     * Weather, Checkbox".
     */
    private StringBuilder buildAccessibilityText(boolean checked, String label) {
        StringBuilder sb = new StringBuilder();
        if (checked) {
            sb.append(getString(R.string.checked_tts));
        } else {
            sb.append(getString(R.string.not_checked_tts));
        }
        sb.append(", ")
                .append(label)
                .append(", ")
                .append(getString(R.string.check_box));
        return sb;
    }

    private AlertDialog buildEnableDialog(String panelLabel) {
        String title = getResources().getString(R.string.settings_enable_edge_panel_title);
        String message = getResources().getString(R.string.settings_enable_edge_panel_description, panelLabel);
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message);

        builder.setNegativeButton(R.string.cancel,
                (dialog, which) -> onEnableCancelled(dialog, which));
        builder.setPositiveButton(R.string.enable,
                (dialog, which) -> onEnableConfirmed(dialog, which));
        builder.setOnDismissListener(dialog -> onEnableDismissed(dialog));

        // Kept in enableDialog so the button handlers can dismiss it.
        enableDialog = builder.create();
        return enableDialog;
    }

    private void onUpdateConfirmed(DialogInterface dialog, int which) {
        if (updateDialog != null) {
            updateDialog.dismiss();
        }

        // Opens this app's store page, then clears the pending popup and the update flag so the
        // popup is not shown again on the next launch.
        LaunchUtils.launchIntent(this, LaunchUtils.createProductDetailIntent(this, getPackageName()));

        updateHelper.clearUpdatePopup();
        updateHelper.setUpdateAvailable(false);
    }

    private void onUpdateLater(DialogInterface dialog, int which) {
        if (dialog != null) {
            dialog.dismiss();
        }
        updateHelper.setUpdateAvailable(false);
        // The current time becomes the last check time, so the popup waits until the next check is
        // due.
        UpdateChecker.setCheckTime(this, System.currentTimeMillis());
    }

    private void onUpdateDismissed(DialogInterface dialog) {
        updateDialog = null;
    }

    private void onEnableCancelled(DialogInterface dialog, int which) {
        if (enableDialog != null) {
            enableDialog.dismiss();
        }
    }

    private void onEnableConfirmed(DialogInterface dialog, int which) {
        if (enableDialog != null) {
            enableDialog.dismiss();
        }
        // Enabling from the dialog turns panels on, enables the menu items and redraws every row
        // in edit mode.
        setCalvoVoEnabled(true);
        setMenuItemsEnabled(panelsEnabled);
        panelAdapter.notifyDataSetChanged();
    }

    private void onEnableDismissed(DialogInterface dialog) {
        enableDialog = null;
    }

    private void onGalaxyStoreClick(View v) {
        Context context = getApplicationContext();
        LaunchUtils.launchSamsungApps(context);
        EventLogClient.sendEventLog(getBaseContext(), "111", "1111");
    }

    /**
     * Returns the most recently created instance, or null once it has been destroyed.
     */
    public static Activity getCurrentActivity() {
        return currentActivity;
    }
}
