package capture;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Log;

import com.samsung.android.view.SemWindowManager;

import java.lang.reflect.Method;

/**
 * Takes a screenshot of a display through the vendor window manager's screenshot call. Where the
 * platform has none it returns null, which callers treat as "no capture".
 */
public class ScreenCapturer {

    public Bitmap capture(SemWindowManager windowManager, int displayId, int timeoutMs, boolean secure,
                          Rect crop, int width, int height, boolean useIdentityTransform, int rotation,
                          boolean captureSecureLayers) {
        try {
            Method method = windowManager.getClass().getMethod("screenshot", int.class, int.class, boolean.class,
                    Rect.class, int.class, int.class, boolean.class, int.class, boolean.class);
            return (Bitmap) method.invoke(windowManager, displayId, timeoutMs, secure, crop, width, height,
                    useIdentityTransform, rotation, captureSecureLayers);
        } catch (ReflectiveOperationException | RuntimeException e) {
            Log.w("ScreenCapturer", "capture unavailable: " + e);
            return null;
        }
    }
}
