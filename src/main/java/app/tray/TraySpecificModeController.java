/*
 * Tracks which special device modes are active as one int bit set and reports changes to a
 * ModeListener. The constructor registers two broadcast receivers and one or two settings
 * observers. It then seeds bits from start-up checks: a system property, a carrier-lock query, two
 * settings values, and kids-home and lock-task state. None of this seeding calls the listener.
 * After that, each broadcast or settings change goes through updateFlags, and the receivers call
 * the listener only when the bit set really changed. destroy undoes each registration that
 * initModes made.
 */
package app.tray;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import com.samsung.android.widget.SemLockPatternUtils;

import brilalin.service.ServiceLocator;
import brilalin.util.AppInitializer;
import device.compat.SystemPropertiesHelper;
import device.compat.UserHandleUtils;
import systemui.config.DeviceInfo;

public class TraySpecificModeController {
    private static final String TAG = "TraySpecificModeController";

    // Bits of modeFlags, one per special mode
    private static final int MODE_FLAG_NONE = 0;
    /**
     * Each mode is a distinct power of two, so several can be active at once; for example, KID (1)
     * with CAR (4) gives modeFlags 5. The values 16 and 1024 are not used by any flag here.
     */
    private static final int MODE_FLAG_KID = 1;
    private static final int MODE_FLAG_ML = 2;
    private static final int MODE_FLAG_CAR = 4;
    private static final int MODE_FLAG_LOCK_TASK = 8;
    private static final int MODE_FLAG_OTA = 32;
    private static final int MODE_FLAG_VIDEO_LOCK = 64;
    private static final int MODE_FLAG_QUICK_APP = 128;
    private static final int MODE_FLAG_HANDLE = 256;
    private static final int MODE_FLAG_CARRIER = 512;
    private static final int MODE_FLAG_MISSING_PHONE_LOCK = 2048;
    private static final int MODE_FLAG_EDGE_TOUCH_LOCK = 4096;

    /**
     * Receivers match these broadcast actions by exact string. The two USIM actions are added to
     * the filter only when DeviceInfo.isKoreanCarrier is set.
     */
    private static final String EDGE_HANDLE_STATE_ACTION = "com.sec.android.launcher.action.EDGE_HANDLE_STATE";
    private static final String ML_STATE_ACTION = "com.samsung.android.mirrorlink.ML_STATE";
    private static final String CAR_MODE_CHANGE_ACTION = "com.sec.android.automotive.drivelink.carmodechanged";
    private static final String LOCK_TASK_MODE_ACTION = "com.samsung.android.action.LOCK_TASK_MODE";
    private static final String VIDEO_LOCKED_ACTION = "com.samsung.android.video.PLAYER_LOCK";
    private static final String QUICK_APP_ACCESS_START_ACTION = "com.sec.android.app.BlackScreen.QuickAppAccess.start";
    private static final String QUICK_APP_ACCESS_END_ACTION = "com.sec.android.app.BlackScreen.QuickAppAccess.end";
    private static final String FPS_SUBSCRIBE_ACTION = "com.sec.android.FindingLostPhonePlus.SUBSCRIBE";
    private static final String FPS_CANCEL_ACTION = "com.sec.android.FindingLostPhonePlus.CANCEL";
    private static final String KIDS_STATUS_CHANGE_ACTION = "com.sec.android.app.kidshome.action.DEFAULT_HOME_CHANGE";
    private static final String USIM_DOWNLOAD_START_ACTION = "com.android.phone.UsimDownload.start";
    private static final String USIM_DOWNLOAD_END_ACTION = "com.android.phone.UsimDownload.end";

    private final Context context;
    private final ModeListener listener;
    /**
     * This is null until registration and again after destroy, so the null checks make register
     * and unregister safe to call twice.
     */
    private SpecificModeReceiver specificModeReceiver = null;
    private HandlerStateReceiver handlerStateReceiver = null;

    /**
     * The current bit set starts at 0, meaning no mode. getModeFlags returns it, and every
     * listener call passes it.
     */
    private int modeFlags = 0;
    private MissingPhoneLockObserver missingPhoneLockObserver;
    private EdgeTouchLockObserver edgeTouchLockObserver;

    /**
     * Receives the whole bit set after a change, not only the bit that changed, so callers test
     * whichever bits they care about.
     */
    public interface ModeListener {
        void onModeFlagsChanged(int flags);
    }

    /**
     * Registration happens inside the constructor, so a new instance receives broadcasts at once
     * and needs destroy to unregister them. The state gathered here is not pushed to the listener;
     * read it with getModeFlags.
     */
    public TraySpecificModeController(Context context, ModeListener listener) {
        this.context = context;
        this.listener = listener;
        initModes();
    }

    /**
     * Unregisters and then nulls the field, so a second call does nothing.
     */
    private void releaseMissingPhoneLockObserver() {
        if (this.missingPhoneLockObserver != null) {
            this.missingPhoneLockObserver.unregister();
            this.missingPhoneLockObserver = null;
        }
    }

    private void releaseEdgeTouchLockObserver() {
        if (this.edgeTouchLockObserver != null) {
            this.edgeTouchLockObserver.unregister();
            this.edgeTouchLockObserver = null;
        }
    }

    /**
     * The receiver is registered first because its checkInitialState may set OTA and CARRIER. Each
     * observer's register then seeds its own bit. Because modeFlags starts at 0, the kids and
     * lock-task checks below only ever set bits and never clear them.
     */
    private void initModes() {
        registerSpecificModeReceiver();
        registerHandlerStateReceiver();
        registerEdgeTouchLockObserver();
        // destroy uses the same condition when it releases this observer, so registration and
        // release stay paired.
        if (DeviceInfo.isKoreanCarrier) {
            registerMissingPhoneLockObserver();
        }

        boolean kidsHomeEnabled = AppInitializer.isKidsHomeEnabled(context);
        if (kidsHomeEnabled) {
            updateFlags(MODE_FLAG_KID, true);
        }
        boolean lockTaskEnabled = AppInitializer.isLockTaskEnabled(context);
        if (lockTaskEnabled) {
            updateFlags(MODE_FLAG_LOCK_TASK, true);
        }
    }

    /**
     * The receiver is registered with a permission string, so only senders that hold that
     * permission reach it.
     */
    private void registerHandlerStateReceiver() {
        if (handlerStateReceiver == null) {
            handlerStateReceiver = new HandlerStateReceiver();
            context.registerReceiver(handlerStateReceiver, handlerStateReceiver.createFilter(),
                    "com.samsung.android.app.cocktailbarservice.permission.EDGE_HANDLER_STATE", null);
        }
    }

    private class HandlerStateReceiver extends BroadcastReceiver {
        private void onHandlerStateIntent(Intent intent) {
            String action = intent.getAction();
            Log.i(TAG, "HandlerStateReceiver : action = " + action);
            if (!EDGE_HANDLE_STATE_ACTION.equals(action)) {
                return;
            }
            boolean isShow = intent.getBooleanExtra("isShow", false);
            Log.i(TAG, "HandlerStateReceiver : isShow = " + isShow);
            // The handle bit is set when the handle is not shown, and a missing extra counts as
            // not shown. For example, isShow=true clears bit 256, and the listener is called only
            // if the bit was set before.
            if (updateFlags(MODE_FLAG_HANDLE, !isShow)) {
                listener.onModeFlagsChanged(modeFlags);
            }
        }

        public IntentFilter createFilter() {
            IntentFilter filter = new IntentFilter();
            filter.addAction(EDGE_HANDLE_STATE_ACTION);
            return filter;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            onHandlerStateIntent(intent);
        }
    }

    private void registerSpecificModeReceiver() {
        if (specificModeReceiver == null) {
            specificModeReceiver = new SpecificModeReceiver();
            context.registerReceiver(specificModeReceiver, specificModeReceiver.createFilter());
            specificModeReceiver.checkInitialState();
        }
    }

    private class SpecificModeReceiver extends BroadcastReceiver {
        private void onSpecificModeIntent(Intent intent) {
            String action = intent.getAction();
            Log.i(TAG, "SpecificModeReceiver : action = " + action);
            switch (action) {
                case ML_STATE_ACTION: {
                    // A status of 1 sets the bit. Any other value, including the default 0 for a
                    // missing extra, clears it.
                    int mlStatus = intent.getIntExtra("mlstatus", 0);
                    Log.i(TAG, "SpecificModeReceiver : mlStatus = " + mlStatus);
                    if (updateFlags(MODE_FLAG_ML, mlStatus == 1)) {
                        notifyListener(modeFlags);
                    }
                    break;
                }
                case CAR_MODE_CHANGE_ACTION: {
                    int state = intent.getIntExtra("car_mode_state", 0);
                    Log.i(TAG, "SpecificModeReceiver : state = " + state);
                    if (updateFlags(MODE_FLAG_CAR, state == 1)) {
                        notifyListener(modeFlags);
                    }
                    break;
                }
                case LOCK_TASK_MODE_ACTION: {
                    // The state comes from ActivityManager rather than the intent, so any
                    // lock-task state other than NONE sets the bit. That includes both locked and
                    // pinned.
                    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                    boolean locked = am.getLockTaskModeState() != ActivityManager.LOCK_TASK_MODE_NONE;
                    Log.i(TAG, "SpecificModeReceiver : enable = " + locked);
                    if (updateFlags(MODE_FLAG_LOCK_TASK, locked)) {
                        notifyListener(modeFlags);
                    }
                    break;
                }
                case VIDEO_LOCKED_ACTION: {
                    boolean videoLocked = intent.getBooleanExtra("isLocked", false);
                    Log.i(TAG, "SpecificModeReceiver : isLocked = " + videoLocked);
                    if (updateFlags(MODE_FLAG_VIDEO_LOCK, videoLocked)) {
                        notifyListener(modeFlags);
                    }
                    break;
                }
                // The start and end broadcasts carry no extras, so the action alone decides the
                // bit. A repeated start changes nothing and does not call the listener.
                case QUICK_APP_ACCESS_START_ACTION: {
                    if (updateFlags(MODE_FLAG_QUICK_APP, true)) {
                        notifyListener(modeFlags);
                    }
                    break;
                }
                case QUICK_APP_ACCESS_END_ACTION: {
                    if (updateFlags(MODE_FLAG_QUICK_APP, false)) {
                        notifyListener(modeFlags);
                    }
                    break;
                }
                // These two actions toggle MODE_FLAG_CARRIER, the same bit that checkInitialState
                // seeds from the carrier-lock query.
                case FPS_SUBSCRIBE_ACTION: {
                    if (updateFlags(MODE_FLAG_CARRIER, true)) {
                        notifyListener(modeFlags);
                    }
                    break;
                }
                case FPS_CANCEL_ACTION: {
                    if (updateFlags(MODE_FLAG_CARRIER, false)) {
                        notifyListener(modeFlags);
                    }
                    break;
                }
                case KIDS_STATUS_CHANGE_ACTION: {
                    // A missing extra defaults to true, so a broadcast without kids_home_mode
                    // turns the kids bit on.
                    boolean kidsMode = intent.getBooleanExtra("kids_home_mode", true);
                    Log.i(TAG, "SpecificModeReceiver : kidsMode = " + kidsMode);
                    if (updateFlags(MODE_FLAG_KID, kidsMode)) {
                        notifyListener(modeFlags);
                    }
                    break;
                }
                default:
                    // The USIM start and end actions are matched here only when
                    // DeviceInfo.isKoreanCarrier is set, the same condition under which
                    // createFilter adds them. Any other action falls through with no change.
                    if (DeviceInfo.isKoreanCarrier) {
                        if (USIM_DOWNLOAD_START_ACTION.equals(action)) {
                            if (updateFlags(MODE_FLAG_OTA, true)) {
                                notifyListener(modeFlags);
                            }
                        } else if (USIM_DOWNLOAD_END_ACTION.equals(action)) {
                            if (updateFlags(MODE_FLAG_OTA, false)) {
                                notifyListener(modeFlags);
                            }
                        }
                    }
                    break;
            }
        }

        /**
         * Runs right after registration. It seeds OTA from the ril.domesticOtaStart property and
         * CARRIER from the lock query, and does not call the listener.
         */
        private void checkInitialState() {
            if (DeviceInfo.isKoreanCarrier && "true".equals(SystemPropertiesHelper.getProperty("ril.domesticOtaStart"))) {
                Log.i(TAG, "updateMode : Ota Mode");
                updateFlags(MODE_FLAG_OTA, true);
            }

            // A SecurityException from the query is logged and the carrier bit stays unset, so
            // construction still completes.
            try {
                boolean carrierLockEnabled = ServiceLocator.getInstance().isCarrierLockEnabled(
                        new SemLockPatternUtils(context), UserHandleUtils.getMyUserId());
                if (carrierLockEnabled) {
                    Log.i(TAG, "updateMode : CarrierLockPlus");
                    updateFlags(MODE_FLAG_CARRIER, true);
                }
            } catch (SecurityException e) {
                Log.i(TAG, "Permission grant failure : " + e);
            }
        }

        public IntentFilter createFilter() {
            IntentFilter filter = new IntentFilter();
            filter.addAction(CAR_MODE_CHANGE_ACTION);
            filter.addAction(ML_STATE_ACTION);
            filter.addAction(LOCK_TASK_MODE_ACTION);
            filter.addAction(VIDEO_LOCKED_ACTION);
            filter.addAction(QUICK_APP_ACCESS_START_ACTION);
            filter.addAction(QUICK_APP_ACCESS_END_ACTION);
            filter.addAction(FPS_SUBSCRIBE_ACTION);
            filter.addAction(FPS_CANCEL_ACTION);
            if (DeviceInfo.isKoreanCarrier) {
                filter.addAction(USIM_DOWNLOAD_START_ACTION);
                filter.addAction(USIM_DOWNLOAD_END_ACTION);
            }
            filter.addAction(KIDS_STATUS_CHANGE_ACTION);
            return filter;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            onSpecificModeIntent(intent);
        }
    }

    // Returns true when the flag set actually changed
    private boolean updateFlags(int flag, boolean flagEnabled) {
        // Works on a copy of the old value. For example, with modeFlags 5, updateFlags(4, false)
        // gives 1 and returns true; calling it again gives 1 and returns false.
        int prevFlags = modeFlags;
        if (flagEnabled) {
            modeFlags |= flag;
        } else {
            modeFlags &= ~flag;
        }
        return modeFlags != prevFlags;
    }

    private void registerMissingPhoneLockObserver() {
        if (missingPhoneLockObserver == null) {
            // The observer gets a main-looper Handler, so its onChange runs on the main thread.
            missingPhoneLockObserver = new MissingPhoneLockObserver(new Handler(Looper.getMainLooper()));
            missingPhoneLockObserver.register();
        }
    }

    private void registerEdgeTouchLockObserver() {
        if (edgeTouchLockObserver == null) {
            edgeTouchLockObserver = new EdgeTouchLockObserver(new Handler(Looper.getMainLooper()));
            edgeTouchLockObserver.register();
        }
    }

    /**
     * Watches the Settings.System value missing_phone_lock. Its bit is set only when the value
     * equals the string "lock", so null or any other value clears it.
     */
    private class MissingPhoneLockObserver extends ContentObserver {
        MissingPhoneLockObserver(Handler handler) {
            super(handler);
        }

        void unregister() {
            context.getContentResolver().unregisterContentObserver(this);
        }

        /**
         * Registering before the first read means a change made after the read still reaches
         * onChange.
         */
        void register() {
            context.getContentResolver().registerContentObserver(
                    Settings.System.getUriFor("missing_phone_lock"), false, this);
            updateFlags(MODE_FLAG_MISSING_PHONE_LOCK, isMissingPhoneLocked());
        }

        @Override
        public void onChange(boolean selfChange) {
            // Unlike the receiver paths, the listener is called on every settings change, whether
            // or not the bit changed.
            updateFlags(MODE_FLAG_MISSING_PHONE_LOCK, isMissingPhoneLocked());
            notifyListener(modeFlags);
        }

        private boolean isMissingPhoneLocked() {
            String mptValue = Settings.System.getString(context.getContentResolver(), "missing_phone_lock");
            return "lock".equals(mptValue);
        }
    }

    /**
     * Watches the Settings.Secure value game_edgescreen_touch_lock. A value of 1 sets the bit, and
     * a missing value reads as 0, which clears it.
     */
    private class EdgeTouchLockObserver extends ContentObserver {
        EdgeTouchLockObserver(Handler handler) {
            super(handler);
        }

        void unregister() {
            context.getContentResolver().unregisterContentObserver(this);
        }

        void register() {
            context.getContentResolver().registerContentObserver(
                    Settings.Secure.getUriFor("game_edgescreen_touch_lock"), false, this);
            updateFlags(MODE_FLAG_EDGE_TOUCH_LOCK, isTouchLockEnabled());
        }

        @Override
        public void onChange(boolean selfChange) {
            updateFlags(MODE_FLAG_EDGE_TOUCH_LOCK, isTouchLockEnabled());
            listener.onModeFlagsChanged(modeFlags);
        }

        private boolean isTouchLockEnabled() {
            int status = Settings.Secure.getInt(context.getContentResolver(),
                    "game_edgescreen_touch_lock", 0);
            return status == 1;
        }
    }

    /**
     * Releases what initModes registered, under the same DeviceInfo.isKoreanCarrier condition for
     * the missing phone lock observer. modeFlags is not reset, so getModeFlags still returns the
     * last known state.
     */
    public void destroy() {
        unregisterSpecificModeReceiver();
        unregisterHandlerStateReceiver();
        releaseEdgeTouchLockObserver();
        if (DeviceInfo.isKoreanCarrier) {
            releaseMissingPhoneLockObserver();
        }
    }

    private void unregisterHandlerStateReceiver() {
        if (handlerStateReceiver != null) {
            context.unregisterReceiver(handlerStateReceiver);
            handlerStateReceiver = null;
        }
    }

    private void unregisterSpecificModeReceiver() {
        if (specificModeReceiver != null) {
            context.unregisterReceiver(specificModeReceiver);
            specificModeReceiver = null;
        }
    }

    /**
     * Only ever clears the handle bit. A visible report does nothing, and a hidden one calls the
     * listener only when the bit was set; for example, modeFlags 256 becomes 0 and the listener
     * receives 0.
     */
    public void updateHandleVisibility(boolean isVisible) {
        if (!isVisible && isFlagSet(MODE_FLAG_HANDLE)) {
            updateFlags(MODE_FLAG_HANDLE, false);
            notifyListener(modeFlags);
        }
    }

    private boolean isFlagSet(int flagToCheck) {
        // True when any bit of flagToCheck is set; with a single-bit flag, that mode is active.
        return (flagToCheck & modeFlags) != MODE_FLAG_NONE;
    }

    private void notifyListener(int modeFlags) {
        listener.onModeFlagsChanged(modeFlags);
    }

    public int getModeFlags() {
        return modeFlags;
    }
}
