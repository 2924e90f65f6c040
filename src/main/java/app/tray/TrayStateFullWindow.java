/*
 * Runs the tray window while it is fully expanded with panels shown. Entering expands the window
 * and shows the panel, setting and indicator views. It also listens for close-system-dialogs
 * broadcasts, checks for an app update and reloads the panel adapter. Exiting hides those views,
 * unregisters, dismisses any dialog and disables the adapter. With exactly one panel, touches
 * drive a swipe filter; otherwise the panel controller detects gestures. A close-system-dialogs
 * broadcast calls isEnabledForTouch, which starts the close animation.
 */
package app.tray;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.PointF;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.samsung.android.app.cocktailbarservice.R;
import com.samsung.android.app.cocktailbarservice.manager.BrilaLinApplication;
import com.samsung.android.app.cocktailbarservice.manager.BrilaLinPanelManager;
import com.samsung.android.app.cocktailbarservice.ui.panel.AbstractCocktailPanel;

import app.accountupdate.UpdateChecker;
import adapter.PanelAdapter;
import app.blur.CocktailBlurManager;
import app.cocktail.model.CocktailInfo2;
import app.calvovo.StatusLogger;
import app.logging.SaLoggingUtils;
import app.window.WindowTypeFactory;
import brilalin.util.BrilaLinUiWrapper;
import brilalin.util.CocktailContextUtils;
import brilalin.util.DialogHelper;
import brilalin.util.DimenUtil;
import brilalin.util.DisplayMetricsUtils;
import brilalin.util.PackageUtils;
import brilalin.util.PanelMetrics;
import device.compat.BrilaLinManagerProvider;
import device.compat.SemPlatformUtils;
import systemui.config.FeatureFlags;

import java.util.ArrayList;

public class TrayStateFullWindow extends AbstractTrayState {
    private static final String TAG = "TrayStateFullWindow";

    /**
     * Static, so at most one receiver is registered across all instances of this state.
     * Registering again is a no-op until unregister clears it.
     */
    private static CloseSystemDialogReceiver closeSystemDialogReceiver;
    private AlertDialog dialog;
    /**
     * Set in onEnter; onExit subtracts it from the current time to decide whether to send the exit
     * event.
     */
    private long lastEnterTime;

    /**
     * The raw screen point of the last ACTION_DOWN, used to measure swipe distance. It is cleared
     * on up.
     */
    private PointF touchStartPoint;

    private final UpdateChecker updateChecker;
    private AbstractTouchFilter gestureHandler;
    /**
     * True once the current drag has passed the swipe threshold. It is reset only on the next
     * ACTION_DOWN.
     */
    private boolean swipeStarted;

    public TrayStateFullWindow(Context context, TrayWindowHost host) {
        super(context, host);
        this.updateChecker = new UpdateChecker(context);
    }

    private void checkAppUpdate() {
        // Shortcut: if no check is due, an update is already known, and the stored version code
        // equals the installed one, the badge is shown without asking needsAppUpdateCheck.
        if (!updateChecker.isCheckDue() && updateChecker.isUpdateAvailable()) {
            int storedVersionCode = UpdateChecker.getStoredVersionCode(context);
            if (storedVersionCode == PackageUtils.getVersionCode(context, context.getPackageName())) {
                host.getSettingView().showBadge();
                return;
            }
        }
        boolean needToCheckAppUpdate = updateChecker.needsAppUpdateCheck();

        Log.i(TAG, "checkAppUpdate : needToCheckAppUpdate = " + needToCheckAppUpdate);
        // Otherwise a fresh check runs when one is needed, and when none is needed the badge
        // simply follows isUpdateAvailable.
        if (needToCheckAppUpdate) {
            requestUpdateCheck();
        } else {
            if (updateChecker.isUpdateAvailable()) {
                host.getSettingView().showBadge();
            } else {
                host.getSettingView().hideBadge();
            }
        }
    }

    private void checkPanelsMade(BrilaLinPanelManager manager) {
        PanelAdapter adapter = manager.getPanelAdapter();
        // The panel list from the info manager is compared by count with the adapter. Equal counts
        // skip the per-panel search entirely.
        ArrayList<CocktailInfo2> cocktailInfo2s = BrilaLinApplication.getPanelInfoManager(context).getPanels(2);
        logEnabledPanels(adapter, cocktailInfo2s);
        if (cocktailInfo2s.size() != adapter.getCount()) {
            Log.e(TAG, "There is not made panel");
            ArrayList<AbstractCocktailPanel> panels = adapter.getPanels();
            for (CocktailInfo2 cocktailInfo2 : cocktailInfo2s) {
                // Each listed cocktail with no matching panel in the adapter gets an update
                // request by its cocktail id.
                if (!hasPanel(cocktailInfo2, panels)) {
                    Log.e(TAG, "Request to update cocktail id : " + cocktailInfo2.getCocktailId());
                    BrilaLinManagerProvider.getInstance(context).requestToUpdateCocktail(cocktailInfo2.getCocktailId());
                }
            }
        }
    }

    private void requestUpdateCheck() {
        updateChecker.checkForUpdate(new UpdateChecker.DummyUpdateListener() {
            @Override
            public void onUpdateResult(Integer versionCode, boolean isCancelled) {
                Log.i(TAG, isCancelled + " " + versionCode + " " + 0);
                // A cancelled check or a nonzero version code hides the badge, and only a zero
                // code shows it. onError leaves the badge as it was.
                if (isCancelled || versionCode != 0) {
                    host.getSettingView().hideBadge();
                } else {
                    host.getSettingView().showBadge();
                }
            }

            @Override
            public void onError() {
            }
        });
    }

    private void resetOrientation() {
        WindowManager.LayoutParams lp = host.getLayoutParams();
        // Clears any locked orientation before the window closes.
        lp.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        host.setLayoutParams(lp);
    }

    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Matches on provider class name only. Panels with no cocktail or no provider are skipped, so
     * an empty list returns false.
     */
    private boolean hasPanel(CocktailInfo2 cocktailInfo2, ArrayList<AbstractCocktailPanel> panels) {
        for (AbstractCocktailPanel panel : panels) {
            if (panel.getCocktail() == null) {
                continue;
            }
            ComponentName componentName = panel.getCocktail().getProvider();
            if (componentName != null && TextUtils.equals(cocktailInfo2.getClassName(), componentName.getClassName())) {
                return true;
            }
        }
        return false;
    }

    private void logEnabledPanels(PanelAdapter adapter, ArrayList<CocktailInfo2> cocktailInfo2s) {
        StringBuilder sb = new StringBuilder("Enable Panel count : " + adapter.getCount() + " enable Set : ");
        for (CocktailInfo2 cocktail : cocktailInfo2s) {
            sb.append(cocktail.getCocktailId()).append(", ");
        }
        Log.i(TAG, sb.toString());
    }

    /**
     * Returns true only for the up event that ends a started swipe, after opening the panel. Down
     * and move events return false.
     */
    private boolean handleSwipeTouch(MotionEvent event) {
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Area 0 uses the right-swipe filter and any other area uses the left-swipe
                // filter. A new filter is created for every gesture.
                if (host.getArea() == 0) {
                    gestureHandler = new RightSwipeFilter(context, host);
                } else {
                    gestureHandler = new LeftSwipeFilter(context, host);
                }
                touchDownPoint = new PointF(event.getRawX(), event.getRawY());
                touchStartPoint = new PointF(event.getRawX(), event.getRawY());
                gestureHandler.setLastPoint(touchDownPoint);
                gestureHandler.setEnabled(true);
                gestureHandler.setActive(true);
                gestureHandler.setHasNavBar(false);
                swipeStarted = false;
                break;

            case MotionEvent.ACTION_MOVE:
                // A swipe starts once the move is mostly horizontal and longer than 50px
                if (touchStartPoint != null && !swipeStarted) {
                    // The angle is measured from the vertical. For example, dx 100 and dy 40 give
                    // about 68 degrees, which passes both tests; dx 60 and dy 60 give 45 degrees,
                    // which does not start a swipe.
                    float deltaX = Math.abs(event.getRawX() - touchStartPoint.x);
                    float deltaY = Math.abs(event.getRawY() - touchStartPoint.y);
                    double angle = Math.atan2(deltaX, deltaY);
                    double degrees = Math.toDegrees(angle);
                    if (degrees > 50 && deltaX > 50) {
                        swipeStarted = true;
                        gestureHandler.setStartPoint(new PointF(event.getRawX(), event.getRawY()));
                    }
                }
                // Once a swipe has started, every move is forwarded until up.
                if (gestureHandler != null && swipeStarted) {
                    gestureHandler.handleMove(event, true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Pointer-up ends the gesture the same way as a normal up. After that,
                // gestureHandler is null, so later moves are ignored even though swipeStarted is
                // still true.
                if (gestureHandler != null) {
                    gestureHandler = null;
                    touchStartPoint = null;
                    if (swipeStarted) {
                        openPanel();
                        return true;
                    }
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are dropped during a transition so a half-finished animation is not interrupted.
        if (isAnimating()) {
            Log.i(TAG, "touch not works while transit");
            return false;
        }

        PanelAdapter adapter = BrilaLinApplication.getCalvoVoManager(context).getPanelAdapter();
        // With exactly one panel there is nothing to page between, so drags go to the swipe path
        // that opens the panel.
        if (adapter.getCount() == 1) {
            return handleSwipeTouch(event);
        }

        // When a gesture is detected, down returns false so the event still reaches the views.
        // Move is consumed. Up is rewritten in place to CANCEL, so the views see a cancelled touch
        // instead of a release.
        if (host.getPanelController().detectGesture(event)) {
            int action = event.getAction() & MotionEvent.ACTION_MASK;
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                default:
                    return false;
                case MotionEvent.ACTION_MOVE:
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    event.setAction(MotionEvent.ACTION_CANCEL);
                    Log.i(TAG, "Gesture Detect & Set ACTION_CANCEL");
                    return true;
            }
        }
        return false;
    }

    @Override
    public int getStateType() {
        // Identifies this as state type 1; TrayStateSlideWindow returns 2.
        return 1;
    }

    private void registerCloseSystemDialogReceiver() {
        if (closeSystemDialogReceiver != null) {
            return;
        }
        Log.i(TAG, "registerCloseSystemDialogReceiver");
        closeSystemDialogReceiver = new CloseSystemDialogReceiver();
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.registerReceiver(closeSystemDialogReceiver, intentFilter);
    }

    private void requestCheckUpdate() {
        Log.i(TAG, "requestCheckUpdateDepensOnModel()");
        // When FeatureFlags.isChina is set, there are three cases. With no agreement yet and a
        // check due, the agreement dialog is shown. With agreement already given, the check runs.
        // With no agreement and no check due, nothing happens.
        if (FeatureFlags.isChina) {
            if (!this.updateChecker.isDataTransConfirmed()
                    && this.updateChecker.isCheckDue()) {
                showAgreementDialog();
            } else if (this.updateChecker.isDataTransConfirmed()) {
                Log.i(TAG, "Already got agreement for data cost");
                checkAppUpdate();
            }
        } else {
            checkAppUpdate();
        }
    }

    private void positionTrigger() {
        int x = PanelMetrics.getInstance().getX();
        int y = PanelMetrics.getInstance().getY();
        int w = PanelMetrics.getInstance().getWidth();
        int h = PanelMetrics.getInstance().getHeight();

        // The rectangle stops short of the screen edge by the back-gesture width, so the system
        // back strip stays usable. For example, on a 1080px-wide display with a 48px strip, the
        // right-area rectangle ends at 1032.
        final int backGestureWidth = context.getResources().getDimensionPixelSize(R.dimen.navigation_back_gesture_default_width);
        if (host.getArea() == 0) {
            setGestureExclusionRect(backGestureWidth, y, x + w, y + h);
        } else {
            setGestureExclusionRect(x, y, DisplayMetricsUtils.getDisplayMetrics(context).widthPixels - backGestureWidth, y + h);
        }
    }

    private void showAgreementDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
        // OK records consent and runs the check. Any other answer stores the current time through
        // UpdateChecker.setCheckTime without checking.
        dialog = DialogHelper.createTransferDialog(CocktailContextUtils.getInstance(context).getContext(), new DialogHelper.ResultListener() {
            @Override
            public void onResult(boolean selectedOk) {
                if (selectedOk) {
                    updateChecker.confirmDataTrans();
                    checkAppUpdate();
                } else {
                    UpdateChecker.setCheckTime(context, System.currentTimeMillis());
                }
            }

            @Override
            public void onDismiss() {
            }
        });

        // The dialog is shown only if it was created with a window. Its window type comes from
        // WindowTypeFactory so it can appear from this window.
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setType(WindowTypeFactory.getInstance().windowType);
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }

    }

    @Override
    protected void animateSlide(int durationMs) {
        // The window becomes non-focusable before sliding. With FLAG_NOT_FOCUSABLE set, clearing
        // FLAG_ALT_FOCUSABLE_IM means the window no longer interacts with the input method.
        WindowManager.LayoutParams lp = host.getLayoutParams();
        lp.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        lp.flags &= ~WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
        host.setLayoutParams(lp);
        super.animateSlide(durationMs);
    }

    private void unregisterCloseSystemDialogReceiver() {
        if (closeSystemDialogReceiver != null) {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered. That case is logged, and the static field is cleared either way.
            try {
                context.unregisterReceiver(closeSystemDialogReceiver);
            } catch (IllegalArgumentException e) {
                Log.e(TAG, e.getMessage(), e);
            }
            closeSystemDialogReceiver = null;
        }
    }

    /**
     * Also cancels the setting view's auto-hide and clears the panel-open flag, so DimenUtil does
     * not report an open panel after exit.
     */
    private void hideViews() {
        host.getPanelController().getPanelContainer().setVisibility(View.GONE);
        host.getBackgroundView().setVisibility(View.GONE);
        host.getSettingView().cancelAutoHide();
        host.getIndicatorView().setVisibility(View.GONE);
        host.getContentView().setVisibility(View.GONE);
        host.getDragBackground().setVisible(View.GONE);
        if (DimenUtil.isPanelOpen(context)) {
            DimenUtil.setPanelOpen(false);
        }
    }

    private void showViews() {
        // Translation and alpha are reset because a slide or fade may have left them changed. The
        // setting view appears only while the host is showing, and the trigger views are hidden in
        // this state.
        host.getPanelController().getPanelContainer().setTranslationX(0);
        host.getPanelController().getPanelContainer().setVisibility(View.VISIBLE);
        host.getContentView().setVisibility(View.VISIBLE);
        host.getIndicatorView().showAndScheduleHide();
        host.getPanelController().getPanelContainer().setAlpha(1f);
        host.getBackgroundView().setAlpha(1f);
        if (host.isShowing()) {
            host.getSettingView().showSettingView();
        }

        host.getTriggerView().setVisibility(View.GONE);
        host.getTrayView().findViewById(R.id.trigger_layout_container).setVisibility(View.GONE);
        host.refreshDescription();
        host.getDragBackground().setVisible(View.VISIBLE);
    }

    /**
     * Despite its name, this starts closing the tray: it marks the tray active, clears
     * orientation, animates close and always returns true.
     */
    @Override
    public boolean isEnabledForTouch() {
        DimenUtil.setTrayActive(true);
        resetOrientation();
        animateClose();
        return true;
    }

    @Override
    public void onEnter() {
        DimenUtil.setTrayActive(false);
        DimenUtil.setTransitioning(false);
        SaLoggingUtils.resetFlags();
        lastEnterTime = System.currentTimeMillis();
        // onReset expands the window and shows the views before the window type switches to 2.
        onReset();
        host.setWindowType(2);
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        SemPlatformUtils.forceHideSoftInput(imm);
        registerCloseSystemDialogReceiver();
        setBrilaLinState(1);
        StatusLogger.getInstance().updateStatusLogging(context);
        requestCheckUpdate();
        BrilaLinPanelManager manager = BrilaLinApplication.getCalvoVoManager(context);
        // If a panel is already open, listening is restarted; otherwise panels missing from the
        // adapter are requested.
        if (DimenUtil.isPanelOpen(context)) {
            BrilaLinUiWrapper.requestStartListeningIfNeeds();
        } else {
            checkPanelsMade(manager);
        }
        manager.updateInitPolicyState();
        manager.updateAdapterOrder();
        // updateAdapterOrder leaves every panel released and hidden; the current one is shown again.
        host.getPanelController().getPanelContainer().reloadAdapter();
        host.setForegroundServiceRunning(true);

        PanelAdapter adapter = manager.getPanelAdapter();
        // onReset cleared the exclusion rectangle, so with a single panel none is set.
        if (adapter.getCount() > 1) {
            positionTrigger();
        }
    }

    @Override
    public void onExit() {
        long gap = System.currentTimeMillis() - lastEnterTime;
        // The exit event is sent when the tray was shown for more than 2000 ms. Shorter visits
        // send it only while event or screen logging is on.
        if (gap > 2000) {
            SaLoggingUtils.sendEvent(context, "0004");
        } else if (SaLoggingUtils.isEventLogging() || SaLoggingUtils.isScreenLogging()) {
            SaLoggingUtils.sendEvent(context, "0004");
        }
        hideViews();
        unregisterCloseSystemDialogReceiver();
        host.getIndicatorView().resetCurrentIndex();
        host.getIndicatorView().cancelAutoHide();
        host.getIndicatorView().setVisibility(View.GONE);
        host.getSettingView().hideSettingView();
        // The panel controller is reset and the adapter disabled, so onEnter must reload the
        // adapter before panels show again.
        host.getPanelController().reset();
        setBrilaLinState(2);
        dismissDialog();
        BrilaLinApplication.getVisibilityManager(context).setSettingsEnabled(false);
        BrilaLinApplication.getCalvoVoManager(context).resetAdapterState();
        BrilaLinApplication.getCalvoVoManager(context).setAdapterEnabled(false);
        updateChecker.cancelUpdateTask();
        updateChecker.release();
    }

    @Override
    public void onReset() {
        // Clearing the touch region and zeroing the exclusion rectangle lets onEnter set
        // positionTrigger's rectangle afresh. Blur goes to full strength.
        host.setTouchRegion(null, 0);
        host.setLayoutParams(DisplayMetricsUtils.getExpandedParams(context, host.getLayoutParams(), host.getWindow()));
        showViews();
        setGestureExclusionRect(0, 0, 0, 0);
        CocktailBlurManager.getInstance(context).setBlurProgress(1f);
    }


    private class CloseSystemDialogReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any close-system-dialogs broadcast closes the tray, whatever its reason. The reason
            // is only logged.
            if (!TextUtils.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS, intent.getAction())) {
                return;
            }
            String reason = intent.getStringExtra("reason");
            Log.i(TAG, "CloseSystemDialogReceiver: onReceive " + reason);
            isEnabledForTouch();
        }
    }
}
