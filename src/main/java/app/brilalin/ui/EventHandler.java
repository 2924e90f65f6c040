package app.brilalin.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.samsung.android.app.cocktailbarservice.manager.BrilaLinDeviceStateManager;
import com.samsung.android.app.cocktailbarservice.manager.BrilaLinPanelManager;

import app.tray.TrayStateController;

/**
 * Main-looper handler of the window controller's events: delayed collapses of the tray, delayed
 * configuration changes of the panels, the device setup state, and the broadcasts that hide the
 * edge (dreaming, the AxT9 keyboard window).
 */
class EventHandler extends Handler {
    private static final String TAG = "EventHandler";
    private static final int MSG_CLOSE_TRAY = 1;
    private static final int MSG_COLLAPSE_WINDOW = 2;
    private static final int MSG_CONFIG_CHANGED = 3;

    private final TrayStateController uiState;
    private final BrilaLinPanelManager panelManager;

    EventHandler(Looper looper, Context context, BrilaLinUiController controller, TrayStateController uiState,
                 BrilaLinPanelManager panelManager, BrilaLinDeviceStateManager stateManager) {
        super(looper);
        this.uiState = uiState;
        this.panelManager = panelManager;
    }

    /** Device setup completed (true) or still running: panels are announced only once it is done. */
    void onDisplayStateChanged(boolean setupComplete) {
        panelManager.setCoverState(setupComplete);
    }

    /** The rebuilt window takes the current state again. */
    void onPanelsReset() {
        uiState.restoreUiState();
    }

    /** Closes the open tray, animated, after the delay in ms. */
    void scheduleCloseTray(int delay) {
        removeMessages(MSG_CLOSE_TRAY);
        sendEmptyMessageDelayed(MSG_CLOSE_TRAY, delay);
    }

    /** Collapses the open tray at once, after the delay in ms. */
    void scheduleCollapse(int delay) {
        removeMessages(MSG_COLLAPSE_WINDOW);
        sendEmptyMessageDelayed(MSG_COLLAPSE_WINDOW, delay);
    }

    void cancelPending() {
        removeMessages(MSG_CONFIG_CHANGED);
    }

    void onConfigurationChanged(Configuration configuration, int delay) {
        sendMessageDelayed(obtainMessage(MSG_CONFIG_CHANGED, new Configuration(configuration)), delay);
    }

    /** The edge hides while the AxT9 keyboard window is shown. */
    void onAxT9Info(String action, boolean visible) {
        Log.i(TAG, action + " visible=" + visible);
        uiState.onEdgeVisibilityChanged(!visible);
    }

    /** The edge hides while a dream (screen saver) runs. */
    void onDreamingAction(String action) {
        if (Intent.ACTION_DREAMING_STARTED.equals(action)) {
            uiState.onEdgeVisibilityChanged(false);
        } else if (Intent.ACTION_DREAMING_STOPPED.equals(action)) {
            uiState.onEdgeVisibilityChanged(true);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_CLOSE_TRAY:
                uiState.isEnabledForTouch();
                break;
            case MSG_COLLAPSE_WINDOW:
                uiState.collapseIfIdle();
                break;
            case MSG_CONFIG_CHANGED:
                panelManager.onConfigChanged((Configuration) msg.obj, uiState.isKeyguardShowing());
                break;
            default:
                break;
        }
    }
}
