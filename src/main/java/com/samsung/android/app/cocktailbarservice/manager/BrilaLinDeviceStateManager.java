/*
 * Tracks whether a flip cover is closed and whether device setup has finished, and reports both to
 * registered callbacks. The cover side registers a ScoverManager listener in the constructor,
 * inverts the reported switch state and forwards it to each CoverListener. The setup side watches
 * the user_setup_complete secure setting through a ContentObserver and reports to a single
 * StateCallback. setCallback must come before start, because registerSetupObserver does nothing
 * without a callback. release stops the cover listener, removes the observer and drops the
 * callback, in that order.
 */
package com.samsung.android.app.cocktailbarservice.manager;

import android.content.Context;
import android.database.ContentObserver;
import android.provider.Settings;
import android.util.Log;

import com.samsung.android.sdk.cover.ScoverManager;
import com.samsung.android.sdk.cover.ScoverState;

import com.samsung.android.sdk.cover.ScoverException;
import brilalin.util.SettingsHelper;

import java.util.ArrayList;

public class BrilaLinDeviceStateManager implements ManagerCallback.Callback {
    private static final String TAG = "BrilaLinDeviceStateManager";
    private final Context context;
    private ArrayList<CoverListener> listeners;
    private StateCallback stateCallback;
    private ContentObserver settingsObserver;

    /**
     * Only setCovered changes this field. Cover events go to the listeners and never touch it.
     */
    private boolean covered = false;
    private ScoverManager.CoverStateListener coverStateListener = null;
    private ScoverManager scoverManager = null;

    BrilaLinDeviceStateManager(Context context) {
        this.context = context;

        registerCoverListener();
    }

    private void registerCoverListener() {
        // A non-null listener marks registration as done, so the constructor, init and
        // ensureCoverListener together register at most once.
        if (coverStateListener != null) {
            return;
        }
        coverStateListener = new CoverStateReceiver();
        if (scoverManager == null) {
            scoverManager = new ScoverManager(context);
        }
        try {
            // The current state is sent before registering so listeners start from a known value.
            // At construction the listener list is still null, so nothing is sent then.
            ScoverState coverState = scoverManager.getCoverState();
            if (coverState != null) {
                // An open switch state means the cover is not closed.
                notifyCoverState(!coverState.getSwitchState());
            }
            scoverManager.registerListener(coverStateListener);
        } catch (ScoverException e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    private void notifyCoverState(boolean coverState) {
        // Listeners are called in the order they were added, on the thread that delivered the
        // event.
        if (listeners != null) {
            for (CoverListener listener: listeners) {
                listener.onCoverState(coverState);
            }
        }
    }

    private void unregisterCoverListener() {
        if (coverStateListener != null && scoverManager != null) {
            try {
                scoverManager.unregisterListener(coverStateListener);
                // The field is cleared only after a successful unregister, so
                // registerCoverListener can register again later. On failure it stays set and
                // re-registration is skipped.
                coverStateListener = null;
            } catch (ScoverException e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }
    }

    public void addListener(CoverListener listener) {
        // The list is created lazily. A listener added twice is called twice, and removeListener
        // takes out only its first occurrence.
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }

    public void registerSetupObserver() {
        // Without a callback there is nowhere to report, so no observer is registered either.
        if (stateCallback == null) return;
        if (SettingsHelper.isUserSetupComplete(context)) {
            stateCallback.onStateChanged(true);
        } else {
            // Reports completion once the user finishes device setup.
            settingsObserver = new ContentObserver(null) {
                @Override
                public void onChange(boolean selfChange) {
                    super.onChange(selfChange);
                    if (SettingsHelper.isUserSetupComplete(context)) {
                        if (stateCallback != null) {
                            stateCallback.onStateChanged(true);
                        }
                    }
                }
            };
            // notifyForDescendants is false, so only changes to this exact setting URI are
            // delivered. false is reported right after registering, and onChange reports true on
            // every later change once setup is complete.
            context.getContentResolver().registerContentObserver(
                    Settings.Secure.getUriFor("user_setup_complete"), false, settingsObserver);
            stateCallback.onStateChanged(false);
        }
    }

    public void removeListener(CoverListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    public void unregisterSetupObserver() {
        if (settingsObserver != null) {
            context.getContentResolver().unregisterContentObserver(settingsObserver);
            settingsObserver = null;
        }
    }

    public void setCallback(StateCallback stateCallback) {
        this.stateCallback = stateCallback;
    }

    public void ensureCoverListener() {
        registerCoverListener();
    }

    @Override
    public void init() {
        ensureCoverListener();
    }

    @Override
    public void start() {
        registerSetupObserver();
    }

    public void release() {
        // The observer is removed before the callback is cleared, and onChange also checks for
        // null, so a change arriving after clearCallback is ignored.
        stop();
        unregisterSetupObserver();
        clearCallback();
    }

    public interface CoverListener {
        void onCoverState(boolean covered);
    }

    public boolean isCovered() {
        return covered;
    }

    public void stop() {
        unregisterCoverListener();
    }

    public void clearCallback() {
        this.stateCallback = null;
    }

    public void setCovered(boolean covered) {
        this.covered = covered;
    }

    public interface StateCallback {
        void onStateChanged(boolean state);
    }

    private class CoverStateReceiver extends ScoverManager.CoverStateListener {
        @Override
        public void onCoverSwitchStateChanged(boolean coverState) {
            // Uses the same inversion as the initial read in registerCoverListener, so listeners
            // get one meaning of the flag from both paths.
            Log.i(TAG, "onCoverSwitchStateChanged: isCovered=" + !coverState);
            notifyCoverState(!coverState);
        }
    }
}
