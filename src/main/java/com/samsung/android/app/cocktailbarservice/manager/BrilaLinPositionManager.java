/*
 * Watches display changes and tells registered listeners when the rotation value read through
 * DisplayMetricsUtils jumps directly between 1 and 3. The constructor records the starting value.
 * startMonitoring, reached from init or start, registers one DisplayManager listener. That
 * listener compares each new reading with the stored one, notifies listeners on a switch between 1
 * and 3, and then stores the new reading. stopMonitoring or release unregisters it, so monitoring
 * can be started again later.
 */
package com.samsung.android.app.cocktailbarservice.manager;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.util.Log;

import brilalin.util.DisplayMetricsUtils;

import java.util.ArrayList;

public class BrilaLinPositionManager implements ManagerCallback.Callback {

    private static final String TAG = "BrilaLinPositionManager";

    private final Context context;
    private final DisplayManager displayManager;
    private DisplayManager.DisplayListener displayListener;
    /**
     * Last rotation value seen; it is compared on every display change and replaced after each
     * reading that differs.
     */
    private int displayType;
    /**
     * Created lazily by addListener, so it stays null until the first listener is added; a
     * listener added twice is notified twice, and removeListener drops one copy.
     */
    private ArrayList<PositionListener> listeners;

    public interface PositionListener {
        /**
         * Called when the display type switches between 1 and 3.
         */
        void onPositionChanged();
    }

    BrilaLinPositionManager(Context context) {
        this.context = context;
        this.displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        // Remember the initial display type
        this.displayType = DisplayMetricsUtils.getDisplayRotation(context);
    }

    public void addListener(PositionListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }

    public void startMonitoring() {
        // This guard makes repeated calls, such as init followed by start, register only one
        // display listener.
        if (displayListener != null) {
            return;
        }
        // Register on display manager to receive display change events
        displayListener = new DisplayManager.DisplayListener() {
            @Override
            public void onDisplayRemoved(int displayId) {
            }

            @Override
            public void onDisplayChanged(int displayId) {
                // The displayId is not checked, so a change to any display leads to a fresh
                // reading of the rotation.
                int currentDisplayType = DisplayMetricsUtils.getDisplayRotation(context);

                // Check if the display type is actually different than the current one,
                // we could receive changes for multiple attributes
                if (currentDisplayType == displayType) {
                    return;
                }
                // Handle rotation change
                if (isRotationChange(currentDisplayType, displayType) && listeners != null) {
                    for (PositionListener listener : listeners) {
                        listener.onPositionChanged();
                    }
                }
                // Stored even when no notification fired, so a sequence of 1, then 2, then 3 never
                // notifies, because the step from 2 to 3 is not a switch between 1 and 3.
                displayType = currentDisplayType;
            }

            @Override
            public void onDisplayAdded(int displayId) {
            }
        };
        // A null handler makes DisplayManager deliver callbacks on the looper of the thread that
        // called this method.
        displayManager.registerDisplayListener(displayListener, null);
    }

    public void removeListener(PositionListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    public void stopMonitoring() {
        if (displayListener != null) {
            Log.i(TAG, "unregisterDisplayListener");
            displayManager.unregisterDisplayListener(displayListener);
            // Clearing the field lets a later startMonitoring register a new listener.
            displayListener = null;
        }
    }

    private boolean isRotationChange(int newDisplayType, int previousDisplayType) {
        return ((newDisplayType == 1 && previousDisplayType == 3) ||
                (newDisplayType == 3 && previousDisplayType == 1));
    }

    @Override
    public void init() {
        startMonitoring();
    }

    @Override
    public void start() {
        startMonitoring();
    }

    public void release() {
        stopMonitoring();
    }
}
