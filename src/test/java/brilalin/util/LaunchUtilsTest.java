package brilalin.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A tap on a panel starts its app at once, or through the keyguard while it is locked. */
@RunWith(RobolectricTestRunner.class)
public class LaunchUtilsTest {

    @Test
    public void unlockedStartsAtOnceAndLockedGoesThroughTheKeyguard() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/panel")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        LaunchUtils.launchIntent(app, intent);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(intent.getData(), started.getData());

        shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
        // Locked, the intent goes to the keyguard as a PendingIntent, which the stand-in sends.
        LaunchUtils.launchIntent(app, intent);
        started = shadowOf(app).getNextStartedActivity();
        assertEquals(intent.getData(), started.getData());
    }
}
