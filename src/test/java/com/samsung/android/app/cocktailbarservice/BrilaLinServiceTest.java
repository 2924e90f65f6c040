/*
 * Runs the edge window service end to end under Robolectric on a 360x640 dp xhdpi screen, which is
 * 720x1280 pixels. Each test starts the service the way the app does, through the receiver's start
 * action. It then drives the service with synthetic touches, key events, broadcasts and setting
 * writes, idling the main looper so posted animations and observers finish. Assertions read the
 * tray state through the UI wrapper, the window's layout params and views, and values the service
 * pushed into the shared CocktailBarManager. Teardown destroys the service and resets that manager
 * so no test sees panels or state left by another.
 */
package com.samsung.android.app.cocktailbarservice;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import android.content.ComponentName;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.widget.RemoteViews;

import com.samsung.android.cocktailbar.Cocktail;
import com.samsung.android.cocktailbar.CocktailBarManager;
import com.samsung.android.cocktailbar.CocktailInfo;
import com.samsung.android.cocktailbar.CocktailProviderInfo;
import com.samsung.android.app.cocktailbarservice.manager.BrilaLinApplication;
import com.samsung.android.sdk.cover.ScoverManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowKeyguardManager;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.time.Duration;

import adapter.PanelAdapter;
import brilalin.util.BrilaLinUiWrapper;
import brilalin.util.DisplayUtils;
import brilalin.util.HandleSettingUtils;
import systemui.config.FeatureFlags;

/** The edge window run the way the app runs it: BrilaLinReceiver starts BrilaLinService. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BrilaLinServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Stays null until start() runs. tearDown uses it to destroy whatever service was created.
     */
    private ServiceController<BrilaLinService> controller;

    /**
     * Takes the intent the receiver queued instead of building one, so the test fails if the
     * receiver no longer starts the service. create() and then startCommand with flags 0 and start
     * id 1 match a first start. The 100 ms idle lets work posted during start-up finish before any
     * assertion.
     */
    private BrilaLinService start() {
        new BrilaLinReceiver().onReceive(app, new Intent("com.samsung.android.brilalin.intent.action.EDGE_APP_START"));
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        controller = Robolectric.buildService(BrilaLinService.class, started).create().startCommand(0, 1);
        idle(100);
        return controller.get();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.destroy();
        }
        // getInstance hands back one shared manager, so without a reset the panels and visibility
        // values set in one test would reach the next.
        CocktailBarManager.getInstance(app).reset();
    }

    /** Registers a RemoteViews panel with the platform's panel manager, enabled. */
    private void addPanel(int id) {
        CocktailProviderInfo info = new CocktailProviderInfo();
        info.provider = new ComponentName(app.getPackageName(), "test.Panel" + id);
        info.category = 1;
        CocktailBarManager manager = CocktailBarManager.getInstance(app);
        manager.addCocktail(new Cocktail(id, android.os.Process.myUid(), info, new CocktailInfo()
                .setContentView(new RemoteViews(app.getPackageName(), android.R.layout.simple_list_item_1))));
        // Enables every registered id, not only this one, so a second call leaves both panels
        // enabled.
        manager.setEnabledCocktailIds(manager.getAllCocktailIds());
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * The tests read 0 while the handle shows, 1 once a swipe has opened the tray and 2 while a
     * mode hides the handle. The value comes through a static call, so no service reference is
     * needed.
     */
    private static int state() {
        return BrilaLinUiWrapper.getEdgePosition();
    }

    private static WindowManager.LayoutParams attrs(BrilaLinService s) {
        return s.getWindow().getAttributes();
    }

    private static View find(BrilaLinService s, int id) {
        return s.getWindow().getDecorView().findViewById(id);
    }

    private static void touch(BrilaLinService s, int action, float x, float y) {
        // Every event has down time 0, the current uptime as event time and meta state 0.
        s.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    /** A swipe from the right edge handle toward the screen centre. */
    private static void swipe(BrilaLinService s) {
        // On the 720-pixel-wide screen, x 715 sits 5 px inside the right edge. Eight moves of 40
        // px carry the finger to 395, 320 px to the left and just past the 360 px centre. The 1500
        // ms idle afterwards lets the opening settle.
        touch(s, MotionEvent.ACTION_DOWN, 715, 300);
        for (int i = 1; i <= 8; i++) {
            touch(s, MotionEvent.ACTION_MOVE, 715 - i * 40, 300);
        }
        touch(s, MotionEvent.ACTION_UP, 395, 300);
        idle(1500);
    }

    @Test
    public void receiverStartShowsHandleOnRightEdge() {
        BrilaLinService s = start();
        // State 0 comes with the trigger visible and the window on the right, and visibility 1 is
        // reported to the manager.
        assertEquals(0, state());
        assertEquals(View.VISIBLE, find(s, R.id.trigger_layout).getVisibility());
        assertEquals(Gravity.RIGHT, attrs(s).gravity & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertEquals(1, CocktailBarManager.getInstance(app).getBrilaLinVisibility());
    }

    @Test
    public void edgeOffStopsService() {
        BrilaLinService s = start();
        // Within 300 ms of the edge setting turning off, the service has stopped itself. From then
        // on the receiver's start action stops a service instead of starting one.
        Settings.Secure.putInt(app.getContentResolver(), "edge_enable", 0);
        idle(300);
        assertTrue(shadowOf(s).isStoppedBySelf());
        new BrilaLinReceiver().onReceive(app, new Intent("com.samsung.android.brilalin.intent.action.EDGE_APP_START"));
        assertNull(shadowOf(app).getNextStartedService());
        assertNotNull(shadowOf(app).getNextStoppedService());
    }

    @Test
    public void swipeOpensTrayAndOutsideTapClosesIt() {
        BrilaLinService s = start();
        swipe(s);
        assertEquals(1, state());
        // The trigger is GONE while the tray is open. The manager's window type goes from 1 to 2
        // here and back to 1 once the tray closes.
        assertEquals(View.GONE, find(s, R.id.trigger_layout).getVisibility());
        assertEquals(2, CocktailBarManager.getInstance(app).getBrilaLinWindowType());
        // A tap at x 50, far left of where the swipe began, closes the tray.
        touch(s, MotionEvent.ACTION_DOWN, 50, 300);
        touch(s, MotionEvent.ACTION_UP, 50, 300);
        idle(1500);
        assertEquals(0, state());
        assertEquals(View.VISIBLE, find(s, R.id.trigger_layout).getVisibility());
        assertEquals(1, CocktailBarManager.getInstance(app).getBrilaLinWindowType());
    }

    @Test
    public void broadcastAndClickOpenBackAndCloseDialogsClose() {
        BrilaLinService s = start();
        app.sendBroadcast(new Intent("com.samsung.android.app.cocktailbarservice.OPEN_EDGE_PANEL"));
        idle(1500);
        assertEquals(1, state());
        // A Back key-up event alone closes the tray.
        s.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(1500);
        assertEquals(0, state());
        // With an accessibility service listed in this setting, a click on the handle container is
        // expected to open the tray. The 100 ms idle lets the setting change reach the service
        // before the click.
        Settings.Secure.putString(app.getContentResolver(), "enabled_accessibility_services",
                "com.google.android.marvin.talkback/com.google.android.marvin.talkback.TalkBackService");
        idle(100);
        find(s, R.id.trigger_layout_container).performClick();
        idle(1500);
        assertEquals(1, state());
        // The system close-dialogs broadcast also closes an open tray.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        idle(1500);
        assertEquals(0, state());
    }

    @Test
    public void handleFollowsSettings() {
        BrilaLinService s = start();
        int y = attrs(s).y;
        int h = attrs(s).height;
        // Position 50% moves the window down from its start-up y and leaves its height alone.
        // Doubling the size percent then makes it taller.
        HandleSettingUtils.setHandlePositionSetting(app, 50f);
        idle(500);
        assertTrue(attrs(s).y > y);
        assertEquals(h, attrs(s).height);
        HandleSettingUtils.setHandleSizeSetting(app, HandleSettingUtils.getHandleSizePercent(app) * 2);
        idle(500);
        assertTrue(attrs(s).height > h);
        // Transparency 40 gives the trigger alpha 1 - 40/100 = 0.6.
        HandleSettingUtils.setHandleTransparency(app, 40);
        idle(500);
        assertEquals(0.6f, find(s, R.id.trigger_layout).getAlpha(), 0.01f);
        // Edge area 0 moves the handle to the left. The window gets left gravity, the trigger is
        // rotated 180 degrees and position 1 is reported to the manager.
        HandleSettingUtils.setEdgeAreaSetting(app, 0);
        idle(500);
        assertEquals(Gravity.LEFT, attrs(s).gravity & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertEquals(180f, find(s, R.id.trigger_layout).getRotation(), 0f);
        assertEquals(1, CocktailBarManager.getInstance(app).getBrilaLinPosition());
    }

    @Test
    public void longPressDragMovesAndSavesHandle() {
        BrilaLinService s = start();
        // A down at y 40 and a 2 px move that stays within touch slop. The finger then holds still
        // for 600 ms so the long-press timer can fire before the drag.
        touch(s, MotionEvent.ACTION_DOWN, 5, 40);
        touch(s, MotionEvent.ACTION_MOVE, 5, 42);
        idle(600);
        touch(s, MotionEvent.ACTION_MOVE, 5, 600);
        touch(s, MotionEvent.ACTION_UP, 5, 600);
        idle(1500);
        assertEquals(0, state());
        int top = DisplayUtils.getTopInset(app);
        // The saved percent comes from the drop y minus the top inset, so with a 40 px inset the
        // drop at 600 is saved as the percent for 560. The window y centres the handle on the
        // finger, 600 minus half its height, within 2 px.
        assertEquals(DisplayUtils.pixelsToPercent(app, 600 - top), HandleSettingUtils.getSavedPositionPercent(app), 0.01f);
        assertEquals(600 - attrs(s).height / 2, attrs(s).y, 2);
    }

    @Test
    public void dragBeyondScreenEndKeepsWholeHandle() {
        BrilaLinService s = start();
        touch(s, MotionEvent.ACTION_DOWN, 5, 40);
        touch(s, MotionEvent.ACTION_MOVE, 5, 42);
        idle(600);
        // Released at y 99999 with no move in between. The handle is clamped so its bottom lines
        // up with the screen bottom within 2 px.
        touch(s, MotionEvent.ACTION_UP, 5, 99999);
        idle(1500);
        assertEquals(DisplayUtils.getScreenHeight(app), attrs(s).y + attrs(s).height, 2);
    }

    @Test
    public void colourBroadcastTintsHandle() {
        // This test turns the static phone-colour flag on. The finally block turns it off again so
        // the flag does not carry into later tests.
        FeatureFlags.phoneColorEnabled = true;
        try {
            BrilaLinService s = start();
            app.sendBroadcast(new Intent("edge_handler_color").putExtra("extra_edge_handler_color", Color.RED));
            idle(100);
            // The background is expected to carry an SRC_IN filter of the broadcast colour.
            // PorterDuffColorFilter equality compares both colour and mode.
            assertEquals(new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_IN),
                    find(s, R.id.trigger_layout).getBackground().getColorFilter());
        } finally {
            FeatureFlags.phoneColorEnabled = false;
        }
    }

    @Test
    public void keyguardSpecialModesCoverDreamAndFullScreenHideHandle() {
        start();
        ShadowKeyguardManager keyguard = shadowOf(app.getSystemService(KeyguardManager.class));
        keyguard.setKeyguardLocked(true);
        // The same intent object is sent again below, so the second send carries both showing and
        // bouncerShowing. A locked keyguard alone leaves state 0, while the bouncer moves it to 2.
        Intent lockScreen = new Intent("com.samsung.keyguard.KEYGUARD_STATE_UPDATE").putExtra("showing", true);
        app.sendBroadcast(lockScreen);
        idle(500);
        assertEquals(0, state());
        app.sendBroadcast(lockScreen.putExtra("bouncerShowing", true));
        idle(500);
        assertEquals(2, state());
        keyguard.setKeyguardLocked(false);
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        idle(500);
        assertEquals(0, state());
        // Each pair of steps below turns one mode on and then off again: video player lock, cover
        // closed, dreaming and a system UI visibility of 3. Each gives state 2 and then 0.
        app.sendBroadcast(new Intent("com.samsung.android.video.PLAYER_LOCK").putExtra("isLocked", true));
        idle(500);
        assertEquals(2, state());
        app.sendBroadcast(new Intent("com.samsung.android.video.PLAYER_LOCK").putExtra("isLocked", false));
        idle(500);
        assertEquals(0, state());
        ScoverManager.setCoverOpen(false);
        idle(500);
        assertEquals(2, state());
        ScoverManager.setCoverOpen(true);
        idle(500);
        assertEquals(0, state());
        app.sendBroadcast(new Intent(Intent.ACTION_DREAMING_STARTED));
        idle(500);
        assertEquals(2, state());
        app.sendBroadcast(new Intent(Intent.ACTION_DREAMING_STOPPED));
        idle(500);
        assertEquals(0, state());
        CocktailBarManager.getInstance(app).dispatchSystemUiVisibility(3);
        idle(500);
        assertEquals(2, state());
        CocktailBarManager.getInstance(app).dispatchSystemUiVisibility(0);
        idle(500);
        assertEquals(0, state());
    }

    @Test
    public void smartViewKeepsTrayClosed() {
        start();
        // With a second display of 480x270 dp added, the open request leaves the state at 2
        // instead of opening the tray.
        ShadowDisplayManager.addDisplay("w480dp-h270dp");
        app.sendBroadcast(new Intent("com.samsung.android.app.cocktailbarservice.OPEN_EDGE_PANEL"));
        idle(1500);
        assertEquals(2, state());
    }

    @Test
    public void collapseRequestsCloseOpenTray() {
        BrilaLinService s = start();
        swipe(s);
        // The tray is still open 100 ms after a collapse request with 300 and closed after a
        // further 1500 ms. setCollapseWindow(0) then closes a reopened tray at once, with no idle
        // before the check.
        BrilaLinUiWrapper.collapseTray(300);
        idle(100);
        assertEquals(1, state());
        idle(1500);
        assertEquals(0, state());
        swipe(s);
        BrilaLinUiWrapper.setCollapseWindow(0);
        assertEquals(0, state());
    }

    @Test
    public void swipeInOpenTrayShowsNextPanelAndCrossFadesLabel() {
        BrilaLinService s = start();
        // Panels 5 and 6 are registered and the panel list refreshed before opening, so the
        // adapter starts at position 0 with a next panel available.
        addPanel(5);
        addPanel(6);
        BrilaLinApplication.getPanelInfoManager(s).refresh();
        idle(100);
        swipe(s);
        PanelAdapter adapter = BrilaLinApplication.getCalvoVoManager(s).getPanelAdapter();
        assertEquals(0, adapter.getCurrentPosition());
        int[] loc = new int[2];
        adapter.getCurrentPanel().getLocationOnScreen(loc);
        // The drag starts 20 px inside the current panel's right edge and 100 px below its top.
        // Eighteen moves of 38 px then carry it 684 px to the left, nearly the whole 720 px width.
        int x = loc[0] + adapter.getCurrentPanel().getWidth() - 20;
        int y = loc[1] + 100;
        touch(s, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 18; i++) {
            touch(s, MotionEvent.ACTION_MOVE, x - i * 38, y);
        }
        touch(s, MotionEvent.ACTION_UP, x - 18 * 38, y);
        // The outgoing label stays until its cross-fade ends.
        ViewGroup labels = (ViewGroup) find(s, R.id.panel_description_container);
        // Checked before any idling: while the change runs, both labels are present. After the
        // idle only one remains and the adapter is at position 1.
        assertEquals(2, labels.getChildCount());
        idle(1500);
        assertEquals(1, state());
        assertEquals(1, adapter.getCurrentPosition());
        assertEquals(View.VISIBLE, adapter.getCurrentPanel().getVisibility());
        assertEquals(1, labels.getChildCount());
        // Closes the tray again before tearDown destroys the service.
        s.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(1500);
    }

    @Test
    public void statusBarHidesHandleUntilCollapsed() {
        start();
        // The status bar animating broadcast hides the handle and reports visibility 2 to the
        // manager. The collapsed broadcast brings the state back to 0.
        app.sendBroadcast(new Intent("com.samsung.systemui.statusbar.ANIMATING"));
        idle(500);
        assertEquals(2, state());
        assertEquals(2, CocktailBarManager.getInstance(app).getBrilaLinVisibility());
        app.sendBroadcast(new Intent("com.samsung.systemui.statusbar.COLLAPSED"));
        idle(500);
        assertEquals(0, state());
    }

    @Test
    public void openTrayRunsForegroundServiceUntilClosed() {
        BrilaLinService s = start();
        addPanel(5);
        idle(100);
        // Clears the services started so far, so the next started service read below is the one
        // the opening tray started.
        shadowOf(app).clearStartedServices();
        swipe(s);
        Intent fgs = shadowOf(app).getNextStartedService();
        assertEquals(BrilaLinForegroundService.class.getName(), fgs.getComponent().getClassName());
        assertEquals(View.VISIBLE, find(s, R.id.global_edge_setting_layout).getVisibility());
        s.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(1500);
        // Closing with Back stops that same foreground service.
        assertEquals(BrilaLinForegroundService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void dumpPrintsTrayState() {
        BrilaLinService s = start();
        addPanel(5);
        idle(100);
        String closed = dump(s);
        // Each check matches a substring of the dump, and the message argument prints the whole
        // dump when a check fails.
        assertTrue(closed, closed.contains("area=1"));
        assertTrue(closed, closed.contains("Tray: state=0"));
        assertTrue(closed, closed.contains("Panels: count=1 current=5"));
        swipe(s);
        String open = dump(s);
        assertTrue(open, open.contains("Tray: state=1"));
        assertTrue(open, open.contains("Window: x="));
    }

    private static String dump(BrilaLinService s) {
        StringWriter out = new StringWriter();
        // The file descriptor is null and the argument list empty; the text is collected through
        // the PrintWriter.
        s.dump(null, new PrintWriter(out), new String[0]);
        return out.toString();
    }
}
