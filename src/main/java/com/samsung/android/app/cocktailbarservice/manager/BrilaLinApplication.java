/*
 * Builds the app's panel managers, wires them to each other, and exposes them through static
 * getters that find the application from any Context. attachBaseContext runs first. When the
 * calvoVo feature flag is on and this is the main process, it creates the device state, panel
 * info, panel, visibility and position managers, then starts each one. onCreate later queues
 * permission updates on a background executor when Bixby support is on, then starts the SDK and
 * the status logger. The managers live in plain fields, so every getter returns null when the flag
 * is off or the process is a secondary one.
 */
package com.samsung.android.app.cocktailbarservice.manager;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import device.compat.BrilaLinContextUtils;
import systemui.config.FeatureFlags;
import app.calvovo.StatusLogger;
import permission.PermissionHelper;
import sdk.SdkHelper;
import brilalin.util.LoaderThreads;
import brilalin.util.PackageUtils;

import java.util.List;
import java.util.Locale;

public class BrilaLinApplication extends Application {
    private static final String TAG = "BrilaLinApplication";
    /**
     * True on "eng" builds or any build type containing "debug", but false under Robolectric,
     * whose fingerprint is "robolectric". It only gates the version log in attachBaseContext.
     */
    private static final boolean debuggable =
            Build.TYPE != null && !"robolectric".equals(Build.FINGERPRINT)
            && (Build.TYPE.toLowerCase(Locale.ROOT).contains("debug")
            || Build.TYPE.toLowerCase(Locale.ROOT).equals("eng"));
    private BrilaLinPanelVisibilityManager visibilityManager;
    private BrilaLinDeviceStateManager deviceStateManager;
    private BrilaLinPanelManager calvoVoManager;
    private BrilaLinPanelInfoManager panelInfoManager;
    private BrilaLinPositionManager positionManager;

    private void initSdk() {
        Context context = getApplicationContext();
        SdkHelper.init(context, "qp4ifrmvkd");
        SdkHelper.start(context);
    }

    /**
     * The panel manager keeps the device state manager and reads the panel info manager, so both
     * arguments must already exist when this runs.
     */
    private BrilaLinPanelManager createCalvoVoManager(
            BrilaLinDeviceStateManager deviceStateManager,
            BrilaLinPanelInfoManager panelInfoManager) {
        BrilaLinPanelManager manager = (BrilaLinPanelManager) createManager(1);
        manager.setDeviceStateManager(deviceStateManager);
        manager.setPanelInfoManager(panelInfoManager);
        return manager;
    }

    /**
     * Matches this process's pid against the running-process list. Returns null when the
     * ActivityManager or the list is missing, or when no entry matches.
     */
    private String getCurrentProcessName() {
        String processName = null;
        int pid = android.os.Process.myPid();
        ActivityManager manager =
                (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return null;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : processes) {
            if (runningAppProcessInfo.pid == pid) {
                processName = runningAppProcessInfo.processName;
                break;
            }
        }
        return processName;
    }

    /**
     * Each getter reads a field of the Application found from the given Context, so it returns
     * null until initManagers has set that field in this process.
     */
    public static BrilaLinDeviceStateManager getDeviceStateManager(Context context) {
        return BrilaLinContextUtils.getBrilaLinApplication(context).deviceStateManager;
    }

    public static BrilaLinPanelInfoManager getPanelInfoManager(Context context) {
        return BrilaLinContextUtils.getBrilaLinApplication(context).panelInfoManager;
    }

    public static BrilaLinPanelManager getCalvoVoManager(Context context) {
        return BrilaLinContextUtils.getBrilaLinApplication(context).calvoVoManager;
    }

    public static BrilaLinPanelVisibilityManager getVisibilityManager(Context context) {
        return BrilaLinContextUtils.getBrilaLinApplication(context).visibilityManager;
    }

    public static BrilaLinPositionManager getPositionManager(Context context) {
        return BrilaLinContextUtils.getBrilaLinApplication(context).positionManager;
    }

    private void initManagers() {
        Log.i(TAG, "initManager");
        String processName = getCurrentProcessName();
        // Managers are only created in the main application process.
        if (processName != null && !getPackageName().equals(processName)) {
            Log.i(TAG, "initManager: need not initialize manager " + processName);
            return;
        }
        deviceStateManager = createDeviceStateManager();
        panelInfoManager = createPanelInfoManager();
        calvoVoManager = createCalvoVoManager(deviceStateManager, panelInfoManager);
        visibilityManager = createVisibilityManager();
        positionManager = createPositionManager();

        // Starting begins only after all five managers exist, so none is started while another
        // field is still null.
        deviceStateManager.ensureCoverListener();
        panelInfoManager.start();
        calvoVoManager.init();
        visibilityManager.start();
        positionManager.start();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // This runs before Application.onCreate, so the managers are ready before onCreate's work.
        // With the flag off nothing is initialized and every getter returns null.
        if (!FeatureFlags.calvoVoEnabled) return;
        if (debuggable) {
            Log.i(TAG, "version is " +
                    PackageUtils.getVersionCode(base, "com.samsung.android.app.cocktailbarservice"));
        }
        initManagers();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        if (FeatureFlags.supportBixby) {
            // Permission updates run off the main thread, so onCreate doesn't wait for them, and
            // initSdk and the logger are not ordered after them.
            LoaderThreads.BACKGROUND_EXECUTOR.execute(this::startBackgroundWork);
        }
        initSdk();

        StatusLogger.initSa(this);
    }

    private BrilaLinDeviceStateManager createDeviceStateManager() {
        return (BrilaLinDeviceStateManager) createManager(0);
    }

    /**
     * Every create helper goes through ManagerCallback.create with its own type code and casts the
     * result. A code that maps to a different class would fail with ClassCastException at that
     * cast.
     */
    private ManagerCallback.Callback createManager(int type) {
        return ManagerCallback.create(this, type);
    }

    private BrilaLinPanelInfoManager createPanelInfoManager() {
        return (BrilaLinPanelInfoManager) createManager(4);
    }

    private BrilaLinPanelVisibilityManager createVisibilityManager() {
        return (BrilaLinPanelVisibilityManager) createManager(2);
    }

    private BrilaLinPositionManager createPositionManager() {
        return (BrilaLinPositionManager) createManager(3);
    }

    private void startBackgroundWork() {
        PermissionHelper.updatePermissions(getApplicationContext());
    }
}
