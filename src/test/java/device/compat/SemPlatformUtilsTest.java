package device.compat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The vendor-only calls the edge window rests on, where the platform lacks the vendor's members. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SemPlatformUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void visibilityQueriesFollowKeyguardAndReadTheShadeAsCollapsed() {
        KeyguardManager km = context.getSystemService(KeyguardManager.class);
        shadowOf(km).setKeyguardLocked(true);
        assertTrue(SemPlatformUtils.KeyguardCompat.isKeyguardShowingAndNotOccluded(km));
        shadowOf(km).setKeyguardLocked(false);
        assertFalse(SemPlatformUtils.KeyguardCompat.isKeyguardShowingAndNotOccluded(km));
        assertFalse(StatusBarPanels.isPanelExpanded(context));
    }

    @Test
    public void pendingIntentAfterUnlockIsSentWithItsFillIn() {
        Intent target = new Intent(Intent.ACTION_VIEW).setPackage(context.getPackageName());
        PendingIntent pi = PendingIntent.getActivity(context, 0, target, PendingIntent.FLAG_MUTABLE);
        SemPlatformUtils.KeyguardCompat.setPendingIntentAfterUnlock(context, context.getSystemService(KeyguardManager.class),
                pi, new Intent().putExtra("afterKeyguardGone", true));
        Intent started = shadowOf((Application) context).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertTrue(started.getBooleanExtra("afterKeyguardGone", false));
    }

    @Test
    public void vibrationTypeGrowsWithTheVibratorsAbilities() {
        Vibrator vibrator = context.getSystemService(Vibrator.class);
        shadowOf(vibrator).setHasVibrator(false);
        assertEquals(0, SemPlatformUtils.getSupportedVibrationType(vibrator));
        shadowOf(vibrator).setHasVibrator(true);
        shadowOf(vibrator).setHasAmplitudeControl(false);
        assertEquals(1, SemPlatformUtils.getSupportedVibrationType(vibrator));
        shadowOf(vibrator).setHasAmplitudeControl(true);
        assertEquals(2, SemPlatformUtils.getSupportedVibrationType(vibrator));
    }
}
