package app.calvovo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;

import brilalin.util.HandleSettingUtils;

@RunWith(RobolectricTestRunner.class)
public class StatusLoggerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theSizeBucketReportsTheDefaultHandleSizeAsDefault() throws Exception {
        // Status is logged at most once every three days: the last run is moved far back.
        Field last = StatusLogger.class.getDeclaredField("lastUpdateTime");
        last.setAccessible(true);
        last.setLong(StatusLogger.getInstance(), 0L);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        HandleSettingUtils.setHandleSizePercent(app, HandleSettingUtils.getDefaultPercent(app));

        app.getContentResolver().call(Uri.parse("content://com.samsung.android.app.cocktailbarservice.settings.EdgeSALoggingProvider"),
                "updateStatusLoggingItem", null, new Bundle());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Default", app.getSharedPreferences("edge_panel_sa_logging_pref", 0).getString("1194", null));
    }
}
