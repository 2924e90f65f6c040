/*
 * Tests how the panel info manager builds its two lists from CocktailBarManager. Each test
 * registers cocktails with the static helpers, sets enabled ids or settings strings through
 * SettingsHelper, and reloads either by refresh or by a broadcast. It then compares getPanels(1),
 * the listed panels, and getPanels(2), the enabled ones, by id. BrilaLinApplicationTest uses the
 * same helpers, and clearPlatform resets the manager after each test so registrations don't carry
 * over.
 */
package com.samsung.android.app.cocktailbarservice.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.samsung.android.cocktailbar.Cocktail;
import com.samsung.android.cocktailbar.CocktailBarManager;
import com.samsung.android.cocktailbar.CocktailInfo;
import com.samsung.android.cocktailbar.CocktailProviderInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.cocktail.model.CocktailInfo2;
import brilalin.util.SettingsHelper;

@RunWith(RobolectricTestRunner.class)
public class BrilaLinPanelInfoManagerTest {
    private static final String APPS = "com.samsung.android.app.appsedge";

    private Context context;
    private CocktailBarManager bar;
    private BrilaLinPanelInfoManager manager;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // BrilaLinApplication's static getters take the base context, as in the application test.
        context = app.getBaseContext();
        bar = CocktailBarManager.getInstance(context);
        manager = BrilaLinApplication.getPanelInfoManager(context);
    }

    @After
    public void clearPlatform() {
        bar.reset();
    }

    /**
     * Defaults the uid to 10050, which is user 0 in Android's uid scheme.
     */
    static Cocktail cocktail(int id, String pkg, String cls, int category, int width) {
        return cocktail(id, pkg, cls, category, width, 10050);
    }

    /**
     * Builds a cocktail whose provider is pkg/cls; category, width and uid are the fields the
     * tests below vary to include or leave out panels.
     */
    static Cocktail cocktail(int id, String pkg, String cls, int category, int width, int uid) {
        CocktailProviderInfo info = new CocktailProviderInfo();
        info.provider = new ComponentName(pkg, cls);
        info.category = category;
        info.cocktailWidth = width;
        return new Cocktail(id, uid, info, new CocktailInfo());
    }

    /**
     * Maps panels to cocktail ids and keeps list order, so order can be asserted.
     */
    static List<Integer> ids(ArrayList<CocktailInfo2> panels) {
        List<Integer> ids = new ArrayList<>();
        for (CocktailInfo2 panel : panels) {
            ids.add(panel.getCocktailId());
        }
        return ids;
    }

    private void register(Cocktail... cocktails) {
        // Resets first, so the argument list is the whole set of registered cocktails.
        bar.reset();
        for (Cocktail c : cocktails) {
            bar.addCocktail(c);
        }
    }

    @Test
    public void anEasyModeBroadcastReloadsThePanels() {
        register(cocktail(51, "p.one", "p.one.One", 1, 320));
        bar.setEnabledCocktailIds(new int[]{51});
        // No refresh is called, so only the broadcast, addressed to this package, can make 51
        // appear.
        context.sendBroadcast(new Intent("com.android.launcher.action.EASY_MODE_CHANGE")
                .setPackage(context.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(51), ids(manager.getPanels(2)));
    }

    @Test
    public void withoutSavedIdsTheFirstInstalledDefaultIsEnabledAndSaved() {
        PackageInfo apps = new PackageInfo();
        apps.packageName = APPS;
        shadowOf(context.getPackageManager()).installPackage(apps);
        register(cocktail(21, "p.one", "p.one.One", 1, 320),
                cocktail(22, APPS, APPS + ".calvovo.AppsCalvoVoProvider", 1, 320));
        // A null restore list, with no enabled ids set after register, is the case where nothing
        // is saved.
        SettingsHelper.setRestorePanelList(context, null);
        manager.refresh();
        // Of the two panels, only 22 belongs to the installed appsedge package; it alone becomes
        // enabled and is written back to the platform.
        assertEquals(List.of(22), ids(manager.getPanels(2)));
        assertArrayEquals(new int[]{22}, bar.getEnabledCocktailIds());
    }

    @Test
    public void aRestoreListBecomesTheEnabledOrder() {
        register(cocktail(31, "p.one", "p.one.One", 1, 320),
                cocktail(32, "p.two", "p.two.Two", 1, 320));
        // Semicolon-separated class names; gone.Gone matches no registered provider and is
        // skipped, and the rest give the enabled order 32, 31.
        SettingsHelper.setRestorePanelList(context, "p.two.Two;gone.Gone;p.one.One");
        manager.refresh();
        assertEquals(List.of(32, 31), ids(manager.getPanels(2)));
        assertArrayEquals(new int[]{32, 31}, bar.getEnabledCocktailIds());
        // With saved ids the next load drops the restore list.
        manager.refresh();
        assertNull(SettingsHelper.getRestorePanelList(context));
    }

    @Test
    public void otherCategoriesPrivateModeOtherUsersAndSingleWidthDuplicatesAreLeftOut() {
        Cocktail privateMode = cocktail(43, "p.three", "p.three.Three", 1, 320);
        privateMode.getProviderInfo().privateMode = "on";
        // Left out of list 1: 42 for category 2, 43 for private mode, and 44 for uid 1010050,
        // which is user 10 since Android uids are the user times 100000 plus the app id. 45 is
        // also left out for being 160 wide in p.one, which already has panel 41; 46 is 160 wide
        // too, but its package has no other panel.
        register(cocktail(41, "p.one", "p.one.One", 1, 320),
                cocktail(42, "p.two", "p.two.Two", 2, 320),
                privateMode,
                cocktail(44, "p.four", "p.four.Four", 1, 320, 1010050),
                cocktail(45, "p.one", "p.one.Small", 1, 160),
                cocktail(46, "p.six", "p.six.Small", 1, 160));
        bar.setEnabledCocktailIds(new int[]{41});
        manager.refresh();
        assertEquals(List.of(41, 46), ids(manager.getPanels(1)));
        assertEquals(List.of(41), ids(manager.getPanels(2)));
    }

    @Test
    public void withNoPanelsTheEnabledListIsKeptAndAlsoSavedForRestore() {
        // The enabled list is saved as a string while no panels are registered at all.
        SettingsHelper.setEnabledCocktails(context, "p.one.One;p.two.Two");
        register();
        manager.refresh();
        // With nothing to match, refresh keeps the string and also copies it to the restore list.
        assertEquals("p.one.One;p.two.Two", SettingsHelper.getRestorePanelList(context));
        assertEquals("p.one.One;p.two.Two", SettingsHelper.getEnabledCocktails(context));
    }
}
