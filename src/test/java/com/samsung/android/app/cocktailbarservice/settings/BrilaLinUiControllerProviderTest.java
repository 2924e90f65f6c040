package com.samsung.android.app.cocktailbarservice.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.samsung.android.app.cocktailbarservice.BrilaLinService;
import com.samsung.android.app.cocktailbarservice.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BrilaLinUiControllerProviderTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void call(String method, Bundle extras) {
        app.getContentResolver().call(BrilaLinUiControllerProvider.contentUri, method, null, extras);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void openAndCloseCocktailPanelDriveTheTray() {
        BrilaLinService service = Robolectric.buildService(BrilaLinService.class).create().startCommand(0, 1).get();
        View panels = service.getWindow().getDecorView().findViewById(R.id.panel_container);
        call("openCocktailPanel", null);
        assertEquals(View.VISIBLE, panels.getVisibility());
        Bundle delay = new Bundle();
        delay.putInt("delay", 0);
        call("closeCocktailPanel", delay);
        assertEquals(View.GONE, panels.getVisibility());
    }
}
