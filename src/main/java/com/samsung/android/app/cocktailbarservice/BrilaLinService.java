/*
 * Hosts the edge panel window as a UI-capable service and forwards most work to a
 * BrilaLinUiController: key, touch and generic motion events, configuration changes, critical
 * memory trims, dumps and start commands reach it whenever one exists. An observer on the Secure
 * "edge_enable" setting posts a debounced message to EdgeSettingHandler, which stops the service
 * once the feature is no longer usable. Foreground state goes through ForegroundManager, keyed by
 * this instance's binder token. onDestroy releases the observer, listener and panels and may then
 * kill the whole process, depending on PanelState.
 */
package com.samsung.android.app.cocktailbarservice;

import android.content.Intent;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Process;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.samsung.android.app.SemUiSupportService;
import com.samsung.android.app.cocktailbarservice.badge.NotificationListener;
import com.samsung.android.app.cocktailbarservice.manager.BrilaLinApplication;

import app.brilalin.ui.BrilaLinUiController;
import app.panel.api.PanelCallback;

import brilalin.util.BrilaLinUiWrapper;
import brilalin.util.CocktailContextUtils;
import brilalin.util.CocktailUtils;
import brilalin.util.DisplayMetricsUtils;
import brilalin.util.CalvoVoRefresher;
import brilalin.util.EdgeRectProvider;
import brilalin.util.ExtraPanelCleaner;
import brilalin.util.HandleSettingUtils;
import util.PanelState;
import brilalin.util.SettingsHelper;

import device.compat.SemPlatformUtils;

import logging.AppLogger;

import systemui.config.FeatureFlags;

import foreground.ForegroundManager;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.lang.ref.WeakReference;

/**
 * Hosts the edge panel window. The controller is created in onCreate or lazily in onStartCommand.
 * It is published through the static instance and BrilaLinUiWrapper, and all three are cleared
 * together in onDestroy.
 */
public class BrilaLinService extends SemUiSupportService {
    private static final String TAG = "BrilaLinService";
    /**
     * Input events are logged only when SemPlatformUtils.isProductDev() is true at class load.
     */
    private static final boolean debug = SemPlatformUtils.isProductDev();
    private BrilaLinUiController controller;
    private ContentObserver edgeObserver;
    private static PanelCallback instance;
    private Handler handler;
    /**
     * One token per service instance, so the enable call in onCreate or onStartCommand and the
     * disable call in onDestroy refer to the same foreground registration.
     */
    private final IBinder token = new Binder();
    /**
     * Set when the controller intercepts a gesture and cleared on each ACTION_DOWN, so each
     * gesture produces at most one cancel.
     */
    private boolean touchConsumed = false;
    private NotificationListener notificationListener;

    /**
     * Holds the service weakly so a queued delayed message does not keep a destroyed service
     * reachable. Message 1 rechecks usability and calls stopSelf if the feature is off.
     */
    private static class EdgeSettingHandler extends Handler {
        private final WeakReference<BrilaLinService> serviceRef;

        EdgeSettingHandler(BrilaLinService service) {
            this.serviceRef = new WeakReference<>(service);
        }

        public void handleMessage(Message msg) {
            BrilaLinService service = serviceRef.get();
            if (msg.what == 1 && !SettingsHelper.isCalvoVoUsable(service.getContext())) {
                AppLogger.getInstance().log(service.getContext(), "BrilaLinService", "EdgeSettingObserver : edge panel = false");
                service.stopSelf();
            }
        }
    }

    /**
     * Returns true if any one holds: the user is not runnable, the feature is unusable, or the
     * configuration is in desktop mode. For example, a runnable user with the feature usable and
     * no desktop mode gives false and the service keeps running. On true, the three flags are
     * logged in that order.
     */
    private boolean shouldStopSelf() {
        boolean desktopMode = true;
        boolean userNotRunnable = !CocktailUtils.isRunnableUser(this);
        boolean calvoVoUnusable = !SettingsHelper.isCalvoVoUsable(this);
        if (!SemPlatformUtils.isDesktopMode(getResources().getConfiguration())) {
            desktopMode = false;
        }

        if (!userNotRunnable && !calvoVoUnusable && !desktopMode) {
            return false;
        }

        AppLogger.getInstance().log(getContext(), "BrilaLinService", "onStartCommand : setServiceForeGround false " + userNotRunnable + " " + calvoVoUnusable + " " + desktopMode);
        return true;
    }

    /**
     * A second call does nothing while an observer is registered. The observer is bound to the
     * controller's handler, so the controller must already exist, as it does in onCreate.
     */
    private void registerEdgeObserver() {
        if (edgeObserver != null) {
            return;
        }

        edgeObserver = new ContentObserver(controller.getHandler()) {
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                // handler is null after onDestroy, and also when onCreate returned early for a
                // non-runnable user.
                if (handler == null) {
                    return;
                }

                // Debounce: each change replaces the pending message. A burst of changes less than
                // 200 ms apart therefore yields one check, 200 ms after the last change.
                if (handler.hasMessages(1)) {
                    handler.removeMessages(1);
                }
                handler.sendMessageDelayed(handler.obtainMessage(1), 200);
                CalvoVoRefresher.refresh(getContext());
            }
        };
        getContentResolver().registerContentObserver(Settings.Secure.getUriFor("edge_enable"), false, edgeObserver);
    }

    /**
     * Failures are only logged; the service continues in whatever state it was in.
     */
    private void setServiceForeground(boolean enabled) {
        try {
            ForegroundManager.getInstance().setForeground(token, Process.myPid(), enabled, TAG);
        } catch (Exception e) {
            Log.e(TAG, "cant set to foreground" + e.getMessage(), e);
        }
    }

    private void unregisterEdgeObserver() {
        if (edgeObserver != null) {
            getContentResolver().unregisterContentObserver(edgeObserver);
            edgeObserver = null;
        }
    }

    public WindowManager.LayoutParams createLayoutParams() {
        Log.i(TAG, "createLayoutParams");
        return DisplayMetricsUtils.getLayoutParams(getContext(), getClass().getName());
    }

    public boolean dispatchGenericMotionEvent(MotionEvent ev) {
        if (debug) {
            Log.i(TAG, "dispatchGenericMotionEvent=" + ev);
        }
        // The controller gets the event first; when there is no controller or it returns false,
        // the base dispatch handles it.
        return (this.controller == null || !this.controller.handleTouchEvent(ev)) ? super.dispatchGenericMotionEvent(ev) : true;
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        if (debug) {
            Log.i(TAG, "dispatchKeyEvent=" + event);
        }
        return (this.controller == null || !this.controller.handleKeyEvent(event)) ? super.dispatchKeyEvent(event) : true;
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = true;
        // Move events are not logged.
        if (debug && ev.getActionMasked() != MotionEvent.ACTION_MOVE) {
                Log.i(TAG, "dispatchTouchEvent=" + ev);
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            this.touchConsumed = false;
        }

        if (this.controller == null) {
            handled = super.dispatchTouchEvent(ev);
        } else if (this.controller.handleGenericMotion(ev)) {
            // Once intercepted, the controller gets a single cancel for the ongoing gesture
            if (!this.touchConsumed) {
                this.touchConsumed = true;
                // The same event object is rewritten to ACTION_CANCEL before it is forwarded.
                // Later events of the gesture are dropped, and the method still returns true.
                ev.setAction(MotionEvent.ACTION_CANCEL);
                this.controller.dispatchTouch(ev);
            }
        } else {
            handled = this.controller.dispatchTouch(ev);
        }
        return handled;

    }

    protected void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
        if (this.controller != null) {
            this.controller.dump(writer);
        }

        super.dump(fd, writer, args);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.controller != null) {
            this.controller.handleConfigurationChanged(newConfig);
        }
    }

    public void onCreate() {
        // With the feature flag off, onCreate, onDestroy and onStartCommand only call stopSelf.
        if (!FeatureFlags.calvoVoEnabled) {
            stopSelf();
            return;
        }

        Log.i(TAG, "onCreate");
        super.onCreate();
        // Returning here leaves handler and controller null. The next onStartCommand then finds
        // the user not runnable and stops the service.
        if (!CocktailUtils.isRunnableUser(this)) {
            AppLogger.getInstance().log(getContext(), TAG, "onCreate : current is not runnable user");
            return;
        }

        this.handler = new EdgeSettingHandler(this);
        // Context configuration, handle percents and the edge rect are refreshed before the
        // controller is built. The controller is published before its window is attached and it is
        // started.
        CocktailContextUtils.getInstance(getContext()).configure(getContext());
        HandleSettingUtils.updatePercentsDefault(getContext());
        HandleSettingUtils.updatePositionPercent(getContext());
        EdgeRectProvider.update(getContext());

        this.controller = new BrilaLinUiController(this);
        instance = this.controller;
        BrilaLinUiWrapper.setController(this.controller);

        AppLogger.getInstance().log(getContext(), TAG, "onCreate : setServiceForeGround true");
        setServiceForeground(true);
        this.controller.attachWindow(getWindow());
        this.controller.start();
        registerEdgeObserver();
        // register receives the current field value, which is null on a fresh instance, and its
        // result replaces it.
        this.notificationListener = NotificationListener.register(getContext(), this.notificationListener);
        CalvoVoRefresher.refresh(getContext());
    }

    public void onDestroy() {
        if (!FeatureFlags.calvoVoEnabled) {
            stopSelf();
            return;
        }

        // Dropping pending message 1 prevents a delayed usability check from calling stopSelf on a
        // destroyed service.
        if (this.handler != null) {
            this.handler.removeMessages(1);
            this.handler = null;
        }

        AppLogger.getInstance().log(getContext(), "BrilaLinService", "onDestroy : setServiceForeGround false");
        setServiceForeground(false);

        if (this.controller != null) {
            this.controller.destroy();
            this.controller = null;
            instance = null;
            BrilaLinUiWrapper.setController(null);
        }

        unregisterEdgeObserver();
        BrilaLinApplication.getDeviceStateManager(this).release();
        NotificationListener.unregister(this.notificationListener);
        ExtraPanelCleaner.clean(getContext(), ExtraPanelCleaner.getPanelList(getContext()));
        super.onDestroy();
        System.gc();

        // If PanelState is killable, the process is killed after cleanup. Otherwise the flag is
        // set to true and the process survives. For example, a destroy with the flag false sets
        // it, and the next destroy, unless the flag is cleared in between, kills the process.
        if (PanelState.isKillable()) {
            Process.killProcess(Process.myPid());
        } else {
            PanelState.setKillable(true);
        }
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!FeatureFlags.calvoVoEnabled) {
            stopSelf();
            return START_NOT_STICKY;
        }

        AppLogger.getInstance().log(getContext(), TAG, "onStartCommand: intent=" + intent + ",flags=" + flags + ",starId=" + startId);
        // Stopping also drops the foreground state and the notification. Returning
        // START_NOT_STICKY keeps the system from restarting the service.
        if (shouldStopSelf()) {
            setServiceForeground(false);
            stopForeground(true /* removeNotification */);
            stopSelf();
            return START_NOT_STICKY;
        }

        // Built here the same way as in onCreate when no controller exists yet, including
        // publication through the static field and the wrapper.
        if (this.controller == null) {
            this.controller = new BrilaLinUiController(this);
            instance = this.controller;
            BrilaLinUiWrapper.setController(this.controller);
        }

        if (this.controller.getWindow() == null) {
            this.controller.attachWindow(getWindow());
        }

        // The base start handling and foreground promotion run only while the controller's window
        // is not yet marked created.
        if (!this.controller.isWindowCreated()) {
            super.onStartCommand(intent, flags, startId);

            AppLogger.getInstance().log(getContext(), TAG, "onStartCommand : setServiceForeGround true");
            setServiceForeground(true);
        }

        // The controller's result becomes the restart mode. Marking the window created afterwards
        // keeps the block above from running on later starts.
        int ret = this.controller.handleStartCommand();
        this.controller.setWindowCreated(true);
        return ret;
    }

    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only TRIM_MEMORY_RUNNING_CRITICAL reaches the controller, and only when one exists.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL && this.controller != null) {
            this.controller.trimMemory(getContext(), level);
        }
    }
}
