/*
 * Decides whether a tray should be shown. It folds the keyguard phase, system UI panel broadcasts,
 * phone, SIM, cover and a global setting into one packed int, `state`. The low byte of `state`
 * holds a single keyguard phase and the higher bits each hold one condition. Receivers, a settings
 * observer, the mode listener and the public setters write that int. A recompute then runs at once
 * through updateTrayVisible, or later through one replaceable MSG_DELAY_UPDATE message on the main
 * looper. Each recompute applies device-wide vetoes, then the bit masks, stores the result in
 * currentVisible and reports it through TrayCallback. The constructor registers the listeners, and
 * destroy removes them together with any pending message.
 */
package app.tray;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.samsung.android.app.cocktailbarservice.manager.BrilaLinApplication;
import com.samsung.android.app.cocktailbarservice.ui.panel.AbstractCocktailPanel;

import brilalin.util.CocktailUtils;
import brilalin.util.DisplayUtils;
import brilalin.util.SettingsHelper;
import brilalin.util.SimStateTracker;
import brilalin.util.TrayDebugLog;

import device.compat.LockPatternHelper;
import device.compat.SemPlatformUtils;
import device.compat.StatusBarPanels;
import device.compat.SystemPropertiesHelper;
import device.compat.UserHandleUtils;

import systemui.config.DeviceInfo;
import systemui.config.FeatureFlags;

public class TrayVisibilityController extends Handler implements TraySpecificModeController.ModeListener {

	/**
	 * Gates only the extra keyguard-broadcast log line in TrayStateReceiver.
	 */
	private static final boolean DEBUG = SemPlatformUtils.isProductDev();

	/**
	 * The only message type; scheduleUpdate removes any queued copy before posting, so at most one
	 * delayed update is pending.
	 */
	private static final int MSG_DELAY_UPDATE = 0x01;
	private static final int DELAY_50MS = 50;
	private static final int DELAY_300MS = 300;
	private static final int DELAY_1SEC = 1000;

	/**
	 * currentVisible starts as INVISIBLE, so the tray counts as hidden until the first recompute
	 * or direct set.
	 */
	private static final int VISIBLE = 1;
	private static final int INVISIBLE = 2;

	// arg1 of MSG_DELAY_UPDATE that asks for a full recomputation
	private static final int MSG_ARG_RECOMPUTE = 2;

	// arg2 of MSG_DELAY_UPDATE
	private static final int UPDATE_ONCE = 0;
	/**
	 * handleMessage treats UPDATE_IMMEDIATE like UPDATE_ONCE; callers pair it with a zero delay.
	 */
	private static final int UPDATE_IMMEDIATE = 1;
	/**
	 * After its recompute, one more recompute is queued one second later with UPDATE_ONCE.
	 */
	private static final int UPDATE_REPEAT = 2;

	/**
	 * These are values of the low byte, not bits, so compare them with isKeyguardState;
	 * hasStateFlag(KEYGUARD_GONE) would also be true for BOUNCER_WAKING, since 5 includes bit 1.
	 */
	private static final int KEYGUARD_NONE = 0;
	private static final int KEYGUARD_GONE = 1;
	private static final int KEYGUARD_SHOWING = 2;
	private static final int KEYGUARD_WAKING = 3;
	private static final int KEYGUARD_BOUNCER_SHOWING = 4;
	private static final int KEYGUARD_BOUNCER_WAKING = 5;

	private static final String TAG = "TrayVisibilityController";
	private static final String ACTION_KEYGUARD_STATE_UPDATE = "com.samsung.keyguard.KEYGUARD_STATE_UPDATE";
	private static final String ACTION_KEYGUARD_SERVICE_BOX_STATE_CHANGED = "com.android.keyguard.servicebox.STATE_CHANGED";
	private static final String ACTION_SIM_STATE_CHANGED = "android.intent.action.SIM_STATE_CHANGED";

	private static final String ACTION_PANEL_ANIMATING_STARTED = "com.samsung.systemui.statusbar.ANIMATING";
	private static final String ACTION_PANEL_COLLAPSED = "com.samsung.systemui.statusbar.COLLAPSED";
	private static final String ACTION_PANEL_EXPANDED = "com.samsung.systemui.statusbar.EXPANDED";

	// The lowest byte of the state holds one of the KEYGUARD_* values
	private static final int FLAG_KEYGUARD_STATE_MASK = 0x000000ff;

	/**
	 * The setters below store several of these inverted, e.g. setCoverClosed(false) sets
	 * FLAG_COVERCLOSED.
	 */
	private static final int FLAG_LANDSCAPE = 1 << 8;
	private static final int FLAG_PANEL_ANIMATING = 1 << 9;
	private static final int FLAG_BAR_INVISIBLE = 1 << 10;
	private static final int FLAG_PANEL_EXPANDED = 1 << 11;
	private static final int FLAG_SPECIFICMODE_ENABLED = 1 << 12;
	private static final int FLAG_ANIMATING = 1 << 13;
	private static final int FLAG_PANEL_NOT_COLLAPSED = 1 << 14;
	private static final int FLAG_SIM_PERMANENT_DISABLED = 1 << 15;
	private static final int FLAG_COCKTAIL_HIDDEN = 1 << 16;
	private static final int FLAG_FACTORY_MODE = 1 << 17;
	private static final int FLAG_COVERCLOSED = 1 << 18;
	private static final int FLAG_SERVICE_BOX_STATE_ON = 1 << 19;
	private static final int FLAG_DEVICE_LOCKED = 1 << 20;
	private static final int FLAG_SERVICE_BOX_CONNECTED = 1 << 21;
	private static final int FLAG_PHONE_CALL_RINGING = 1 << 22;

	// Flags cleared when the lock state is reset / when the configuration changes
	private static final int FLAGS_RESET_ON_LOCK = 0x2F00;
	/**
	 * 0x2F00 covers landscape, panel animating, bar invisible, panel expanded and animating;
	 * 0x2B00 is the same set without bar invisible.
	 */
	private static final int FLAGS_RESET_ON_CONFIG = 0x2B00;

	// Any flag above the lowest three bytes forces the tray visible
	private static final int FLAG_FORCE_VISIBLE_MASK = 0xFF000000;

	// Flags that hide the tray, depending on the "handle visible" setting
	private static final int MASK_HANDLE_VISIBLE = 0xCFFF00;
	/**
	 * Both masks span bits 8 to 23; 0xCFFF00 leaves out bits 20 and 21, so with the setting on,
	 * FLAG_DEVICE_LOCKED and FLAG_SERVICE_BOX_CONNECTED no longer hide the tray.
	 */
	private static final int MASK_DEFAULT = 0xFFFF00;

	/**
	 * onVisibilityChanged fires on every setCurrentVisible call, even when the value is unchanged;
	 * onCallRinging fires only while currentVisible is not INVISIBLE.
	 */
	public static interface TrayCallback {
		void onUserPresent();
		void onKeyguardShowing(boolean show);
		void onVisibilityChanged();
		void onCallRinging();
	}

	/**
	 * Snapshot of the last keyguard broadcast; the first instance is kept by reference and later
	 * ones are copied into it.
	 */
	private static class KeyguardState {
		boolean showing;
		boolean occluded;
		boolean bouncerShowing;
		long timeStamp;

		public KeyguardState(boolean showing, boolean occluded, boolean bouncerShowing, long timeStamp) {
			this.showing = showing;
			this.occluded = occluded;
			this.bouncerShowing = bouncerShowing;
			this.timeStamp = timeStamp;
		}

		void copyFrom(KeyguardState other) {
			showing = other.showing;
			occluded = other.occluded;
			bouncerShowing = other.bouncerShowing;
			timeStamp = other.timeStamp;
		}
	}

	private final Context context;
	private final TrayCallback callback;
	private final KeyguardManager keyguardManager;
	private final LockPatternHelper fmmLock;

	private TrayStateReceiver trayReceiver;
	private TraySpecificModeController modeController;
	private UserPresentReceiver userPresentReceiver;
	private KeyguardState keyguardState;

	/**
	 * Starts at 0, which is KEYGUARD_NONE with no flags set.
	 */
	private int state = 0;
	private int hideMask;

	private int currentVisible = INVISIBLE;

	public TrayVisibilityController(Context context, TrayCallback callback) {
		// Bound to the main looper, so handleMessage runs on the main thread whichever thread
		// schedules.
		super(Looper.getMainLooper());
		this.context = context;
		this.callback = callback;
		this.keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		SimStateTracker.getInstance(context).updateSimState();
		fmmLock = new LockPatternHelper(context);
		if (modeController == null) {
			modeController = new TraySpecificModeController(context, this);
			// FLAG_SPECIFICMODE_ENABLED mirrors whether any mode flag is set; onModeFlagsChanged
			// keeps it current afterwards.
			setStateFlag(FLAG_SPECIFICMODE_ENABLED, FLAG_SPECIFICMODE_ENABLED,
					modeController.getModeFlags() != 0);
		}
		setStateFlag(FLAG_PANEL_EXPANDED, FLAG_PANEL_EXPANDED, StatusBarPanels.isPanelExpanded(context));
		setStateFlag(FLAG_FACTORY_MODE, FLAG_FACTORY_MODE, DeviceInfo.isFactory());
		updateHideMask(SettingsHelper.isHandleVisibleWhenHidden(context));
		registerUserPresentReceiver();
		registerTrayReceiver();
		registerVisibleObserver();
		// Only sets the keyguard phase; nothing is computed here, so currentVisible stays
		// INVISIBLE until a later update.
		updateInteractiveState();
	}

	public void destroy() {
		// Dropping queued messages first stops a delayed recompute from calling back after
		// teardown.
		removeCallbacksAndMessages(null);
		if (modeController != null) {
			modeController.destroy();
			modeController = null;
		}
		unregisterUserPresentReceiver();
		unregisterTrayReceiver();
		unregisterVisibleObserver();
	}

	public void scheduleDelayedUpdate() {
		// KEYGUARD_NONE counts as not gone here, unlike isKeyguardGone; while locked, this
		// recomputes after 1 s and again 1 s later, otherwise once after 300 ms.
		if (!isKeyguardState(KEYGUARD_GONE)) {
			scheduleUpdate(DELAY_1SEC, UPDATE_REPEAT);
		} else {
			scheduleUpdate(DELAY_300MS, UPDATE_ONCE);
		}
	}

	public void updateOrientation(Configuration newConfig) {
		// Only stores the flag; when landscape is not allowed for this configuration on flagged
		// devices, the flag is cleared whatever the orientation.
		if (!FeatureFlags.landscapeOrFoldable) {
			setStateFlag(FLAG_LANDSCAPE, FLAG_LANDSCAPE, newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
		} else if (DisplayUtils.isLandscapeAllowed(newConfig)) {
			setStateFlag(FLAG_LANDSCAPE, FLAG_LANDSCAPE, newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
		} else {
			setStateFlag(FLAG_LANDSCAPE, FLAG_LANDSCAPE, false);
		}
	}

	public void setLockState(boolean isLocked) {
		// A true argument puts the low byte at KEYGUARD_NONE; false moves it to KEYGUARD_WAKING
		// and clears the reset-on-lock flags. Both schedule an immediate recompute.
		if (isLocked) {
			setStateFlag(KEYGUARD_NONE, FLAG_KEYGUARD_STATE_MASK, true);
			scheduleUpdate(0, UPDATE_IMMEDIATE);
		} else {
			SimStateTracker.getInstance(context).updateSimState();
			setStateFlag(KEYGUARD_WAKING, FLAG_KEYGUARD_STATE_MASK, true);
			setStateFlag(FLAGS_RESET_ON_LOCK, FLAGS_RESET_ON_LOCK, false);
			scheduleUpdate(0, UPDATE_IMMEDIATE);
			if (modeController != null) {
				modeController.updateHandleVisibility(false);
			}
		}
	}

	public void setDeviceLocked(boolean locked) {
		// The flag is set when not locked, and the forced recompute runs only when that value
		// flips. With the flag set, setDeviceLocked(true) takes the else branch and recomputes; a
		// second true call only rewrites the cleared flag.
		if (locked != hasStateFlag(FLAG_DEVICE_LOCKED)) {
			setStateFlag(FLAG_DEVICE_LOCKED, FLAG_DEVICE_LOCKED, !locked);
		} else {
			setStateFlag(FLAG_DEVICE_LOCKED, FLAG_DEVICE_LOCKED, !locked);
			forceUpdateTrayVisible();
		}
	}

	public void cancelPendingUpdate() {
		removeMessages(MSG_DELAY_UPDATE);
	}

	/**
	 * These setters only change bits; call refreshTrayVisible or forceUpdateTrayVisible to apply
	 * them.
	 */
	public void setAnimating(boolean animating) {
		setStateFlag(FLAG_ANIMATING, FLAG_ANIMATING, animating);
	}

	public void setBarInvisible(boolean invisible) {
		setStateFlag(FLAG_BAR_INVISIBLE, FLAG_BAR_INVISIBLE, invisible);
	}

	public void setPanelCollapsed(boolean collapsed) {
		setStateFlag(FLAG_PANEL_NOT_COLLAPSED, FLAG_PANEL_NOT_COLLAPSED, !collapsed);
	}

	public void setCoverClosed(boolean open) {
		setStateFlag(FLAG_COVERCLOSED, FLAG_COVERCLOSED, !open);
	}

	public void setBrilaLinHidden(boolean visible) {
		setStateFlag(FLAG_COCKTAIL_HIDDEN, FLAG_COCKTAIL_HIDDEN, !visible);
	}

	public void setPhoneIdle(boolean idle) {
		setStateFlag(FLAG_PHONE_CALL_RINGING, FLAG_PHONE_CALL_RINGING, !idle);
	}

	public void setServiceBoxVisible(boolean visible) {
		setStateFlag(FLAG_SERVICE_BOX_CONNECTED, FLAG_SERVICE_BOX_CONNECTED, !visible);
	}

	public void refreshTrayVisible() {
		// Recomputes from the stored keyguard phase; forceUpdateTrayVisible first rederives that
		// phase through updateInteractiveState.
		updateTrayVisible(false);
	}

	public void forceUpdateTrayVisible() {
		updateTrayVisible(true);
	}

	public int getState() {
		return state;
	}

	public boolean isKeyguardLocked() {
		// KEYGUARD_NONE and KEYGUARD_GONE both count as unlocked.
		return !isKeyguardGone();
	}

	/** The low byte holds one keyguard state, not bits: none and gone both mean unlocked. */
	private boolean isKeyguardGone() {
		return isKeyguardState(KEYGUARD_NONE) || isKeyguardState(KEYGUARD_GONE);
	}

	public boolean isTrayVisible() {
		return currentVisible == VISIBLE;
	}

	public void updateOrientationForConfig(Configuration newConfig) {
		// Clears the config-reset flags and then restores only landscape; the other cleared flags
		// wait for their next event.
		setStateFlag(FLAGS_RESET_ON_CONFIG, FLAGS_RESET_ON_CONFIG, false);
		updateOrientation(newConfig);
	}

	public void updatePanels(boolean closeActive) {
		// Calls updateShowingState on each panel that the manager reports as visible.
		for (AbstractCocktailPanel panel : BrilaLinApplication.getCalvoVoManager(context).getVisiblePanels()) {
			if (closeActive && panel.isShowing()) {
				panel.updateShowingState();
				continue;
			}
			panel.updateShowingState();
		}
	}

	public boolean isKeyguardShowingState() {
		// Uses the cached broadcast snapshot; before the first keyguard broadcast arrives, it
		// falls back to asking KeyguardManager.
		if (keyguardState != null) {
			Log.i(TAG, "isKeyguardShowingState showing");
			return keyguardState.showing;
		}
		Log.i(TAG, "isKeyguardShowingState() mKeyguardState is null..");
		return SemPlatformUtils.KeyguardCompat.isKeyguardShowingAndNotOccluded(keyguardManager) || keyguardManager.isDeviceLocked();
	}

	private class UserPresentReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i(TAG, "UserPresentBroadcastReceiver : action = " + intent.getAction());
			if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
				// FLAG_PANEL_EXPANDED is in both hide masks, so clearing it on unlock keeps a
				// stale expansion from hiding the tray.
				setStateFlag(KEYGUARD_GONE, FLAG_KEYGUARD_STATE_MASK, true);
				setStateFlag(FLAG_PANEL_EXPANDED, FLAG_PANEL_EXPANDED, false);
				scheduleUpdate(DELAY_300MS, UPDATE_ONCE);
				callback.onUserPresent();
			}
		}

		public IntentFilter createUserPresentFilter() {
			return new IntentFilter(Intent.ACTION_USER_PRESENT);
		}
	}

	private void registerVisibleObserver() {
		// A change to this global setting swaps hideMask through visibleObserver.
		context.getContentResolver().registerContentObserver(
				Settings.Global.getUriFor("edge_handle_visible_when_should_invisible"), 
				false, visibleObserver);
	}

	private void unregisterVisibleObserver() {
		context.getContentResolver().unregisterContentObserver(visibleObserver);
	}

	private void registerTrayReceiver() {
		// The null check prevents double registration, and unregistering resets the field so
		// registration can happen again.
		if (trayReceiver == null) {
			trayReceiver = new TrayStateReceiver();
			context.registerReceiver(trayReceiver, trayReceiver.createStateFilter());
		}
	}

	private void unregisterTrayReceiver() {
		if (trayReceiver != null) {
			context.unregisterReceiver(trayReceiver);
			trayReceiver = null;
		}
	}

	private void registerUserPresentReceiver() {
		if (userPresentReceiver == null) {
			userPresentReceiver = new UserPresentReceiver();
			SemPlatformUtils.ReceiverCompat.registerReceiverAsUser(context, userPresentReceiver, 
					UserHandleUtils.getAllUsers(), 
					userPresentReceiver.createUserPresentFilter(), null, null);
		}
	}

	private void unregisterUserPresentReceiver() {
		if (userPresentReceiver != null) {
			context.unregisterReceiver(userPresentReceiver);
			userPresentReceiver = null;
		}
	}

	private void updateHideMask(boolean handleVisible) {
		hideMask = handleVisible ? MASK_HANDLE_VISIBLE : MASK_DEFAULT;
	}

	private void updateKeyguardState(KeyguardState keyguardState) {
		if (this.keyguardState == null) {
			this.keyguardState = keyguardState;
			// The first snapshot leaves the low byte alone and only schedules a recompute when the
			// bouncer shows or the keyguard is not occluded.
			if (keyguardState.bouncerShowing || !keyguardState.occluded) {
				scheduleUpdate(DELAY_50MS, UPDATE_ONCE);
			}
		} else {
			boolean oldBouncer = this.keyguardState.bouncerShowing;
			this.keyguardState.copyFrom(keyguardState);

			// Skipped while waking. With showing false, setStateFlag clears the bits of value 2
			// rather than the byte: SHOWING becomes NONE, while GONE, BOUNCER_SHOWING and
			// BOUNCER_WAKING stay unchanged.
			if (!isKeyguardState(KEYGUARD_WAKING)) {
				setStateFlag(KEYGUARD_SHOWING, FLAG_KEYGUARD_STATE_MASK, 
						this.keyguardState.showing);
			}
			// Recomputes when the bouncer toggles or the keyguard is not occluded.
			if (this.keyguardState.bouncerShowing != oldBouncer || !this.keyguardState.occluded) {
				scheduleUpdate(DELAY_50MS, UPDATE_ONCE);
			}
		}
	}

	@Override
	public void onModeFlagsChanged(int flags) {
		Log.i(TAG, "onModeChanged : mode = " + flags);
		setStateFlag(FLAG_SPECIFICMODE_ENABLED, FLAG_SPECIFICMODE_ENABLED, flags != 0);
		forceUpdateTrayVisible();
	}

	private void scheduleUpdate(long delayMillis, int arg) {
		// Replaces any pending update, e.g. a queued 1 s UPDATE_REPEAT followed by a 50 ms
		// UPDATE_ONCE leaves only the 50 ms one and no repeat.
		removeMessages(MSG_DELAY_UPDATE);
		sendMessageDelayed(obtainMessage(MSG_DELAY_UPDATE, MSG_ARG_RECOMPUTE, arg), delayMillis);
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_DELAY_UPDATE:
			switch (msg.arg1) {
			// Arguments 0 and VISIBLE set currentVisible directly without computing;
			// scheduleUpdate always posts MSG_ARG_RECOMPUTE.
			case 0:
			case VISIBLE:
				setCurrentVisible(msg.arg1);
				break;
			case MSG_ARG_RECOMPUTE:
				// forceUpdateTrayVisible removes pending messages, so the repeat must be queued
				// after it or it would be dropped at once.
				forceUpdateTrayVisible();
				if (currentVisible != INVISIBLE) {
					callback.onCallRinging();
				}
				if (msg.arg2 == UPDATE_REPEAT) {
					scheduleUpdate(DELAY_1SEC, UPDATE_ONCE);
				}
				break;
			}
			break;
		}
	}

	private void updateInteractiveState() {
		// GONE and WAKING are left alone here. Otherwise a non-interactive screen gives WAKING,
		// and an interactive one gives BOUNCER_WAKING with the bouncer up, SHOWING when the
		// keyguard shows unoccluded, and GONE otherwise.
		int state = this.state & FLAG_KEYGUARD_STATE_MASK;
		if (state == KEYGUARD_NONE || state == KEYGUARD_SHOWING || 
			state == KEYGUARD_BOUNCER_SHOWING || state == KEYGUARD_BOUNCER_WAKING) {
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			if (pm.isInteractive()) {
				if (keyguardState != null && keyguardState.bouncerShowing) {
					setStateFlag(KEYGUARD_BOUNCER_WAKING, FLAG_KEYGUARD_STATE_MASK, true);
				} else if (SemPlatformUtils.KeyguardCompat.isKeyguardShowingAndNotOccluded(keyguardManager)) {
					setDeviceLocked(true);
					setStateFlag(KEYGUARD_SHOWING, FLAG_KEYGUARD_STATE_MASK, true);
				} else {
					setStateFlag(KEYGUARD_GONE, FLAG_KEYGUARD_STATE_MASK, true);
				}
			} else {
				setStateFlag(KEYGUARD_WAKING, FLAG_KEYGUARD_STATE_MASK, true);
			}
		}
	}

	private int computeTrayVisible(int state) {
		// Works on a local copy. E.g. SHOWING(2) with FLAG_COCKTAIL_HIDDEN gives 0x10002, which
		// becomes 2; that misses hideMask and ends VISIBLE.
		if ((state & FLAG_KEYGUARD_STATE_MASK) == KEYGUARD_SHOWING) {
			state &= ~FLAG_COCKTAIL_HIDDEN;
		}
		// Bits 24 to 31 override every later hide condition.
		if ((FLAG_FORCE_VISIBLE_MASK & state) != 0) {
			return VISIBLE;
		}
		if ((hideMask & state) != 0) {
			return INVISIBLE;
		}
		if ((FLAG_COVERCLOSED & state) != 0) {
			Log.i(TAG, "Cover closed");
			return INVISIBLE;
		}
		int keyguardState = state & FLAG_KEYGUARD_STATE_MASK;
		Log.i(TAG, "getComputedTrayVisible : keyguardState = " + keyguardState);
		// Among the phases, WAKING and both bouncer phases hide the tray, while NONE, GONE and
		// SHOWING fall through to VISIBLE.
		switch (keyguardState) {
		case KEYGUARD_WAKING:
		case KEYGUARD_BOUNCER_SHOWING:
		case KEYGUARD_BOUNCER_WAKING:
			return INVISIBLE;
		}
		return VISIBLE;
	}

	private int computeVisibility(int state) {
		// Device-wide vetoes come before the state bits; they are checked in order, the first
		// match returns INVISIBLE and each match is logged.
		if (SimStateTracker.isSimPermanentDisableSupported() && 
			SimStateTracker.isPermDisabled()) {
			Log.i(TAG, "PermDisabled");
			return INVISIBLE;
		}
		if (!CocktailUtils.isRunnableCurrentUser()) {
			Log.i(TAG, "user is not runnable");
			return INVISIBLE;
		}
		if (SimStateTracker.getInstance(context).isSimUnavailable()) {
			Log.i(TAG, "sim locked");
			return INVISIBLE;
		}
		if (fmmLock.isFmmLockEnabled(UserHandleUtils.getCurrentUserId())) {
			Log.i(TAG, "FmmLock is enabled");
			return INVISIBLE;
		}
		if (DeviceInfo.isKoreanCarrier &&
			"true".equals(SystemPropertiesHelper.getProperty("ril.domesticOtaStart"))) {
			Log.i(TAG, "do not show tray in OTA mode");
			return INVISIBLE;
		}
		return computeTrayVisible(state);
	}

	private boolean isSecureKeyguard(Context context, boolean isKeyguard) {
		KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		// Looks up its own KeyguardManager from the given context; a null manager yields false,
		// and with isKeyguard true an enabled fmm lock also yields false.
		return keyguardManager != null && 
			keyguardManager.isDeviceSecure() && 
			(!isKeyguard || !fmmLock.isFmmLockEnabled(UserHandleUtils.getCurrentUserId()));
	}

	private boolean isKeyguardState(int keyguardState) {
		int state = this.state & FLAG_KEYGUARD_STATE_MASK;
		return state == keyguardState;
	}

	private boolean hasStateFlag(int flag) {
		// Any-bit test; a multi-bit argument returns true if any one of its bits is set.
		return (flag & this.state) != 0;
	}

	private void setStateFlag(int state, int mask, boolean enabled) {
		// Enabled clears mask and ORs in state, e.g. setting WAKING with mask 0xFF on 0x802 gives
		// 0x803. Disabled clears only the bits of state and ignores mask.
		if (enabled) {
			this.state = (this.state & (~mask)) | state;
		} else {
			this.state = (this.state & (~state));
		}
	}

	public void updateTrayVisible(boolean updateKeyguard) {
		// Cancels the queued update first, so a stale delayed recompute cannot follow this one.
		removeMessages(MSG_DELAY_UPDATE);
		if (updateKeyguard) {
			updateInteractiveState();
		}
		int visible = computeVisibility(state);
		StringBuilder sb = new StringBuilder("updateTrayVisible:");
		sb.append(" State=").append(state);
		sb.append(" visible=").append(visible);
		sb.append(" mCurrentVisible=").append(currentVisible);
		if (modeController != null) {
			int flags = modeController.getModeFlags();
			sb.append(" specificMode=").append(Integer.toBinaryString(flags));
		}
		Log.i(TAG, sb.toString());
		if (visible == INVISIBLE) {
			// Only hiding results also go to TrayDebugLog, with the same summary line.
			TrayDebugLog.log(context, sb.toString());
		}
		setCurrentVisible(visible);
	}

	private void setCurrentVisible(int visible) {
		currentVisible = visible;
		callback.onVisibilityChanged();
	}

	private class TrayStateReceiver extends BroadcastReceiver {
		public IntentFilter createStateFilter() {
			IntentFilter filter = new IntentFilter();
			filter.addAction(ACTION_KEYGUARD_STATE_UPDATE);
			filter.addAction(ACTION_PANEL_ANIMATING_STARTED);
			filter.addAction(ACTION_PANEL_COLLAPSED);
			filter.addAction(ACTION_PANEL_EXPANDED);
			filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
			filter.addAction(ACTION_KEYGUARD_SERVICE_BOX_STATE_CHANGED);
			filter.addAction(ACTION_SIM_STATE_CHANGED);
			return filter;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.i(TAG, "TrayVisibilityReceiver action :" + action);
			switch (action) {
			case ACTION_SIM_STATE_CHANGED:
				// With permanent-disable support, the flag follows isAnySimLocked and a forced
				// recompute follows; the SIM state refresh below runs in every case.
				if (SimStateTracker.isSimPermanentDisableSupported()) {
					SimStateTracker.getInstance(TrayVisibilityController.this.context).updateFromIntent(intent);
					setStateFlag(FLAG_SIM_PERMANENT_DISABLED, FLAG_SIM_PERMANENT_DISABLED, 
							SimStateTracker.getInstance(TrayVisibilityController.this.context).isAnySimLocked());
					forceUpdateTrayVisible();
				}
				SimStateTracker.getInstance(TrayVisibilityController.this.context).updateSimState();
				break;
			case TelephonyManager.ACTION_PHONE_STATE_CHANGED: {
				String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
				if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
					if (currentVisible != INVISIBLE) {
						callback.onCallRinging();
					}
				}
				break;
			}
			case ACTION_PANEL_ANIMATING_STARTED:
				// Animation counts only when the low byte says unlocked and no unoccluded keyguard
				// is showing.
				if (isKeyguardGone() && 
					!SemPlatformUtils.KeyguardCompat.isKeyguardShowingAndNotOccluded(keyguardManager)) {
					setStateFlag(FLAG_PANEL_ANIMATING, FLAG_PANEL_ANIMATING, true);
					scheduleUpdate(DELAY_50MS, UPDATE_ONCE);
				}
				break;
			case ACTION_PANEL_COLLAPSED:
				// A collapse is ignored unless an animation or expansion was recorded, which
				// avoids a needless recompute.
				if (!hasStateFlag(FLAG_PANEL_ANIMATING) && !hasStateFlag(FLAG_PANEL_EXPANDED)) {
					break;
				}
				setStateFlag(FLAG_PANEL_ANIMATING, FLAG_PANEL_ANIMATING, false);
				setStateFlag(FLAG_PANEL_EXPANDED, FLAG_PANEL_EXPANDED, false);
				scheduleUpdate(DELAY_50MS, UPDATE_ONCE);
				break;
			case ACTION_PANEL_EXPANDED:
				// Expansion is recorded only over a keyguard that is showing by both
				// KeyguardManager and the stored phase.
				if (SemPlatformUtils.KeyguardCompat.isKeyguardShowingAndNotOccluded(keyguardManager) && 
					isKeyguardState(KEYGUARD_SHOWING)) {
					setStateFlag(FLAG_PANEL_EXPANDED, FLAG_PANEL_EXPANDED, true);
					forceUpdateTrayVisible();
				}
				break;
			case ACTION_KEYGUARD_SERVICE_BOX_STATE_CHANGED: {
				// A missing extra defaults to 2 and clears the flag; only the value 1 sets it.
				int serviceBoxState = intent.getIntExtra("state", 2);
				setStateFlag(FLAG_SERVICE_BOX_STATE_ON, FLAG_SERVICE_BOX_STATE_ON, 
						serviceBoxState == 1);
				forceUpdateTrayVisible();
				break;
			}
			case ACTION_KEYGUARD_STATE_UPDATE: {
				boolean showing = intent.getBooleanExtra("showing", false);
				boolean occluded = intent.getBooleanExtra("occluded", false);
				boolean bouncerShowing = intent.getBooleanExtra("bouncerShowing", false);
				long timestamp = intent.getLongExtra("timeStamp", 0L);
				// The SIM state is refreshed before updateKeyguardState and before the
				// isSimStateChanged check that follows.
				SimStateTracker.getInstance(TrayVisibilityController.this.context).updateSimState();
				updateKeyguardState(new KeyguardState(showing, occluded, bouncerShowing, timestamp));
				if (SimStateTracker.getInstance(TrayVisibilityController.this.context).isSimStateChanged()) {
					scheduleUpdate(DELAY_50MS, UPDATE_ONCE);
				}
				// Passing showing as isKeyguard means a showing keyguard with fmm lock enabled
				// skips the callback.
				if (isSecureKeyguard(context, showing)) {
					callback.onKeyguardShowing(showing);
				}
				if (DEBUG) {
					StringBuilder sb = new StringBuilder(128);
					sb.append("ACTION_KEYGUARD_STATE_UPDATE : ")
					  .append("[showing:").append(showing)
					  .append("][occluded:").append(occluded)
					  .append("][bouncerShowing:").append(bouncerShowing)
					  .append("][timeStamp:").append(timestamp).append("]")
					  .append(SimStateTracker.getInstance(TrayVisibilityController.this.context).describeState());
					Log.i(TAG, sb.toString());
				}
				break;
			}
			default:
				break;
			}
		}
	}

	/**
	 * The no-argument Handler binds to the looper of the thread constructing this controller, and
	 * it is ready before the constructor body registers the observer.
	 */
	private final ContentObserver visibleObserver = new ContentObserver(new Handler()) {
		@Override
		public void onChange(boolean selfChange) {
			boolean visible = SettingsHelper.isHandleVisibleWhenHidden(TrayVisibilityController.this.context);
			Log.i(TAG, "HandleVisibleObserver: onChange() " + visible);
			updateHideMask(visible);
			forceUpdateTrayVisible();
		}
	};

}
