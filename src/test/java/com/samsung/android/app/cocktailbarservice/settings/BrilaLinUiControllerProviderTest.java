/*
 * Sends UI commands to BrilaLinUiControllerProvider through ContentResolver.call and checks their
 * effect on a running BrilaLinService. The commands open and close the panel tray, and drop and
 * restore a panel root's background during resize. Each test creates and starts the service, adds
 * panels with content views to CocktailBarManager, and idles the main looper so the service builds
 * their views before any command arrives.
 */
package com.samsung.android.app.cocktailbarservice.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.RemoteViews;

import com.samsung.android.app.cocktailbarservice.BrilaLinService;
import com.samsung.android.app.cocktailbarservice.R;
import com.samsung.android.app.cocktailbarservice.manager.BrilaLinApplication;
import com.samsung.android.cocktailbar.Cocktail;
import com.samsung.android.cocktailbar.CocktailBarManager;
import com.samsung.android.cocktailbar.CocktailInfo;
import com.samsung.android.cocktailbar.CocktailProviderInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BrilaLinUiControllerProviderTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void clearPlatform() {
        CocktailBarManager.getInstance(app).reset();
    }

    private void call(String method, Bundle extras) {
        app.getContentResolver().call(BrilaLinUiControllerProvider.contentUri, method, null, extras);
        // Advances the paused main looper by one second so work the command posts, including
        // delayed work, runs before the caller asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void openAndCloseCocktailPanelDriveTheTray() {
        // Creates the service, then delivers a start command with flags 0 and start id 1; its
        // window's decor view holds the panel tray.
        BrilaLinService service = Robolectric.buildService(BrilaLinService.class).create().startCommand(0, 1).get();
        View panels = service.getWindow().getDecorView().findViewById(R.id.panel_container);
        call("openCocktailPanel", null);
        assertEquals(View.VISIBLE, panels.getVisibility());
        Bundle delay = new Bundle();
        // A delay of 0 lets the close finish within the one-second idle in call.
        delay.putInt("delay", 0);
        call("closeCocktailPanel", delay);
        assertEquals(View.GONE, panels.getVisibility());
    }

    @Test
    public void resizeOfAProviderPanelDropsAndRestoresItsBackground() {
        Robolectric.buildService(BrilaLinService.class).create().startCommand(0, 1);
        CocktailProviderInfo info = new CocktailProviderInfo();
        info.provider = new ComponentName(app.getPackageName(), "p.Resized");
        info.category = 1;
        // A content view is set so that findPanelById(7) has a panel view to return.
        CocktailBarManager.getInstance(app).addCocktail(new Cocktail(7, 10050, info,
                new CocktailInfo().setContentView(new RemoteViews(app.getPackageName(), R.layout.panel_description_layout))));
        // Lets the service react to the new cocktail before the panel is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        View root = BrilaLinApplication.getCalvoVoManager(app.getBaseContext()).findPanelById(7).findViewById(R.id.panel_rootview);
        Bundle provider = new Bundle();
        // The provider extra carries the class name from the ComponentName, not the package.
        provider.putString("provider", "p.Resized");
        call("startResizePanelViewDown", provider);
        assertNull(root.getBackground());
        call("stopResizePanelViewDown", provider);
        assertNotNull(root.getBackground());
    }

    @Test
    public void twoResizeRequestsBeforeTheMainThreadRunsEachReachTheirOwnPanel() {
        Robolectric.buildService(BrilaLinService.class).create().startCommand(0, 1);
        for (int id = 7; id <= 8; id++) {
            CocktailProviderInfo info = new CocktailProviderInfo();
            info.provider = new ComponentName(app.getPackageName(), "p.Resized" + id);
            info.category = 1;
            CocktailBarManager.getInstance(app).addCocktail(new Cocktail(id, 10050, info,
                    new CocktailInfo().setContentView(new RemoteViews(app.getPackageName(), R.layout.panel_description_layout))));
        }
        shadowOf(Looper.getMainLooper()).idle();
        for (int id = 7; id <= 8; id++) {
            Bundle provider = new Bundle();
            provider.putString("provider", "p.Resized" + id);
            // Called directly, without call's idle, so both requests are pending before the looper
            // runs; each must still reach the panel its own provider extra names.
            app.getContentResolver().call(BrilaLinUiControllerProvider.contentUri, "startResizePanelViewDown", null, provider);
        }
        shadowOf(Looper.getMainLooper()).idle();
        for (int id = 7; id <= 8; id++) {
            assertNull(BrilaLinApplication.getCalvoVoManager(app.getBaseContext()).findPanelById(id)
                    .findViewById(R.id.panel_rootview).getBackground());
        }
    }
}
