/*
 * Checks application startup against panels already registered on the platform. The class-level
 * setup fills the CocktailBarManager before any test runs, and the class-level teardown empties it
 * again. The test reads the managers the application exposes from its base context and checks the
 * order of both panel lists. The panel helpers come from BrilaLinPanelInfoManagerTest.
 */
package com.samsung.android.app.cocktailbarservice.manager;

import static com.samsung.android.app.cocktailbarservice.manager.BrilaLinPanelInfoManagerTest.cocktail;
import static com.samsung.android.app.cocktailbarservice.manager.BrilaLinPanelInfoManagerTest.ids;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.samsung.android.cocktailbar.CocktailBarManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BrilaLinApplicationTest {
    /** The platform holds the panels before the app starts, with the saved order 13, 11. */
    @BeforeClass
    public static void registerBeforeStart() {
        // Called with a null context, since @BeforeClass runs before any test's application is set
        // up.
        CocktailBarManager bar = CocktailBarManager.getInstance(null);
        bar.reset();
        bar.addCocktail(cocktail(11, "p.one", "p.one.One", 1, 320));
        bar.addCocktail(cocktail(12, "p.two", "p.two.Two", 1, 320));
        String task = "com.samsung.android.app.taskedge";
        // Panel 13 comes from the task edge package, and the expected list 1 puts it first even
        // though it has the highest id.
        bar.addCocktail(cocktail(13, task, task + ".calvovo.TaskCalvoVoProvider", 1, 320));
        // The saved order is 13 then 11; panel 12 is registered but not enabled.
        bar.setEnabledCocktailIds(new int[]{13, 11});
    }

    @AfterClass
    public static void clearPlatform() {
        CocktailBarManager.getInstance(null).reset();
    }

    @Test
    public void appStartsWithTheManagersAndThePlatformPanelsInSavedOrder() {
        Context context = RuntimeEnvironment.getApplication().getBaseContext();
        // The application Robolectric created must be BrilaLinApplication.
        assertTrue(context.getApplicationContext() instanceof BrilaLinApplication);
        assertNotNull(BrilaLinApplication.getDeviceStateManager(context));
        assertNotNull(BrilaLinApplication.getCalvoVoManager(context));
        assertNotNull(BrilaLinApplication.getVisibilityManager(context));
        assertNotNull(BrilaLinApplication.getPositionManager(context));
        BrilaLinPanelInfoManager manager = BrilaLinApplication.getPanelInfoManager(context);
        // List 1: all edge panels, the listed priority panel first; list 2: the saved order.
        assertEquals(List.of(13, 11, 12), ids(manager.getPanels(1)));
        assertEquals(List.of(13, 11), ids(manager.getPanels(2)));
        // The first saved panel, 13, must come back visible.
        assertTrue(manager.getPanels(2).get(0).isVisible());
    }
}
