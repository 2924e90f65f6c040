/*
 * Drives an edge tray window by keeping at most one current UI state object (EdgeTriggerView,
 * TrayStateFullWindow or TrayStateSlideWindow). switchUiState replaces that object after the
 * orientation, fold, smart view, edge-setting and TrayVisibilityController policies have rewritten
 * the requested state. States reach the window, views and settings through the uiHost callbacks,
 * whose setters post to TrayHandler so that only the latest queued request of each kind is
 * applied. TrayVisibilityController reports back through trayCallback, and setting observers,
 * broadcasts and configuration changes feed the same switch. A separate path keeps panel
 * description views in a container, crossfading between them and caching reusable ones weakly by
 * cocktail id. setWindow, initControllers and attachTrayView must run before state switches or
 * touch handling, because those read window, panelListener, trayView and container.
 */
package app.tray;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;

import app.blur.CocktailBlurManager;
import adapter.PanelAdapter;
import app.dragedge.DragContainer;
import gesture.PanelGestureController;
import app.handle.HandlerDragView;
import app.logging.SaLoggingUtils;
import app.provider.NavstarProvider;
import proxy.CocktailPanelRegistry;

import brilalin.util.AppInitializer;
import brilalin.util.DeviceMode;
import brilalin.util.ConfigSnapshot;
import brilalin.util.DimenUtil;
import brilalin.util.DisplayMetricsUtils;
import brilalin.util.DisplayUtils;
import brilalin.util.ExtraPanelCleaner;
import brilalin.util.HandleColorUtils;
import brilalin.util.HandleSettingUtils;
import brilalin.util.Interpolators;
import brilalin.util.LaunchUtils;
import brilalin.util.OrientationState;
import brilalin.util.SettingKeys;
import brilalin.util.SettingObserver;
import brilalin.util.SettingsHelper;
import brilalin.util.SettingsManager;
import brilalin.util.TrayDebugLog;

import com.samsung.android.app.cocktailbarservice.BrilaLinForegroundService;
import com.samsung.android.app.cocktailbarservice.R;
import com.samsung.android.app.cocktailbarservice.manager.BrilaLinApplication;
import com.samsung.android.app.cocktailbarservice.manager.BrilaLinPanelVisibilityManager;
import com.samsung.android.app.cocktailbarservice.ui.panel.AbstractCocktailPanel;
import com.samsung.android.app.cocktailbarservice.ui.panel.ComposedCocktailPanel;
import com.samsung.android.app.cocktailbarservice.ui.view.BrilaLinIndicatorView;
import com.samsung.android.app.cocktailbarservice.ui.view.CocktailSettingView;
import com.samsung.android.app.cocktailbarservice.ui.view.TriggerView;
import com.samsung.android.cocktailbar.Cocktail;
import com.samsung.lib.edge.frameworkreflector.DynamicInputRegionReflector;

import device.compat.BrilaLinManagerProvider;
import device.compat.SemPlatformUtils;

import edge.trigger.BrilaLinTriggerContainerView;
import edge.trigger.PanelDescriptionView;

import systemui.config.FeatureFlags;

import java.io.PrintWriter;
import java.lang.ref.WeakReference;

public class TrayStateController {
    private static final String TAG = "TrayStateController";

    /**
     * Message codes for TrayHandler. Each sender removes pending messages of its code before
     * posting, so several requests of one kind queued within the same handler turn collapse to the
     * last one. The handler then calls the matching private method on its own thread.
     */
    private static final int MSG_UPDATE_WINDOW_PARAMS = 1;
    private static final int MSG_OPEN_PANEL = 2;
    private static final int MSG_SET_EDGE_VISIBLE = 3;
    private static final int MSG_UPDATE_TOUCH_REGION = 4;
    private static final int MSG_UPDATE_UI_RESTORE = 5;
    private static final int MSG_TOGGLE_FGS = 6;
    private static final int MSG_HANDLE_BUNDLE = 7;
    private static final int MSG_UPDATE_WINDOW_FLAG = 8;
    private static final int MSG_UPDATE_VISIBILITY = 9;
    /**
     * Carries a Boolean for setTrayVisibleOnKeyguard. onSystemUiVisibilityChanged schedules it
     * with true after 300 ms, and cancels it when the flag combination it checks is no longer
     * present.
     */
    private static final int MSG_REQUEST_SET_TRAY_DISABLED = 10;

    /**
     * switchUiState pairs these with STATE_IDLE = EdgeTriggerView, STATE_TRAY_VISIBLE =
     * TrayStateFullWindow, STATE_WINDOW = TrayStateSlideWindow. getStateType returns one of
     * them.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_TRAY_VISIBLE = 1;
    private static final int STATE_WINDOW = 2;

    /**
     * area picks the window gravity in updateGravity and the side used by description views and
     * setting margins. It also picks the value the constructor sends to updateBrilaLinPosition:
     * AREA_LEFT gives 1 and any other area gives 2.
     */
    private static final int AREA_LEFT = 0;
    private static final int AREA_RIGHT = 1;

    /**
     * Length in milliseconds of the description crossfade started by crossfadeViews.
     */
    private static final long DURATION = 330L;

    private final Context context;
    private final Handler handler;
    private final SettingsManager settingObserver;
    /**
     * Description views keyed by cocktail id. Weak references let a view be collected once neither
     * the container nor anything else holds it; after that getCachedDescriptionView sees null and
     * a new view is built. clearDescriptionViews empties the cache on area, locale and tray-view
     * changes.
     */
    private final SparseArray<WeakReference<View>> cachedViews = new SparseArray<>();
    private Window window;
    private BrilaLinTriggerContainerView trayView;
    private FrameLayout container;
    private View outTouchRegion;
    private PanelGestureController edgeView;
    private TriggerView triggerView;
    private HandlerDragView handlerDragView;
    private CocktailSettingView settingView;
    private BrilaLinIndicatorView indicatorView;
    private DragContainer dragBackground;
    private TrayVisibilityController visibilityController;
    private PanelAdapter.PanelListener panelListener;
    private AbstractTrayState uiState;
    /**
     * Holds the crossfade started most recently. updateDescription uses isStarted to decide
     * whether an incoming notice updates the fading-in view, ends the fade, or starts a new one.
     */
    private ValueAnimator animator;
    /**
     * Replaced on each ACTION_DOWN in onTrayTouch with an injector bound to the decor's window
     * token, so one injector serves one gesture. States read it through uiHost.getEventInjector,
     * and release drops it.
     */
    private EventInjector touchSession;
    /**
     * Created on the first putInputRect and reused after that.
     */
    private DynamicInputRegionReflector inputRegion;
    /**
     * Starts at STATE_WINDOW, the value getUiState reports while no state exists. switchUiState
     * overwrites it before its early returns, so a request that finds the state already in place
     * also sets it to the current state.
     */
    private int lastState = STATE_WINDOW;
    private int area;
    /**
     * Percent values read from HandleSettingUtils and refreshed by the setting observers. size
     * reaches the states as uiHost.getScale.
     */
    private float size;
    private float position;
    private int transparency;
    private int showScreen;
    /**
     * Written only by updateEdgeSetting. Until that runs it stays false, so switchUiState turns
     * every STATE_IDLE or STATE_TRAY_VISIBLE request into STATE_WINDOW.
     */
    private boolean edgeEnabled;
    /**
     * Last value passed to trayCallback.onKeyguardShowing. It selects the setting-view margin in
     * isShowing, toggles help text in description views and is passed to updatePanels.
     */
    private boolean keyguardShowing;

    /**
     * Receives policy changes from TrayVisibilityController and turns them into state switches,
     * panel updates or a close of the expanded tray.
     */
    private final TrayVisibilityController.TrayCallback trayCallback = new TrayVisibilityController.TrayCallback() {
        // Binder.getCallingPid equals this process's pid when the call is not serving an incoming
        // IPC from another process. In that case any queued restore request is dropped and the
        // switch happens at once. A call from another process posts the state through
        // requestUiState, so the switch runs on the handler's thread.
        private void applyUiState(int state) {
            if (Process.myPid() == Binder.getCallingPid()) {
                if (handler.hasMessages(MSG_UPDATE_UI_RESTORE)) {
                    handler.removeMessages(MSG_UPDATE_UI_RESTORE);
                }
                switchUiState(state);
            } else {
                uiHost.requestUiState(state);
            }
        }

        @Override
        public void onKeyguardShowing(boolean showing) {
            // The flag is stored first because updateTrayVisibility passes it to updatePanels and
            // updateChildrenTrayState reads it.
            keyguardShowing = showing;
            updateTrayVisibility();
            updateChildrenTrayState();
        }

        @Override
        public void onVisibilityChanged() {
            // release nulls the controller, so a late callback does nothing.
            if (visibilityController == null) {
                return;
            }
            // Running animations of the current state stop before the decision, whether or not a
            // switch follows.
            if (uiState != null) {
                uiState.stopAnimations();
            }

            // When the tray becomes visible, only the slide-window state moves to STATE_IDLE; an
            // idle or expanded tray keeps its state. When the tray becomes hidden, STATE_WINDOW is
            // requested from any state.
            if (visibilityController.isTrayVisible()) {
                int state = getUiState();
                Log.i(TAG, "onNotifyUpdateTray: state=" + state);
                if (state != STATE_WINDOW) return;
                applyUiState(STATE_IDLE);
            } else {
                applyUiState(STATE_WINDOW);
            }
        }

        // Only the expanded full-window state reacts to a ringing call, by animating itself
        // closed. Trigger and slide-window states are left as they are.
        @Override
        public void onCallRinging() {
            if (uiState instanceof TrayStateFullWindow) {
                uiState.animateClose();
            }
        }

        @Override
        public void onUserPresent() {
        }
    };

    /**
     * Registered in the constructor and unregistered in release, both only when
     * FeatureFlags.phoneColorEnabled is set. A broadcast without the colour extra applies 0, and
     * the colour is dropped while triggerView is not yet attached.
     */
    private final BroadcastReceiver colorReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!"edge_handler_color".equals(intent.getAction()))
                return;

            int color = intent.getIntExtra("extra_edge_handler_color", 0);
            if (triggerView != null) triggerView.setHandlerColor(color);
        }
    };

    /**
     * The host interface given to every state. Its setters post to the handler, so their effect
     * comes later in message order. Its getters return the controller fields as they are now, so
     * they return null before setWindow or attachTrayView has filled them, and getWindowManager
     * and getLayoutParams need window set.
     */
    private final TrayWindowHost uiHost = new TrayWindowHost() {
        // The field is cleared only when the view had a parent. createTouchHandler creates a new view only
        // while the field is null.
        private void removeHandlerDragView() {
            if (handlerDragView == null) return;
            if (handlerDragView.getParent() != null) {
                ((ViewGroup) handlerDragView.getParent()).removeView(handlerDragView);
                handlerDragView = null;
            }
        }

        // A later call replaces a pending one, so when several calls fall inside the delay only
        // the last rect reaches putInputRect. openTray passes a null rect with no delay.
        @Override
        public void setTouchRegion(Rect rect, int delay) {
            if (handler.hasMessages(MSG_UPDATE_TOUCH_REGION)) {
                handler.removeMessages(MSG_UPDATE_TOUCH_REGION);
            }
            handler.sendMessageDelayed(handler.obtainMessage(MSG_UPDATE_TOUCH_REGION, rect), delay);
        }

        // The bundle goes to handleBundle and ExtraPanelCleaner.clean. Even with zero delay, that
        // happens only after the current handler message returns.
        @Override
        public void restoreState(Bundle bundle) {
            if (handler.hasMessages(MSG_HANDLE_BUNDLE)) {
                handler.removeMessages(MSG_HANDLE_BUNDLE);
            }
            handler.sendMessageDelayed(handler.obtainMessage(MSG_HANDLE_BUNDLE, bundle), 0);
        }

        // Rebuilds the description for whatever panel the manager reports as current;
        // updateDescription clears the container when there is none.
        @Override
        public void refreshDescription() {
            updateDescription(BrilaLinApplication.getCalvoVoManager(context).getCurrentPanel());
        }

        // Returns whether a current panel exists and, as a side effect, sets the setting view's
        // margin for it. openTray ignores the result and calls it only for that margin.
        @Override
        public boolean isShowing() {
            AbstractCocktailPanel panel = BrilaLinApplication.getCalvoVoManager(context).getCurrentPanel();
            if (panel == null) {
                settingView.setDefaultMargin(area);
                return false;
            }
            // keyguardShowing is the flag from onKeyguardShowing. A keyguard-locked
            // panel shown over the keyguard gets the default margin.
            if (keyguardShowing && panel.isKeyguardLocked()) {
                settingView.setDefaultMargin(area);
            } else {
                settingView.setMarginForPanel(area, panel);
            }
            return true;
        }

        // Creates the drag view once: it starts GONE, fills the tray view, and removes itself
        // through the change callback. While the field still holds a view, the call does nothing.
        @Override
        public void createTouchHandler() {
            if (handlerDragView != null) {
                return;
            }
            handlerDragView = new HandlerDragView(context);
            handlerDragView.setVisibility(View.GONE);
            handlerDragView.setOnHandlerDragViewChanged(this::removeHandlerDragView);
            trayView.addView(handlerDragView, new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        // The running flag reaches toggleForegroundService, which starts or stops the service;
        // only the last value queued before dispatch is applied.
        @Override
        public void setForegroundServiceRunning(boolean running) {
            if (handler.hasMessages(MSG_TOGGLE_FGS)) {
                handler.removeMessages(MSG_TOGGLE_FGS);
            }

            handler.sendMessageDelayed(handler.obtainMessage(MSG_TOGGLE_FGS, running), 0);
        }

        // There is no delay argument here, but the effect is the same as delay 0: the switch runs
        // in a later handler turn and replaces any queued state request.
        @Override
        public void requestUiState(int state) {
            if (handler.hasMessages(MSG_UPDATE_UI_RESTORE)) {
                handler.removeMessages(MSG_UPDATE_UI_RESTORE);
            }
            handler.sendMessage(handler.obtainMessage(MSG_UPDATE_UI_RESTORE, state));
        }

        // The type reaches updateWindowType as its bar setting mode, on the handler thread.
        @Override
        public void setWindowType(int type) {
            if (handler.hasMessages(MSG_UPDATE_WINDOW_FLAG)) {
                handler.removeMessages(MSG_UPDATE_WINDOW_FLAG);
            }

            handler.sendMessageDelayed(handler.obtainMessage(MSG_UPDATE_WINDOW_FLAG, type), 0);
        }

        @Override
        public HandlerDragView getTouchHandler() {
            return handlerDragView;
        }

        @Override
        public int getArea() {
            return area;
        }

        @Override
        public View getContentView() {
            return outTouchRegion;
        }

        @Override
        public BrilaLinIndicatorView getIndicatorView() {
            return indicatorView;
        }

        @Override
        public CocktailSettingView getSettingView() {
            return settingView;
        }

        @Override
        public FrameLayout getBackgroundView() {
            return container;
        }

        @Override
        public WindowManager getWindowManager() {
            return window.getWindowManager();
        }

        @Override
        public TriggerView getTriggerView() {
            return triggerView;
        }

        @Override
        public float getPosition() {
            return position;
        }

        @Override
        public Window getWindow() {
            return window;
        }

        @Override
        public DragContainer getDragBackground() {
            return dragBackground;
        }

        @Override
        public EventInjector getEventInjector() {
            return touchSession;
        }

        @Override
        public int getTransparency() {
            return transparency;
        }

        @Override
        public PanelGestureController getPanelController() {
            return edgeView;
        }

        // Goes through requestWindowParams, so getLayoutParams below can still return the old
        // attributes until the queued message runs.
        @Override
        public void setLayoutParams(WindowManager.LayoutParams lp) {
            requestWindowParams(lp);
        }

        @Override
        public WindowManager.LayoutParams getLayoutParams() {
            return window.getAttributes();
        }

        @Override
        public BrilaLinTriggerContainerView getTrayView() {
            return trayView;
        }

        @Override
        public float getScale() {
            return size;
        }

        // The state that was current at the start of the latest switchUiState call.
        @Override
        public int getPreviousState() {
            return lastState;
        }
    };

    /**
     * The handler is built first because the setting observers created in initSettingValues are
     * bound to it. initSettingValues must run before the position update because it reads area:
     * area 0 sends 1 and area 1 sends 2.
     */
    public TrayStateController(Context context) {
        this.context = context;
        handler = new TrayHandler(this);
        settingObserver = SettingsManager.getInstance();
        visibilityController = new TrayVisibilityController(context, trayCallback);
        initSettingValues();
        if (FeatureFlags.phoneColorEnabled) registerColorReceiver();
        BrilaLinManagerProvider.getInstance(context).updateBrilaLinPosition(area == AREA_LEFT ? 1 : 2);
    }

    /**
     * Runs on the handler thread for MSG_UPDATE_TOUCH_REGION and applies the rect to window
     * through the reflector, so window must already be set.
     */
    private void putInputRect(Rect rect) {
        if (inputRegion == null) inputRegion = new DynamicInputRegionReflector();
        inputRegion.putRect(window, rect);
        Log.i(TAG, "putInputRect mDynamicInputRegion=" + inputRegion);
    }

    private void registerColorReceiver() {
        IntentFilter filter = new IntentFilter("edge_handler_color");
        context.registerReceiver(colorReceiver, filter);
    }

    /**
     * A NoSuchMethodError from the provider call is printed and the update is skipped, so the
     * caller carries on where the runtime lacks that method.
     */
    private void updateWindowType(final int barSettingMode) {
        try {
            BrilaLinManagerProvider.getInstance(context).updateBrilaLinWindowType(barSettingMode);
        } catch (NoSuchMethodError error) {
            error.printStackTrace();
        }
    }

    /**
     * The animator runs from 0 to 1 over DURATION with a decelerate curve; each frame sets both
     * alphas, and the end listener removes fadeOutView from container. Calling end() on it, as
     * updateDescription does, runs that listener at once. The field is overwritten on each call,
     * so only the latest crossfade can be checked or ended.
     */
    private void crossfadeViews(View fadeOutView, View fadeInView) {
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.addUpdateListener(animation -> applyCrossfadeAlpha(fadeOutView, fadeInView, animation));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                container.removeView(fadeOutView);
            }
        });
        animator.setDuration(DURATION);
        animator.setInterpolator(Interpolators.decelerateInterpolator);
        animator.start();
    }

    /**
     * Runs on the handler thread for MSG_TOGGLE_FGS.
     */
    private void toggleForegroundService(boolean shown) {
        Intent intent = new Intent(context, BrilaLinForegroundService.class);
        if (shown) {
            context.startService(intent);
        } else {
            context.stopService(intent);
        }
    }

    /**
     * Every child of container is cast to PanelDescriptionView. Help text is shown while the
     * keyguard flag is set and hidden otherwise.
     */
    private void updateChildrenTrayState() {
        int count = container.getChildCount();
        for (int i = 0; i < count; i++) {
            PanelDescriptionView descriptionItemView = (PanelDescriptionView) container.getChildAt(i);
            descriptionItemView.setHelpVisibility(keyguardShowing);
        }
    }

    /**
     * Asks the provider through ContentResolver.call and returns true only when a bundle comes
     * back with getResultValue set. A null result, a false value, or a NullPointerException or
     * IllegalArgumentException from the call all give false; the exceptions are logged.
     */
    private boolean isNavstarForceImmersive() {
        try {
            Bundle bundle = context.getContentResolver().call(
                    NavstarProvider.CONTENT_URI,
                    "getNavstarForceImmersiveActivate",
                    null,
                    null
            );
            if (bundle != null && bundle.getBoolean("getResultValue")) {
                Log.i(TAG, "getNavstarForceImmersiveActivate");
                return true;
            }
        } catch (NullPointerException | IllegalArgumentException e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return false;
    }

    /**
     * The enable value later reaches setTrayVisibleOnKeyguard, and a new request replaces one
     * still pending.
     */
    private void scheduleSetTrayState(boolean enable, int delayMs) {
        handler.removeMessages(MSG_REQUEST_SET_TRAY_DISABLED);
        handler.sendMessageDelayed(handler.obtainMessage(MSG_REQUEST_SET_TRAY_DISABLED, enable), delayMs);
    }

    /**
     * Cancels any visibility update the controller has pending, then posts MSG_OPEN_PANEL.
     * Handling that message calls openPanel on whatever uiState is current when it runs.
     */
    private void requestTrayState() {
        if (visibilityController != null) visibilityController.cancelPendingUpdate();
        if (handler.hasMessages(MSG_OPEN_PANEL)) {
            handler.removeMessages(MSG_OPEN_PANEL);
        }
        handler.sendEmptyMessage(MSG_OPEN_PANEL);
    }

    /**
     * Does nothing unless supportFoldableFold is set and winnerEnabled is off. shouldHide goes to
     * setPhoneIdle, and the tray visibility is then recomputed.
     */
    private void updateTrayForScreen(boolean shouldHide) {
        if (!FeatureFlags.supportFoldableFold || FeatureFlags.winnerEnabled) return;
        TrayVisibilityController controller = visibilityController;
        if (controller != null) {
            controller.setPhoneIdle(shouldHide);
            controller.forceUpdateTrayVisible();
        }
    }

    /**
     * Exits the current state without replacing it, so MSG_OPEN_PANEL later calls openPanel on
     * that same object. The decor alpha is set to 0 here and set back to 1 by applyWindowParams
     * once the expanded params queued below are applied, so the decor stays transparent until the
     * expanded size is in place. The indicator is shown only with more than one child: two panels
     * show it, one does not.
     */
    private void openTray() {
        uiState.onExit();

        DimenUtil.setTrayExpanded(true);
        uiHost.setTouchRegion(null, 0);
        uiHost.getWindow().getDecorView().setAlpha(0);
        uiHost.getTriggerView().setVisibility(View.GONE);
        uiHost.getTrayView().findViewById(R.id.trigger_layout_container).setVisibility(View.GONE);
        uiHost.getPanelController().getPanelContainer().setVisibility(View.VISIBLE);
        uiHost.isShowing();
        uiHost.getSettingView().setVisibility(View.VISIBLE);
        if (uiHost.getIndicatorView().getChildCount() > 1) {
            uiHost.getIndicatorView().setVisibility(View.VISIBLE);
        }
        uiHost.getContentView().setVisibility(View.VISIBLE);
        uiHost.getDragBackground().setVisible(View.VISIBLE);
        DisplayMetricsUtils.setPanelInfo(CocktailPanelRegistry.getInstance().getPanelInfo(context));
        requestWindowParams(DisplayMetricsUtils.getExpandedParams(context, window.getAttributes(), window));

        // An edge-visibility change still queued is dropped. setBrilaLinHidden(true) is applied
        // directly instead, without the forceUpdateTrayVisible that applyEdgeVisibility would add.
        if (handler.hasMessages(MSG_SET_EDGE_VISIBLE)) {
            Log.i(TAG, "Remove messages about changed edge visible");
            handler.removeMessages(MSG_SET_EDGE_VISIBLE);
            if (visibilityController != null) {
                visibilityController.setBrilaLinHidden(true);
            }
        }

        requestTrayState();
    }

    /**
     * Returns null, so the caller builds a new view, in three cases: the cocktail's package was
     * updated, no entry exists for the id, or the referenced view was collected.
     */
    private View getCachedDescriptionView(final Cocktail cocktail) {
        int cocktailId = cocktail.getCocktailId();
        if (cocktail.isPackageUpdated()) {
            Log.i(TAG, "getCachedDescriptionView : packaged was updated(" + cocktail.getCocktailId() + ").");
            return null;
        }
        WeakReference<View> descriptionViewRef = cachedViews.get(cocktailId);
        if (descriptionViewRef == null) {
            Log.i(TAG, "getCachedDescriptionView : descriptionViewRef is null(" + cocktail.getCocktailId() + ").");
            return null;
        }
        View descriptionView = descriptionViewRef.get();
        if (descriptionView == null) {
            Log.i(TAG, "getCachedDescriptionView : descriptionView is null(" + cocktail.getCocktailId() + ").");
            return null;
        }
        return descriptionView;
    }

    /**
     * The flag goes to setBrilaLinHidden unchanged and the tray visibility is recomputed; runs on
     * the handler thread for MSG_SET_EDGE_VISIBLE.
     */
    private void applyEdgeVisibility(boolean visible) {
        if (visibilityController != null) {
            visibilityController.setBrilaLinHidden(visible);
            visibilityController.forceUpdateTrayVisible();
        }
    }

    /**
     * Linear scan of the container's children for one showing the same panel; returns null when
     * none does.
     */
    private PanelDescriptionView findDescriptionView(final AbstractCocktailPanel panelView) {
        for (int i = 0; i < container.getChildCount(); i++) {
            PanelDescriptionView itemView = (PanelDescriptionView) container.getChildAt(i);
            if (itemView.isSamePanel(panelView)) {
                return itemView;
            }
        }
        return null;
    }

    /**
     * A cached view is reused with fresh panel info. Otherwise a new one is built for the current
     * area and cached only when its help scroll is empty, so a view with help content is not
     * reused through the cache.
     */
    private View getDescriptionView(final AbstractCocktailPanel panel) {
        View descriptionView = getCachedDescriptionView(panel.getCocktail());
        if (descriptionView != null) {
            ((PanelDescriptionView) descriptionView).updatePanelInfo(panel);
        } else {
            descriptionView = new PanelDescriptionView(
                    container.getContext(), panel, area);
            if (((PanelDescriptionView) descriptionView).isHelpScrollEmpty()) {
                cacheDescriptionView(panel.getCocktail().getCocktailId(), descriptionView);
            }
        }
        return descriptionView;
    }

    /**
     * setAttributes runs first. updateViewLayout is used only when the decor is attached; before
     * attachment the new attributes are picked up from the window. A MATCH_PARENT width marks
     * full width in DimenUtil.
     */
    private void applyWindowParams(WindowManager.LayoutParams params) {
        window.setAttributes(params);
        final WindowManager wm = window.getWindowManager();
        if (wm == null) {
            Log.i(TAG, "handleUpdateWindowParam: WindowManager is null " + params);
            return;
        }
        View decor = window.getDecorView();
        if (decor != null && decor.isAttachedToWindow()) {
            wm.updateViewLayout(window.getDecorView(), params);
        } else {
            Log.i(TAG, "handleUpdateWindowParam: decorview is not attached yet");
        }
        window.getDecorView().requestLayout();
        window.getDecorView().setAlpha(1);

        DimenUtil.setFullWidth(params.width == ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Writes gravity into the attributes object returned by window.getAttributes and posts it. An
     * area other than the two constants keeps the old gravity, but the params are still posted.
     */
    private void updateGravity() {
        WindowManager.LayoutParams params = window.getAttributes();
        switch (this.area) {
            case AREA_LEFT: {
                params.gravity = Gravity.TOP | Gravity.LEFT;
                break;
            }
            case AREA_RIGHT: {
                params.gravity = Gravity.TOP | Gravity.RIGHT;
                break;
            }
        }
        requestWindowParams(params);
    }

    /**
     * Removing before adding keeps a single registration when attachTrayView runs repeatedly. It
     * registers panelListener as it is at that moment, which is null until initControllers has
     * run.
     */
    private void registerPanelListener() {
        PanelAdapter panelManager = BrilaLinApplication.getCalvoVoManager(container.getContext()).getPanelAdapter();
        if (panelManager != null) {
            panelManager.removeListener(panelListener);
            panelManager.addListener(panelListener);
        }
    }

    /**
     * STATE_WINDOW maps to 2 and every other state to 1, the same values
     * onBrilaLinVisibilityChanged receives.
     */
    private void updateVisibility(int state) {
        if (state == STATE_WINDOW) {
            BrilaLinManagerProvider.getInstance(context).updateBrilaLinVisibility(2);
        } else {
            BrilaLinManagerProvider.getInstance(context).updateBrilaLinVisibility(1);
        }
    }

    /**
     * Casts every child and moves each description view to the current area after a side change.
     */
    private void updateChildrenArea() {
        int childCount = container.getChildCount();
        for (int i = 0; i < childCount; i++) {
            PanelDescriptionView itemView = (PanelDescriptionView) container.getChildAt(i);
            itemView.setPanelSide(area);
        }
    }

    /**
     * With no panel, no cocktail, or a provider whose labelHide is set, the container is emptied;
     * only the labelHide case also hides it, and the next normal call makes it visible again.
     * Example: A is shown and B arrives with no view in the container. leavingView is A, the
     * container is emptied, A and then B are added, and A fades out and is removed when the 330 ms
     * crossfade ends.
     */
    private void updateDescription(AbstractCocktailPanel panelView) {
        if (panelView == null) {
            Log.i(TAG, "updateDescriptionLayout invalid panelview");
            container.removeAllViewsInLayout();
            return;
        }

        Cocktail cocktail = panelView.getCocktail();
        if (cocktail == null) {
            Log.i(TAG, "updateDescriptionLayout invalid cocktail");
            container.removeAllViewsInLayout();
            return;
        }

        if (cocktail.getProviderInfo().labelHide) {
            Log.i(TAG, "updateDescriptionLayout labelHide");
            container.setVisibility(View.GONE);
            container.removeAllViewsInLayout();
            return;
        }

        // Must search before removeAllViews below, because findDescriptionView scans the
        // container's current children. A repeated notice for the panel that is fading in
        // leaves its crossfade running.
        PanelDescriptionView targetView = findDescriptionView(panelView);
        if (targetView != null && animator != null && animator.isStarted()) {
            targetView.updatePanelInfo(panelView);
            return;
        }

        // A notice for another panel mid-fade ends the old crossfade first. end() runs its end
        // listener, which removes the view that was fading out, so the child read next is the view
        // that had been fading in.
        if (animator != null && animator.isStarted()) {
            animator.end();
            animator = null;
        }

        container.setVisibility(View.VISIBLE);

        // The outgoing view is read before removeAllViews too.
        View leavingView = container.getChildAt(0);
        container.removeAllViews();

        // The panel's view was already in the container but no fade was running, so it is shown
        // alone with updated info and no crossfade.
        if (targetView != null) {
            container.addView(targetView);
            targetView.updatePanelInfo(panelView);
        } else {
            // The outgoing view stays until the crossfade ends, which removes it.
            View incomingView = getDescriptionView(panelView);
            if (leavingView != null) {
                container.addView(leavingView);
            }
            container.addView(incomingView);
            crossfadeViews(leavingView, incomingView);
        }

        // Newly added views take the current keyguard help setting.
        updateChildrenTrayState();
    }

    /**
     * Down touches on this view reach the current state as outside touches through onOutTouch.
     */
    private void bindOutTouchRegion(BrilaLinTriggerContainerView trayContainerView) {
        outTouchRegion = trayContainerView.findViewById(R.id.out_touch_region_view);
        outTouchRegion.setOnTouchListener(this::onOutTouch);
    }

    /**
     * A click opens the settings activity through LaunchUtils.
     */
    private void bindSettingView() {
        settingView = trayView.findViewById(R.id.global_edge_setting_layout);
        SemPlatformUtils.setHoverPopupType(settingView, 1);
        settingView.setOnClickListener(this::onSettingClick);
    }

    /**
     * Reads the five handle settings, then registers one observer per key, each with its own value
     * passed alongside. Each observer is bound to the handler and returns early when the re-read
     * value matches the stored one, so a notification without a change does nothing. Position,
     * size and transparency changes store the new value and call onReset only while the trigger
     * state is current.
     */
    private void initSettingValues() {
        area = HandleSettingUtils.getActiveEdgeArea(context);
        size = HandleSettingUtils.getHandleSizePercent(context);
        position = HandleSettingUtils.getSavedPositionPercent(context);
        transparency = HandleSettingUtils.getHandleTransparency(context);
        showScreen = HandleSettingUtils.getEdgeShowScreen(context);
        SettingObserver positionObserver = new SettingObserver(handler) {
            @Override
            public void onChange() {
                float savedPosPercent = HandleSettingUtils.getSavedPositionPercent(context);
                Log.i(TAG, "handlePositionObserver: " + savedPosPercent);
                if (position == savedPosPercent) return;
                position = savedPosPercent;
                if (uiState instanceof EdgeTriggerView) {
                    uiState.onReset();
                }
            }
        };

        SettingObserver sizeObserver = new SettingObserver(handler) {
            @Override
            public void onChange() {
                float scale = HandleSettingUtils.getHandleSizePercent(context);
                Log.i(TAG, "sizeObserver: " + scale);
                if (size == scale) return;
                TrayDebugLog.refresh(context);
                size = scale;
                if (uiState instanceof EdgeTriggerView) {
                    uiState.onReset();
                }
            }
        };

        SettingObserver transparencyObserver = new SettingObserver(handler) {
            @Override
            public void onChange() {
                int mode = HandleSettingUtils.getHandleTransparency(context);
                Log.i(TAG, "transparencyObserver: " + mode);
                if (transparency == mode) return;
                transparency = mode;
                if (uiState instanceof EdgeTriggerView) {
                    uiState.onReset();
                }
            }
        };

        // A folded device hides the tray unless the setting is 1, and an unfolded one hides it
        // unless the setting is 2. With setting 1, folded gives shouldHide false and unfolded
        // gives true. onScreenChanged applies the same mapping.
        SettingObserver showOnScreenObserver = new SettingObserver(handler) {
            @Override
            public void onChange() {
                int edgeShowScreenValue = HandleSettingUtils.getEdgeShowScreen(context);
                Log.i(TAG, "showScreenObserver: " + edgeShowScreenValue);
                if (showScreen == edgeShowScreenValue) return;

                showScreen = edgeShowScreenValue;
                if (DisplayUtils.isFolded(context)) {
                    updateTrayForScreen(HandleSettingUtils.getEdgeShowScreen(context) != 1);
                } else {
                    updateTrayForScreen(HandleSettingUtils.getEdgeShowScreen(context) != 2);
                }
            }
        };

        settingObserver.observeSetting(context.getContentResolver(), SettingKeys.HANDLE_POSITION,
                HandleSettingUtils.getPositionPercent(context), positionObserver);

        settingObserver.observeSetting(context.getContentResolver(), SettingKeys.HANDLE_SIZE,
                HandleSettingUtils.getDefaultPercent(context), sizeObserver);

        settingObserver.observeSetting(context.getContentResolver(), SettingKeys.HANDLE_TRANSPARENCY,
                70, transparencyObserver);

        settingObserver.observeSetting(context.getContentResolver(), SettingKeys.EDGE_SHOW_SCREEN,
                0, showOnScreenObserver);

        // Makes the area available to DimenUtil readers.
        DimenUtil.setArea(area);

        Log.i(TAG, "initSettingValue : area : " + area +
                " , size: " + size +
                " , pos: " + position +
                " trans: " + transparency +
                " showScreen: " + showScreen
        );

        TrayDebugLog.refresh(context);
    }

    /**
     * Needs both the indicator and the panel; the content description also takes the current UI
     * state.
     */
    private void updateIndicator(int index, AbstractCocktailPanel panelView) {
        if (indicatorView == null || panelView == null) return;
        indicatorView.showIndex(index);
        indicatorView.updateContentDescription(index, panelView.getLabel(), getUiState());
    }

    /**
     * cocktailId here is the change id passed on to the view. The view comes from the cache or,
     * failing that, from the container; with neither, the change is dropped. The active panel's
     * view is notified at once, and any other view is only marked dirty.
     */
    private void updateDescriptionState(AbstractCocktailPanel panelView, int cocktailId) {
        int panelCocktailId = panelView.getCocktail().getCocktailId();
        View descriptionView = null;
        WeakReference<View> viewRef = cachedViews.get(panelCocktailId);
        if (viewRef != null) {
            descriptionView = viewRef.get();
        }
        if (descriptionView == null) {
            descriptionView = findDescriptionView(panelView);
        }
        if (descriptionView == null) {
            return;
        }
        if (BrilaLinApplication.getVisibilityManager(context).getActiveCocktailId() == panelCocktailId) {
            ((PanelDescriptionView) descriptionView).notifyDataChanged(cocktailId);
        } else {
            ((PanelDescriptionView) descriptionView).setDirtyDataChanged(cocktailId);
        }
    }

    /**
     * Only actions equal to ACTION_DOWN or ACTION_POINTER_DOWN are consumed and reported through
     * onOutsideTouch. getAction keeps the pointer-index bits, so a pointer-down for a pointer
     * index above 0 does not compare equal.
     */
    private boolean onOutTouch(View v, MotionEvent event) {
        final int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) {
            uiState.onOutsideTouch();
            return true;
        }
        return false;
    }

    private void onSettingClick(View v) {
        LaunchUtils.launchAppActivity(context, LaunchUtils.createCalvoVoSettingsIntent(context), null);
    }

    /**
     * At an animated value of 0.25, the outgoing view is at alpha 0.75 and the incoming one at
     * 0.25. A null outgoing view, which comes from an empty container, is skipped.
     */
    private static void applyCrossfadeAlpha(View fadeOutView, View fadeInView, ValueAnimator valueAnimator) {
        float alpha = (float) valueAnimator.getAnimatedValue();
        if (fadeOutView != null) fadeOutView.setAlpha(1f - alpha);
        fadeInView.setAlpha(alpha);
    }

    /**
     * Click handlers are cleared on each description view before all children are removed; the
     * weak cache is left as it is.
     */
    public void releaseDescriptionViews() {
        int childCount = container.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = container.getChildAt(i);
            if (child instanceof PanelDescriptionView) {
                ((PanelDescriptionView) child).clearClickHandler();
            }
        }
        container.removeAllViews();
    }

    /**
     * Refreshes tray visibility based on the current policy.
     */
    public void refreshTrayController() {
        if (visibilityController != null) {
            visibilityController.forceUpdateTrayVisible();
        }
    }

    /**
     * Only an update to the active cocktail rebuilds the description.
     */
    public void onCocktailUpdated(Cocktail cocktail) {
        BrilaLinPanelVisibilityManager selectionManager = BrilaLinApplication.getVisibilityManager(context);
        if (selectionManager.getActiveCocktailId() == cocktail.getCocktailId()) {
            updateDescription(selectionManager.getActivePanel());
        }
    }

    /**
     * Requires a current state, an attached tray view and the drag background. Resets the state,
     * moves the trigger and descriptions to area, and sets the drag margin to zero.
     */
    public void refreshLayout() {
        uiState.onReset();
        trayView.setTriggerSide(area);
        updateChildrenArea();
        dragBackground.updateMargin(0);
    }

    public void setTrayHover(boolean hover) {
        if (visibilityController != null) visibilityController.setLockState(hover);
    }

    /**
     * Only the expanded state moves to STATE_IDLE, and uiState must be set.
     */
    public void collapseIfIdle() {
        if (uiState.getStateType() == STATE_TRAY_VISIBLE) {
            switchUiState(STATE_IDLE);
        }
    }

    public void attachTrayView(BrilaLinTriggerContainerView trayContainerView,
                               PanelGestureController edgeView, TriggerView triggerView, FrameLayout frameLayout) {
        // Views are rebound only when a different tray container arrives. The same instance keeps
        // its bindings and just takes the new controller, trigger and container.
        if (trayView == null || trayView != trayContainerView) {
            trayView = trayContainerView;
            bindSettingView();
            bindIndicatorView();
            bindDragBackground();
            clearDescriptionViews();
            bindOutTouchRegion(trayContainerView);
        }

        this.edgeView = edgeView;
        this.triggerView = triggerView;
        this.container = frameLayout;

        // container is assigned above first because registerPanelListener reads its context.
        registerPanelListener();

        if (FeatureFlags.phoneColorEnabled) {
            this.triggerView.setHandlerColor(HandleColorUtils.getEdgeHandlerColor(context));
        }

        // The first attach with a visibility controller picks STATE_IDLE or STATE_WINDOW from the
        // policy; without a controller no state is created yet. Later attaches only reset the
        // current state.
        if (uiState == null) {
            if (visibilityController != null) {
                switchUiState(visibilityController.isTrayVisible() ? STATE_IDLE : STATE_WINDOW);
            }
        } else {
            uiState.onReset();
        }

        // When the component AppInitializer reports for index 1 comes from the package named here,
        // the edge is hidden through onEdgeVisibilityChanged(false), which reads uiState.
        ComponentName cn = AppInitializer.getComponentName(context, 1);
        if (cn != null && TextUtils.equals("com.samsung.android.retail.screensaver", cn.getPackageName())) {
            Log.i(TAG, "isRetailScreenSaver");
            onEdgeVisibilityChanged(false);
        }
        CocktailBlurManager.getInstance(context).setViews(trayView.findViewById(R.id.blur_screenshot), trayView.findViewById(R.id.capture_dim));
        CocktailBlurManager.getInstance(context).refresh();
    }

    /**
     * A closed cover requests STATE_IDLE and an open one STATE_WINDOW. Without a visibility
     * controller nothing happens.
     */
    public void setTrayExpandable(boolean isCoverClosed) {
        if (visibilityController != null) {
            visibilityController.setCoverClosed(isCoverClosed);
            visibilityController.forceUpdateTrayVisible();
            switchUiState(isCoverClosed ? STATE_IDLE : STATE_WINDOW);
        }
    }

    /**
     * Cached description views were built for the old side, so the cache is dropped. Views already
     * in the container move later through refreshLayout, not here, and the gravity change is
     * posted rather than applied at once.
     */
    public void setArea(int area) {
        this.area = area;
        DimenUtil.setArea(area);
        updateGravity();
        clearDescriptionViews();
    }

    /**
     * The argument is inverted on the way: true calls setDeviceLocked(false) and false calls
     * setDeviceLocked(true).
     */
    public void setTrayVisibleOnKeyguard(boolean isKeyguardSecure) {
        if (visibilityController != null) {
            visibilityController.setDeviceLocked(!isKeyguardSecure);
        }
    }

    public void updateTrayVisibility() {
        if (visibilityController != null) {
            visibilityController.updatePanels(keyguardShowing);
        }
    }

    public void refreshPanelState() {
        if (uiState instanceof EdgeTriggerView) {
            ((EdgeTriggerView) uiState).bindClickListeners();
        }
    }

    /**
     * Switches to the given UI state, subject to the orientation, fold, smart view and visibility policies.
     */
    public void switchUiState(int state) {
        StringBuilder log = new StringBuilder("setUiState ");
        log.append(state);
        log.append(" : ");
        if (uiState != null) {
            uiState.stopAnimations();
        }

        // Landscape forces STATE_WINDOW unless landscapeOrFoldable is set and the device is
        // unfolded. With the flag off, any landscape request becomes STATE_WINDOW; with it on, a
        // folded landscape device still gets STATE_WINDOW.
        boolean isLandscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if ((!FeatureFlags.landscapeOrFoldable || DisplayUtils.isFolded(context)) && isLandscape) {
            log.append("-isHideByOrientationPolicy : ");
            log.append(isLandscape);
            log.append(" isFolded : ");
            log.append(DisplayUtils.isFolded(context));
            log.append(" ");
            state = STATE_WINDOW;
        }

        if (FeatureFlags.winnerEnabled && DisplayUtils.isFolded(context)) {
            log.append("-Winner Folded ");
            state = STATE_WINDOW;
        }

        if (DeviceMode.isSmartViewOn(context)) {
            log.append("-Connected SmartView ");
            state = STATE_WINDOW;
        }

        // Captured before the old state exits, so the final log reads "previous --> new". The
        // value is exposed to states through uiHost.getPreviousState.
        lastState = getUiState();

        // Resolves the request against the current state. Each path that finds the requested state
        // already in place returns without calling onExit or onEnter.
        switch (state) {
            case STATE_IDLE: {
                boolean isHideByVisibilityState = visibilityController == null ||
                        !visibilityController.isTrayVisible();
                // A repeated idle request keeps the trigger object. When the window width differs
                // from AbstractTrayState.triggerWidth, its animation is cancelled and it
                // re-enters; at the trigger width it only shows the trigger view.
                if (edgeEnabled && !isHideByVisibilityState) {
                    if (uiState instanceof EdgeTriggerView) {
                        if (window.getAttributes().width != AbstractTrayState.triggerWidth) {
                            uiState.cancelAnimation();
                            uiState.onEnter();
                            log.append(" re-enter ");
                        } else {
                            ((EdgeTriggerView) uiState).requestShowTriggerView();
                            log.append(" already ");
                        }
                        Log.i(TAG, log.append(STATE_IDLE).toString());
                        return;
                    }
                } else {
                    // A disabled edge or a hidden policy turns the idle request into STATE_WINDOW,
                    // returning early if the slide window is already current.
                    log.append(!edgeEnabled ? "-isDisabled " : "")
                            .append(isHideByVisibilityState ? "-isHideByTrayVisibilityState " : "");

                    if (uiState instanceof TrayStateSlideWindow) {
                        Log.i(TAG, log.append(" already ").append(STATE_WINDOW).toString());
                        return;
                    }
                    state = STATE_WINDOW;
                }
                break;
            }

            // An expanded request returns early when the full window is already current, and
            // becomes STATE_WINDOW while the edge setting is off.
            case STATE_TRAY_VISIBLE: {
                if (edgeEnabled) {
                    if (uiState instanceof TrayStateFullWindow) {
                        Log.i(TAG, log.append(" already ").append(STATE_TRAY_VISIBLE).toString());
                        return;
                    }
                } else {
                    state = STATE_WINDOW;
                }
                break;
            }

            case STATE_WINDOW: {
                if (uiState instanceof TrayStateSlideWindow) {
                    Log.i(TAG, log.append(" already ").append(STATE_WINDOW).toString());
                    return;
                }
                break;
            }
        }

        // The old state exits before the new one is built and entered.
        if (uiState != null) {
            uiState.onExit();
        }

        // The default branch covers STATE_IDLE and any value outside the three constants, so an
        // unknown request still yields an EdgeTriggerView. trayView.setUiState below still
        // receives that value as it is.
        switch (state) {
            case STATE_TRAY_VISIBLE: {
                uiState = new TrayStateFullWindow(context, uiHost);
                SaLoggingUtils.logKeyguardState(context);
                break;
            }

            case STATE_WINDOW: {
                uiState = new TrayStateSlideWindow(context, uiHost);
                break;
            }

            default: {
                uiState = new EdgeTriggerView(context, uiHost);
                break;
            }
        }

        uiState.onEnter();

        // Requires trayView to be attached.
        trayView.setUiState(state);

        // Posted after the switch, so when switches follow each other quickly only the last state
        // reaches updateVisibility.
        if (handler.hasMessages(MSG_UPDATE_VISIBILITY)) {
            handler.removeMessages(MSG_UPDATE_VISIBILITY);
        }

        handler.sendMessageDelayed(handler.obtainMessage(MSG_UPDATE_VISIBILITY, state), 0);

        Log.i(TAG, log.append(lastState).append(" --> ").append(getUiState()).toString());
    }

    public void setTrayLocked(boolean isLocked) {
        if (visibilityController != null) {
            visibilityController.setPanelCollapsed(isLocked);
            visibilityController.forceUpdateTrayVisible();
            switchUiState(visibilityController.isTrayVisible() ? STATE_IDLE : STATE_WINDOW);
        }
    }

    /**
     * Passes a touch event to the current UI state.
     *
     * @param ev     motion event
     * @return true if the event was consumed
     */
    public boolean onTrayTouch(final MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchSession = new EventInjector(context, uiHost.getWindow().getDecorView().getWindowToken());
        }
        // Events that arrive before any state exists return false.
        return uiState != null && uiState.onTouchEvent(ev);
    }

    /**
     * INVISIBLE and GONE both hide the setting view.
     */
    public void updateSettingState(final int visibility) {
        if (visibility == View.VISIBLE) {
            settingView.showSettingView();
        } else {
            settingView.hideSettingView();
        }
    }

    public void dump(PrintWriter pw) {
        pw.println(new StringBuilder()
                .append(TrayDebugLog.dumpHeader(context))
                .append(TrayDebugLog.dumpSettings(context))
                .append(TrayDebugLog.dumpVisibility(context))
                .append(TrayDebugLog.dumpWindow(context, window))
                .append(TrayDebugLog.dumpPanels(context)));
    }

    public void onEdgeVisibilityChanged(boolean visible) {
        // A new call replaces any pending change, and uiState must be set.
        handler.removeMessages(MSG_SET_EDGE_VISIBLE);

        // An expanded tray gets time to close before the edge visibility changes.
        if (uiState.getStateType() == STATE_TRAY_VISIBLE) {
            handler.sendMessageDelayed(handler.obtainMessage(MSG_SET_EDGE_VISIBLE, visible), 500L);
        } else {
            handler.sendMessageDelayed(handler.obtainMessage(MSG_SET_EDGE_VISIBLE, visible), 0);
        }
    }

    /**
     * Requests the tray to expand.
     */
    public void expandTray() {
        // Without a visibility controller the policy check is skipped and the tray still opens. An
        // expanded state is left alone.
        if (visibilityController != null &&
                visibilityController.isTrayVisible() == false) {
            Log.i(TAG, "expandTray: non expandable policy " + visibilityController.getState());
            return;
        }

        if (uiState instanceof TrayStateFullWindow == false) {
            openTray();
        }
    }

    public void setPolicyExpanded(boolean expandable) {
        if (visibilityController != null) {
            visibilityController.setServiceBoxVisible(expandable);
            visibilityController.forceUpdateTrayVisible();
        }
    }

    /**
     * Must come before anything that reads window, such as applyWindowParams, putInputRect or
     * uiHost.getLayoutParams. The blur manager gets the same window.
     */
    public void setWindow(Window window) {
        this.window = window;
        CocktailBlurManager.getInstance(context).setWindow(this.window);
    }

    /**
     * Returns the current UI state, or the window state when none is set.
     * @return the current UI state
     */
    public int getUiState() {
        return uiState != null ? uiState.getStateType() : STATE_WINDOW;
    }

    /**
     * A value of 2 marks the bar invisible, recomputes visibility and switches to STATE_WINDOW
     * unless it is already current. A value of 1 clears the mark, and any other value is ignored.
     * Without a visibility controller, the state still switches on 2.
     */
    public void onBrilaLinVisibilityChanged(int visibility) {
        if (visibility == 2) {
            if (visibilityController != null) {
                visibilityController.setBarInvisible(true);
                visibilityController.forceUpdateTrayVisible();
            }
            if (getUiState() != STATE_WINDOW) {
                switchUiState(STATE_WINDOW);
            }
        } else if (visibility == 1) {
            if (visibilityController != null) {
                visibilityController.setBarInvisible(false);
                visibilityController.forceUpdateTrayVisible();
            }
        }
    }

    /**
     * Bits 1 and 2 set together select the first branch. With bit 4 as well, e.g. 7, immersive is
     * set and false is applied at once. Without bit 4, e.g. 3, immersive is cleared and, unless a
     * keyguard lock, a hide block or the forced-immersive provider returns first, true is applied
     * at once. An expanded tray instead gets true after 300 ms, and only when
     * DimenUtil.shouldHideWhenExpanded holds. Any other value, e.g. 1, cancels the pending request
     * and applies false.
     */
    public void onSystemUiVisibilityChanged(int visibility) {
        Log.i(TAG, "systemUiVisibilityChanged : " + visibility + " " + getUiState());

        if ((visibility & 1) != 0 && (visibility & 2) != 0) {
            if ((visibility & 4) != 0) {
                DisplayMetricsUtils.setImmersive(true);
                setTrayVisibleOnKeyguard(false);
            } else {
                DisplayMetricsUtils.setImmersive(false);
                if (visibilityController != null && visibilityController.isKeyguardLocked()) {
                    return;
                }
                if (DimenUtil.isHideBlocked()) {
                    return;
                }
                if (isNavstarForceImmersive()) {
                    return;
                }
                if (uiState instanceof TrayStateFullWindow) {
                    if (DimenUtil.shouldHideWhenExpanded()) {
                        scheduleSetTrayState(true, 300);
                    }
                    return;
                }
                setTrayVisibleOnKeyguard(true);
            }
        } else {
            handler.removeMessages(MSG_REQUEST_SET_TRAY_DISABLED);
            DisplayMetricsUtils.setImmersive(false);
            setTrayVisibleOnKeyguard(false);
        }
    }

    /**
     * getUiState differs from STATE_WINDOW only when uiState exists, so onReset in the else branch
     * has an object to act on. The window state moves to idle only when the policy allows it.
     */
    public void restoreUiState() {
        if (getUiState() == STATE_WINDOW) {
            if (visibilityController != null && visibilityController.isTrayVisible()) {
                switchUiState(STATE_IDLE);
            }
        } else {
            uiState.onReset();
        }
    }

    public void updateTriggerLayout() {
        if (trayView != null && FeatureFlags.foldableOrTablet) {
            trayView.updateOrientation(context.getResources().getConfiguration().orientation, true);
        }
    }

    /**
     * Stores the edge setting. When enabled, visibility is recomputed; when disabled, window type
     * 1 is sent directly rather than through the handler. No state switch happens here; later
     * switches read the new flag.
     */
    public void updateEdgeSetting() {
        edgeEnabled = SettingsHelper.isEdgeEnabled(context);
        Log.i(TAG, "updateEdgeSetting: edge enable setting= panel : " + edgeEnabled);
        if (edgeEnabled) {
            refreshTrayController();
        } else {
            updateWindowType(1);
        }
    }

    public boolean isKeyguardShowingState() {
        if (visibilityController == null) {
            Log.i(TAG, "isKeyguardShowingState() mTrayVisibilityController is null..");
            return false;
        }
        return visibilityController.isKeyguardShowingState();
    }

    /**
     * Only the latest params queued before dispatch are applied, through applyWindowParams on the
     * handler thread.
     */
    public void requestWindowParams(final WindowManager.LayoutParams lp) {
        if (handler.hasMessages(MSG_UPDATE_WINDOW_PARAMS)) {
            handler.removeMessages(MSG_UPDATE_WINDOW_PARAMS);
        }
        handler.sendMessage(handler.obtainMessage(MSG_UPDATE_WINDOW_PARAMS, lp));
    }

    public boolean isTrayVisible() {
        if (visibilityController != null &&
                visibilityController.isTrayVisible()) {
            return true;
        }
        Log.i(TAG, "isTrayVisibleState: non expandable policy " +
                (visibilityController != null ? (Object) Integer.valueOf(visibilityController.getState()) : "null"));

        return false;
    }

    /**
     * Compares against ConfigSnapshot. A density or smallest-width change runs the config
     * orientation update and a blur refresh. Otherwise an orientation change alone updates
     * orientation, refreshes visibility and requests STATE_IDLE unless OrientationState reports a
     * change still in progress; switchUiState then applies the landscape policy.
     */
    public void onConfigurationChanged(Configuration configuration) {
        boolean orientationChanged = ConfigSnapshot.getInstance().getOrientation() != configuration.orientation;
        boolean densityChanged = ConfigSnapshot.getInstance().getDensityDpi() != configuration.densityDpi;
        boolean widthChanged = ConfigSnapshot.getInstance().getSmallestScreenWidthDp() != configuration.smallestScreenWidthDp;
        if (visibilityController != null) {
            if (!densityChanged && !widthChanged) {
                if (orientationChanged) {
                    visibilityController.updateOrientation(configuration);
                    visibilityController.refreshTrayVisible();
                    if (!OrientationState.isChanging()) {
                        switchUiState(STATE_IDLE);
                    }
                }
            } else {
                visibilityController.updateOrientationForConfig(configuration);
                visibilityController.forceUpdateTrayVisible();
                CocktailBlurManager.getInstance(context).refresh();
            }
        }
        // A new first locale refreshes the window title and the tooltips and drops the cache, so
        // description views are built again afterwards.
        if (!configuration.getLocales().get(0).equals(ConfigSnapshot.getInstance().getLocale())) {
            ViewCompat.setAccessibilityPaneTitle(window.getDecorView(), context.getString(R.string.edge_window_title));
            triggerView.setContentDescription(context.getResources().getString(R.string.edge_panels_tool_tip));
            if (trayView != null) {
                trayView.updateContentDescriptions();
            }
            clearDescriptionViews();
        }
        // Without an orientation change, the trigger re-enters and descriptions move to area. The
        // condition reads (landscapeOrFoldable and unfolded) or not landscape: portrait restores
        // the state, while landscape with the flag off forces STATE_WINDOW.
        if (!orientationChanged) {
            if (uiState instanceof EdgeTriggerView) {
                uiState.onEnter();
            }
            updateChildrenArea();
            if (FeatureFlags.landscapeOrFoldable && !DisplayUtils.isFolded(configuration)
                    || configuration.orientation != Configuration.ORIENTATION_LANDSCAPE) {
                restoreUiState();
            } else {
                switchUiState(STATE_WINDOW);
            }
        } else {
            // With an orientation change, foldable or tablet trays update their insets and
            // orientation.
            if (trayView != null && FeatureFlags.foldableOrTablet) {
                trayView.onSafeInsetsChanged();
                trayView.updateOrientation(configuration.orientation, false);
            }
        }
    }

    /**
     * Recreates the visibility controller after release has nulled it; the constructor builds the
     * first one. The panel listener is built once and registered by attachTrayView. On a panel
     * change it updates the indicator, the description and the drag background, in that order.
     */
    public void initControllers() {
        if (visibilityController == null) {
            visibilityController = new TrayVisibilityController(context, trayCallback);
        }
        if (panelListener == null) {
            panelListener = new PanelAdapter.PanelListener() {
                @Override
                public void onPanelChanged(int index, AbstractCocktailPanel panel) {
                    updateIndicator(index, panel);
                    updateDescription(panel);
                    dragBackground.updateForPanel(panel);
                }

                @Override
                public void onPanelListChanged() {
                    indicatorView.resetCurrentIndex();
                }
            };
        }
    }

    /**
     * Releases resources owned by the controller.
     */
    public void release() {
        // The visibility controller is destroyed and nulled, so later calls that check it do
        // nothing. Removing the listener reads container's context, so container must have been
        // attached. Clearing every handler message and callback drops queued work, so none of it
        // runs after release.
        if (visibilityController != null) {
            visibilityController.destroy();
            visibilityController = null;
        }

        if (panelListener != null) {
            PanelAdapter panelManager = BrilaLinApplication
                    .getCalvoVoManager(container.getContext())
                    .getPanelAdapter();
            if (panelManager != null) {
                panelManager.removeListener(panelListener);
            }
            panelListener = null;
        }

        settingObserver.clearListeners();
        handler.removeCallbacksAndMessages(null);

        if (FeatureFlags.phoneColorEnabled) unregisterColorReceiver();

        touchSession = null;

        CocktailBlurManager.getInstance(context).release();
    }

    /**
     * isOnOutside plays the role of isFolded in the show-screen observer: with setting 1, true
     * gives shouldHide false.
     */
    public void onScreenChanged(boolean isOnOutside) {
        if (isOnOutside) {
            updateTrayForScreen(HandleSettingUtils.getEdgeShowScreen(context) != 1);
        } else {
            updateTrayForScreen(HandleSettingUtils.getEdgeShowScreen(context) != 2);
        }
    }

    /**
     * Excluded components are ignored; any other change schedules a delayed visibility update.
     */
    public void onPackageChanged(ComponentName componentName) {
        if (visibilityController != null) {
            if (AppInitializer.isExcludedComponent(context, componentName) == false) {
                visibilityController.scheduleDelayedUpdate();
            }
        }
    }

    private void handleBundle(Bundle extras) {
        ExtraPanelCleaner.clean(context, extras);
    }

    /**
     * Only the weak cache is emptied; views in container stay where they are.
     */
    private void clearDescriptionViews() {
        cachedViews.clear();
    }

    private void unregisterColorReceiver() {
        context.unregisterReceiver(colorReceiver);
    }

    private void bindDragBackground() {
        dragBackground = new DragContainer(context, trayView.findViewById(R.id.drag_bg));
    }

    private void bindIndicatorView() {
        indicatorView = trayView.findViewById(R.id.edge_panel_index_view);
    }

    /**
     * A later view for the same id replaces the entry.
     */
    private void cacheDescriptionView(final int cocktailId, final View descriptionView) {
        cachedViews.put(cocktailId, new WeakReference<View>(descriptionView));
    }

    public void removeCachedView(final int cocktailId) {
        cachedViews.remove(cocktailId);
    }

    /**
     * Requires a current state, as does isEnabledForTouch below.
     */
    public void stopAnimations() {
        uiState.stopAnimations();
    }

    public void setSettingAlpha(final float alpha) {
        settingView.setAlpha(alpha);
    }

    /**
     * Applies the margin for the current area, shifted by offset.
     */
    public void updateSettingMargin(final int offset) {
        settingView.setMarginWithOffset(area, offset);
    }

    public boolean isEnabledForTouch() {
        return uiState.isEnabledForTouch();
    }

    /**
     * Returns the edge area.
     * @return the edge area
     */
    public int getArea() {
        return area;
    }

    public boolean isKeyguardShowing() {
        return keyguardShowing;
    }

    public void onPanelDataChanged(ComposedCocktailPanel panel, int changeId) {
        updateDescriptionState(panel, changeId);
    }

    /**
     * TrayHandler calls the default Handler constructor, so it uses the looper of the thread that
     * builds the controller, and every posted request runs there. The owner is held weakly, and a
     * message that arrives after the controller is collected is dropped.
     */
    private static class TrayHandler extends Handler {
        private final WeakReference<TrayStateController> controllerRef;

        TrayHandler(TrayStateController owner) {
            this.controllerRef = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message message) {
            TrayStateController controller = controllerRef.get();
            if (controller == null) return;

            super.handleMessage(message);

            switch (message.what) {
                case MSG_UPDATE_WINDOW_PARAMS:
                    controller.applyWindowParams((WindowManager.LayoutParams) message.obj);
                    break;
                case MSG_OPEN_PANEL:
                    // Runs on whichever uiState is current at dispatch. openTray exited that state
                    // but left it in place.
                    controller.uiState.openPanel();
                    break;
                case MSG_SET_EDGE_VISIBLE:
                    // Message objects are unboxed here, so each poster must supply a non-null
                    // Boolean or Integer matching its code.
                    controller.applyEdgeVisibility((Boolean) message.obj);
                    break;
                case MSG_UPDATE_TOUCH_REGION:
                    controller.putInputRect((Rect) message.obj);
                    break;
                case MSG_UPDATE_UI_RESTORE:
                    controller.switchUiState((Integer) message.obj);
                    break;
                case MSG_TOGGLE_FGS:
                    controller.toggleForegroundService((Boolean) message.obj);
                    break;
                case MSG_HANDLE_BUNDLE:
                    controller.handleBundle((Bundle) message.obj);
                    break;
                case MSG_UPDATE_WINDOW_FLAG:
                    controller.updateWindowType((Integer) message.obj);
                    break;
                case MSG_UPDATE_VISIBILITY:
                    controller.updateVisibility((Integer) message.obj);
                    break;
                case MSG_REQUEST_SET_TRAY_DISABLED:
                    controller.setTrayVisibleOnKeyguard((Boolean) message.obj);
                    break;
                default:
                    break;
            }
        }
    }

}
