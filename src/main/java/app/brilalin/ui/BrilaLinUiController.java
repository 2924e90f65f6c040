/*
 * Runs the edge panel window for a hosting service. The constructor wires the panel, device-state
 * and position managers to TrayStateController, two main-looper handlers (SearchResult for showing
 * panels, EventHandler for timed and forwarded events) and AccountState for the touch area.
 * attachWindow must run before start() and handleStartCommand(), because both reach
 * setupPanelContainer or setActivate through getWindow(). start() registers receivers and
 * observers, handleStartCommand() builds the window while the created flag is false, and destroy()
 * undoes both. Touch, key and configuration input is forwarded to the tray state, and
 * ConfigSnapshot holds the last applied configuration for comparison.
 */
package app.brilalin.ui;

import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Insets;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.RemoteViews;

import androidx.core.view.ViewCompat;

import com.samsung.android.app.SemUiSupportService;
import com.samsung.android.app.cocktailbarservice.R;
import com.samsung.android.app.cocktailbarservice.manager.BrilaLinApplication;
import com.samsung.android.app.cocktailbarservice.manager.BrilaLinDeviceStateManager;
import com.samsung.android.app.cocktailbarservice.manager.BrilaLinPanelManager;
import com.samsung.android.app.cocktailbarservice.manager.BrilaLinPositionManager;
import com.samsung.android.app.cocktailbarservice.ui.panel.AbstractCocktailPanel;
import com.samsung.android.app.cocktailbarservice.ui.panel.ComposedCocktailPanel;
import com.samsung.android.app.cocktailbarservice.ui.view.TriggerView;
import com.samsung.android.cocktailbar.Cocktail;
import com.samsung.android.cocktailbar.CocktailBarManager;
import com.samsung.android.cocktailbar.CocktailBarStateInfo;
import com.samsung.android.cocktailbar.CocktailInfo;
import com.samsung.android.view.SemWindowManager;

import app.accountupdate.UpdateChecker;
import app.blur.CocktailBlurManager;
import app.panel.api.PanelCallback;
import app.panel.slider.TranslationAnimator;
import app.tray.TrayStateController;

import brilalin.util.AccessibilityHelper;
import brilalin.util.CocktailContextUtils;
import brilalin.util.CocktailUtils;
import brilalin.util.ConfigSnapshot;
import brilalin.util.DimenUtil;
import brilalin.util.DeviceMode;
import brilalin.util.DisplayUtils;
import brilalin.util.EdgeRectProvider;
import brilalin.util.EdgeServiceController;
import brilalin.util.HandleSettingUtils;
import brilalin.util.LoaderThreads;
import brilalin.util.PackageUtils;
import brilalin.util.SettingKeys;
import brilalin.util.SettingObserver;
import brilalin.util.SettingsHelper;
import brilalin.util.SettingsManager;
import brilalin.util.DisplayMetricsUtils;

import device.compat.BrilaLinManagerProvider;

import edge.trigger.BrilaLinTriggerContainerView;

import gesture.PanelGestureController;

import logging.AppLogger;

import systemui.config.FeatureFlags;

import provider.CocktailProviderManager;

import java.io.PrintWriter;
import java.util.Locale;
import java.util.function.Consumer;

/**
 * Controls the edge panel window: creates it, registers the receivers and
 * observers, and forwards input, panel and configuration changes.
 */
public class BrilaLinUiController implements PanelCallback {

    private static final String TAG = "BrilaLinUiController";

    private final Context context;
    private final BrilaLinPanelManager brilaLinManager;
    private final BrilaLinDeviceStateManager stateManager;
    private final BrilaLinPositionManager displayManager;
    private final TrayStateController uiState;
    /**
     * Shows panels by cocktail id; it is built before panelManagerListener is registered, since
     * that listener calls it.
     */
    private final SearchResult uiHandler;
    /**
     * Also serves as the Handler of every content and setting observer, so their callbacks run on
     * the main looper.
     */
    private final EventHandler eventHandler;
    /**
     * Owns the touch area (refreshTouchArea, setFullTouchArea) and reports the current panel for
     * hasCocktailPanel.
     */
    private final AccountState windowController;
    /**
     * A closed cover also blocks the tray from expanding; an open cover allows it again.
     */
    private final BrilaLinDeviceStateManager.CoverListener coverListener =
            new BrilaLinDeviceStateManager.CoverListener() {
                @Override
                public void onCoverState(boolean isClosed) {
                    Log.i(TAG, "onCoverStateChanged: cover closed : "
                            + isClosed + " ui state : " + uiState.getUiState());
                    // State 1 is closed through collapseTray(0) before the cover flag changes, so
                    // uiState is notified with the closing already started.
                    if (isClosed && uiState.getUiState() == 1) {
                        collapseTray(0);
                    }
                    // Runs for both cover states, after any collapse, so expandability always
                    // follows the latest cover flag.
                    uiState.setTrayExpandable(!isClosed);
                }
            };
    /**
     * Registered only when both FeatureFlags checks hold; destroy removes it under the same
     * condition.
     */
    private final BrilaLinPositionManager.PositionListener reverseDisplayListener = new BrilaLinPositionManager.PositionListener() {
        @Override
        public void onPositionChanged() {
            Log.i(TAG, "onReverseDisplay");
            // The tray returns to state 0 first, then the edge bounds are recomputed, then the
            // trigger layout is updated.
            uiState.switchUiState(0);
            EdgeRectProvider.update(context);
            uiState.updateTriggerLayout();
        }
    };
    /**
     * Forwards the folded flag unchanged to eventHandler.
     */
    private final BrilaLinDeviceStateManager.StateCallback displayStateListener = new BrilaLinDeviceStateManager.StateCallback() {
        @Override
        public void onStateChanged(boolean isFolded) {
            BrilaLinUiController.this.eventHandler.onDisplayStateChanged(isFolded);
        }
    };
    /**
     * Registered in start() only on fold or flip devices; table-mode changes are ignored.
     */
    private final SemWindowManager.FoldStateListener foldStateListener = new SemWindowManager.FoldStateListener() {
        public void onFoldStateChanged(boolean folded) {
            Log.i(TAG, "onFoldStateChanged" + " " + folded);
            BrilaLinUiController.this.uiState.onScreenChanged(folded);
        }

        public void onTableModeChanged(boolean tableMode) {
        }
    };
    /**
     * The layout to add the panel view to the window.
     */
    public BrilaLinTriggerContainerView brilaLinView;
    /**
     * Null until attachWindow; getWindow() returns this field as it is.
     */
    private Window window;
    private TriggerView triggerView;
    /**
     * Starts true, so a first activate=false from the bar state only clears the flag and a later
     * true shows the decor view.
     */
    private boolean activated = true;
    /**
     * True until some panel has been shown for a cocktail update; see handleCocktailUpdate.
     */
    private boolean initialPanelPending = true;
    /**
     * True until the first composable cocktail has been shown; while it holds, a composable update
     * is shown even after an order-0 panel.
     */
    private boolean firstShowPending = true;
    /**
     * Null until setupPanelContainer first builds the container; handleTouchEvent and the panel
     * move methods dereference it without a check.
     */
    private PanelGestureController panelHost = null;
    /**
     * Masked action of the previous finger event, kept so a hover enter right after a button
     * release can be dropped.
     */
    private int lastTouchAction = MotionEvent.ACTION_UP;
    private CocktailBarManager.BrilaLinStateListener stateListener = null;
    private CocktailBarManager.SystemUiVisibilityListener visibilityListener = null;
    /**
     * Held in a field so destroy can remove the same instance that createWindow added.
     */
    private final Consumer<Cocktail> cocktailUpdateListener = this::onCocktailUpdated;
    /**
     * Panel events of the panel manager: a changed panel drops its cached description, a panel
     * asked for becomes the current one. Removal and reordering are left to the manager.
     */
    private final BrilaLinPanelManager.PanelManagerListener panelManagerListener =
            new BrilaLinPanelManager.PanelManagerListener() {
        public void onPanelChanged(AbstractCocktailPanel panel) {
            refreshPanel(panel.getCocktail().getCocktailId());
        }

        public boolean onPanelRemoving(AbstractCocktailPanel panel) {
            return false;
        }

        public void onPanelShown(AbstractCocktailPanel panel) {
            uiHandler.showPanel(panel.getCocktail().getCocktailId(), false, 0);
        }

        public void onPanelsReordered() {
        }
    };
    /**
     * Each receiver and observer field is null while unregistered; the register and unregister
     * helpers check it, so a second call neither registers twice nor unregisters twice.
     */
    private DreamingReceiver dreamingReceiver = null;
    /**
     * Receiver for the open edge panel broadcast.
     */
    private CalvoVoReceiver calvoVoReceiver = null;
    private AxT9Receiver axT9Receiver = null;
    private TaskbarReceiver taskbarReceiver = null;
    private ContentObserver accessibilityObserver = null;
    private ContentObserver animationObserver = null;
    /**
     * The boolean value to check window is created or not.
     */
    private boolean windowCreated;
    /**
     * Time in milliseconds of the last accepted trim; 0 lets the first trim pass the 180000 ms gap
     * check.
     */
    private long lastTrimTime = 0L;

    /**
     * Sets up the managers, handlers and listeners used by the controller.
     */
    public BrilaLinUiController(SemUiSupportService service) {
        this.context = service.getContext();

        // The panel manager is initialised and loaded from its info before any handler exists that
        // could show a panel.
        this.brilaLinManager = BrilaLinApplication.getCalvoVoManager(context);
        this.brilaLinManager.init(context);
        this.brilaLinManager.refreshPanelsFromInfo();

        this.stateManager = BrilaLinApplication.getDeviceStateManager(context);
        this.stateManager.init();

        this.displayManager = BrilaLinApplication.getPositionManager(context);

        this.uiState = new TrayStateController(context);
        this.uiHandler = new SearchResult(context.getMainLooper(), this, brilaLinManager);
        // Set after uiHandler is assigned, because onPanelShown calls uiHandler.
        this.brilaLinManager.setListener(panelManagerListener);
        this.eventHandler = new EventHandler(context.getMainLooper(), context, this, uiState,
                brilaLinManager, stateManager);
        this.windowController = new AccountState(context, this, eventHandler, brilaLinManager, uiState,
                uiHandler);

        // The cover and fold-state callbacks are registered here, while stateManager.start() runs
        // later in createWindow.
        this.stateManager.addListener(coverListener);
        this.stateManager.setCallback(displayStateListener);
        if (FeatureFlags.foldableOrTablet && FeatureFlags.landscapeOrFoldable) {
            this.displayManager.init();
            this.displayManager.addListener(reverseDisplayListener);
        }
    }

    /**
     * A missing PowerManager counts as non-interactive.
     */
    private void updateInteractiveState() {
        PowerManager powerManager = context.getSystemService(PowerManager.class);
        boolean interactive = powerManager != null && powerManager.isInteractive();
        onInteractiveChanged(interactive);
    }

    /**
     * Requests the panel with order 0 to be shown.
     *
     * @param cocktail The cocktail object.
     */
    private void showFirstPanel(Cocktail cocktail) {
        AbstractCocktailPanel panel = brilaLinManager.findPanelById(cocktail.getCocktailId());
        if (panel != null && panel.getPanelOrder() == 0f) {
            uiHandler.showPanel(cocktail.getCocktailId(), false, 0);
            initialPanelPending = false;
        }
    }

    /**
     * Create new window.
     */
    private void createWindow() {
        stateManager.start();
        updateInteractiveState();

        EdgeServiceController.init(context);
        registerStateListener();
        registerVisibilityListener();
        BrilaLinManagerProvider.getInstance(context).addCocktailUpdateListener(cocktailUpdateListener);

        BrilaLinApplication.getVisibilityManager(context).setVisibilityState(2);
        setupPanelContainer();
        uiState.updateEdgeSetting();
        ConfigSnapshot.getInstance().update(context);
    }

    private void checkVersionUpgrade() {
        // When the stored version code is below the installed one, the stored value is set to 0
        // and not to the new code. Example: stored 5, installed 7, so the stored value becomes 0.
        int storedVersionCode = UpdateChecker.getStoredVersionCode(context);
        if (storedVersionCode < PackageUtils.getVersionCode(context, context.getPackageName())) {
            UpdateChecker.setStoredVersionCode(context, 0);
        }
    }

    /**
     * Trimming is allowed only when it is not disabled, the tray is not in state 1, the panel
     * adapter holds at least two panels and more than 180000 ms have passed since the last trim.
     * Example: a trim exactly 180000 ms after the last one is refused, and one at 180001 ms is
     * accepted.
     */
    private boolean shouldTrimMemory() {
        if (DimenUtil.isTrimDisabled() || uiState == null
                || uiState.getUiState() == 1
                || brilaLinManager.getPanelAdapter() == null
                || brilaLinManager.getPanelAdapter().getCount() <= 1
                || System.currentTimeMillis() - lastTrimTime <= 180000L) {
            return false;
        }
        return true;

    }

    /**
     * Runs on the MODEL_LOADER executor from trimMemory, keeping the log write off the calling
     * thread.
     */
    private static void logTrimMemory(Context context, int level) {
        AppLogger.getInstance().log(context, TAG, "onTrimMemory: level=" + level);
    }

    /**
     * Keeps the left, right and bottom stable insets and zeroes the top one. Example: stable
     * insets (0, 80, 0, 120) become (0, 0, 0, 120).
     */
    private static WindowInsets applyStableInsets(View view, WindowInsets insets) {
        Insets bottomInsets = Insets.of(
                insets.getStableInsetLeft(),
                0,
                insets.getStableInsetRight(),
                insets.getStableInsetBottom()
        );

        return new WindowInsets.Builder(insets)
                .setStableInsets(bottomInsets)
                .build();
    }

    /**
     * Handles the cocktail update status.
     *
     * @param cocktail The cocktail object.
     */
    private void handleCocktailUpdate(Cocktail cocktail) {
        if (firstShowPending && brilaLinManager.isComposableCocktail(cocktail.getCocktailId())) {
            uiHandler.showPanel(cocktail.getCocktailId(), false, 0);
            initialPanelPending = false;
            firstShowPending = false;
        } else if (initialPanelPending) {
            showFirstPanel(cocktail);
        }
    }

    /**
     * On a change the accessibility services are re-read before the state, and the panel state is
     * refreshed last.
     */
    private void registerAccessibilityObserver() {
        if (accessibilityObserver == null) {
            accessibilityObserver = new ContentObserver(eventHandler) {
                @Override
                public void onChange(boolean selfChange) {
                    Log.i(TAG, "onChange() " + selfChange);

                    AccessibilityHelper.getInstance(context).updateServices();
                    AccessibilityHelper.getInstance(context).updateState();
                    uiState.refreshPanelState();
                }
            };
            // The false argument means changes to descendant URIs are not reported.
            context.getContentResolver().registerContentObserver(
                    Settings.Secure.getUriFor("enabled_accessibility_services"),
                    false, accessibilityObserver);
        }
    }

    /**
     * Registers a new observer on each call, with no null guard and no stored reference; start()
     * calls it once.
     */
    private void registerEdgeAreaObserver() {
        SettingObserver edgeAreaObserver = new SettingObserver(eventHandler) {
            @Override
            public void onChange() {
                Log.i(TAG, "edgeAreaObserver : onChange");
                int newtriggerSide = HandleSettingUtils.getActiveEdgeArea(context);
                // The new area is given to uiState before setupPanelContainer, which reads
                // uiState.getArea() for the container gravity.
                uiState.setArea(newtriggerSide);
                setupPanelContainer();
                uiState.refreshLayout();
                CocktailBarManager barManager = CocktailBarManager.getInstance(context.getApplicationContext());
                // Area 0 is sent to the bar manager as position 1, and any other area as 2.
                barManager.updateBrilaLinPosition(newtriggerSide == 0 ? 1 : 2);
                BrilaLinApplication.getVisibilityManager(context).refresh();
            }
        };
        SettingsManager.getInstance().observeSetting(context.getContentResolver(),
                SettingKeys.EDGE_AREA,
                1, edgeAreaObserver);
    }

    private void registerStateListener() {
        if (stateListener == null) {
            stateListener = new CocktailBarManager.BrilaLinStateListener() {
                public void onBrilaLinStateChanged(CocktailBarStateInfo stateInfo) {
                    super.onBrilaLinStateChanged(stateInfo);
                    Log.i(TAG, "onBrilaLinStateChanged: flag=0x" + Integer.toHexString(stateInfo.changeFlag) + " vis=" + stateInfo.visibility + " bgType= showTimeout=" + stateInfo.showTimeout + " activate=" + stateInfo.activate);
                    // Bit 64 carries an activation change and bit 128 a visibility change; both
                    // can arrive in one update. Example: changeFlag 0xC0 runs both branches.
                    if ((stateInfo.changeFlag & 64) != 0) {
                        setActivate(stateInfo.activate);
                    }

                    if ((stateInfo.changeFlag & 128) != 0) {
                        uiState.onBrilaLinVisibilityChanged(stateInfo.windowType);
                    }
                }

                // The host's list events go to the panel of that id; the data change reaches its
                // help view beside it too.
                public void onCocktailListRefreshIntent(int cocktailId, int viewId, PendingIntent intent) {
                    // Ids that are unknown or that belong to non-composed panels are ignored here
                    // and in onCocktailViewDataChanged.
                    AbstractCocktailPanel panel = brilaLinManager.findPanelById(cocktailId);
                    if (panel instanceof ComposedCocktailPanel) {
                        ((ComposedCocktailPanel) panel).setScrollIntent(viewId, intent);
                    }
                }

                public void onCocktailViewDataChanged(int cocktailId, int viewId) {
                    AbstractCocktailPanel panel = brilaLinManager.findPanelById(cocktailId);
                    if (panel instanceof ComposedCocktailPanel) {
                        ((ComposedCocktailPanel) panel).notifyDataChanged(viewId);
                        uiState.onPanelDataChanged((ComposedCocktailPanel) panel, viewId);
                    }
                }
            };
            BrilaLinManagerProvider.getInstance(context).registerListener(stateListener);
        }
    }

    /**
     * Forwards the IME window visibility extra to eventHandler; a missing extra counts as false.
     */
    private void registerAxT9Receiver() {
        if (axT9Receiver == null) {
            axT9Receiver = new AxT9Receiver();
            IntentFilter axT9Filter = new IntentFilter("ResponseAxT9Info");
            context.registerReceiver(axT9Receiver, axT9Filter);
        }
    }

    private void registerCalvoVoReceiver() {
        if (calvoVoReceiver == null) {
            calvoVoReceiver = new CalvoVoReceiver();
            IntentFilter edgeFilter = new IntentFilter("com.samsung.android.app.cocktailbarservice.OPEN_EDGE_PANEL");
            // The permission argument limits delivery to senders that hold that permission.
            context.registerReceiver(calvoVoReceiver, edgeFilter, "com.samsung.android.app.cocktailbarservice.permission.EDGE_HANDLER_STATE", null);
        }
    }

    /**
     * Any change to the remove_animations system setting rebuilds all panels through resetPanels.
     */
    private void registerAnimationObserver() {
        if (animationObserver != null) {
            return;
        }
        animationObserver = new ContentObserver(eventHandler) {
            @Override
            public void onChange(boolean selfChange) {
                Log.i(TAG, "remove_animations value changed. remake panels");
                resetPanels();
            }
        };
        context.getContentResolver().registerContentObserver(Settings.System.getUriFor("remove_animations"), false, animationObserver);
    }

    /**
     * One receiver handles both dreaming actions; eventHandler tells them apart by the action
     * string.
     */
    private void registerDreamingReceiver() {
        if (dreamingReceiver == null) {
            dreamingReceiver = new DreamingReceiver();
            IntentFilter dreamingFilter = new IntentFilter("android.intent.action.DREAMING_STARTED");
            dreamingFilter.addAction("android.intent.action.DREAMING_STOPPED");
            context.registerReceiver(dreamingReceiver, dreamingFilter);
        }
    }

    private void registerVisibilityListener() {
        if (visibilityListener == null) {
            visibilityListener = new CocktailBarManager.SystemUiVisibilityListener() {
                public void onSystemUiVisibilityChanged(int visibility) {
                    uiState.onSystemUiVisibilityChanged(visibility);
                }
            };
            BrilaLinManagerProvider.getInstance(context).registerSystemUiVisibilityListener(visibilityListener);
        }
    }

    private void registerTaskbarReceiver() {
        if (taskbarReceiver == null) {
            taskbarReceiver = new TaskbarReceiver();
            IntentFilter taskbarFilter = new IntentFilter("com.samsung.android.launcher.TASKBAR_PERFORMED");
            context.registerReceiver(taskbarReceiver, taskbarFilter);
        }
    }

    /**
     * reset every panels and load again
     */
    private void resetPanels() {
        brilaLinManager.requestUpdates(false);
        uiState.switchUiState(0);
        brilaLinView = null;
        setupPanelContainer();
        eventHandler.onPanelsReset();
    }

    /**
     * Only activation changes the view: the decor is made visible. Deactivation only records the
     * flag. getWindow() must already be attached.
     */
    private void setActivate(boolean isActivate) {
        Log.i(TAG, "setActivate:" + isActivate);
        if (activated == isActivate) {
            return;
        }
        if (isActivate) {
            getWindow().getDecorView().setVisibility(View.VISIBLE);
        }
        this.activated = isActivate;
    }

    private void updateTouchArea() {
        windowController.refreshTouchArea();
        // The full-area flag is true when the full-touch setting is off or the tray is in state 1.
        // Example: setting on and tray collapsed gives false.
        windowController.setFullTouchArea(!DimenUtil.isFullTouchArea(context) || uiState.getUiState() == 1);
    }

    /**
     * Each unregister helper nulls its field so that the matching register helper can run again
     * later.
     */
    private void unregisterAxT9Receiver() {
        if (axT9Receiver != null) {
            context.unregisterReceiver(axT9Receiver);
            axT9Receiver = null;
        }
    }

    private void unregisterCalvoVoReceiver() {
        if (calvoVoReceiver != null) {
            context.unregisterReceiver(calvoVoReceiver);
            calvoVoReceiver = null;
        }
    }

    private void unregisterDreamingReceiver() {
        if (dreamingReceiver != null) {
            context.unregisterReceiver(dreamingReceiver);
            dreamingReceiver = null;
        }
    }

    private void unregisterTaskbarReceiver() {
        if (taskbarReceiver != null) {
            context.unregisterReceiver(taskbarReceiver);
            taskbarReceiver = null;
        }
    }

    private void unregisterAccessibilityObserver() {
        if (accessibilityObserver != null) {
            context.getContentResolver().unregisterContentObserver(accessibilityObserver);
            accessibilityObserver = null;
        }
    }

    private void unregisterStateListener() {
        if (stateListener != null) {
            BrilaLinManagerProvider.getInstance(context).unregisterListener(stateListener);
            stateListener = null;
        }
    }

    private void fadeIn(View view) {
        // The view is made visible before the animation starts, so its alpha runs from 0 to 1 over
        // 360 ms.
        final AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(360L);
        view.setVisibility(View.VISIBLE);
        view.startAnimation(animation);
    }

    private void unregisterAnimationObserver() {
        if (animationObserver != null) {
            context.getContentResolver().unregisterContentObserver(animationObserver);
            animationObserver = null;
        }
    }

    private void unregisterVisibilityListener() {
        if (visibilityListener != null) {
            BrilaLinManagerProvider.getInstance(context).unregisterSystemUiVisibilityListener(visibilityListener);
            visibilityListener = null;
        }
    }

    /**
     * Start the controller by register receivers and observers.
     */
    public void start() {
        uiState.initControllers();
        setupPanelContainer();
        registerDreamingReceiver();
        registerEdgeAreaObserver();
        registerCalvoVoReceiver();
        registerAxT9Receiver();
        registerTaskbarReceiver();
        registerAccessibilityObserver();
        registerAnimationObserver();

        if (FeatureFlags.supportFoldableFold || FeatureFlags.supportFoldableFlip) {
            registerFoldStateListener();
        }

        resetCheckTime();
        checkVersionUpgrade();
    }

    /**
     * the main term to exit the controller.
     */
    public void destroy() {
        if (panelHost != null) {
            panelHost.detach();
        }
        this.stateManager.removeListener(coverListener);
        this.stateManager.release();
        if (FeatureFlags.foldableOrTablet && FeatureFlags.landscapeOrFoldable) {
            this.displayManager.removeListener(reverseDisplayListener);
            this.displayManager.release();
        }
        windowController.release();
        uiHandler.removeCallbacksAndMessages(null);
        eventHandler.removeCallbacksAndMessages(null);
        if (panelHost != null) {
            panelHost.destroy();
        }
        uiState.releaseDescriptionViews();
        BrilaLinApplication.getCalvoVoManager(context).release();
        BrilaLinApplication.getVisibilityManager(context).reset();
        uiState.release();
        unregisterDreamingReceiver();
        unregisterCalvoVoReceiver();
        unregisterStateListener();
        unregisterVisibilityListener();
        BrilaLinManagerProvider.getInstance(context).removeCocktailUpdateListener(cocktailUpdateListener);
        unregisterAxT9Receiver();
        unregisterTaskbarReceiver();
        unregisterAccessibilityObserver();
        unregisterAnimationObserver();
        if (FeatureFlags.supportFoldableFold || FeatureFlags.supportFoldableFlip) {
            unregisterFoldStateListener();
        }
        windowCreated = false;
        AccessibilityHelper.getInstance(context).release();
        CocktailContextUtils.getInstance(context).reset();
    }

    /**
     * Starts the main functionality of the controller as service.
     */
    public int handleStartCommand() {
        if (!isWindowCreated()) {
            Log.i(TAG, "onStartCommand : Creating window...");
            createWindow();
        } else {
            Log.i(TAG, "onStartCommand : window create flag already checked, confirm after 10 sec");
        }

        updateTouchArea();
        uiState.updateEdgeSetting();
        return Service.START_STICKY;
    }

    /**
     * Maps finger hover events to touch actions for the gesture check,
     * then maps them back to hover actions.
     */
    public boolean handleTouchEvent(MotionEvent event) {
        int toolType = event.getToolType(0);

        if (toolType != MotionEvent.TOOL_TYPE_FINGER) {
            return false;
        }

        // A hover enter right after a button release is dropped, but it is still recorded as the
        // last action.
        if (lastTouchAction == MotionEvent.ACTION_BUTTON_RELEASE && event.getActionMasked() == MotionEvent.ACTION_HOVER_ENTER) {
            this.lastTouchAction = event.getActionMasked();
            return false;
        }
        this.lastTouchAction = event.getActionMasked();

        switch (event.getActionMasked()) {
            default:
                return false;
            case MotionEvent.ACTION_HOVER_MOVE:
                event.setAction(MotionEvent.ACTION_MOVE);
                break;
            case MotionEvent.ACTION_HOVER_ENTER:
                event.setAction(MotionEvent.ACTION_DOWN);
                break;
            case MotionEvent.ACTION_HOVER_EXIT:
                event.setAction(MotionEvent.ACTION_UP);
        }

        // panelHost must exist here, so setupPanelContainer has to have run before touch input
        // arrives.
        if (panelHost.detectGesture(event)) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                default:
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    event.setAction(MotionEvent.ACTION_CANCEL);
                    Log.i(TAG, "Gesture Detect & Set ACTION_CANCEL");
                    break;
                case MotionEvent.ACTION_MOVE:
                    return true;
            }
        }

        switch (event.getActionMasked()) {
            default:
                return false;
            case MotionEvent.ACTION_DOWN:
                event.setAction(MotionEvent.ACTION_HOVER_ENTER);
                return false;
            case MotionEvent.ACTION_UP:
                event.setAction(MotionEvent.ACTION_HOVER_EXIT);
                return false;
            case MotionEvent.ACTION_MOVE:
                event.setAction(MotionEvent.ACTION_HOVER_MOVE);
                return false;
        }
    }

    /**
     * Callback for key events. There is only handling for the hard key.
     *
     * @param event Key event.
     * @return If consumed then true, else false.
     */
    public boolean handleKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_APP_SWITCH
                || event.getKeyCode() == KeyEvent.KEYCODE_HOME
                || event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
                uiState.isEnabledForTouch();
            }
        }

        return event.getKeyCode() == KeyEvent.KEYCODE_BACK;
    }

    /**
     * Dump the uiState to show the state information.
     *
     * @param writer The print writer.
     */
    public void dump(PrintWriter writer) {
        if (uiState != null) {
            uiState.dump(writer);
        }
    }

    /**
     * The update is dropped when the content view, content info and class info are all null.
     * Otherwise the manager stores the panel before uiState and handleCocktailUpdate look it up by
     * id.
     */
    public void onCocktailUpdated(Cocktail cocktail) {
        CocktailInfo info = cocktail.getCocktailInfo();
        RemoteViews views = info.getContentView();
        Bundle extras = info.getContentInfo();
        ComponentName component = info.getClassInfo();
        if (views == null && extras == null && component == null || brilaLinManager == null) {
            Log.e(TAG, "CocktailUpdateHandler - invalid cocktailInfo: " + views + " "
                    + extras + " " + component);
            return;
        }

        brilaLinManager.updatePanel(cocktail);
        uiState.onCocktailUpdated(cocktail);
        handleCocktailUpdate(cocktail);
    }

    /**
     * Adds the trigger container view to the window's layout.
     */
    public void setupPanelContainer() {
        if (brilaLinView == null) {
            brilaLinView = new BrilaLinTriggerContainerView(
                    context, uiState.getArea()
            );
            triggerView = brilaLinView.findViewById(
                    R.id.trigger_layout
            );
            if (panelHost != null) {
                panelHost.detach();
            }
            panelHost = new PanelGestureController(context);
            panelHost.attach(brilaLinView.getPanelContainerView());
        } else {
            brilaLinView.setContainerGravityState(uiState.getArea());
        }

        if (brilaLinView.getParent() != null) {
            ((ViewGroup) brilaLinView.getParent()).removeView(brilaLinView);
        }

        FrameLayout panelDescriptionContainer = brilaLinView.findViewById(R.id.panel_description_container);
        uiState.attachTrayView(brilaLinView, panelHost, triggerView, panelDescriptionContainer);
        panelHost.refresh();
        getWindow().setContentView(brilaLinView);

        // Every decor child stops fitting system windows, so insets do not pad the panel; the
        // window background is made transparent.
        ViewGroup decor = (ViewGroup) getWindow().getDecorView();
        final int childCount = decor.getChildCount();
        for (int i = 0; i < childCount; i++) {
            decor.getChildAt(i).setFitsSystemWindows(false);
        }
        ViewCompat.setAccessibilityPaneTitle(decor, context.getString(R.string.edge_window_title));
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * The level is only logged; an accepted trim records its time and calls enableComposable on
     * the manager.
     */
    public void trimMemory(final Context context, final int level) {
        if (shouldTrimMemory()) {
            LoaderThreads.MODEL_LOADER.execute(() -> logTrimMemory(context, level));
            lastTrimTime = System.currentTimeMillis();
            brilaLinManager.enableComposable();
            return;
        }

        Log.i(TAG, "onTrimMemory is ignored");
    }

    /**
     * An unknown id is ignored; otherwise only the cached view for that cocktail is removed from
     * uiState.
     */
    public void refreshPanel(int cocktailID) {
        AbstractCocktailPanel panel = brilaLinManager.findPanelById(cocktailID);
        if (panel == null) {
            return;
        }
        Cocktail cocktail = panel.getCocktail();

        if (uiState != null) {
            uiState.removeCachedView(cocktail.getCocktailId());
        }
    }

    @Override
    public void startResizePanelViewDown(String panelId) {
        FrameLayout panelView = brilaLinManager.findPanelByClassName(panelId);
        if (panelView == null) {
            return;
        }

        View rootview = panelView.findViewById(R.id.panel_rootview);
        rootview.setBackground(null);
        View blurParent = panelView.findViewById(R.id.blur_screenshot_parent);
        blurParent.setVisibility(View.INVISIBLE);
        Log.i(TAG, "startResizePanelViewDown (" + panelId + ")");
    }

    @Override
    public void expandTray() {
        if ((FeatureFlags.landscapeOrFoldable && !DisplayUtils.isFolded(context)) ||
                context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            if (CocktailUtils.isWinnerOrSmartView(context)) {
                Log.i(TAG, "requestOpenTray: invalid on winner or smart view");
                uiState.switchUiState(2);
                return;
            }
            uiState.expandTray();
        } else {
            Log.i(TAG, "requestOpenTray: invalid on landscape");
            uiState.switchUiState(2);
        }
    }

    @Override
    public void setCollapseWindow(int state) {
        if (state == 0) {
            uiState.collapseIfIdle();
        } else {
            eventHandler.scheduleCollapse(state);
        }
    }

    /**
     * The cover listener calls this with delay 0. Nothing in this class clears the closing mark
     * set here.
     */
    @Override
    public void collapseTray(int delay) {
        // The closing mark is set before eventHandler gets the delay.
        DimenUtil.setPanelClosing(true);
        eventHandler.scheduleCloseTray(delay);
    }

    @Override
    public void hidePanelView(String panelId) {
        int direction = (uiState.getArea() == 1) ? 1 : -1;
        int moveX = (int) (panelHost.getPanelContainer().getWidth()
                * CocktailContextUtils.getInstance(context).translationRatio * direction);
        new TranslationAnimator().animateTranslationX(brilaLinView, 0f, moveX);
        uiState.updateSettingState(8);
    }

    @Override
    public void stopResizePanelViewDown(String panelId) {
        AbstractCocktailPanel abstractCocktailPanel = brilaLinManager.findPanelByClassName(panelId);
        if (abstractCocktailPanel == null) {
            return;
        }
        abstractCocktailPanel.finishResize();
        CocktailBlurManager.getInstance(context).refresh();
        fadeIn(abstractCocktailPanel.findViewById(R.id.blur_screenshot_parent));
        Log.i(TAG, "stopResizePanelViewDown (" + panelId + ")");
    }

    /**
     * Uses the same offset formula as hidePanelView, but leaves the setting state unchanged.
     */
    @Override
    public void showPanelView(String panelId) {
        int direction = (uiState.getArea() == 1) ? 1 : -1;
        int x = (int) (panelHost.getPanelContainer().getWidth()
                * CocktailContextUtils.getInstance(context).translationRatio * direction);
        // Reverses hidePanelView's move: from the offset back to 0.
        new TranslationAnimator().animateTranslationX(brilaLinView, x, 0f);
    }

    @Override
    public void requestStartListeningIfNeeds() {
        if (DimenUtil.isFullTouchArea(context)) {
            windowController.refreshTouchArea();
            windowController.setFullTouchArea(true);
        }
    }

    /**
     * @param win Initialize the window.
     */
    public void attachWindow(Window win) {
        if (win == null) {
            throw new IllegalStateException("The window is null");
        }

        this.window = win;

        setAlphaSettingViewFlag(brilaLinManager.isFullWindowBlur());

        this.window.getDecorView().setOnApplyWindowInsetsListener((view, insets) ->
                applyStableInsets(view, insets));

        this.uiState.setWindow(window);
    }

    /**
     * Handle the configuration changes that met in the callback.
     *
     * @param newConfiguration The value to be updated.
     */
    public void handleConfigurationChanged(Configuration newConfiguration) {
        // In desktop mode nothing is rebuilt and the snapshot is not updated; only a landscape
        // configuration (flag off, or folded) switches the tray to state 2.
        if (DisplayUtils.isDesktopMode(context)) {
            Log.i(TAG, "callOnConfigurationChanged: skip by dex");
            if (!FeatureFlags.landscapeOrFoldable || DisplayUtils.isFolded(newConfiguration)) {
                if (newConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    uiState.switchUiState(2);
                }
            }
            return;
        }

        boolean isOrientationChanged = ConfigSnapshot.getInstance().getOrientation() !=
                newConfiguration.orientation;
        boolean isSwChanged = ConfigSnapshot.getInstance().getSmallestScreenWidthDp() !=
                newConfiguration.smallestScreenWidthDp;
        boolean isDensityChanged = ConfigSnapshot.getInstance().getDensityDpi() !=
                newConfiguration.densityDpi;
        boolean isDarkModeChanged = ConfigSnapshot.getInstance().isDarkMode() !=
                DisplayUtils.isDarkMode(context);
        boolean isNavigationChanged = ConfigSnapshot.getInstance().getNavigationMode() !=
                SettingsHelper.getNavigationMode(context);
        boolean isHeightChanged = ConfigSnapshot.getInstance().getScreenHeight() !=
                newConfiguration.screenHeightDp;
        boolean isWidthChanged = ConfigSnapshot.getInstance().getScreenWidth() !=
                newConfiguration.screenWidthDp;
        boolean isFontScaleChanged = ConfigSnapshot.getInstance().getFontScale() !=
                CocktailProviderManager.getInstance().getFontScale(newConfiguration);
        boolean isFontWeightChanged = ConfigSnapshot.getInstance().getFontWeightAdjustment() !=
                newConfiguration.fontWeightAdjustment;
        boolean isFoldedInSmartView = ConfigSnapshot.getInstance().isFolded() !=
                DisplayUtils.isFolded(newConfiguration) &&
                DeviceMode.isSmartViewOn(context) && !DeviceMode.isMirroring(context);
        // Height and width changes count only when the orientation is unchanged, because a
        // rotation swaps them. Example: portrait 411x891 to landscape 891x411 is an orientation
        // change only, while a resize within portrait requires a reset.
        boolean isResetRequired = isDensityChanged ||
                isSwChanged || isDarkModeChanged || isNavigationChanged ||
                (!isOrientationChanged && isHeightChanged) ||
                (!isOrientationChanged && isWidthChanged) || isFontScaleChanged ||
                isFontWeightChanged || isFoldedInSmartView;
        boolean isUpdateRequired = isOrientationChanged || isResetRequired;

        if (isDarkModeChanged) {
            CocktailBlurManager.getInstance(context).reloadDimColor();
        }

        if (isUpdateRequired) {
            Log.i(TAG, "onConfigurationChanged : orientation = " + isOrientationChanged +
                    " densityDpi = " + isDensityChanged +
                    " sw = " + isSwChanged + " darkMode = " + isDarkModeChanged + " navigation = " + isNavigationChanged +
                    " h = " + isHeightChanged + " w = " + isWidthChanged +
                    " fontWeight = " + isFontWeightChanged +
                    " folded in smartview = " + isFoldedInSmartView);
            // Handle percentages, position and edge bounds are recomputed on a reset, and on
            // landscapeOrFoldable devices for an orientation change as well.
            if (isResetRequired || FeatureFlags.landscapeOrFoldable) {
                CocktailContextUtils.getInstance(context).configure(context);
                HandleSettingUtils.updateHandlePercents(context, isSwChanged);
                HandleSettingUtils.updatePositionPercent(context);
                EdgeRectProvider.update(context);
                HandleSettingUtils.updateHandlePosition(context);
            }

            if (isResetRequired) {
                resetPanels();
            } else if (newConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT || FeatureFlags.landscapeOrFoldable) {
                eventHandler.cancelPending();
                eventHandler.onConfigurationChanged(newConfiguration, 300);
                if (uiState.getUiState() != 1) {
                    clearPanelContainer();
                }
                setupPanelContainer();
                panelHost.onOrientationChanged();
            }
        } else {
            brilaLinManager.onConfigChanged(newConfiguration, false);
            if (panelHost != null) {
                panelHost.onConfigurationUpdated();
            }
        }

        uiState.onConfigurationChanged(newConfiguration);

        // The snapshot is refreshed only after an update has been handled, so the next call
        // compares against the values that were last applied.
        if (isUpdateRequired) {
            ConfigSnapshot.getInstance().setOrientation(newConfiguration.orientation);
            ConfigSnapshot.getInstance().setDensityDpi(newConfiguration.densityDpi);
            ConfigSnapshot.getInstance().setSmallestScreenWidthDp(newConfiguration.smallestScreenWidthDp);
            ConfigSnapshot.getInstance().setScreenHeight(newConfiguration.screenHeightDp);
            ConfigSnapshot.getInstance().setScreenWidth(newConfiguration.screenWidthDp);
            ConfigSnapshot.getInstance().setDarkMode(DisplayUtils.isDarkMode(context));
            ConfigSnapshot.getInstance().setNavigationMode(SettingsHelper.getNavigationMode(context));
            ConfigSnapshot.getInstance().setFontScale(CocktailProviderManager.getInstance().getFontScale(newConfiguration));
            ConfigSnapshot.getInstance().setFontWeightAdjustment(newConfiguration.fontWeightAdjustment);
            ConfigSnapshot.getInstance().setFolded(DisplayUtils.isFolded(newConfiguration));
        } else {
            eventHandler.onConfigurationChanged(newConfiguration, 0);
        }

        // The primary locale is tracked apart from the update decision; a locale change alone
        // neither rebuilds nor re-lays out panels.
        Locale locale = newConfiguration.getLocales().get(0);
        if (!locale.equals(ConfigSnapshot.getInstance().getLocale())) {
            ConfigSnapshot.getInstance().setLocale(locale);
            CocktailContextUtils.getInstance(context).setLocale(locale);
        }
    }

    private void resetCheckTime() {
        UpdateChecker.setCheckTime(context, -1L);
    }

    private void registerFoldStateListener() {
        // The null second argument is passed through as given to the fold-state registration.
        SemWindowManager.getInstance().registerFoldStateListener(foldStateListener, null);
    }

    private void unregisterFoldStateListener() {
        SemWindowManager.getInstance().unregisterFoldStateListener(foldStateListener);
    }

    public boolean handleGenericMotion(MotionEvent event) {
        return this.uiState.onTrayTouch(event);
    }

    /**
     * the method to check whether the cocktailbarview dispatches touch event.
     * @param event the touch event
     * @return dispatch event as boolean
     */
    public boolean dispatchTouch(MotionEvent event) {
        if (brilaLinView != null) {
            return brilaLinView.dispatchTouchEvent(event);
        }
        return false;
    }

    public Handler getHandler() {
        return eventHandler;
    }

    public Window getWindow() {
        return window;
    }

    /**
     * Only drops the reference, so the next setupPanelContainer builds a new view; the old one
     * stays in the window until setContentView replaces it.
     */
    public void clearPanelContainer() {
        brilaLinView = null;
    }

    /**
     * Check current panel is expand
     */
    public boolean isPanelExpanded() {
        return uiState.getUiState() == 1;
    }

    public boolean hasCocktailPanel() {
        return uiState != null && windowController.getCurrentPanel() != null;
    }

    public boolean isWindowCreated() {
        return windowCreated;
    }

    @Override
    public int getEdgeArea() {
        return uiState.getArea();
    }

    @Override
    public void setVisibilitySettingView(int value) {
        uiState.updateSettingState(value);
    }

    @Override
    public boolean isKeyguardShowing() {
        return uiState.isKeyguardShowingState();
    }

    @Override
    public void setPanelViewVisible(String panelId) {
        // Needs brilaLinView set, since it is not null-checked.
        brilaLinView.setTranslationX(0f);
    }

    @Override
    public int getEdgePosition() {
        return uiState.getUiState();
    }

    @Override
    public void setAlphaSettingView(float value) {
        uiState.setSettingAlpha(value);
    }

    @Override
    public void setMarginSettingView(int value) {
        uiState.updateSettingMargin(value);
    }

    /**
     * The only writer of windowCreated besides destroy; createWindow leaves the flag unchanged.
     */
    public void setWindowCreated(boolean value) {
        this.windowCreated = value;
    }

    /**
     * updateInteractiveState calls this with the PowerManager state; the active panel is reapplied
     * before the hover flag is set.
     */
    public void onInteractiveChanged(boolean interactive) {
        BrilaLinApplication.getVisibilityManager(context).reapplyActivePanel();
        uiState.setTrayHover(interactive);
    }

    @Override
    public void setAlphaSettingViewFlag(boolean value) {
        DisplayMetricsUtils.setWindowBlur(context, window, value);
    }


    /**
     * Receives the launcher's taskbar broadcast.
     */
    private class TaskbarReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.samsung.android.launcher.TASKBAR_PERFORMED".equals(action)) {
                Log.i(TAG, "onReceive: action = " + action);
                uiState.switchUiState(0);
            }
        }
    }

    private class AxT9Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("ResponseAxT9Info".equals(action)) {
                eventHandler.onAxT9Info(action, intent.getBooleanExtra("AxT9IME.isVisibleWindow", false));
            }
        }
    }

    /**
     * Edge panel receiver. Handle the events for control the panel
     * from the broadcast message.
     *
     * @see android.content.BroadcastReceiver
     */
    private class CalvoVoReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if ("com.samsung.android.app.cocktailbarservice.OPEN_EDGE_PANEL".equals(action)) {
                uiHandler.showPanel(-1, isPanelExpanded(), 1);
            }
        }
    }

    /**
     * Forwards the dreaming started and stopped broadcasts to the event handler.
     */
    private class DreamingReceiver extends BroadcastReceiver {
        /**
         * Both registered dreaming actions reach eventHandler without filtering.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            eventHandler.onDreamingAction(intent.getAction());
        }
    }
}
