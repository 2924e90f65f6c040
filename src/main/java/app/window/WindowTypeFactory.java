package app.window;

import android.view.WindowManager;

/**
 * The window type of the edge window, also used for dialogs shown over it.
 */
public class WindowTypeFactory {
    private static final WindowTypeFactory INSTANCE = new WindowTypeFactory();

    public int windowType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;

    public static WindowTypeFactory getInstance() {
        return INSTANCE;
    }
}
