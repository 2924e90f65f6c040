/*
 * Registers ApplicationTriggerReceiver for a private action and sends that action twice. The test
 * then expects two log entries under the receiver's tag and no receiver still registered for the
 * action.
 */
package trigger;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ApplicationTriggerReceiverTest {
    @Test
    public void receiverHandlesOneBroadcastThenUnregistersItself() {
        Application app = RuntimeEnvironment.getApplication();
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app, which the sends below
        // are.
        app.registerReceiver(new ApplicationTriggerReceiver(), new IntentFilter("trigger.TEST"), Context.RECEIVER_NOT_EXPORTED);
        for (int i = 0; i < 2; i++) {
            app.sendBroadcast(new Intent("trigger.TEST"));
            // Robolectric delivers each broadcast on the main looper, so idle runs the receiver
            // before the next send.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // ShadowLog keeps every log call made under the tag across both sends.
        assertEquals(2, ShadowLog.getLogsForTag("ApplicationTriggerReceiver").size());
        assertEquals(0, shadowOf(app).getReceiversForIntent(new Intent("trigger.TEST")).size());
    }
}
