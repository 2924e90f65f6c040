package com.samsung.android.app.cocktailbarservice.manager;

import static com.samsung.android.app.cocktailbarservice.manager.BrilaLinPanelInfoManagerTest.cocktail;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.RemoteViews;

import com.samsung.android.app.cocktailbarservice.BrilaLinService;
import com.samsung.android.app.cocktailbarservice.R;
import com.samsung.android.app.cocktailbarservice.settings.BrilaLinUiControllerProvider;
import com.samsung.android.app.cocktailbarservice.ui.panel.AbstractCocktailPanel;
import com.samsung.android.cocktailbar.Cocktail;
import com.samsung.android.cocktailbar.CocktailBarManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.brilalin.client.PanelManagerClient;

@RunWith(RobolectricTestRunner.class)
public class BrilaLinPanelManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void clearPlatform() {
        CocktailBarManager.getInstance(app).reset();
    }

    @Test
    public void theOpenTrayHoldsTheEnabledPanelsInSavedOrderAndShowsTheOneAskedFor() {
        CocktailBarManager bar = CocktailBarManager.getInstance(app);
        bar.reset();
        for (int id = 1; id <= 3; id++) {
            Cocktail c = cocktail(id, app.getPackageName(), "p.Panel" + id, 1, 320, Process.myUid());
            c.getCocktailInfo().setContentView(new RemoteViews(app.getPackageName(), android.R.layout.simple_list_item_1));
            bar.addCocktail(c);
        }
        bar.setEnabledCocktailIds(new int[]{3, 1});
        BrilaLinService service = Robolectric.buildService(BrilaLinService.class).create().startCommand(0, 1).get();
        shadowOf(Looper.getMainLooper()).idle();
        app.getContentResolver().call(BrilaLinUiControllerProvider.contentUri, "openCocktailPanel", null, new Bundle());
        shadowOf(Looper.getMainLooper()).idle();

        BrilaLinPanelManager manager = BrilaLinApplication.getCalvoVoManager(service);
        List<Integer> ids = new ArrayList<>();
        for (AbstractCocktailPanel panel : manager.getPanelAdapter().getPanels()) {
            ids.add(panel.getCocktail().getCocktailId());
        }
        assertEquals(List.of(3, 1), ids);

        // A panel app asks for its panel: it becomes the tray's current one.
        int other = manager.getCurrentPanel().getCocktail().getCocktailId() == 3 ? 1 : 3;
        PanelManagerClient.showPanelItem(app, other);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(other, manager.getCurrentPanel().getCocktail().getCocktailId());
        // The open tray slides to it.
        View container = service.getWindow().getDecorView().findViewById(R.id.panel_container);
        assertEquals(container, manager.findPanelById(other).getParent());
        assertEquals(View.VISIBLE, manager.findPanelById(other).getVisibility());
        assertEquals(View.GONE, manager.findPanelById(other == 3 ? 1 : 3).getVisibility());
    }
}
