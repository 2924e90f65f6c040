package com.samsung.android.app.cocktailbarservice.cocktailsettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import androidx.appcompat.widget.SeslSwitchBar;

import com.samsung.android.app.cocktailbarservice.BrilaLinService;
import com.samsung.android.app.cocktailbarservice.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EdgeScreenSettingsMainTest {
    @Test
    public void switchBarTurnsEdgePanelsOffAndOn() {
        Application app = RuntimeEnvironment.getApplication();
        ContentResolver resolver = app.getContentResolver();
        Settings.Secure.putInt(resolver, "edge_enable", 1);
        EdgeScreenSettingsMain activity = Robolectric.buildActivity(EdgeScreenSettingsMain.class,
                new Intent(app, EdgeScreenSettingsMain.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        SeslSwitchBar switchBar = activity.findViewById(R.id.switch_bar);
        assertTrue(switchBar.isChecked());
        shadowOf(app).clearStartedServices();

        switchBar.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(0, Settings.Secure.getInt(resolver, "edge_enable", -1));
        assertEquals(null, shadowOf(app).getNextStartedService());

        switchBar.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(1, Settings.Secure.getInt(resolver, "edge_enable", -1));
        assertEquals(BrilaLinService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
