/*
 * Drives the panel tray of a running BrilaLinService under Robolectric. Before each test, panels
 * 1, 2 and 7 are registered and enabled in the platform bar manager and the service is started.
 * Tests open and close the tray through BrilaLinUiControllerProvider calls and send synthetic
 * touch events to the service. They then read the views in the service window and Robolectric's
 * record of started activities. Every action ends with idle, which moves the main looper clock one
 * second ahead so posted and animated steps finish before the assertions. Further tests cover
 * panels built from provider classes, hiding on the lock screen and pull-to-refresh on panel
 * lists.
 */
package com.samsung.android.app.cocktailbarservice.ui.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.samsung.android.app.cocktailbarservice.BrilaLinService;
import com.samsung.android.app.cocktailbarservice.R;
import com.samsung.android.app.cocktailbarservice.cocktailsettings.EdgePanels;
import com.samsung.android.app.cocktailbarservice.manager.BrilaLinApplication;
import com.samsung.android.app.cocktailbarservice.settings.BrilaLinUiControllerProvider;
import com.samsung.android.app.cocktailbarservice.ui.panelcontainer.BrilaLinPanelContainer;
import com.samsung.android.cocktailbar.AbsCocktailLoadablePanel;
import com.samsung.android.cocktailbar.Cocktail;
import com.samsung.android.cocktailbar.CocktailBarManager;
import com.samsung.android.cocktailbar.CocktailInfo;
import com.samsung.android.cocktailbar.CocktailProviderInfo;
import com.samsung.android.cocktailbar.SemAbsCocktailLoadablePanel;

import java.lang.reflect.Method;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PanelTrayTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set in startWithTwoPanels before each test. Its window holds the views every lookup
     * searches.
     */
    private BrilaLinService service;

    /** A RemoteViews panel with one text that is also a button sending a VIEW PendingIntent. */
    private Cocktail cocktail(int id, String text) {
        RemoteViews views = new RemoteViews(app.getPackageName(), R.layout.panel_description_layout);
        views.setTextViewText(R.id.panel_title, text);
        Intent target = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/" + text));
        // The request code is the panel id, and FLAG_IMMUTABLE supplies the mutability flag recent
        // Android versions require for a PendingIntent.
        views.setOnClickPendingIntent(R.id.panel_title, PendingIntent.getActivity(app, id, target, PendingIntent.FLAG_IMMUTABLE));
        CocktailProviderInfo info = new CocktailProviderInfo();
        info.provider = new ComponentName(app.getPackageName(), "p.Panel" + id);
        info.category = 1;
        info.cocktailWidth = 320;
        // A "package/.class" short name relative to this package.
        // titleBesideThePanelOpensTheProviderActivityOfLaunchOnClick expects it to start
        // EdgePanels.
        info.launchOnClick = app.getPackageName() + "/.cocktailsettings.EdgePanels";
        // The second Cocktail argument is 10050 for every panel built here.
        return new Cocktail(id, 10050, info, new CocktailInfo().setContentView(views));
    }

    @Before
    public void startWithTwoPanels() {
        CocktailBarManager bar = CocktailBarManager.getInstance(app);
        bar.reset();
        bar.addCocktail(cocktail(1, "first"));
        bar.addCocktail(cocktail(2, "second"));
        Cocktail third = cocktail(7, "third");
        // Only panel 7 gets a label, the R.string.ok resource id, which the swipe test reads from
        // the description beside the panel.
        third.getProviderInfo().label = R.string.ok;
        bar.addCocktail(third);
        // Enabled order 1, 2, 7 sets the tray order. It is set before the service starts, so the
        // service finds the panels when it is created.
        bar.setEnabledCocktailIds(new int[]{1, 2, 7});
        service = Robolectric.buildService(BrilaLinService.class).create().startCommand(0, 1).get();
        idle();
    }

    @After
    public void clearPlatform() {
        // Clears panels from setUp and any the test added, so later tests start from an empty
        // manager.
        CocktailBarManager.getInstance(app).reset();
    }

    /** Runs the main looper, with its clock moved past the open and slide animations. */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private BrilaLinPanelContainer container() {
        // The container is found by id in the service window's decor view, the same window the
        // swipes are sent to.
        return service.getWindow().getDecorView().findViewById(R.id.panel_container);
    }

    /** The shown panel's text; RemoteViews roots are id namespaces of their own, so each child is searched. */
    private TextView shownText() {
        AbstractCocktailPanel panel = container().getCurrentPanelView();
        assertNotNull(panel);
        return (TextView) find(panel, R.id.panel_title);
    }

    /**
     * Depth-first search: it checks the view itself, then each child in order, and returns the
     * first match or null.
     */
    private static View find(View view, int id) {
        if (view.getId() == id) {
            return view;
        }
        // The instanceof test sits in the loop condition, so leaf views skip the loop without
        // being cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Calls the controller provider with an empty Bundle, then idles so the tray change has
     * finished when the call returns.
     */
    private void call(String method) {
        app.getContentResolver().call(BrilaLinUiControllerProvider.contentUri, method, null, new Bundle());
        idle();
    }

    @Test
    public void openTrayShowsPanelsSwipesAndLaunches() {
        // The tray is expected to open on the first enabled panel.
        call("openCocktailPanel");
        assertEquals("first", shownText().getText().toString());
        // Closing keeps the panels for the next open.
        call("closeCocktailPanel");
        call("openCocktailPanel");
        assertEquals("first", shownText().getText().toString());
        // A quick swipe of a third of the screen moves to the next panel.
        swipe(-third());
        assertEquals("second", shownText().getText().toString());
        ViewGroup dots = service.getWindow().getDecorView().findViewById(R.id.edge_panel_index_view);
        assertEquals(3, dots.getChildCount());
        assertTrue(dots.getChildAt(1).isSelected());
        // Back from the first panel the tray comes round to the last, with its label and dot.
        swipe(third());
        swipe(third());
        assertEquals("third", shownText().getText().toString());
        assertEquals(2, container().getAdapter().getCurrentPosition());
        assertTrue(dots.getChildAt(2).isSelected());
        View labels = service.getWindow().getDecorView().findViewById(R.id.panel_description_container);
        // The description beside the panel shows panel 7's provider label.
        assertEquals(app.getString(R.string.ok), ((TextView) labels.findViewById(R.id.panel_title)).getText().toString());
        // One more rightward drag from third, at position 2, goes back to second. That is why the
        // click below is expected to open the "second" URI.
        swipe(third());
        // The text carries the panel's click PendingIntent, so clicking it starts an activity with
        // that panel's data URI.
        shownText().performClick();
        idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Uri.parse("https://example.com/second"), started.getData());
    }

    @Test
    public void titleBesideThePanelOpensTheProviderActivityOfLaunchOnClick() {
        call("openCocktailPanel");
        View title = service.getWindow().getDecorView().findViewById(R.id.panel_description_container).findViewById(R.id.panel_title_layout);
        title.performClick();
        idle();
        assertEquals(new ComponentName(app, EdgePanels.class), shadowOf(app).getNextStartedActivity().getComponent());
    }

    @Test
    public void panelHiddenOnTheLockScreenShowsTheSecurityViewWhileLocked() {
        // The preference key is the provider package, here the app's own because cocktail uses it,
        // and true marks its panels as hidden on the lock screen.
        app.getSharedPreferences("security_panel_shared_prefs", 0).edit().putBoolean(app.getPackageName(), true).commit();
        KeyguardManager keyguard = app.getSystemService(KeyguardManager.class);
        shadowOf(keyguard).setIsDeviceSecure(true);
        shadowOf(keyguard).setKeyguardLocked(true);
        // Panel 5 is added after the service is running, while the keyguard is both secure and
        // locked.
        CocktailBarManager.getInstance(app).addCocktail(cocktail(5, "secret"));
        idle();
        AbstractCocktailPanel panel = BrilaLinApplication.getCalvoVoManager(app.getBaseContext()).findPanelById(5);
        assertTrue(panel.isSecurityShown());
        // The panel's content stays INVISIBLE, and the first child of the security view is
        // expected to end with the hint text.
        assertEquals(View.INVISIBLE, panel.containerView.getVisibility());
        assertTrue(((TextView) ((ViewGroup) panel.getSecurityPanelView()).getChildAt(0)).getText().toString()
                .endsWith(app.getString(R.string.security_panel_hint)));
    }

    /** A provider's panel class, as its provider package would ship it. */
    public static class LoadedPanel extends AbsCocktailLoadablePanel {
        /**
         * Holds the latest instance built by the app's loader, so the test can reach it. Being
         * static, it is set to null before use.
         */
        static LoadedPanel last;

        public LoadedPanel(Context context) {
            super(context);
            // Recording happens in the constructor, so last stays null when the loader never
            // instantiates the class.
            last = this;
        }

        @Override
        public View getView() {
            // context is a field of the base class, and each call returns a new TextView.
            TextView view = new TextView(context);
            view.setText("loaded");
            return view;
        }

        /**
         * Gives the package of the context the loader passed in, so the test can see which package
         * context was used.
         */
        String providerPackage() {
            return context.getPackageName();
        }

        /**
         * Sends an open_panel option through the listener held by the base class. The test expects
         * it to make the tray visible.
         */
        void openTray() {
            Bundle options = new Bundle();
            options.putBoolean("open_panel", true);
            listener.sendOptions(options);
        }
    }

    /** A provider's panel class of the newer panel API. */
    public static class SemLoadedPanel extends SemAbsCocktailLoadablePanel {
        static SemLoadedPanel last;

        /**
         * The newer API passes the provider context and a host context to the base class.
         */
        public SemLoadedPanel(Context context, Context hostContext) {
            super(context, hostContext);
            last = this;
        }

        @Override
        public View getView() {
            return new View(context);
        }

        /**
         * Calls the base class's clickCallback with a fresh view and the PendingIntent and returns
         * its result. The test expects true and an activity started with the intent's URI.
         */
        boolean click(PendingIntent pendingIntent) {
            return clickCallback.onClick(getView(), pendingIntent);
        }
    }

    /**
     * Installs a fake package with the given ApplicationInfo flags in Robolectric's package
     * manager. It then registers a cocktail with no content view and class info naming panelClass
     * in that package, so the panel has to be built from the class. idle lets the service react to
     * the new cocktail.
     */
    private void registerLoadable(int id, String pkg, int flags, Class<?> panelClass) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.flags = flags;
        shadowOf(app.getPackageManager()).installPackage(info);
        Cocktail cocktail = cocktail(id, "unused");
        cocktail.getCocktailInfo().setContentView(null).setClassInfo(new ComponentName(pkg, panelClass.getName()));
        CocktailBarManager.getInstance(app).addCocktail(cocktail);
        idle();
    }

    @Test
    public void panelClassOfATrustedProviderLoadsThroughItsPackageContext() {
        // Resetting the static first makes the null check reflect only this test's registration.
        LoadedPanel.last = null;
        registerLoadable(3, "com.example.untrusted", 0, LoadedPanel.class);
        // A package without FLAG_SYSTEM is expected not to get its class instantiated.
        assertNull(LoadedPanel.last);
        registerLoadable(4, "com.example.system", ApplicationInfo.FLAG_SYSTEM, LoadedPanel.class);
        assertEquals("com.example.system", LoadedPanel.last.providerPackage());
        AbstractCocktailPanel panel = BrilaLinApplication.getCalvoVoManager(app.getBaseContext()).findPanelById(4);
        // The view from getView is expected as the first child of the panel's containerView.
        assertEquals("loaded", ((TextView) panel.containerView.getChildAt(0)).getText().toString());
        // The registry handed the panel the app's listener, so its open request opens the tray.
        assertEquals(View.GONE, container().getVisibility());
        LoadedPanel.last.openTray();
        idle();
        assertEquals(View.VISIBLE, container().getVisibility());
        // A panel of the newer API gets the click callback through a proxy of its own interface.
        registerLoadable(6, "com.example.system", ApplicationInfo.FLAG_SYSTEM, SemLoadedPanel.class);
        Uri uri = Uri.parse("https://example.com/sem");
        assertTrue(SemLoadedPanel.last.click(PendingIntent.getActivity(app, 6, new Intent(Intent.ACTION_VIEW, uri), PendingIntent.FLAG_IMMUTABLE)));
        assertEquals(uri, shadowOf(app).getNextStartedActivity().getData());
    }

    /** The platform hands a provider's refresh intent for its list and tells of new list data. */
    @Test
    public void aPullOnAPanelListSendsItsRefreshIntentAndNewDataRefreshesTheList() throws Exception {
        CocktailBarManager bar = CocktailBarManager.getInstance(app);
        // A list layout whose android.R.id.list gets a one-item remote adapter. It is registered
        // under id 1, the same id as the first panel from setUp.
        RemoteViews views = new RemoteViews(app.getPackageName(), android.R.layout.list_content);
        views.setRemoteAdapter(android.R.id.list, new RemoteViews.RemoteCollectionItems.Builder()
                .addItem(1, new RemoteViews(app.getPackageName(), android.R.layout.simple_list_item_1)).build());
        Cocktail cocktail = cocktail(1, "list");
        cocktail.getCocktailInfo().setContentView(views);
        bar.addCocktail(cocktail);
        call("openCocktailPanel");
        Uri uri = Uri.parse("https://example.com/refresh");
        // The refresh intent is set for that list view of cocktail 1 after the tray is open.
        bar.setCocktailListRefreshIntent(1, android.R.id.list, PendingIntent.getActivity(app, 9, new Intent(Intent.ACTION_VIEW, uri), PendingIntent.FLAG_IMMUTABLE));
        idle();
        SwipeRefreshLayout layout = container().getCurrentPanelView().findViewById(R.id.swipe_container);
        long t = SystemClock.uptimeMillis();
        // A pull-down gesture: down at y 10, ten moves of 60 px each 16 ms apart, and up at y 610
        // after 200 ms, 600 px in all.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, 50, 10 + i * 60, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 50, 610, 0));
        // Robolectric draws no frames: the spinner's move-in animation ends as a drawn frame ends it.
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        for (int i = 0; i < layout.getChildCount(); i++) {
            end.invoke(layout.getChildAt(i));
        }
        idle();
        assertEquals(uri, shadowOf(app).getNextStartedActivity().getData());
        assertTrue(layout.isRefreshing());

        ListView list = (ListView) find(layout, android.R.id.list);
        // A one-element array lets the anonymous observer increment a count, because captured
        // locals must be effectively final.
        int[] changes = {0};
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        // New data for the list is expected to fire exactly one onChanged and to stop the refresh
        // spinner.
        bar.notifyCocktailViewDataChanged(1, android.R.id.list);
        idle();
        assertEquals(1, changes[0]);
        assertFalse(layout.isRefreshing());
    }

    private int third() {
        // Integer division, so a 480 px wide display gives 160.
        return app.getResources().getDisplayMetrics().widthPixels / 3;
    }

    /** A quick horizontal drag by dx across the open panel, through the service window's touch entry. */
    private void swipe(int dx) {
        long t = SystemClock.uptimeMillis();
        // Both directions cover the same span ending at x 250. With dx -160 the drag runs from 250
        // to 90, and with dx 160 from 90 to 250.
        float x = dx < 0 ? 250 : 250 - dx;
        float y = 200;
        service.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves of dx / 10 each, 8 ms apart, with the up event at 88 ms, keep the drag
            // fast enough to count as a quick swipe.
            service.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 8, MotionEvent.ACTION_MOVE, x + i * dx / 10f, y, 0));
        }
        service.dispatchTouchEvent(MotionEvent.obtain(t, t + 88, MotionEvent.ACTION_UP, x + dx, y, 0));
        idle();
    }
}
