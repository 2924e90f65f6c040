package inject;

import android.content.Context;
import android.hardware.input.InputManager;
import android.os.IBinder;
import android.os.Process;
import android.util.Log;
import android.view.InputEvent;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Sends touch events that the handle let through to the window below it, through the input
 * manager's (hidden) event injection. Where injection is not allowed the events are dropped.
 */
public class InjectorHelper {
    private static final String TAG = "InjectorHelper";
    /** InputManager.INJECT_INPUT_EVENT_MODE_ASYNC */
    private static final int MODE_ASYNC = 0;

    /** The uid the events may go to: any window. */
    public Object getTarget(Context context) {
        return Process.INVALID_UID;
    }

    public void injectEvents(int downX, int downY, ArrayList<InputEvent> events, IBinder token, Object target) {
        try {
            Object inputManager = InputManager.class.getMethod("getInstance").invoke(null);
            Method inject = InputManager.class.getMethod("injectInputEvent", InputEvent.class, int.class, int.class);
            for (InputEvent event : events) {
                inject.invoke(inputManager, event, MODE_ASYNC, (Integer) target);
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            Log.w(TAG, "injection unavailable at " + downX + "," + downY + ": " + e);
        }
    }
}
