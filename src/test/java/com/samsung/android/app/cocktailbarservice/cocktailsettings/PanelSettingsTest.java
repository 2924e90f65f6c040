/*
 * Exercises the panel settings screens against the platform's CocktailBarManager. Each test
 * registers fake panel apps with register(), refreshes PanelInfoClient, opens one screen
 * (EdgePanels, ReorderPanels, UninstallPanels, HideContentOnLockScreen or SplashEdgeSetting) and
 * checks the result. Results are read through selected(), the bar's enabled ids, or the tray
 * opened through BrilaLinUiControllerProvider. Each registered package gets a fake Resources that
 * answers string id n with labels.get(n - 1), so label ids and panel ids stay equal only while
 * every panel goes through register(). The bar is reset in both setUp and clearPlatform so
 * registrations from one test do not reach the next.
 */
package com.samsung.android.app.cocktailbarservice.cocktailsettings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RemoteViews;

import androidx.preference.PreferenceCategory;
import androidx.preference.SwitchPreference;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.app.cocktailbarservice.BrilaLinService;
import com.samsung.android.app.cocktailbarservice.R;
import com.samsung.android.app.cocktailbarservice.manager.BrilaLinApplication;
import com.samsung.android.app.cocktailbarservice.settings.BrilaLinUiControllerProvider;
import com.samsung.android.app.cocktailbarservice.ui.panel.AbstractCocktailPanel;
import com.samsung.android.cocktailbar.Cocktail;
import com.samsung.android.cocktailbar.CocktailBarManager;
import com.samsung.android.cocktailbar.CocktailInfo;
import com.samsung.android.cocktailbar.CocktailProviderInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import app.brilalin.client.PanelInfoClient;
import app.brilalin.client.PanelManagerClient;
import app.cocktail.model.CocktailInfo2;
import app.settings.edge.HideContentOnLockScreenFragment;
import brilalin.util.DimenUtil;
import brilalin.util.LaunchUtils;

/** Choose, reorder, uninstall, hide-on-lock-screen and add-package settings screens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class PanelSettingsTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * A single manager instance that the screens under test also read; reset() clears its
     * registered panels and enabled ids.
     */
    private final CocktailBarManager bar = CocktailBarManager.getInstance(ctx);
    /**
     * Shared by every fake Resources, so label ids resolve against this one list whichever package
     * asks.
     */
    private final ArrayList<String> labels = new ArrayList<>();

    @Before
    public void setUp() {
        bar.reset();
        // Panels default to on; withPanelsOffEdgePanelsStaysOpenAndItsDialogTurnsThemOn overrides
        // this to 0.
        Settings.Secure.putInt(ctx.getContentResolver(), "edge_enable", 1);
    }

    @After
    public void clearPlatform() {
        bar.reset();
    }

    private String install(String pkg) {
        PackageInfo app = new PackageInfo();
        app.packageName = pkg;
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = pkg;
        // A bare PackageInfo is enough for the package manager to list the package as installed;
        // the name is returned so callers can chain it.
        shadowOf(ctx.getPackageManager()).installPackage(app);
        return pkg;
    }

    /**
     * Installs a panel app of its own package and registers its panel with the platform's panel
     * manager; the panel id is the label's index + 1.
     */
    private void register(String label, boolean withSettings) {
        // The package name is the lowercased label, for example "Weather" becomes
        // com.example.weather, which later assertions match.
        String pkg = install("com.example." + label.toLowerCase());
        Resources res = ctx.getResources();
        // The anonymous subclass overrides only getString, so with Weather, Clock and Notes
        // registered, getString(3) returns labels.get(2), which is "Notes".
        ShadowPackageManager.resources.put(pkg, new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
            @Override
            public String getString(int id) {
                return labels.get(id - 1);
            }
        });
        // Added after the Resources entry and before labels.size() is read, so the size is this
        // panel's own label id and panel id.
        labels.add(label);
        CocktailProviderInfo info = new CocktailProviderInfo();
        info.provider = new ComponentName(pkg, pkg + ".Panel");
        info.category = 1;
        info.label = labels.size();
        info.cocktailWidth = 160;
        // Only panels registered with withSettings get a configure component;
        // editMenuAndStoreButtonOpenTheirScreens expects Weather's.
        info.configure = withSettings ? new ComponentName(pkg, pkg + ".Settings") : null;
        // The panel id is labels.size(), so the first registered panel is 1, the second 2, and so
        // on; the content view is a plain list-item RemoteViews.
        bar.addCocktail(new Cocktail(labels.size(), 10100, info, new CocktailInfo().setContentView(
                new RemoteViews(ctx.getPackageName(), android.R.layout.simple_list_item_1))));
    }

    private void registerThree() {
        register("Weather", true);
        register("Clock", false);
        register("Notes", false);
        // Enables Weather (1) and Clock (2) in that order and leaves Notes (3) registered but
        // unselected.
        bar.setEnabledCocktailIds(new int[]{1, 2});
        // Without this refresh, PanelInfoClient would not list the panels just added to the bar.
        PanelInfoClient.refreshPanelInfo(ctx);
    }

    private ArrayList<String> selected() {
        ArrayList<String> names = new ArrayList<>();
        // Assertions treat this list as the enabled panels in saved order; for example, after
        // registerThree it gives ["Weather", "Clock"].
        for (CocktailInfo2 info : PanelInfoClient.getPanelInfoList(ctx, 2)) {
            names.add(info.getLabel());
        }
        return names;
    }

    /** Ids of the panels that the open tray holds. */
    private ArrayList<Integer> trayPanelIds(Context service) {
        // Opens the tray through the provider and gives it one second to build its panels.
        ctx.getContentResolver().call(BrilaLinUiControllerProvider.contentUri, "openCocktailPanel", null, new Bundle());
        idleFor(1000);
        ArrayList<Integer> ids = new ArrayList<>();
        // Reads the panels from the manager held by the given service, so the service must be
        // created and started before this call.
        for (AbstractCocktailPanel panel : BrilaLinApplication.getCalvoVoManager(service).getPanelAdapter().getPanels()) {
            ids.add(panel.getCocktail().getCocktailId());
        }
        return ids;
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View row(Activity activity, int position, int id) {
        RecyclerView list = activity.findViewById(R.id.list);
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        // An id of 0 returns the whole row view instead of a child.
        return id == 0 ? item : item.findViewById(id);
    }

    private EdgePanels openEdgePanels() {
        // The way the tray's settings button opens the screen.
        EdgePanels activity = Robolectric.buildActivity(EdgePanels.class,
                LaunchUtils.createCalvoVoSettingsIntent(ctx)).setup().get();
        idle();
        return activity;
    }

    @Test
    public void uncheckingPanelRemovesItFromTheListAndTheTrayAndBackReopensTheTray() {
        // Creates and starts the service before any panel is registered, so the tray it owns
        // exists when trayPanelIds opens it.
        Context service = Robolectric.buildService(BrilaLinService.class).create().startCommand(0, 1).get();
        registerThree();
        idleFor(1000);
        assertEquals(Arrays.asList(1, 2), trayPanelIds(service));
        EdgePanels activity = openEdgePanels();

        // Row 1 is Clock; clicking its check button unchecks it.
        row(activity, 1, R.id.check_button).performClick();
        idle();

        assertEquals(Arrays.asList("Weather"), selected());
        assertEquals(Arrays.asList(1), trayPanelIds(service));

        // Back returns to the open tray the screen was started from.
        ctx.getContentResolver().call(BrilaLinUiControllerProvider.contentUri, "closeCocktailPanel", null, new Bundle());
        idleFor(1000);
        assertFalse(DimenUtil.isPanelOpen(ctx));
        activity.onBackPressed();
        idleFor(1000);
        assertTrue(DimenUtil.isPanelOpen(ctx));
    }

    @Test
    @Config(qualifiers = "w1600dp-h800dp")
    public void lastCheckedPanelStaysAndEleventhIsRefused() {
        for (int i = 0; i < 11; i++) {
            register("P" + i, false);
        }
        // Only P0 (id 1) is enabled, so the click on row 0 tries to uncheck the last checked panel
        // and must leave it selected.
        bar.setEnabledCocktailIds(new int[]{1});
        PanelInfoClient.refreshPanelInfo(ctx);
        EdgePanels activity = openEdgePanels();
        row(activity, 0, R.id.check_button).performClick();
        idle();
        assertEquals(Arrays.asList("P0"), selected());

        // Clicks P1 to P10. The first nine raise the count from 1 to 10, and the tenth click on
        // P10 is refused with the count toast.
        for (int i = 1; i <= 10; i++) {
            row(activity, i, R.id.check_button).performClick();
            idle();
        }
        assertEquals(10, selected().size());
        assertEquals(ctx.getResources().getQuantityString(R.plurals.panel_count, 10, 10), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editMenuAndStoreButtonOpenTheirScreens() {
        registerThree();
        EdgePanels activity = openEdgePanels();

        // Row 0 is Weather, the only panel registered with a settings component.
        row(activity, 0, R.id.panel_edit).performClick();
        idleFor(400);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(new ComponentName("com.example.weather", "com.example.weather.Settings"), started.getComponent());

        // The reorder screen is started for a result, so it is read from the for-result queue
        // rather than the plain started queue.
        shadowOf(activity).clickMenuItem(R.id.reorder);
        assertEquals(ReorderPanels.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // The store app's package is installed before the store button is clicked, so the intent
        // the button starts can be checked.
        install("com.sec.android.app.samsungapps");
        activity.findViewById(R.id.galaxy_store).performClick();
        assertEquals("samsungapps://CategoryList/0000004299", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /** Opens the reorder screen and drags the first panel by its handle past the second one. */
    private ActivityController<ReorderPanels> reorderByDrag() {
        registerThree();
        ActivityController<ReorderPanels> controller = Robolectric.buildActivity(ReorderPanels.class).setup();
        idle();
        RecyclerView list = controller.get().findViewById(R.id.list);

        View handle = row(controller.get(), 0, R.id.reorder);
        int[] at = new int[2];
        int[] origin = new int[2];
        handle.getLocationInWindow(at);
        list.getLocationInWindow(origin);
        // Touch events sent to the list use the list's own coordinates, so the handle's window
        // position is shifted by the list's and moved to its centre. For example, a handle at
        // window x 300 with width 48 in a list at x 0 gives x = 324.
        float x = at[0] - origin[0] + handle.getWidth() / 2f;
        float y = at[1] - origin[1] + handle.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Moves right in 20 px steps up to 200 px, idling 20 ms after each step so the drag sees
        // gradual motion, then lifts at +200 and allows one second to settle.
        for (int dx = 20; dx <= 200; dx += 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + dx, MotionEvent.ACTION_MOVE, x + dx, y, 0));
            idleFor(20);
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x + 200, y, 0));
        idleFor(1000);
        return controller;
    }

    @Test
    public void reorderChangesTheSavedOrder() {
        reorderByDrag();

        // After Weather is dragged past Clock, both the client list and the bar's enabled ids (2,
        // 1) follow the new order.
        assertEquals(Arrays.asList("Clock", "Weather"), selected());
        assertArrayEquals(new int[]{2, 1}, bar.getEnabledCocktailIds());
    }

    @Test
    public void aScreenReaderMoveAfterADragMovesThePanelInTheRowItActsOn() {
        ActivityController<ReorderPanels> controller = reorderByDrag();
        // The first row now holds Clock: moving it right puts Weather first again.
        row(controller.get(), 0, 0).performAccessibilityAction(R.id.move_to_right, null);
        idle();
        // The order is saved when the screen pauses, so selected() is read after pause().
        controller.pause();
        assertEquals(Arrays.asList("Weather", "Clock"), selected());
    }

    @Test
    public void uninstallSendsTheDeleteIntentAndClosesWhenNothingIsLeft() {
        registerThree();
        ActivityController<UninstallPanels> controller = Robolectric.buildActivity(UninstallPanels.class).setup();
        idle();

        // Row 2 is Notes; the uninstall list also includes panels that are not enabled.
        row(controller.get(), 2, R.id.uninstall).performClick();
        Intent delete = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        // The delete intent's data is a package URI whose scheme-specific part is the package
        // name.
        assertEquals("com.example.notes", delete.getData().getSchemeSpecificPart());

        // Empties the bar before the uninstall broadcast, so the screen finds no panels left and
        // finishes.
        bar.reset();
        ctx.sendBroadcast(new Intent("com.samsung.android.app.cocktailbarservice.action.COCKTAIL_BAR_COCKTAIL_UNINSTALLED"));
        idle();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void hideOnLockScreenSwitchIsSaved() {
        registerThree();
        ActivityController<HideContentOnLockScreen> controller =
                Robolectric.buildActivity(HideContentOnLockScreen.class).setup();
        idle();
        assertEquals(ctx.getString(R.string.hide_on_lock_screen), controller.get().getTitle().toString());

        HideContentOnLockScreenFragment fragment = (HideContentOnLockScreenFragment) controller.get()
                .getSupportFragmentManager().findFragmentById(R.id.setting_prefs_fragment_container);
        PreferenceCategory category = fragment.findPreference(ctx.getString(R.string.pref_key_hide_content_on_lock_screen));
        // Two switches, matching the two panels registerThree enables; index 1 is Clock, following
        // the enabled order.
        assertEquals(2, category.getPreferenceCount());
        SwitchPreference clock = (SwitchPreference) category.getPreference(1);
        clock.performClick();
        // The switch state is saved on pause, so the saved panel info is read afterwards.
        controller.pause();

        CocktailInfo2 saved = PanelInfoClient.getPanelInfoList(ctx, 2).get(1);
        assertEquals("Clock", saved.getLabel());
        assertTrue(PanelManagerClient.isSecurityPanelEnabled(ctx, saved));
    }

    /** A newly installed panel app's package, announced the way the installer does. */
    private Intent addNewPackage() {
        registerThree();
        // Music becomes the fourth panel (id 4), registered but not enabled.
        register("Music", false);
        PanelInfoClient.refreshPanelInfo(ctx);
        Intent intent = new Intent(ctx, SplashEdgeSetting.class)
                .putExtra("category", "EDGE_SINGLE").putExtra("package_name", "com.example.music");
        SplashEdgeSetting splash = Robolectric.buildActivity(SplashEdgeSetting.class, intent).setup().get();
        // Waits out the delay taken when an EdgePanels screen was open.
        idleFor(1100);
        Intent started = shadowOf(splash).getNextStartedActivity();
        assertEquals(EdgePanels.class.getName(), started.getComponent().getClassName());
        // The started EdgePanels intent carries the new package's panel provider under the
        // "EdgePanels" extra.
        assertEquals(new ComponentName("com.example.music", "com.example.music.Panel"), started.getParcelableExtra("EdgePanels"));
        return started;
    }

    @Test
    public void splashAddsTheNewPackagesPanelsAndOpensEdgePanels() {
        Intent started = addNewPackage();

        // With edge panels on, Music is appended to the selection, and extra_alert 0 means no
        // dialog is requested.
        assertEquals(Arrays.asList("Weather", "Clock", "Music"), selected());
        assertEquals(0, started.getIntExtra("extra_alert", -1));
    }

    @Test
    public void withPanelsOffEdgePanelsStaysOpenAndItsDialogTurnsThemOn() {
        Settings.Secure.putInt(ctx.getContentResolver(), "edge_enable", 0);
        Intent started = addNewPackage();
        // With edge panels off, extra_alert is 1 and Music is not added to the selection.
        assertEquals(1, started.getIntExtra("extra_alert", -1));
        assertEquals(Arrays.asList("Weather", "Clock"), selected());

        // Opening EdgePanels with that intent shows the dialog instead of finishing; its positive
        // button turns panels on and starts the service.
        EdgePanels activity = Robolectric.buildActivity(EdgePanels.class, started).setup().get();
        idle();
        assertFalse(activity.isFinishing());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(400);

        assertEquals(1, Settings.Secure.getInt(ctx.getContentResolver(), "edge_enable", 0));
        assertEquals(BrilaLinService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
    }
}
