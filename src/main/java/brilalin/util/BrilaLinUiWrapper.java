/*
 * Static facade that forwards tray and panel commands to one PanelCallback installed with
 * setController, so callers need no reference to it. Each method reads the shared controller field
 * once. When that field is null, the call is logged at info level and then either dropped or
 * answered with a fallback value (false, 1 or 2). The compass calibration flag is the one piece of
 * state kept here instead of forwarded, and it too is only stored or reported while a controller
 * is set. Calls made before setController are not queued, so their effects are lost.
 */
package brilalin.util;

import android.util.Log;

import app.panel.api.PanelCallback;

public class BrilaLinUiWrapper {
    /**
     * Held locally and never passed to the controller; it keeps its last value when the controller
     * is cleared and shows it again once a new controller is set.
     */
    private static boolean compassCalibrating;
    /**
     * Null until setController runs; every method checks it and takes its fallback path when it is
     * absent.
     */
    private static PanelCallback controller;

    public static void collapseTray(int value) {
        // Copying the field to a local makes the null check and the call use the same object even
        // if setController swaps it in between.
        PanelCallback panelCallback = controller;
        if (panelCallback == null) {
            logUnavailable("collapseTray");
        } else {
            panelCallback.collapseTray(value);
        }
    }

    public static void expandTray() {
        PanelCallback panelCallback = controller;
        if (panelCallback == null) {
            logUnavailable("expandTray");
        } else {
            panelCallback.expandTray();
        }
    }

    public static boolean isCompassCalibrating() {
        if (controller == null) {
            logUnavailable("getCompassCalibratingState");
            // Reports false without a controller, whatever the stored flag holds.
            return false;
        }
        return compassCalibrating;
    }

    public static int getEdgeArea() {
        PanelCallback panelCallback = controller;
        if (panelCallback == null) {
            logUnavailable("getEdgeArea");
            // The fallback when unset is 1, which makes isEdgeAreaHidden return false.
            return 1;
        }
        return panelCallback.getEdgeArea();
    }

    public static int getEdgePosition() {
        PanelCallback panelCallback = controller;
        if (panelCallback == null) {
            logUnavailable("getEdgePosition");
            // Fallback position reported while no controller is set.
            return 2;
        }
        return panelCallback.getEdgePosition();
    }

    public static void hidePanelView(String provider) {
        PanelCallback panelCallback = controller;
        if (panelCallback == null) {
            logUnavailable("hidePanelView");
        } else {
            panelCallback.hidePanelView(provider);
        }
    }

    public static boolean isEdgeAreaHidden() {
        // Goes through getEdgeArea, so without a controller this logs under the getEdgeArea name
        // and returns false, since 1 is not 0.
        return getEdgeArea() == 0;
    }

    public static boolean isKeyguardShowing() {
        PanelCallback panelCallback = controller;
        if (panelCallback == null) {
            logUnavailable("isKeyguardShowingState");
            return false;
        }
        return panelCallback.isKeyguardShowing();
    }

    public static void requestStartListeningIfNeeds() {
        PanelCallback panelCallback = controller;
        if (panelCallback == null) {
            logUnavailable("requestStartListeningIfNeeds");
        } else {
            panelCallback.requestStartListeningIfNeeds();
        }
    }

    public static void setAlphaSettingView(float alpha) {
        PanelCallback panelCallback = controller;
        if (panelCallback == null) {
            logUnavailable("setAlphaSettingView");
        } else {
            panelCallback.setAlphaSettingView(alpha);
        }
    }

    public static void setCollapseWindow(int value) {
        PanelCallback panelCallback = controller;
        if (panelCallback == null) {
            logUnavailable("setCollapseWindow");
        } else {
            panelCallback.setCollapseWindow(value);
        }
    }

    public static void setCompassCalibrating(boolean calibrating) {
        // Without a controller the new value is discarded, not deferred until one is set.
        if (controller == null) {
            logUnavailable("setCompassCalibratingState");
        } else {
            compassCalibrating = calibrating;
        }
    }

    public static void setAlphaSettingViewFlag(boolean enabled) {
        PanelCallback panelCallback = controller;
        if (panelCallback == null) {
            // Logs under the setAlphaSettingView name, so log lines from both alpha methods read
            // the same.
            logUnavailable("setAlphaSettingView");
        } else {
            panelCallback.setAlphaSettingViewFlag(enabled);
        }
    }

    public static void setMarginSettingView(int value) {
        PanelCallback panelCallback = controller;
        if (panelCallback == null) {
            logUnavailable("setMarginSettingView");
        } else {
            panelCallback.setMarginSettingView(value);
        }
    }

    public static void setPanelViewVisible(String provider) {
        PanelCallback panelCallback = controller;
        if (panelCallback == null) {
            logUnavailable("setPanelViewVisible");
        } else {
            panelCallback.setPanelViewVisible(provider);
        }
    }

    public static void setVisibilitySettingView(int value) {
        PanelCallback panelCallback = controller;
        if (panelCallback == null) {
            logUnavailable("setVisibilitySettingView");
        } else {
            panelCallback.setVisibilitySettingView(value);
        }
    }

    public static void showPanelView(String provider) {
        PanelCallback panelCallback = controller;
        if (panelCallback == null) {
            logUnavailable("showPanelView");
        } else {
            panelCallback.showPanelView(provider);
        }
    }

    public static void startResizePanelViewDown(String provider) {
        PanelCallback panelCallback = controller;
        if (panelCallback == null) {
            logUnavailable("startResizePanelViewDown");
        } else {
            panelCallback.startResizePanelViewDown(provider);
        }
    }

    public static void stopResizePanelViewDown(String provider) {
        PanelCallback panelCallback = controller;
        if (panelCallback == null) {
            logUnavailable("stopResizePanelViewDown");
        } else {
            panelCallback.stopResizePanelViewDown(provider);
        }
    }

    /**
     * Replaces the controller with no check; passing null puts every method back on its fallback
     * path.
     */
    public static void setController(PanelCallback panelCallback) {
        controller = panelCallback;
    }

    public static void logUnavailable(String methodName) {
        // Only the message varies with the caller; the tag is fixed.
        Log.i("BrilaLinUiControllerWrapper", methodName + " : UI controller not available");
    }
}
